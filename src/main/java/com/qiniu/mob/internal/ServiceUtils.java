package com.qiniu.mob.internal;

import com.amazonaws.AmazonWebServiceRequest;

public class ServiceUtils {

    /**
     * Set this system property to upload without computing the content's MD5.
     */
    public static final String DISABLE_PUT_OBJECT_MD5_VALIDATION = "com.qiniu.mob.disablePutObjectMD5Validation";

    public static boolean skipMd5CheckPerRequest(AmazonWebServiceRequest request) {
        return System.getProperty(DISABLE_PUT_OBJECT_MD5_VALIDATION) != null;
    }
}
