package com.qiniu.mob;

import android.content.Context;

import com.qiniu.mob.internal.Constants;
import com.qiniu.mob.models.*;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import mobserver.MobServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: a user's path through the library, against the server stand-in.
 * Run it with: mvn -B -ntp test -Dtest=MobExample
 */
@RunWith(RobolectricTestRunner.class)
public class MobExample {

    @Test
    public void walkThrough() throws Exception {
        HttpServer server = MobServer.start(0);
        Constants.S3_HOSTNAME = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        MobClient client = new MobClient(context);
        client.Setting(context, "my-client-id", "my-token");

        CreateFolderResult created = client.CreateFolder(context, new CreateFolderRequest("docs"));
        System.out.println("create docs: " + created.getHttpStatus());

        File local = Files.createTempDirectory("mob-example").toFile();
        for (String name : new String[] {"hello.txt", "notes.txt"}) {
            File file = new File(local, name);
            Files.write(file.toPath(), ("This is " + name).getBytes("UTF-8"));
            UploadFileResult uploaded = client.UploadFile(context, new UploadFileRequest(file.getPath(), "docs/" + name));
            System.out.println("upload " + name + ": " + uploaded.getHttpStatus() + " etag " + uploaded.getEtag());
        }

        GetFolderResult listing = client.GetFolder(context, new GetFolderRequest("docs"));
        for (Content content : listing.getContents())
            System.out.println("in docs: " + content.getKey() + ", " + content.getSize() + " bytes");

        DownloadFileResult downloaded = client.DownloadFile(context, new DownloadFileRequest("docs/hello.txt"));
        InputStream in = downloaded.getInputStream();
        byte[] bytes = new byte[(int) downloaded.getContentLength()];
        for (int read = 0; read < bytes.length; )
            read += in.read(bytes, read, bytes.length - read);
        in.close();
        System.out.println("download docs/hello.txt: " + downloaded.getHttpStatus() + " \"" + new String(bytes, "UTF-8") + "\"");

        File todo = new File(local, "todo.txt");
        Files.write(todo.toPath(), "Sync me".getBytes("UTF-8"));
        System.out.println("sync " + local + ": " + client.SyncLocal(context, local.getPath()));
        CheckFileResult checked = client.CheckFile(context, new CheckFileRequest(todo.getPath()));
        System.out.println("synced " + todo + ": " + checked.getHttpStatus() + " etag " + checked.getEtag());
        server.stop(0);
    }
}
