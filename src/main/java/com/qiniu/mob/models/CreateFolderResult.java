package com.qiniu.mob.models;

import org.json.JSONObject;

/**
 * 创建目录 请求结果. The status tells whether the folder was made.
 */
public class CreateFolderResult extends ServiceResult {

    public CreateFolderResult() {}

    public CreateFolderResult(JSONObject jsonObject) {}
}
