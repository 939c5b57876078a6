/*
 * Declares the client's folder and file operations plus two sync entry points. Each folder or file
 * operation takes an Android Context and a request object and comes in two forms: a blocking call
 * that returns the matching result type, and an Asyn form that returns void and reports through an
 * AsyncHandler typed with the same request and result classes. The handler's onSuccess gets a
 * request and a result, and onError gets an exception. The two sync methods instead return a
 * boolean and declare Exception.
 */
package com.qiniu.mob;

import android.content.Context;

import com.qiniu.mob.handlers.AsyncHandler;
import com.qiniu.mob.models.CheckFileResult;
import com.qiniu.mob.models.CheckFolderRequest;
import com.qiniu.mob.models.CheckFolderResult;
import com.qiniu.mob.models.CopyFileRequest;
import com.qiniu.mob.models.CopyFileResult;
import com.qiniu.mob.models.CreateFolderRequest;
import com.qiniu.mob.models.CreateFolderResult;
import com.qiniu.mob.models.DeleteFileRequest;
import com.qiniu.mob.models.DeleteFileResult;
import com.qiniu.mob.models.DeleteFolderRequest;
import com.qiniu.mob.models.DeleteFolderResult;
import com.qiniu.mob.models.DownloadFileRequest;
import com.qiniu.mob.models.DownloadFileResult;
import com.qiniu.mob.models.GetFolderRequest;
import com.qiniu.mob.models.GetFolderResult;
import com.qiniu.mob.models.SyncRemoteRequst;
import com.qiniu.mob.models.UpdateFolderRequest;
import com.qiniu.mob.models.UpdateFolderResult;
import com.qiniu.mob.models.UploadFileRequest;
import com.qiniu.mob.models.UploadFileResult;

/**
 * 功能接口
 */
public interface MobManager {

    //-----------------------------------------------目录相关API-------------------------------------------------------

    /**
     * 创建文件夹
     */
    CreateFolderResult CreateFolder(Context mContext, CreateFolderRequest createFolderRequest);

    /**
     * Asynchronous CreateFolder: the method returns nothing, and the outcome reaches the handler's
     * onSuccess or onError.
     */
    void CreateFolderAsyn(Context mContext, CreateFolderRequest createFolderRequest, AsyncHandler<CreateFolderRequest, CreateFolderResult> handler);

    /**
     * 检查目录是否存在
     */
    CheckFolderResult CheckFolder(Context mContext, CheckFolderRequest checkFolderRequest);

    /**
     * The folder's size and times arrive in the CheckFolderResult passed to onSuccess.
     */
    void CheckFolderAsyn(Context mContext, CheckFolderRequest checkFolderRequest, AsyncHandler<CheckFolderRequest, CheckFolderResult> handler);

    /**
     * 查询目录中的文件列表
     */
    GetFolderResult GetFolder(Context mContext, GetFolderRequest getFolderRequest);

    /**
     * The GetFolderResult given to onSuccess can be one page of the listing; check its isTruncated
     * and nextMarker values.
     */
    void GetFolderAsyn(Context mContext, GetFolderRequest getFolderRequest, AsyncHandler<GetFolderRequest, GetFolderResult> handler);

    /**
     * 重命名目录
     */
    UpdateFolderResult UpdateFolder(Context mContext, UpdateFolderRequest updateFolderRequest);

    /**
     * The new name comes from the request's reName field; an empty name is left out of the JSON
     * parameters.
     */
    void UpdateFolderAsyn(Context mContext, UpdateFolderRequest updateFolderRequest, AsyncHandler<UpdateFolderRequest, UpdateFolderResult> handler);

    /**
     * 删除目录
     */
    DeleteFolderResult DeleteFolder(Context mContext, DeleteFolderRequest deleteFolderRequest);

    /**
     * Asynchronous DeleteFolder; DeleteFolderResult adds no fields of its own beyond
     * ServiceResult.
     */
    void DeleteFolderAsyn(Context mContext, DeleteFolderRequest deleteFolderRequest, AsyncHandler<DeleteFolderRequest, DeleteFolderResult> handler);

    //----------------------------------------------文件相关操作---------------------------------------------------

    /**
     * 上传文件
     */
    UploadFileResult UploadFile(Context mContext, UploadFileRequest uploadFileRequest);

    /**
     * Asynchronous UploadFile; any failure is delivered to onError, not thrown to the caller.
     */
    void UploadFileAsyn(Context mContext, UploadFileRequest uploadFileRequest, AsyncHandler<UploadFileRequest, UploadFileResult> handler);

    /**
     * 检查文件
     */
    CheckFileResult CheckFile(Context mContext, CheckFileRequest checkFileRequest);

    /**
     * Asynchronous CheckFile, with the handler typed to CheckFileRequest and CheckFileResult.
     */
    void CheckFileAsyn(Context mContext, CheckFileRequest checkFileRequest, AsyncHandler<CheckFileRequest, CheckFileResult> handler);

    /**
     * 下载文件
     */
    DownloadFileResult DownloadFile(Context mContext, DownloadFileRequest downloadFileRequest);

    /**
     * Asynchronous DownloadFile, with the handler typed to DownloadFileRequest and
     * DownloadFileResult.
     */
    void DownloadFileAsyn(Context mContext, DownloadFileRequest downloadFileRequest, AsyncHandler<DownloadFileRequest, DownloadFileResult> handler);

    /**
     * 复制到目标文件
     */
    CopyFileResult CopyFile(Context mContext, CopyFileRequest copyFileRequest);

    /**
     * The request names the source first and the copy target second, in its constructor's order.
     */
    void CopyFileAsyn(Context mContext, CopyFileRequest copyFileRequest, AsyncHandler<CopyFileRequest, CopyFileResult> handler);

    /**
     * 删除文件
     */
    DeleteFileResult DeleteFile(Context mContext, DeleteFileRequest deleteFileRequest);

    /**
     * Asynchronous DeleteFile; the result type carries only what ServiceResult holds.
     */
    void DeleteFileAsyn(Context mContext, DeleteFileRequest deleteFileRequest, AsyncHandler<DeleteFileRequest, DeleteFileResult> handler);

    //-------------------------------------------Mob数据同步服务----------------------------------------------------
    boolean SyncLocal(Context context, String path) throws Exception;

    /**
     * SyncRemote takes a request object, while SyncLocal above takes a path string; both report
     * through a boolean and may throw.
     */
    boolean SyncRemote(Context context, SyncRemoteRequst remoteRequst) throws Exception;

}
