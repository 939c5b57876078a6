package com.qiniu.mob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.qiniu.mob.internal.SyncFileException;
import com.qiniu.mob.models.CheckFileResult;
import com.qiniu.mob.models.CreateFolderRequest;
import com.qiniu.mob.models.DeleteFileRequest;
import com.qiniu.mob.models.DeleteFolderRequest;
import com.qiniu.mob.models.SyncRemoteRequst;
import com.qiniu.mob.models.UpdateFolderRequest;
import com.qiniu.mob.models.UploadFileRequest;
import com.qiniu.mob.util.FileUtils;
import com.qiniu.mob.util.PersistentUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ServerTestBase {

    private PersistentUtils records;
    private File local;

    @Before
    public void makeLocalFolder() throws IOException {
        records = new PersistentUtils(context);
        local = tmp.newFolder("local");
    }

    private MobClient device(String serial) {
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
        MobClient client = new MobClient(context);
        client.Setting(context, "client-1", "token-1");
        return client;
    }

    private String remoteEtag(MobClient client, File file) {
        CheckFileResult checked = client.CheckFile(context, new CheckFileRequest(file.getPath()));
        return checked.getHttpStatus() == 200 ? checked.getEtag() : null;
    }

    @Test
    public void syncLocalUploadsAndRecordsEveryFileOnFirstRun() throws Exception {
        MobClient client = device("device-a");
        File a = write(new File(local, "a.txt"), "alpha");
        File b = write(new File(local, "sub/deep/b.txt"), "beta");
        assertTrue(client.SyncLocal(context, local.getPath()));
        for (File file : new File[] {a, b}) {
            assertEquals(FileUtils.getFileHash(file), remoteEtag(client, file));
            assertEquals(FileUtils.getFileHash(file), records.find(file.getPath()).getEtag());
        }
    }

    @Test
    public void syncLocalUploadsChangedAndNewFiles() throws Exception {
        MobClient client = device("device-a");
        File a = write(new File(local, "a.txt"), "alpha");
        File b = write(new File(local, "sub/b.txt"), "beta");
        client.SyncLocal(context, local.getPath());
        write(a, "alpha, changed");
        File c = write(new File(local, "sub/c.txt"), "gamma");
        assertTrue(client.SyncLocal(context, local.getPath()));
        for (File file : new File[] {a, b, c}) {
            assertEquals(FileUtils.getFileHash(file), remoteEtag(client, file));
            assertEquals(FileUtils.getFileHash(file), records.find(file.getPath()).getEtag());
        }
    }

    @Test
    public void syncLocalDeletesRemotelyWhatWasRemovedLocally() throws Exception {
        MobClient client = device("device-a");
        File a = write(new File(local, "a.txt"), "alpha");
        File b = write(new File(local, "sub/b.txt"), "beta");
        client.SyncLocal(context, local.getPath());
        assertTrue(b.delete());
        assertTrue(client.SyncLocal(context, local.getPath()));
        assertNull(remoteEtag(client, b));
        assertNull(records.find(b.getPath()));
        assertEquals(FileUtils.getFileHash(a), remoteEtag(client, a));
    }

    @Test
    public void syncLocalRefusesNullAndMissingPaths() throws Exception {
        MobClient client = device("device-a");
        assertFalse(client.SyncLocal(context, new File(local, "none").getPath()));
        try {
            client.SyncLocal(context, null);
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void syncRemoteAppliesAnotherDevicesChanges() throws Exception {
        MobClient a = device("device-a");
        MobClient b = device("device-b");
        File docs = new File(local, "docs");
        File remoteFile = new File(docs, "a.txt");
        File aFile = write(new File(tmp.getRoot(), "a/a.txt"), "alpha");
        a.CreateFolder(context, new CreateFolderRequest(docs.getPath()));
        a.UploadFile(context, new UploadFileRequest(aFile.getPath(), remoteFile.getPath()));

        assertTrue(b.SyncRemote(context, new SyncRemoteRequst()));
        assertArrayEquals(Files.readAllBytes(aFile.toPath()), Files.readAllBytes(remoteFile.toPath()));
        assertEquals(FileUtils.getFileHash(aFile), records.find(remoteFile.getPath()).getEtag());

        File papers = new File(local, "papers");
        a.UpdateFolder(context, new UpdateFolderRequest(docs.getPath(), "papers"));
        a.DeleteFile(context, new DeleteFileRequest(new File(papers, "a.txt").getPath()));
        assertTrue(b.SyncRemote(context, new SyncRemoteRequst()));
        assertFalse(docs.exists());
        assertTrue(papers.isDirectory());
        assertEquals(0, papers.list().length);
        // Every oplog was committed: replaying any of them would now fail.
        assertTrue(b.SyncRemote(context, new SyncRemoteRequst()));
    }

    @Test
    public void syncRemoteCommitsOwnOplogsWithoutTouchingLocalFiles() throws Exception {
        MobClient a = device("device-a");
        File docs = new File(local, "docs");
        File aFile = write(new File(tmp.getRoot(), "a/a.txt"), "alpha");
        a.CreateFolder(context, new CreateFolderRequest(docs.getPath()));
        a.UploadFile(context, new UploadFileRequest(aFile.getPath(), new File(docs, "a.txt").getPath()));
        assertTrue(a.SyncRemote(context, new SyncRemoteRequst()));
        assertFalse(docs.exists());
        // Committed: a new device would create the folder, but A gets nothing more to apply.
        assertTrue(docs.mkdirs());
        assertTrue(a.SyncRemote(context, new SyncRemoteRequst()));
    }

    @Test
    public void syncRemoteThrowsOnAnOplogItCannotApplyAndLeavesItUncommitted() throws Exception {
        MobClient a = device("device-a");
        MobClient b = device("device-b");
        File docs = new File(local, "docs");
        a.CreateFolder(context, new CreateFolderRequest(docs.getPath()));
        b.SyncRemote(context, new SyncRemoteRequst());
        File kept = write(new File(docs, "kept.txt"), "only on b");
        a.DeleteFolder(context, new DeleteFolderRequest(docs.getPath(), false));
        for (int i = 0; i < 2; i++) {
            try {
                b.SyncRemote(context, new SyncRemoteRequst());
                fail("expected SyncFileException");
            } catch (SyncFileException expected) {
                assertTrue(docs.exists());
            }
        }
        assertTrue(kept.delete());
        assertTrue(b.SyncRemote(context, new SyncRemoteRequst()));
        assertFalse(docs.exists());
    }

    @Test
    public void syncRemoteSkipsWhatThisDeviceAlreadyHolds() throws Exception {
        MobClient a = device("device-a");
        MobClient b = device("device-b");
        File docs = new File(local, "docs");
        File aFile = write(new File(tmp.getRoot(), "a/a.txt"), "alpha");
        a.CreateFolder(context, new CreateFolderRequest(docs.getPath()));
        a.UploadFile(context, new UploadFileRequest(aFile.getPath(), new File(docs, "a.txt").getPath()));
        // B made the same folder and uploaded the same file after A did.
        File bFile = write(new File(docs, "a.txt"), "alpha");
        b.UploadFile(context, new UploadFileRequest(bFile.getPath()));

        assertTrue(b.SyncRemote(context, new SyncRemoteRequst()));
        assertArrayEquals(Files.readAllBytes(aFile.toPath()), Files.readAllBytes(bFile.toPath()));
        assertTrue(b.SyncRemote(context, new SyncRemoteRequst()));
    }
}
