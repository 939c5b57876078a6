/*
 * Provides an Android client for a remote file and folder store, built on the AWS SDK's
 * AmazonWebServiceClient, plus two-way sync between a local directory tree and the server. Each
 * public operation first checks its parameters and reloads credentials from shared preferences
 * through setAWSCredentials. It then builds a request with createRequest (endpoint, "/v1.0/" path,
 * device-id header, optional body) and sends it through invoke, which runs the SDK HTTP client
 * with the shared error handler. The blocking methods turn a MobS3Exception into a result object
 * carrying the HTTP status and error message, while each "Asyn" method runs the same request on
 * the thread pool and reports to an AsyncHandler. Uploads, copies, deletes and sync steps keep
 * PersistentBundle records (local path, etag, mtime) in persistentUtils; SyncLocal compares them
 * with the files on disk, and SyncRemote replays server op logs and commits each one.
 */
package com.qiniu.mob;

import android.content.Context;

import com.qiniu.mob.handlers.AsyncHandler;
import com.qiniu.mob.internal.Constants;
import com.qiniu.mob.internal.MD5DigestCalculatingInputStream;
import com.qiniu.mob.internal.RepeatableFileInputStream;
import com.qiniu.mob.internal.S3ErrorResponseHandler;
import com.qiniu.mob.internal.S3ObjectResponseHandler;
import com.qiniu.mob.internal.S3XmlResponseHandler;
import com.qiniu.mob.internal.ServiceUtils;
import com.qiniu.mob.internal.SyncFileException;
import com.qiniu.mob.models.CheckFileResult;
import com.qiniu.mob.models.CheckFolderRequest;
import com.qiniu.mob.models.CheckFolderResult;
import com.qiniu.mob.models.CommitRequest;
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
import com.qiniu.mob.models.MobS3Exception;
import com.qiniu.mob.models.OPLog;
import com.qiniu.mob.models.ObjectMetadata;
import com.qiniu.mob.models.S3Object;
import com.qiniu.mob.models.SyncRemoteRequst;
import com.qiniu.mob.models.SyncRemoteResult;
import com.qiniu.mob.models.UpdateFolderRequest;
import com.qiniu.mob.models.UpdateFolderResult;
import com.qiniu.mob.models.UploadFileRequest;
import com.qiniu.mob.models.UploadFileResult;
import com.qiniu.mob.models.transform.Unmarshallers;
import com.qiniu.mob.util.FileUtils;
import com.qiniu.mob.util.Mimetypes;
import com.qiniu.mob.util.PersistentUtils;
import com.qiniu.mob.util.SharedPreferncesUtils;
import com.qiniu.mob.util.Tools;
import com.qiniu.mob.util.models.PersistentBundle;

import com.amazonaws.AbortedException;
import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListenerCallbackExecutor;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.HttpClient;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.http.HttpResponseHandler;
import com.amazonaws.http.UrlHttpClient;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.transform.Unmarshaller;
import com.amazonaws.util.AWSRequestMetrics;
import com.amazonaws.util.LengthCheckInputStream;
import com.amazonaws.util.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one mutable credential provider shared by all calls. Each operation's guard replaces it,
 * and invoke reads it only when the request is sent, so concurrent async calls use whichever
 * provider was set most recently.
 */
public class MobClient extends AmazonWebServiceClient implements MobManager{
	private static final String TAG = "MobClient";
	private static Log log = LogFactory.getLog(MobClient.class);
	/**
	 * Passed as the error handler to each client.execute call in invoke, so that non-success
	 * responses are handled in one place rather than by each result handler.
	 */
	private final S3ErrorResponseHandler errorResponseHandler = new S3ErrorResponseHandler();
	/**
	 * Created in the main constructor with one thread per allowed connection. It runs the body of
	 * each "Asyn" method.
	 */
	private ExecutorService executorService;
	/**
	 * Read once at construction and sent as the X-Amz-Device-Id header on each request built by
	 * configRequest.
	 */
	private String deviceid;
	/**
	 * Replaced by setAWSCredentials whenever client id and token are both found in preferences;
	 * invoke asks it for credentials unless the request carries its own.
	 */
	private AWSCredentialsProvider awsCredentialsProvider;

	
	/**
	 * Local store of PersistentBundle records keyed by file path; upload, copy, delete, download
	 * and sync keep it in step with the server.
	 */
	private PersistentUtils persistentUtils;


	/**
	 * Starts with no credentials. Operations succeed only once shared preferences hold a client id
	 * and token, for example after Setting has stored them.
	 */
	public MobClient(Context context) {
		this(context, null);
	}



	/**
	 * Uses a default ClientConfiguration, which also decides the size of the thread pool.
	 */
	public MobClient(Context context, AWSCredentials credentials) {
		this(context, credentials, new ClientConfiguration());
	}
	
	

	/**
	 * Wraps the given credentials, possibly null, in a static provider so the guard's non-null
	 * check on the provider passes.
	 */
	public MobClient(Context context, AWSCredentials credentials,
			ClientConfiguration clientConfig) {
		this(context, new StaticCredentialsProvider(credentials), clientConfig);
	}
	

	/**
	 * Builds the HTTP transport as a UrlHttpClient from the same configuration used for the pool
	 * size.
	 */
	public MobClient(Context context, AWSCredentialsProvider credentialsProvider,
			ClientConfiguration clientConfig) {
		this(context,credentialsProvider, clientConfig, new UrlHttpClient(clientConfig));
	}
	
	

	/**
	 * Main constructor that all others delegate to; the order matters because init must run after
	 * the superclass has been set up.
	 */
	public MobClient(Context context, AWSCredentialsProvider credentialsProvider,ClientConfiguration clientConfig,
			HttpClient httpClient) {
		super(clientConfig, httpClient);
		
		this.awsCredentialsProvider = credentialsProvider;
		this.deviceid = Tools.getDeviceId(context);
		this.persistentUtils = new PersistentUtils(context);
		// With maxConnections of 10, at most 10 async operations run at once; later submissions
		// wait in the pool's queue.
		this.executorService = Executors.newFixedThreadPool(clientConfig.getMaxConnections());
		// Runs last so that the service name and the endpoint from Constants are in place before
		// createRequest reads the inherited endpoint field.
		init();
	}
	
	private void init(){
		this.setServiceNameIntern(Constants.S3_SERVICE_NAME);
		this.setEndpoint(Constants.S3_HOSTNAME);
	}
	
	
	
	/**
	 * Wraps the caller's request model in a DefaultRequest for the SDK and delegates the endpoint,
	 * path, headers and body to configRequest. A null params means no body.
	 */
	protected <X extends AmazonWebServiceRequest> Request<X> createRequest(X originalRequest, HttpMethodName httpMethod, String key,String params){
		Request<X> request = new DefaultRequest<X>(originalRequest,
				Constants.S3_SERVICE_NAME);
		request.setHttpMethod(httpMethod);
		configRequest(request,key,params);
		return request;
	}
	
	
	
	
	
