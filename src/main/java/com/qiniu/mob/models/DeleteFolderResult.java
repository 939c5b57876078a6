package com.qiniu.mob.models;

/**
 * 删除目录.
 */
public class DeleteFolderResult  extends  ServiceResult{

}
