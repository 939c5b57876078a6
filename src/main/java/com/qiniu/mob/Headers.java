/*
 * Defines, as string constants, the HTTP header names and content-type values the mob client uses.
 * Interface fields are implicitly public static final, so they are read as Headers.NAME or
 * inherited by implementing classes. Standard HTTP headers sit beside service-specific ones that
 * share the X-Amz- prefix.
 */
package com.qiniu.mob;

/**
 * 请求头|请求响应头
 */
public interface Headers {

    //-------------------------------------Http Header--------------------------------------------
    // Cache Headers
    String CACHE_CONTROL = "Cache-Control";

    String CONTENT_DISPOSITION = "Content-Disposition";
    String CONTENT_ENCODING = "Content-Encoding";
    String CONTENT_LENGTH = "Content-Length";

    // Range Headers
    String CONTENT_RANGE = "Content-Range";

    // Common HTTP Headers
    String CONTENT_MD5 = "Content-MD5";
    String CONTENT_TYPE = "Content-Type";
    String DATE = "Date";
    String ETAG = "ETag";
    String LAST_MODIFIED = "Last-Modified";
    String SERVER = "Server";

    // Other Headers
    String HTTP_STATUS = "Http-status";
    /**
     * Not the same header as DEVICE_ID below: this one lacks the Applicate segment, so the two
     * names cannot be swapped.
     */
    String HTTP_DEVICE_ID = "X-Amz-Device-Id";

    // Expires
    String EXPIRES = "Expires";//当前缓存失效时间
    // mob 相关header
    String APP_NAME = "X-Amz-Applicate-Name";//空间名称
    /**
     * Service-specific headers for bucket, app, token and quota details; each name starts with
     * X-Amz-Applicate-.
     */
    String APP_BUCKET = "X-Amz-Applicate-Bucket";
    String APP_STATUS = "X-Amz-Applicate-Status";
    String TOKEN_TYPE = "X-Amz-Applicate-Token-Type";
    String TOKEN_CLIENT_ID = "X-Amz-Applicate-Token-Client-Id";
    String TOKEN_ID = "X-Amz-Applicate-Token-Id";
    String TOKEN_STATUS = "X-Amz-Applicate-Token-Status";
    String TOKEN_EXPIRES_IN = "X-Amz-Applicate-Token-Expires-In";
    String TOKEN_ISSUED_AT = "X-Amz-Applicate-Token-Issued-At";
    String APP_CLIENT_ID = "X-Amz-Applicate-Client-Id";
    String APP_QUOTA_TOTAL = "X-Amz-Applicate-Quota-Total";
    String APP_QUOTA_USED = "X-Amz-Applicate-Quota-Used";
    String APP_QUOTA_FREE = "X-Amz-Applicate-Quota-Free";

    /**
     * Folder and file metadata headers use the shorter X-Amz-Folder- and X-Amz-File- prefixes, not
     * the Applicate one.
     */
    String FOLDER_NAME = "X-Amz-Folder-Name";
    String FOLDER_CTIME = "X-Amz-Folder-Ctime";
    String FOLDER_MTIME = "X-Amz-Folder-Mtime";
    String FILE_MTIME = "X-Amz-File-Mtime";
    String DELETE_FOLDER_FORCE = "X-Amz-Folder-Deletion-Force";
    /**
     * These four are the standard HTTP conditional-request headers, named here without their usual
     * If- prefix.
     */
    String MODIFIED_SINCE = "If-Modified-Since";
    String UNMODIFIED_SINCE = "If-Unmodified-Since";
    String MATCH = "If-Match";
    String NONE_MATCH = "If-None-Match";
    String FILE_SOURCE = "X-Amz-File-Source";
    /**
     * Header that carries a SHA-256 hash of the request content.
     */
    String CONTENT_SHA256 = "X-Amz-Content-Sha256";

    String USER_ID = "X-Amz-Applicate-User-Id";
    String DEVICE_ID = "X-Amz-Applicate-Device-Id";
    String APP_ID = "X-Amz-Applicate-Id";
    String RANGE = "Range";

    //-------------------------------------Http Header--------------------------------------------

    //contentType
    String CONTENT_TYPE_JSON = "application/json";
    /**
     * The form type includes a utf-8 charset parameter, while the JSON type above has none.
     */
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=utf-8";

}
