/*
 * Turns a file response into an S3Object. Every header goes into ObjectMetadata, with length and
 * mtime as numbers and Last-Modified as a Date. The status is stored too, and the unread body
 * stream becomes the object content.
 */
package com.qiniu.mob.internal;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.HttpResponseHandler;
import com.amazonaws.util.DateUtils;
import com.qiniu.mob.Headers;
import com.qiniu.mob.models.ObjectMetadata;
import com.qiniu.mob.models.S3Object;

import java.util.Map;

/**
 * 文件响应处理: the headers and status go into ObjectMetadata; the body is left open for the
 * caller to read, so the connection stays open too.
 */
public class S3ObjectResponseHandler implements HttpResponseHandler<AmazonWebServiceResponse<S3Object>> {

    @Override
    public AmazonWebServiceResponse<S3Object> handle(HttpResponse response) throws Exception {
        ObjectMetadata metadata = new ObjectMetadata();
        for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
            String key = header.getKey();
            // Names are compared without case, so a header sent in any case still gets its type; a
            // value that is not a number makes parseLong throw.
            if (key.equalsIgnoreCase(Headers.CONTENT_LENGTH) || key.equalsIgnoreCase(Headers.FILE_MTIME)) {
                metadata.setHeader(key, Long.parseLong(header.getValue()));
            } else if (key.equalsIgnoreCase(Headers.LAST_MODIFIED)) {
                metadata.setHeader(key, DateUtils.parseRFC822Date(header.getValue()));
            } else {
                metadata.setHeader(key, header.getValue());
            }
        }
        metadata.setHttpStatus(response.getStatusCode());
        S3Object s3Object = new S3Object();
        s3Object.setObjectMetadata(metadata);
        // The body stays unread here; whoever takes the S3Object reads and closes it.
        s3Object.setObjectContent(response.getContent());
        AmazonWebServiceResponse<S3Object> awsResponse = new AmazonWebServiceResponse<S3Object>();
        awsResponse.setResult(s3Object);
        return awsResponse;
    }

    @Override
    public boolean needsConnectionLeftOpen() {
        // True because the content stream is handed out and must stay readable after handle
        // returns.
        return true;
    }
}
