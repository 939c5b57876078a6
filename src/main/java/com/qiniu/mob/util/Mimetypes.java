/*
 * Guesses a content type from a file's name alone through the JDK's name table, falling back to
 * application/octet-stream; one shared, stateless instance is exposed.
 */
package com.qiniu.mob.util;

import java.io.File;
import java.net.URLConnection;

/**
 * 文件类型: the content type of a file, from its name.
 */
public class Mimetypes {

    public static final String MIMETYPE_OCTET_STREAM = "application/octet-stream";

    private static final Mimetypes mimetypes = new Mimetypes();

    public static Mimetypes getInstance() {
        return mimetypes;
    }

    public String getMimetype(File file) {
        String mimetype = URLConnection.guessContentTypeFromName(file.getName());
        return mimetype == null ? MIMETYPE_OCTET_STREAM : mimetype;
    }
}
