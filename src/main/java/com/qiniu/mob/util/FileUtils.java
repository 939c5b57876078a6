package com.qiniu.mob.util;

import com.amazonaws.AmazonClientException;
import com.amazonaws.util.BinaryUtils;
import com.amazonaws.util.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件工具: local file lists, file hashes and writing downloads.
 */
public class FileUtils {

    /**
     * Every file under path, at any depth, mapped to its hash.
     */
    public static Map<String, String> getFileList(String path) throws IOException {
        File root = new File(path);
        if (!root.exists())
            throw new FileNotFoundException(path);
        Map<String, String> files = new HashMap<String, String>();
        addFiles(root, files);
        return files;
    }

    private static void addFiles(File file, Map<String, String> files) {
        if (!file.isDirectory()) {
            files.put(file.getPath(), getFileHash(file));
            return;
        }
        for (File child : file.listFiles())
            addFiles(child, files);
    }

    /**
     * The hex MD5 of the file's bytes, the same string the server gives as the etag.
     */
    public static String getFileHash(File file) {
        try {
            return BinaryUtils.toHex(Md5Utils.computeMD5Hash(file));
        } catch (IOException e) {
            throw new AmazonClientException("Unable to hash file: " + e.getMessage(), e);
        }
    }

    /**
     * Writes the stream to path, making its folders, and closes the stream.
     */
    public static boolean createFile(String path, InputStream inputStream) {
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1)
                    out.write(buffer, 0, len);
            } finally {
                out.close();
                inputStream.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
