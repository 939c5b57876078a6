/*
 * Generic handler that gives the raw body stream to the unmarshaller passed in and wraps what it
 * returns as the response result.
 */
package com.qiniu.mob.internal;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.HttpResponseHandler;
import com.amazonaws.transform.Unmarshaller;

import java.io.InputStream;

/**
 * 响应体处理: hands the whole response body to an unmarshaller.
 */
public class S3XmlResponseHandler<T> implements HttpResponseHandler<AmazonWebServiceResponse<T>> {

    private final Unmarshaller<T, InputStream> responseUnmarshaller;

    public S3XmlResponseHandler(Unmarshaller<T, InputStream> responseUnmarshaller) {
        this.responseUnmarshaller = responseUnmarshaller;
    }

    @Override
    public AmazonWebServiceResponse<T> handle(HttpResponse response) throws Exception {
        AmazonWebServiceResponse<T> awsResponse = new AmazonWebServiceResponse<T>();
        awsResponse.setResult(responseUnmarshaller.unmarshall(response.getContent()));
        return awsResponse;
    }

    @Override
    public boolean needsConnectionLeftOpen() {
        // The connection is not kept open, so the unmarshaller must read everything it needs from
        // the body inside handle.
        return false;
    }
}
