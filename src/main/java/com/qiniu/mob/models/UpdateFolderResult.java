package com.qiniu.mob.models;

import org.json.JSONObject;

/**
 * 修改目录名 请求结果. The status tells whether the folder was renamed.
 */
public class UpdateFolderResult extends ServiceResult {

    public UpdateFolderResult() {}

    public UpdateFolderResult(JSONObject jsonObject) {}
}
