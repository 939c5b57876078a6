/*
 * Holds the service endpoint URL, the service name and integer operation codes as static fields.
 * None of them is final, so any code can reassign them at runtime.
 */
package com.qiniu.mob.internal;

/**
 * 常量名
 */
public class Constants {

    public static String S3_HOSTNAME = "https://mob.qiniuapi.com";
    public static String S3_SERVICE_NAME = "mob";

    public static int OP_CREATE = 1;
    public static int OP_RENAME = 2;
    public static int OP_DELETE = 3;

    public static int OP_FOLDER = 0x01;
    public static int OP_FILE = 0x02;
}