	private void configRequest(Request<?> request,String key, String params) {
		request.setEndpoint(endpoint);
		// Prefixes the key with the API version, so key "folder/docs" becomes resource path
		// "/v1.0/folder/docs".
		request.setResourcePath("/v1.0/" + key);
		request.addHeader("X-Amz-Device-Id", deviceid);
		// Null, empty and whitespace-only params all leave the request without a body and without
		// a Content-Length header.
		if(params!=null&&!params.trim().isEmpty()){
			// Content-Length counts bytes in the default charset, not characters, so a multi-byte
			// character adds more than one to the length.
			byte[] content=params.getBytes();
			request.addHeader("Content-Length", String.valueOf(content.length));
			request.setContent(new ByteArrayInputStream(content));
		}
	}
	


	
	/**
	 * Convenience form for XML responses: wraps the unmarshaller in an S3XmlResponseHandler and
	 * defers to the general invoke.
	 */
	private <X, Y extends AmazonWebServiceRequest> X invoke(Request<Y> request,
			Unmarshaller<X, InputStream> unmarshaller) {
		return invoke(request, new S3XmlResponseHandler<X>(unmarshaller));
	}
	

	/**
	 * Sends a prepared request and returns the unmarshalled payload. It attaches request metrics,
	 * sets a default Content-Type, chooses credentials, and lets error responses surface as
	 * exceptions from client.execute.
	 */
	private <X, Y extends AmazonWebServiceRequest> X invoke(Request<Y> request,
			HttpResponseHandler<AmazonWebServiceResponse<X>> responseHandler) {

		AmazonWebServiceRequest originalRequest = request.getOriginalRequest();
		ExecutionContext executionContext = createExecutionContext(originalRequest);

		AWSRequestMetrics awsRequestMetrics = executionContext
				.getAwsRequestMetrics();
		request.setAWSRequestMetrics(awsRequestMetrics);
		// Starts the client-execution timer; endClientExecution in the finally block closes it on
		// both success and failure.
		awsRequestMetrics.startEvent(AWSRequestMetrics.Field.ClientExecuteTime);

		Response<X> response = null;
		try {
			// Applies the inherited clock offset to the request.
			request.setTimeOffset(timeOffset);
			// Only requests that don't already carry a Content-Type get application/json; uploads
			// set their own type first, so it is kept.
			if (!request.getHeaders().containsKey("Content-Type")) {
				request.addHeader("Content-Type",
						"application/json");
			}
			AWSCredentials credentials = awsCredentialsProvider
					.getCredentials();
			// Credentials attached to the individual request take precedence over the shared
			// provider.
			if (originalRequest.getRequestCredentials() != null)
				credentials = originalRequest.getRequestCredentials();
			executionContext.setCredentials(credentials);

			// Successful responses go to responseHandler and failures to errorResponseHandler; the
			// callers expect failures to arrive as MobS3Exception or AmazonClientException.
			response = client.execute(request, responseHandler,
					errorResponseHandler, executionContext);
			return response.getAwsResponse();

		} finally {
			// Runs even when execute throws, in which case response is still null.
			endClientExecution(awsRequestMetrics, request, response);
		}
	}



	/**
	 * Stores client id and token in shared preferences, then rebuilds the provider from them.
	 * Every operation reads these stored values again, so later calls pick up the new pair.
	 */
	public void Setting(Context context, String clientid,String token) {
		SharedPreferncesUtils.SaveClientId(context, clientid);
		SharedPreferncesUtils.SaveToken(context, token);
		setAWSCredentials(context);
	}
	
	
	/**
	 * Sends a progress event with zero transferred bytes and the given event code to the listener;
	 * a null executor makes it do nothing.
	 */
	private void fireProgressEvent(final ProgressListenerCallbackExecutor progressListenerCallbackExecutor,
			final int eventType) {
			if (progressListenerCallbackExecutor == null)
				return;
			ProgressEvent event = new ProgressEvent(0);
			event.setEventCode(eventType);
			progressListenerCallbackExecutor.progressChanged(event);
	}
	
	
	

