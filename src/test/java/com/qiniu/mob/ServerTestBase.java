package com.qiniu.mob;

import android.content.Context;

import com.qiniu.mob.internal.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobserver.MobServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in for each test and points the library at it. */
public abstract class ServerTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected HttpServer server;
    protected Context context;

    @Before
    public void startServer() throws IOException {
        server = MobServer.start(0);
        Constants.S3_HOSTNAME = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }
}
