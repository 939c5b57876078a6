package com.qiniu.mob.internal;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.HttpResponseHandler;
import com.qiniu.mob.models.MobS3Exception;
import com.qiniu.mob.models.transform.Unmarshallers;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 错误响应处理: the status and the message of the JSON body go into a MobS3Exception. A reply
 * without a body, such as one to HEAD, gives the status text as the message.
 */
public class S3ErrorResponseHandler implements HttpResponseHandler<AmazonServiceException> {

    @Override
    public AmazonServiceException handle(HttpResponse response) throws Exception {
        String message = response.getStatusText();
        InputStream content = response.getContent();
        if (content != null) {
            String body = Unmarshallers.readStream(content);
            if (!body.trim().isEmpty())
                message = new JSONObject(body).optString("message", message);
        }
        MobS3Exception exception = new MobS3Exception(message);
        exception.setStatusCode(response.getStatusCode());
        return exception;
    }

    @Override
    public boolean needsConnectionLeftOpen() {
        return false;
    }
}
