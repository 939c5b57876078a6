package com.qiniu.mob.models;

/**
 * 删除文件
 */
public class DeleteFileResult extends  ServiceResult{

}
