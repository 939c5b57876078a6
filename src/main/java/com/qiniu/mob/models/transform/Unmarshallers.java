/*
 * Turns response bodies into result objects. Each nested unmarshaller reads the whole stream into
 * a string through readStream and returns null when that string is blank. Otherwise it parses the
 * string as a JSON object and hands it to the constructor of its result type. readStream closes
 * the stream, so a given stream can be unmarshalled only once.
 */
package com.qiniu.mob.models.transform;

import com.qiniu.mob.models.CopyFileResult;
import com.qiniu.mob.models.CreateFolderResult;
import com.qiniu.mob.models.GetFolderResult;
import com.qiniu.mob.models.SyncRemoteResult;
import com.qiniu.mob.models.UpdateFolderResult;
import com.qiniu.mob.models.UploadFileResult;

import com.amazonaws.transform.Unmarshaller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class Unmarshallers {

    public static final class CreateFolderUnmarshaller implements Unmarshaller<CreateFolderResult, InputStream> {

        @Override
        public CreateFolderResult unmarshall(InputStream in) throws Exception {
            // A body of only whitespace, such as "  \n", counts as blank and gives null rather
            // than an exception, so a null result means an empty reply, not a parse failure.
            String rs = Unmarshallers.readStream(in);
            if (rs == null || rs.trim().isEmpty()) {
                return null;
            } else {
                // If the text is not a JSON object, the JSONException thrown here passes out of
                // unmarshall, since the method declares Exception.
                JSONObject json = new JSONObject(rs);
                return new CreateFolderResult(json);
            }
        }
    }
    public static final class GetFolderUnmarshaller implements Unmarshaller<GetFolderResult, InputStream> {

        @Override
        public GetFolderResult unmarshall(InputStream in) throws Exception {
            String rs = Unmarshallers.readStream(in);
            if (rs == null || rs.trim().isEmpty()) {
                return null;
            } else {
                JSONObject json = new JSONObject(rs);
                return new GetFolderResult(json);
            }
        }
    }
    public static final class UpdateFolderUnmarshaller implements Unmarshaller<UpdateFolderResult, InputStream> {

        @Override
        public UpdateFolderResult unmarshall(InputStream in) throws Exception {
            String rs = Unmarshallers.readStream(in);
            if (rs == null || rs.trim().isEmpty()) {
                return null;
            } else {
                JSONObject json = new JSONObject(rs);
                return new UpdateFolderResult(json);
            }
        }
    }
    public static final class UploadFileUnmarshaller implements Unmarshaller<UploadFileResult, InputStream> {

        @Override
        public UploadFileResult unmarshall(InputStream in) throws Exception {
            String rs = Unmarshallers.readStream(in);
            if (rs == null || rs.trim().isEmpty()) {
                return null;
            } else {
                JSONObject json = new JSONObject(rs);
                return new UploadFileResult(json);
            }
        }
    }
    public static final class CopyFileUnmarshaller implements Unmarshaller<CopyFileResult, InputStream> {

        @Override
        public CopyFileResult unmarshall(InputStream in) throws Exception {
            String rs = Unmarshallers.readStream(in);
            if (rs == null || rs.trim().isEmpty()) {
                return null;
            } else {
                JSONObject json = new JSONObject(rs);
                return new CopyFileResult(json);
            }
        }
    }
    /**
     * Despite its name, this one produces SyncRemoteResult and follows the same blank-or-parse
     * rule as the others.
     */
    public static final class SyncFileUnmarshaller implements Unmarshaller<SyncRemoteResult, InputStream> {

        @Override
        public SyncRemoteResult unmarshall(InputStream in) throws Exception {
            String rs = Unmarshallers.readStream(in);
            if (rs == null || rs.trim().isEmpty()) {
                return null;
            } else {
                JSONObject json = new JSONObject(rs);
                return new SyncRemoteResult(json);
            }
        }
    }

    /**
     * Copies the stream into memory until read returns -1, taking at most 1024 bytes per read. For
     * example, a 2500-byte body might arrive as reads of 1024, 1024 and 452. The whole body is
     * held in memory at once, and the input stream is closed before returning.
     */
    public static String readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();
        // The String(byte[]) constructor decodes with the platform default charset, so a body in
        // another encoding would be decoded wrongly.
        return new String(bout.toByteArray());
    }
}