	/**
	 * Creates a folder with POST on "folder/<path>". A server error becomes a result with its
	 * status and message, while a missing path or missing credentials throws
	 * IllegalArgumentException.
	 */
	@Override
	public CreateFolderResult CreateFolder(Context context,
			CreateFolderRequest createFolderRequest) {
		assertParameterNotNull(createFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when create a folder");
		// setAWSCredentials runs only when a provider exists, thanks to short-circuit evaluation.
		// It throws "bad token" when either stored preference is missing, and otherwise replaces
		// the provider before the request is built.
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+createFolderRequest.getFolderPath();
		Request<CreateFolderRequest> request = createRequest(createFolderRequest, HttpMethodName.POST, path,null);
		try {
			CreateFolderResult createFolderResult = invoke(request,new Unmarshallers.CreateFolderUnmarshaller());
			// Reaching this line means the call returned without an exception, so the status is
			// set to a fixed 200 rather than read from the response.
			createFolderResult.setHttpStatus(200);
			return createFolderResult;
		} catch (MobS3Exception e) {
			CreateFolderResult createFolderResult=new CreateFolderResult();
			createFolderResult.setHttpStatus(e.getStatusCode());
			createFolderResult.setErrorMessage(e.getErrorMessage());
			return createFolderResult;
		}
	}




	/**
	 * Validation and the credential guard run on the caller's thread, so their
	 * IllegalArgumentException is thrown directly and never reaches the callback. Only the network
	 * call runs on the pool.
	 */
	@Override
	public void CreateFolderAsyn(final Context context,
			final CreateFolderRequest createFolderRequest,
			final AsyncHandler<CreateFolderRequest, CreateFolderResult> callback) {
		assertParameterNotNull(createFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when create a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+createFolderRequest.getFolderPath();
		final Request<CreateFolderRequest> request = createRequest(createFolderRequest, HttpMethodName.POST, path,null);
		
		// The Future returned by submit is not kept, and the task returns null; the outcome
		// reaches the caller only through onSuccess or onError.
		executorService.submit(new Callable<CreateFolderResult>() {
			@Override
			public CreateFolderResult call() throws Exception {
				try {
					CreateFolderResult createFolderResult = invoke(request,new Unmarshallers.CreateFolderUnmarshaller());
					createFolderResult.setHttpStatus(200);
					callback.onSuccess(createFolderRequest, createFolderResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
		
	}

	

	/**
	 * Checks a folder with a HEAD request, so the answer comes only from response headers:
	 * creation and modification times plus the HTTP status.
	 */
	@Override
	public CheckFolderResult CheckFolder(Context context,CheckFolderRequest checkFolderRequest) {
		assertParameterNotNull(checkFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when check a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		CheckFolderResult checkFolderResult = new CheckFolderResult();
		String path="folder/"+checkFolderRequest.getFolderPath();
		Request<CheckFolderRequest> request = createRequest(checkFolderRequest, HttpMethodName.HEAD, path,null);
		try {
			S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
			// Times are raw header values turned into strings; a missing header stays null through
			// objectTostring instead of throwing.
			checkFolderResult.setFolderCtime(objectTostring(s3Object.getObjectMetadata().getRawMetadataValue("X-Amz-Folder-Ctime")));
			checkFolderResult.setFolderMtime(objectTostring(s3Object.getObjectMetadata().getRawMetadataValue("X-Amz-Folder-Mtime")));
			// Unlike CreateFolder, the status is taken from the response metadata, not fixed at
			// 200.
			checkFolderResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
			return checkFolderResult;
		} catch (MobS3Exception e) {
			checkFolderResult.setHttpStatus(e.getStatusCode());
			checkFolderResult.setErrorMessage(e.getErrorMessage());
			return checkFolderResult;
		}
	}

	



	/**
	 * Asynchronous form of CheckFolder; the request is built on the caller's thread, and the HEAD
	 * call and header parsing happen on the pool.
	 */
	@Override
	public void CheckFolderAsyn(Context context,final CheckFolderRequest checkFolderRequest,
			final AsyncHandler<CheckFolderRequest, CheckFolderResult> callback) {
		assertParameterNotNull(checkFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when check a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+checkFolderRequest.getFolderPath();
		final Request<CheckFolderRequest> request = createRequest(checkFolderRequest, HttpMethodName.HEAD, path,null);
		executorService.submit(new Callable<CheckFolderResult>() {
			@Override
			public CheckFolderResult call() throws Exception {
				try {
					CheckFolderResult checkFolderResult = new CheckFolderResult();
					S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
					checkFolderResult.setFolderCtime(objectTostring(s3Object.getObjectMetadata().getRawMetadataValue("X-Amz-Folder-Ctime")));
					checkFolderResult.setFolderMtime(objectTostring(s3Object.getObjectMetadata().getRawMetadataValue("X-Amz-Folder-Mtime")));
					checkFolderResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
					callback.onSuccess(checkFolderRequest, checkFolderResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
	}

	
	

	/**
	 * Fetches a folder with GET; GetFolderUnmarshaller parses the body into the result, and the
	 * status is fixed at 200 on success.
	 */
	@Override
	public GetFolderResult GetFolder(Context context,GetFolderRequest getFolderRequest) {
		assertParameterNotNull(getFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when get a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+getFolderRequest.getFolderPath();
		Request<GetFolderRequest> request = createRequest(getFolderRequest, HttpMethodName.GET, path,null);
		try {
			GetFolderResult getFolderResult = invoke(request,new Unmarshallers.GetFolderUnmarshaller());
			getFolderResult.setHttpStatus(200);
			return getFolderResult;
		} catch (MobS3Exception e) {
			GetFolderResult getFolderResult=new GetFolderResult();
			getFolderResult.setHttpStatus(e.getStatusCode());
			getFolderResult.setErrorMessage(e.getErrorMessage());
			return getFolderResult;
		}
	}



	/**
	 * Asynchronous form of GetFolder with the same path and unmarshaller; errors reach the
	 * callback as AmazonClientException.
	 */
	@Override
	public void GetFolderAsyn(Context context,
			final GetFolderRequest getFolderRequest,
			final AsyncHandler<GetFolderRequest, GetFolderResult> callback) {
		assertParameterNotNull(getFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when get a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+getFolderRequest.getFolderPath();
		final Request<GetFolderRequest> request = createRequest(getFolderRequest, HttpMethodName.GET, path,null);
		executorService.submit(new Callable<GetFolderResult>() {
			@Override
			public GetFolderResult call() throws Exception {
				try {
					GetFolderResult getFolderResult = invoke(request,new Unmarshallers.GetFolderUnmarshaller());
					getFolderResult.setHttpStatus(200);
					callback.onSuccess(getFolderRequest, getFolderResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
	}




	/**
	 * Updates a folder with PUT. Both the current path and the new name must be non-null, and the
	 * request body is the string from getParams.
	 */
	@Override
	public UpdateFolderResult UpdateFolder(Context context,
			UpdateFolderRequest updateFolderRequest) {
		assertParameterNotNull(updateFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when update a folder");
		assertParameterNotNull(updateFolderRequest.getReName(),
				"The folder new name parameter must be specified when update a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+updateFolderRequest.getFolderPath();
		// Passing the params string makes configRequest set the body and a Content-Length header;
		// invoke then labels it application/json unless a type was already set.
		Request<UpdateFolderRequest> request = createRequest(updateFolderRequest, HttpMethodName.PUT, path,updateFolderRequest.getParams());
		try {
			UpdateFolderResult updateFolderResult = invoke(request,new Unmarshallers.UpdateFolderUnmarshaller());
			updateFolderResult.setHttpStatus(200);
			return updateFolderResult;
		} catch (MobS3Exception e) {
			UpdateFolderResult updateFolderResult=new UpdateFolderResult();
			updateFolderResult.setHttpStatus(e.getStatusCode());
			updateFolderResult.setErrorMessage(e.getErrorMessage());
			return updateFolderResult;
		}
	}




	/**
	 * Asynchronous form of UpdateFolder; both null checks run before submission, so a missing name
	 * throws on the caller's thread.
	 */
	@Override
	public void UpdateFolderAsyn(Context context,
			final UpdateFolderRequest updateFolderRequest,
			final AsyncHandler<UpdateFolderRequest, UpdateFolderResult> callback) {
		assertParameterNotNull(updateFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when update a folder");
		assertParameterNotNull(updateFolderRequest.getReName(),
				"The folder new name parameter must be specified when update a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+updateFolderRequest.getFolderPath();
		final Request<UpdateFolderRequest> request = createRequest(updateFolderRequest, HttpMethodName.PUT, path,updateFolderRequest.getParams());
		executorService.submit(new Callable<UpdateFolderResult>() {
			@Override
			public UpdateFolderResult call() throws Exception {
				try {
					UpdateFolderResult updateFolderResult = invoke(request,new Unmarshallers.UpdateFolderUnmarshaller());
					updateFolderResult.setHttpStatus(200);
					callback.onSuccess(updateFolderRequest, updateFolderResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
	}

	
	




	/**
	 * Deletes a folder with DELETE on "folder/<path>", optionally forced; the status comes from
	 * the response metadata.
	 */
	@Override
	public DeleteFolderResult DeleteFolder(Context context,
			DeleteFolderRequest deleteFolderRequest) {
		assertParameterNotNull(deleteFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when delete a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		DeleteFolderResult deleteFolderResult = new DeleteFolderResult();
		String path="folder/"+deleteFolderRequest.getFolderPath();
		Request<DeleteFolderRequest> request = createRequest(deleteFolderRequest, HttpMethodName.DELETE, path,null);
		// The force header is sent only when force is true, and then carries the text "true"; a
		// non-forced delete sends no header at all.
		if(deleteFolderRequest.isForce())
			request.addHeader("X-Amz-Folder-Deletion-Force", deleteFolderRequest.isForce()+"");
		try {
			S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
			deleteFolderResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
			return deleteFolderResult;
		} catch (MobS3Exception e) {
			deleteFolderResult.setHttpStatus(e.getStatusCode());
			deleteFolderResult.setErrorMessage(e.getErrorMessage());
			return deleteFolderResult;
		}
	}



	
	/**
	 * Asynchronous form of DeleteFolder; the force header is added before submission, so the
	 * queued request already carries it.
	 */
	@Override
	public void DeleteFolderAsyn(Context context,
			final DeleteFolderRequest deleteFolderRequest,
			final AsyncHandler<DeleteFolderRequest, DeleteFolderResult> callback) {
		assertParameterNotNull(deleteFolderRequest.getFolderPath(),
				"The folder path parameter must be specified when delete a folder");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="folder/"+deleteFolderRequest.getFolderPath();
		final Request<DeleteFolderRequest> request = createRequest(deleteFolderRequest, HttpMethodName.DELETE, path,null);
		if(deleteFolderRequest.isForce())
			request.addHeader("X-Amz-Folder-Deletion-Force", deleteFolderRequest.isForce()+"");
		executorService.submit(new Callable<DeleteFileResult>() {
			@Override
			public DeleteFileResult call() throws Exception {
				try {
					DeleteFolderResult deleteFolderResult =new DeleteFolderResult();
					S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
					deleteFolderResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
					callback.onSuccess(deleteFolderRequest, deleteFolderResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
	}

	

	

	/**
	 * Uploads a local file to "file/<remotePath>". It fills in length, MIME type and MD5 from the
	 * file, streams the file as the body, and on success records the returned etag and mtime under
	 * the local path for later sync.
	 */
	@Override
	public UploadFileResult UploadFile(Context context,
			UploadFileRequest uploadFileRequest) {
		assertParameterNotNull(uploadFileRequest.getFilePath(),
				"The file path parameter must be specified when upload a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		
		// The local path serves two roles: it is the file to read, and the key for the stored
		// record; the remote location comes separately from getRemotePath.
		File file = new File(uploadFileRequest.getFilePath());
		ObjectMetadata metadata = uploadFileRequest.getMetadata();
		InputStream inputStream = uploadFileRequest.getInputStream();
		if (metadata == null) {
			metadata = new ObjectMetadata();
		}
		// Whether MD5 work is skipped is decided per request by ServiceUtils; when skipped, no
		// digest is computed up front and no streaming digest wrapper is added.
		final boolean skipContentMd5Check = ServiceUtils.skipMd5CheckPerRequest(uploadFileRequest);
		if (file != null) {
			metadata.setContentLength(file.length());
			// A digest already supplied by the caller in the metadata is kept and not recomputed.
			boolean calculateMD5 = metadata.getContentMD5() == null;
			if (metadata.getContentType() == null) {
				// A content type supplied by the caller wins; only a missing one is guessed from
				// the file.
				metadata.setContentType(Mimetypes.getInstance().getMimetype(file));
			}
			if (calculateMD5 && !skipContentMd5Check) {
				try {
					// Reads the whole file once to hash it before it is read again for the upload,
					// so large files are read twice.
					String contentMd5_b64 = Md5Utils.md5AsBase64(file);
					metadata.setContentMD5(contentMd5_b64);
				} catch (Exception e) {
					throw new AmazonClientException("Unable to calculate MD5 hash: " + e.getMessage(), e);
				}
			}
			try {
				// Any stream carried by the request is replaced here by one reading the file.
				inputStream = new RepeatableFileInputStream(file);
			} catch (FileNotFoundException fnfe) {
				throw new AmazonClientException("Unable to find file to upload", fnfe);
			}
		}
		
	
		// Example: remote path "docs/a.txt" gives resource path "/v1.0/file/docs/a.txt",
		// independent of where the file sits on the device.
		String path="file/"+uploadFileRequest.getRemotePath();
		android.util.Log.d(TAG, "----->upload path : "+path);
		// No params string is passed, so configRequest adds no body; the file stream is attached
		// further down.
		Request<UploadFileRequest> request = createRequest(uploadFileRequest, HttpMethodName.POST, path,null);
		
		
		

		// The cast expects the metadata to hold the length as a Long; null means no length was
		// recorded and leads to the buffering or measuring branch.
		Long contentLength = (Long) metadata.getRawMetadataValue("Content-Length");
		
		
		// Without a known length the stream is either buffered in memory or measured by mark/reset
		if (contentLength == null) {
			if (!inputStream.markSupported()) {
				log.warn("No content length specified for stream data.  " + "Stream contents will be buffered in memory and "
						+ "could result in out of memory errors.");
				ByteArrayInputStream bais = toByteArray(inputStream);
				request.addHeader("Content-Length", String.valueOf(bais.available()));
				inputStream = bais;
			} else {
				long len = calculateContentLength(inputStream);
				request.addHeader("Content-Length", String.valueOf(len));
			}
		} else {
			long expectedLength = contentLength.longValue();
			// A negative recorded length leads to neither a length-checking wrapper nor a
			// Content-Length header.
			if (expectedLength >= 0) {
				// Wraps the body so the bytes read must match the declared length, which is then
				// sent as the Content-Length header.
				inputStream = new LengthCheckInputStream(inputStream, expectedLength, false);
				request.addHeader("Content-Length", contentLength.toString());
				
			}
		}
		
		if (metadata.getContentMD5() == null && !skipContentMd5Check) {
			// When no digest exists yet and checks are not skipped, the digest is computed while
			// the body streams instead of in a separate pass.
			inputStream = new MD5DigestCalculatingInputStream(inputStream);
		}
		if (metadata.getContentType() == null) {
			metadata.setContentType("application/octet-stream");
		}
		// Setting Content-Type here stops invoke from defaulting it to application/json.
		request.addHeader("Content-Type", metadata.getContentType());

		request.setContent(inputStream);
		UploadFileResult uploadFileResult=null;
		try {
			
			uploadFileResult = invoke(request, new Unmarshallers.UploadFileUnmarshaller());
			uploadFileResult.setHttpStatus(200);
		}catch(MobS3Exception ace){
			uploadFileResult = new UploadFileResult();
			uploadFileResult.setHttpStatus(ace.getStatusCode());
			uploadFileResult.setErrorMessage(ace.getErrorMessage());
			return uploadFileResult;
		} finally {
			try {
				// Closes the body in every outcome; an AbortedException while closing is swallowed
				// silently, and other close failures are only logged at debug level.
				inputStream.close();
			} catch (AbortedException ioe) {
			} catch (Exception e) {
				log.debug("Unable to cleanly close input stream: " + e.getMessage(), e);
			}
		}
		// Saved only after a successful upload, so the stored etag always comes from a server
		// answer for this local path.
		PersistentBundle bundle=new PersistentBundle(uploadFileRequest.getFilePath(),uploadFileResult.getEtag(),uploadFileResult.getMtime());
		persistentUtils.save(bundle);
		return uploadFileResult;
	}


	/**
	 * The guard runs on the caller's thread, but all file work (hashing, opening, measuring) and
	 * the request itself run on the pool. Early failures go to onError and end the task without
	 * sending anything.
	 */
	@Override
	public void UploadFileAsyn(Context context,
			final UploadFileRequest uploadFileRequest,
			final AsyncHandler<UploadFileRequest, UploadFileResult> callback) {
		assertParameterNotNull(uploadFileRequest.getFilePath(),
				"The file path parameter must be specified when upload a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		executorService.submit(new Callable<UploadFileResult>() {
			@Override
			public UploadFileResult call() throws Exception {
				File file = new File(uploadFileRequest.getFilePath());
				ObjectMetadata metadata = uploadFileRequest.getMetadata();
				InputStream inputStream = uploadFileRequest.getInputStream();
				if (metadata == null) {
					metadata = new ObjectMetadata();
				}
				final boolean skipContentMd5Check = ServiceUtils.skipMd5CheckPerRequest(uploadFileRequest);
				if (file != null) {
					metadata.setContentLength(file.length());
					boolean calculateMD5 = metadata.getContentMD5() == null;
					if (metadata.getContentType() == null) {
						metadata.setContentType(Mimetypes.getInstance().getMimetype(file));
					}
					if (calculateMD5 && !skipContentMd5Check) {
						try {
							String contentMd5_b64 = Md5Utils.md5AsBase64(file);
							metadata.setContentMD5(contentMd5_b64);
						} catch (Exception e) {
							// A hashing failure is reported through the callback instead of
							// thrown, and the task stops before any request is created.
							callback.onError(new AmazonClientException("Unable to calculate MD5 hash: " + e.getMessage(), e));
							return null;
						}
					}
					try {
						inputStream = new RepeatableFileInputStream(file);
					} catch (FileNotFoundException fnfe) {
						callback.onError(new AmazonClientException("Unable to find file to upload", fnfe));
						return null;
					}
				}
				
			
				String path="file/"+uploadFileRequest.getRemotePath();
				Request<UploadFileRequest> request = createRequest(uploadFileRequest, HttpMethodName.POST, path,null);
				
				
				

				Long contentLength = (Long) metadata.getRawMetadataValue("Content-Length");
				if (contentLength == null) {
					if (!inputStream.markSupported()) {
						log.warn("No content length specified for stream data.  " + "Stream contents will be buffered in memory and "
								+ "could result in out of memory errors.");
						ByteArrayInputStream bais = toByteArray(inputStream);
						request.addHeader("Content-Length", String.valueOf(bais.available()));
						inputStream = bais;
					} else {
						long len = calculateContentLength(inputStream);
						request.addHeader("Content-Length", String.valueOf(len));
					}
				} else {
					long expectedLength = contentLength.longValue();
					if (expectedLength >= 0) {
						inputStream = new LengthCheckInputStream(inputStream, expectedLength, false);
						request.addHeader("Content-Length", contentLength.toString());
					}
				}
				
				if (metadata.getContentMD5() == null && !skipContentMd5Check) {
					inputStream = new MD5DigestCalculatingInputStream(inputStream);
				}
				if (metadata.getContentType() == null) {
					metadata.setContentType("application/octet-stream");
				}
				request.addHeader("Content-Type", metadata.getContentType());
				request.setContent(inputStream);
				UploadFileResult uploadFileResult=null;
				try {
					
					uploadFileResult= invoke(request, new Unmarshallers.UploadFileUnmarshaller());
					uploadFileResult.setHttpStatus(200);
				}catch(AmazonClientException ace){
					callback.onError(ace);
					return null;
				} finally {
					try {
						inputStream.close();
					} catch (AbortedException ioe) {
					} catch (Exception e) {
						log.debug("Unable to cleanly close input stream: " + e.getMessage(), e);
					}
				}
				
				// The record is stored before onSuccess runs, so a callback that starts a sync
				// already sees the new etag.
				PersistentBundle bundle=new PersistentBundle(uploadFileRequest.getFilePath(),uploadFileResult.getEtag(),uploadFileResult.getMtime());
				persistentUtils.save(bundle);
				callback.onSuccess(uploadFileRequest, uploadFileResult);
				return null;
			}
		});
		
	}

	
	
	/**
	 * Checks a file with HEAD and copies type, length, last-modified time and etag from the
	 * response headers into the result.
	 */
	@Override
	public CheckFileResult CheckFile(Context context,CheckFileRequest checkFilerequest) {
		assertParameterNotNull(checkFilerequest.getFile_path(),
				"The file path parameter must be specified when check a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		CheckFileResult checkFileResult = new CheckFileResult();
		String path="file/"+checkFilerequest.getFile_path();
		Request<CheckFileRequest> request = createRequest(checkFilerequest, HttpMethodName.HEAD, path,null);
		try {
			S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
			checkFileResult.setContentType(s3Object.getObjectMetadata().getContentType());
			checkFileResult.setContentLength(s3Object.getObjectMetadata().getContentLength());
			checkFileResult.setLastModified(s3Object.getObjectMetadata().getLastModified());
			checkFileResult.setEtag(s3Object.getObjectMetadata().getETag());
			// The status is fixed at 200 here, whereas CheckFolder reads it from the metadata.
			checkFileResult.setHttpStatus(200);
			return checkFileResult;
		} catch (MobS3Exception e) {
			checkFileResult.setHttpStatus(e.getStatusCode());
			checkFileResult.setErrorMessage(e.getErrorMessage());
			return checkFileResult;
		}
	}




	/**
	 * Asynchronous form of CheckFile; header parsing runs on the pool, and failures go to onError.
	 */
	@Override
	public void CheckFileAsyn(Context context,
			final CheckFileRequest checkFilerequest,
			final AsyncHandler<CheckFileRequest, CheckFileResult> callback) {
		assertParameterNotNull(checkFilerequest.getFile_path(),
				"The file path parameter must be specified when check a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="file/"+checkFilerequest.getFile_path();
		final Request<CheckFileRequest> request = createRequest(checkFilerequest, HttpMethodName.HEAD, path,null);
		executorService.submit(new Callable<CheckFileResult>() {
			
			@Override
			public CheckFileResult call() throws Exception {
				try {
					CheckFileResult checkFileResult = new CheckFileResult();
					S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
					checkFileResult.setContentType(s3Object.getObjectMetadata().getContentType());
					checkFileResult.setContentLength(s3Object.getObjectMetadata().getContentLength());
					checkFileResult.setLastModified(s3Object.getObjectMetadata().getLastModified());
					checkFileResult.setEtag(s3Object.getObjectMetadata().getETag());
					checkFileResult.setHttpStatus(200);
					callback.onSuccess(checkFilerequest, checkFileResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
		
	}
	
	/**
	 * Downloads a file with GET. The result carries the response body stream together with status,
	 * etag, mtime, type and length.
	 */
	@Override
	public DownloadFileResult DownloadFile(Context context,
			DownloadFileRequest downloadFileRequest) {
		assertParameterNotNull(downloadFileRequest.getFilePath(),
				"The file path parameter must be specified when get a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		DownloadFileResult downloadFileResult = new DownloadFileResult();
		String path="file/"+downloadFileRequest.getFilePath();
		Request<DownloadFileRequest> request = createRequest(downloadFileRequest, HttpMethodName.GET, path,null);
		try {
			S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
			// The response body is handed over unread; the caller must read and close it, as
			// create does through FileUtils.createFile.
			downloadFileResult.setInputStream(s3Object.getObjectContent());
			downloadFileResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
			downloadFileResult.setEtag(s3Object.getObjectMetadata().getETag());
			// The mtime header is cast to Long, so the response handler must store it as a Long; a
			// missing header gives null.
			downloadFileResult.setMtime((Long)s3Object.getObjectMetadata().getRawMetadataValue("X-Amz-File-Mtime"));
			downloadFileResult.setContentType(s3Object.getObjectMetadata().getContentType());
			downloadFileResult.setContentLength(s3Object.getObjectMetadata().getContentLength());
			return downloadFileResult;
		} catch (MobS3Exception e) {
			downloadFileResult.setHttpStatus(e.getStatusCode());
			downloadFileResult.setErrorMessage(e.getErrorMessage());
			return downloadFileResult;
		}
	}



	/**
	 * Asynchronous form of DownloadFile; the body stream is passed to onSuccess and is consumed on
	 * whatever thread the callback uses.
	 */
	@Override
	public void DownloadFileAsyn(Context context,
			final DownloadFileRequest downloadFileRequest,
			final AsyncHandler<DownloadFileRequest, DownloadFileResult> callback) {
		assertParameterNotNull(downloadFileRequest.getFilePath(),
				"The file path parameter must be specified when get a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="file/"+downloadFileRequest.getFilePath();
		final Request<DownloadFileRequest> request = createRequest(downloadFileRequest, HttpMethodName.GET, path,null);
		executorService.submit(new Callable<DownloadFileResult>() {
			@Override
			public DownloadFileResult call() throws Exception {
				try {
					DownloadFileResult downloadFileResult = new DownloadFileResult();
					S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
					downloadFileResult.setInputStream(s3Object.getObjectContent());
					downloadFileResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
					downloadFileResult.setEtag(s3Object.getObjectMetadata().getETag());
					downloadFileResult.setMtime((Long)s3Object.getObjectMetadata().getRawMetadataValue("X-Amz-File-Mtime"));
					downloadFileResult.setContentType(s3Object.getObjectMetadata().getContentType());
					downloadFileResult.setContentLength(s3Object.getObjectMetadata().getContentLength());
					callback.onSuccess(downloadFileRequest, downloadFileResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
		
	}

	
	

	/**
	 * Copies a file on the server: the path is the destination, the source goes in a header, and
	 * on success the destination's etag and mtime are recorded locally.
	 */
	@Override
	public CopyFileResult CopyFile(Context context, CopyFileRequest copyFilerequest) {
		assertParameterNotNull(copyFilerequest.getCopyFile(),
				"The file path parameter must be specified when copy a file");
		assertParameterNotNull(copyFilerequest.getSourceFile(),
				"The source path parameter must be specified when copy a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="file/"+copyFilerequest.getCopyFile();
		Request<CopyFileRequest> request = createRequest(copyFilerequest, HttpMethodName.POST, path,null);
		// The server reads the copy source from this header, since the request has no body.
		request.addHeader("X-Amz-File-Source", copyFilerequest.getSourceFile());
		try {
			CopyFileResult copyFileResult = invoke(request,new Unmarshallers.CopyFileUnmarshaller());
			copyFileResult.setHttpStatus(200);
			// Recording the destination means SyncLocal will later compare it against any local
			// file at that path.
			PersistentBundle bundle=new PersistentBundle();
			bundle.setFilePath(copyFilerequest.getCopyFile());
			bundle.setEtag(copyFileResult.getEtag());
			bundle.setMtime(copyFileResult.getMtime());
			persistentUtils.save(bundle);
			return copyFileResult;
		} catch (MobS3Exception e) {
			CopyFileResult copyFileResult=new CopyFileResult();
			copyFileResult.setHttpStatus(e.getStatusCode());
			copyFileResult.setErrorMessage(e.getErrorMessage());
			return copyFileResult;
		}
	}






	/**
	 * Asynchronous form of CopyFile; it sends the same request and reports the result through the
	 * callback.
	 */
	@Override
	public void CopyFileAsyn(Context context,
			final CopyFileRequest copyFilerequest,
			final AsyncHandler<CopyFileRequest, CopyFileResult> callback) {
		assertParameterNotNull(copyFilerequest.getCopyFile(),
				"The file path parameter must be specified when copy a file");
		assertParameterNotNull(copyFilerequest.getSourceFile(),
				"The source path parameter must be specified when copy a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="file/"+copyFilerequest.getCopyFile();
		final Request<CopyFileRequest> request = createRequest(copyFilerequest, HttpMethodName.POST, path,null);
		request.addHeader("X-Amz-File-Source", copyFilerequest.getSourceFile());
		executorService.submit(new Callable<CopyFileResult>() {
			@Override
			public CopyFileResult call() throws Exception {
				try {
					CopyFileResult copyFileResult = invoke(request,new Unmarshallers.CopyFileUnmarshaller());
					copyFileResult.setHttpStatus(200);
					callback.onSuccess(copyFilerequest, copyFileResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
	}




	/**
	 * Deletes a file on the server and, only after a successful response, removes its local
	 * record.
	 */
	@Override
	public DeleteFileResult DeleteFile(Context context, DeleteFileRequest deleteFilerequest) {
		assertParameterNotNull(deleteFilerequest.getFilePath(),
				"The file path parameter must be specified when delete a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		DeleteFileResult deleteFileResult = new DeleteFileResult();
		String path="file/"+deleteFilerequest.getFilePath();
		Request<DeleteFileRequest> request = createRequest(deleteFilerequest, HttpMethodName.DELETE, path,null);
		try {
			S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
			deleteFileResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
			// Removal happens only on success, so a failed delete leaves the record in place and
			// SyncLocal will see the path again.
			persistentUtils.delete(deleteFilerequest.getFilePath());
			return deleteFileResult;
		} catch (MobS3Exception e) {
			deleteFileResult.setHttpStatus(e.getStatusCode());
			deleteFileResult.setErrorMessage(e.getErrorMessage());
			return deleteFileResult;
		}
	}




	/**
	 * Asynchronous form of DeleteFile; the record is removed on the worker thread before onSuccess
	 * is called.
	 */
	@Override
	public void DeleteFileAsyn(Context context, final DeleteFileRequest deleteFilerequest,
			final AsyncHandler<DeleteFileRequest, DeleteFileResult> callback) {
		assertParameterNotNull(deleteFilerequest.getFilePath(),
				"The file path parameter must be specified when delete a file");
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="file/"+deleteFilerequest.getFilePath();
		final Request<DeleteFileRequest> request = createRequest(deleteFilerequest, HttpMethodName.DELETE, path,null);
		executorService.submit(new Callable<DeleteFileResult>() {
			@Override
			public DeleteFileResult call() throws Exception {
				try {
					DeleteFileResult deleteFileResult = new DeleteFileResult();
					S3Object s3Object = invoke(request, new S3ObjectResponseHandler());
					deleteFileResult.setHttpStatus(s3Object.getObjectMetadata().getHttpStatus());
					persistentUtils.delete(deleteFilerequest.getFilePath());
					callback.onSuccess(deleteFilerequest, deleteFileResult);
				} catch (AmazonClientException e) {
					callback.onError(e);
				}
				return null;
			}
		});
	}

	

	
	/**
	 * Makes the server match a local tree by comparing the files on disk with the stored records
	 * and issuing uploads and deletes. The credential check happens inside each DeleteFile or
	 * UploadFile call.
	 */
	@Override
	public boolean SyncLocal(Context context,String path) throws Exception{
		assertParameterNotNull(path,
				"The path parameter must be specified when scan a path");
		try {
			// Maps each file path under the given path to a content hash, which is compared
			// directly with the stored etags. Keys must use the same path form as the stored
			// records for matches to be found.
			Map<String ,String> filelist=FileUtils.getFileList(path);
			List<PersistentBundle> dblist=persistentUtils.getScrollData(path);
			// No files on disk but records exist: everything recorded under the path is deleted on
			// the server.
			if(filelist.size()<=0&&dblist.size()>0){
				for(int i=0;i<dblist.size();i++){
						PersistentBundle bundle=dblist.get(i);
						DeleteFileRequest deleteFileRequest=new DeleteFileRequest(bundle.getFilePath());
						DeleteFile(context, deleteFileRequest);
				}
			}
			else if(filelist.size()>0&&dblist.size()<=0){
				// Files exist but nothing is recorded: every file is uploaded, with its local path
				// as the request's file path.
				for(String filepath:filelist.keySet()){
					UploadFileRequest uploadFileRequest=new UploadFileRequest(filepath);
					UploadFile(context, uploadFileRequest);
				}
			}else{
				// Example: disk {a:h1, b:h2, c:h3} and records {a:h1, b:h0, d:h4} give no action
				// for a, an upload for b, a delete for d, and an upload for c in the loop after
				// this one. With both sides empty, this branch runs and does nothing.
				for (int i = 0; i < dblist.size(); i++) {
					PersistentBundle bundle = dblist.get(i);
					String etag=filelist.get(bundle.getFilePath());
					// A recorded file that is missing on disk, or whose hash is blank, is deleted
					// on the server.
					if(etag==null||etag.trim().isEmpty()){
						DeleteFileRequest deleteFileRequest=new DeleteFileRequest(bundle.getFilePath());
						DeleteFile(context, deleteFileRequest);
					}else if (!etag.equals(bundle.getEtag())){
						// A hash that differs from the recorded etag means the file changed
						// locally, so it is uploaded again.
						UploadFileRequest uploadFileRequest=new UploadFileRequest(bundle.getFilePath());
						UploadFile(context, uploadFileRequest);
					}
					// Removing each recorded path leaves only files that have no record, which the
					// next loop uploads.
					filelist.remove(bundle.getFilePath());
				}	
				if(filelist.size()>0){
					for(String file:filelist.keySet()){
						UploadFileRequest uploadFileRequest=new UploadFileRequest(file);
						UploadFile(context, uploadFileRequest);
					}	
				}
			} 
			// Returns true once the pass finishes; the HTTP status of each individual upload or
			// delete does not affect the return value.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException, such as one from listing the directory, makes the method return
			// false; other exceptions propagate.
			return false;
		}
	}


	





	



	/**
	 * Fetches the server's op-log list with GET "sync/oplogs" and replays each entry locally in
	 * order. Entries that originated on this device are just committed. The first failure stops
	 * the loop, so that entry and all later ones stay uncommitted.
	 */
	@Override
	public boolean SyncRemote(Context context,SyncRemoteRequst syncRemoteRequst) throws SyncFileException {
		if(awsCredentialsProvider==null||!setAWSCredentials(context))
			throw new IllegalArgumentException("bad token");
		String path="sync/oplogs";
		Request<SyncRemoteRequst> requst=	createRequest(syncRemoteRequst, HttpMethodName.GET, path,null);
		// Unlike the other blocking methods, errors from this call are not caught and reach the
		// caller as exceptions.
		SyncRemoteResult syncRemoteResult=invoke(requst, new Unmarshallers.SyncFileUnmarshaller());
		if(syncRemoteResult.getOpLogs()!=null&&syncRemoteResult.getOpLogs().size()>0){
			for(int i=0;i<syncRemoteResult.getOpLogs().size();i++){
				OPLog opLog=syncRemoteResult.getOpLogs().get(i);
				// Operations marked local are committed without changing anything on disk.
				if(opLog.isLocal()){
					 commit(syncRemoteResult.getAnchor(),opLog.getAnchor());
				}else{
					try {
						// The three checks are independent ifs; an op code matching none of them
						// applies nothing and is still committed.
						if(opLog.getOp()==Constants.OP_CREATE){
							create(context, opLog);
						}
						if(opLog.getOp()==Constants.OP_DELETE){
							delete(opLog);
						}
						if(opLog.getOp()==Constants.OP_RENAME){
							rename(opLog);
						}
						 // Each entry is committed right after it is applied, so entries applied
						 // before a later failure stay committed.
						 commit(syncRemoteResult.getAnchor(),opLog.getAnchor());
					} catch (SyncFileException e) {
						android.util.Log.d(TAG, "------>sync fail:"+e.toString());
						// Logged and rethrown, which ends the loop before this entry is committed.
						throw e;
					}
				}
			}
		}
		return true;
	}
	
	
	


	/**
	 * Reports one applied entry with POST "sync/commit". The body from CommitRequest combines the
	 * sync anchor and the entry's anchor; the response is discarded, and errors propagate from
	 * invoke.
	 */
	private void commit(String anchor,String op_anchor){
		CommitRequest commitRequest=new CommitRequest(anchor, op_anchor);
		String path="sync/commit";
		Request<CommitRequest> request=	createRequest(commitRequest, HttpMethodName.POST, path,commitRequest.getParam());
		invoke(request, new S3ObjectResponseHandler());
	}
	
	
	
	/**
	 * Applies a remote rename on disk. Both paths must be non-blank, the target must not exist,
	 * and a false result from File.renameTo is turned into a SyncFileException.
	 */
	private boolean  rename(OPLog op) throws SyncFileException{
		if(op.getPath()==null||op.getPath().trim().isEmpty()||op.getRename()==null||op.getRename().trim().isEmpty())
			throw new SyncFileException("the file path of oplogs must be specified when sync rename file,"+op.getOpString());
		File file=new File(op.getPath());
		File refile=new File(op.getRename());
		// Refuses to overwrite an existing target, so the whole sync stops at this entry.
		if(refile.exists())
			throw new SyncFileException("the renamed file already exists when sync rename file,"+op.getOpString());
		boolean ok=file.renameTo(refile);
		if(ok){
			return true;
		}else{
			throw new SyncFileException("rename failed when sync rename file,"+op.getOpString());
		}
	}
	
	
	
	/**
	 * Applies a remote delete on disk. A path that is already gone counts as success, and the type
	 * decides whether folder or file rules apply.
	 */
	private boolean delete(OPLog op) throws SyncFileException {
		if(op.getPath()==null||op.getPath().trim().isEmpty())
			throw new SyncFileException("the file path of oplogs must be specified when sync delete file,"+op.getOpString());
			if(op.getType()==Constants.OP_FOLDER){
				File file=new File(op.getPath());
				if(!file.exists())
					return true;
				File[] fs=file.listFiles();
				// listFiles returns null for a path that is not a directory, which passes this
				// check; a folder that still has entries stops the sync.
				if(fs!=null&&fs.length>0)
					throw new SyncFileException("there are files in the folder when sync delete folder,"+op.getOpString());
				file.delete();
				return true;
			}else if(op.getType()==Constants.OP_FILE){
				File file=new File(op.getPath());
				if(!file.exists())
					return true;
				// Only a successful file delete also drops the stored record; a failed one throws.
				boolean ok=file.delete();
				if(ok){
					persistentUtils.delete(op.getPath());
					return true;
				}else{
					throw new SyncFileException("delete failed when sync delete file,"+op.getOpString());
				}
			}else{
				// Types other than folder or file are rejected with an exception instead of being
				// skipped.
				throw new SyncFileException("operation type is wrong when sysc file,"+op.getOpString());
			}
	}
	
	

	
	/**
	 * Applies a remote create. Folders are made on disk. A missing file is downloaded. An existing
	 * file is reconciled with its stored record, and any branch that does not return true ends at
	 * the exception below.
	 */
	private boolean create(Context context,OPLog op) throws SyncFileException{
		if(op.getPath()==null||op.getPath().trim().isEmpty())
			throw new SyncFileException("the file path of oplogs must be specified when sync file,"+op.getOpString());
			if(op.getType()==Constants.OP_FOLDER){
				File file=new File(op.getPath());
				if(!file.exists()){
					// mkdirs also creates missing parent directories.
					file.mkdirs();
					return true;
				}
				// An existing non-directory at a folder path does not return here and reaches the
				// exception at the end.
				if(file.isDirectory())
					return true;
			}else if(op.getType()==Constants.OP_FILE){
				File file=new File(op.getPath());
				// A directory sitting where a file is expected is rejected before any network
				// call.
				if(file.isDirectory())
					throw new SyncFileException("operation type does not match when sysc file,"+op.getOpString());
				if(!file.exists()){
					DownloadFileRequest downloadFileRequest=new DownloadFileRequest(op.getPath());
					DownloadFileResult downloadFileResult=DownloadFile(context, downloadFileRequest);
					// A non-200 download, or a failed write from createFile, falls through to the
					// final exception.
					if(downloadFileResult.getHttpStatus()==200){
						boolean ok=FileUtils.createFile(op.getPath(), downloadFileResult.getInputStream());
						if(ok){
							PersistentBundle bundle=new PersistentBundle();
							bundle.setFilePath(op.getPath());
							bundle.setEtag(downloadFileResult.getEtag());
							bundle.setMtime(downloadFileResult.getMtime());
							persistentUtils.save(bundle);
							return true;
						}
					}
				}else if(file.exists()){
					PersistentBundle bundle=persistentUtils.find(op.getPath());
					// Unknown locally: upload; unchanged locally but newer remotely: download; unchanged and not newer: keep; changed locally: upload
					if(bundle==null){
						UploadFileRequest uploadFileRequest=new UploadFileRequest(op.getPath());
						UploadFileResult uploadFileResult=UploadFile(context, uploadFileRequest);
						if(uploadFileResult.getHttpStatus()==200){
							return true;
						}
					}else if(bundle.getEtag().equals(FileUtils.getFileHash(file))){
						// Example: stored mtime 100 and op mtime 150 with an unchanged hash means
						// the remote copy is newer, so it is downloaded and the record updated; an
						// op mtime of 100 or less keeps the local file.
						if(op.getMtime()>bundle.getMtime()){
							DownloadFileRequest downloadFileRequest=new DownloadFileRequest(op.getPath());
							DownloadFileResult downloadFileResult=DownloadFile(context, downloadFileRequest);
							if(downloadFileResult.getHttpStatus()==200){
								boolean ok=FileUtils.createFile(op.getPath(), downloadFileResult.getInputStream());
								if(ok){
									PersistentBundle newBundle=new PersistentBundle();
									newBundle.setFilePath(op.getPath());
									newBundle.setEtag(downloadFileResult.getEtag());
									newBundle.setMtime(downloadFileResult.getMtime());
									persistentUtils.save(newBundle);
									return true;
								}
							}
						}else{
							return true;
						}
					}else{
						UploadFileRequest uploadFileRequest=new UploadFileRequest(op.getPath());
						UploadFileResult uploadFileResult=UploadFile(context, uploadFileRequest);
						if(uploadFileResult.getHttpStatus()==200){
							return true;
						}
					}	
				}	
			}
			// Reached by every unsuccessful path through create, including failed uploads and the
			// folder-path case, so the message always mentions download.
			throw new SyncFileException("download failed when sync download file,"+op.getOpString());
	}
	
	
	
	
	/**
	 * Throws IllegalArgumentException with the given message; it is used before any request is
	 * built, so a bad call sends nothing.
	 */
	private void assertParameterNotNull(Object parameterValue, String errorMessage) {
		if (parameterValue == null)
			throw new IllegalArgumentException(errorMessage);
	}

	
	/**
	 * Buffers a stream that supports neither a known length nor mark/reset into memory, up to
	 * 262,144 bytes. Example: a 1,000-byte stream gives a 1,000-byte result, while a 300,000-byte
	 * stream fills the buffer and then fails the probe read.
	 */
	private ByteArrayInputStream toByteArray(InputStream is) {
		byte[] buf = new byte[1024 * 256];
		int len = 0;
		try {
			// read may return fewer bytes than asked for, so the loop keeps filling from offset
			// len until end of stream or a full buffer.
			for (int remaining = buf.length; remaining > 0;) {
				int read = is.read(buf, len, remaining);
				if (read == -1)
					break;
				len += read;
				remaining -= read;
			}
			// One extra read tells a stream of exactly 262,144 bytes apart from a longer one; only
			// the longer one throws.
			if (is.read() != -1) {
				throw new AmazonClientException("Input stream exceeds 256k buffer.");
			}
			// The original stream is closed here because the caller switches to the returned
			// in-memory copy.
			is.close();
		} catch (IOException ioe) {
			throw new AmazonClientException("Failed to read from inputstream", ioe);
		}
		return new ByteArrayInputStream(buf, 0, len);
	}
	
	
	/**
	 * Measures a mark-supporting stream by reading it to the end and then resetting it, so the
	 * same stream can still be sent from the start. Example: 20,000 bytes are read as 8,192 +
	 * 8,192 + 3,616.
	 */
	private long calculateContentLength(InputStream is) {
		long len = 0;
		byte[] buf = new byte[8192];
		// The method depends on the stream's own mark and reset to rewind after counting; a reset
		// failure becomes an AmazonClientException.
		is.mark(-1);
		try {
			for (int read; (read = is.read(buf)) != -1;) {
				len += read;
			}
			is.reset();
		} catch (IOException ioe) {
			throw new AmazonClientException("Could not calculate content length.", ioe);
		}
		return len;
	}



	/**
	 * Null-safe toString used for optional header values; it returns null for a missing value
	 * instead of throwing.
	 */
	private String objectTostring(Object object) {
		if(object!=null)
				return object.toString();
		return null;
	}



	/**
	 * Rebuilds the shared provider from the client id and token in shared preferences. It returns
	 * false, leaving the current provider untouched, when either value is null, and the guard in
	 * each operation turns that into "bad token".
	 */
	private boolean setAWSCredentials(Context context) {
		String clientId=SharedPreferncesUtils.GetClientId(context);	
		String token=SharedPreferncesUtils.GetToken(context);
		if(clientId!=null&&token!=null){
			// The client id becomes the access key and the token the secret key used to sign
			// requests.
			BasicAWSCredentials awsCredentials=new BasicAWSCredentials(clientId, token);
			awsCredentialsProvider=new StaticCredentialsProvider(awsCredentials);
			return true;
		}else{
			return false;
		}
	}
	

}
