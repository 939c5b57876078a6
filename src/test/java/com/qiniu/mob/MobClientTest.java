/*
 * Tests MobClient against the server from ServerTestBase. Each test gives the client credentials
 * with Setting, calls the synchronous forms and checks the HTTP status, error text and returned
 * fields, and checks local upload records through PersistentUtils. The last two tests drive the
 * Asyn forms through a latch-based handler, once with the server answering and once after it is
 * stopped. A failure the server reports shows up as a status in a synchronous result, but as a
 * MobS3Exception passed to onError in an Asyn form.
 */
package com.qiniu.mob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.amazonaws.AmazonClientException;
import com.qiniu.mob.handlers.AsyncHandler;
import com.qiniu.mob.models.*;
import com.qiniu.mob.util.FileUtils;
import com.qiniu.mob.util.PersistentUtils;
import com.qiniu.mob.util.models.PersistentBundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobClientTest extends ServerTestBase {

    private MobClient client;

    /**
     * A fresh client is made for each test, so credentials from Setting never carry over from an
     * earlier test.
     */
    @Before
    public void makeClient() {
        client = new MobClient(context);
    }

    /**
     * Writes text into a file in the temporary folder and returns it, for use as an upload source.
     */
    private File localFile(String name, String text) throws IOException {
        return write(new File(tmp.getRoot(), name), text);
    }

    private UploadFileResult upload(String name, String text, String remotePath) throws IOException {
        File file = localFile(name, text);
        // Uploads under an explicit remote path, so the local temp path and the server path
        // differ.
        return client.UploadFile(context, new UploadFileRequest(file.getPath(), remotePath));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads byte by byte until -1, then closes the stream so it is not left open.
        for (int b; (b = in.read()) != -1; )
            out.write(b);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void settingLetsCallsThroughThatWereRefusedBefore() {
        try {
            client.CreateFolder(context, new CreateFolderRequest("docs"));
            fail("expected bad token");
        } catch (IllegalArgumentException e) {
            assertEquals("bad token", e.getMessage());
        }
        client.Setting(context, "client-1", "token-1");
        assertEquals(200, client.CreateFolder(context, new CreateFolderRequest("docs")).getHttpStatus());
    }

    @Test
    public void createFolderAndRefuseItTwice() {
        client.Setting(context, "client-1", "token-1");
        assertEquals(200, client.CreateFolder(context, new CreateFolderRequest("docs")).getHttpStatus());
        CreateFolderResult again = client.CreateFolder(context, new CreateFolderRequest("docs"));
        // A second create of the same folder does not throw: the result carries 409 and the
        // server's message.
        assertEquals(409, again.getHttpStatus());
        assertEquals("folder already exists: docs", again.getErrorMessage());
    }

    @Test
    public void checkFolderGivesTimesOr404() {
        client.Setting(context, "client-1", "token-1");
        client.CreateFolder(context, new CreateFolderRequest("docs"));
        CheckFolderResult found = client.CheckFolder(context, new CheckFolderRequest("docs"));
        assertEquals(200, found.getHttpStatus());
        // The ctime is a string of digits, and a folder just made has equal ctime and mtime.
        assertTrue(Long.parseLong(found.getFolderCtime()) > 0);
        assertEquals(found.getFolderCtime(), found.getFolderMtime());
        // A folder never made gives 404 in the result rather than an exception.
        assertEquals(404, client.CheckFolder(context, new CheckFolderRequest("none")).getHttpStatus());
    }

    @Test
    public void getFolderListsFilesAndSubFolders() throws Exception {
        client.Setting(context, "client-1", "token-1");
        client.CreateFolder(context, new CreateFolderRequest("docs"));
        client.CreateFolder(context, new CreateFolderRequest("docs/sub"));
        upload("a.txt", "alpha", "docs/a.txt");
        upload("b.txt", "beta", "docs/b.txt");
        // c.txt goes into the sub-folder, so it must not show among the contents of docs itself.
        upload("c.txt", "gamma", "docs/sub/c.txt");

        GetFolderResult listing = client.GetFolder(context, new GetFolderRequest("docs"));
        assertEquals(200, listing.getHttpStatus());
        List<String> names = new ArrayList<>();
        for (Content content : listing.getContents())
            names.add(content.getKey() + ":" + content.getSize());
        // Sizes are byte counts: alpha is 5 bytes and beta is 4; the string also fixes the order
        // in which the listing returns them.
        assertEquals("[docs/a.txt:5, docs/b.txt:4]", names.toString());
        assertEquals(1, listing.getFolders().size());
        // The sub-folder appears as a folder entry keyed by its full path.
        assertEquals("docs/sub", listing.getFolders().get(0).getKey());

        GetFolderResult missing = client.GetFolder(context, new GetFolderRequest("none"));
        assertEquals(404, missing.getHttpStatus());
        assertEquals("folder not found: none", missing.getErrorMessage());

        // A listing may leave out an empty array.
        assertEquals(0, new GetFolderResult(new JSONObject("{}")).getContents().size());
        // Only contents is present here, so getFolders must be an empty list, not null.
        GetFolderResult filesOnly = new GetFolderResult(new JSONObject("{\"contents\":[{\"key\":\"docs/a.txt\"}]}"));
        assertEquals(1, filesOnly.getContents().size());
        assertEquals(0, filesOnly.getFolders().size());
    }

    @Test
    public void updateFolderRenamesItWithWhatItHolds() throws IOException {
        client.Setting(context, "client-1", "token-1");
        client.CreateFolder(context, new CreateFolderRequest("docs"));
        upload("a.txt", "alpha", "docs/a.txt");
        // Renaming moves what the folder holds: afterwards docs is gone and a.txt is found under
        // papers.
        assertEquals(200, client.UpdateFolder(context, new UpdateFolderRequest("docs", "papers")).getHttpStatus());
        assertEquals(404, client.CheckFolder(context, new CheckFolderRequest("docs")).getHttpStatus());
        assertEquals(200, client.CheckFolder(context, new CheckFolderRequest("papers")).getHttpStatus());
        assertEquals(200, client.CheckFile(context, new CheckFileRequest("papers/a.txt")).getHttpStatus());
    }

    @Test
    public void deleteFolderIsRefusedWhileItHoldsFilesUnlessForced() throws IOException {
        client.Setting(context, "client-1", "token-1");
        client.CreateFolder(context, new CreateFolderRequest("docs"));
        upload("a.txt", "alpha", "docs/a.txt");
        // Without force, a folder holding a file is refused with 409 and a message; with force,
        // both the folder and the file go.
        DeleteFolderResult refused = client.DeleteFolder(context, new DeleteFolderRequest("docs", false));
        assertEquals(409, refused.getHttpStatus());
        assertEquals("folder is not empty: docs", refused.getErrorMessage());
        assertEquals(200, client.DeleteFolder(context, new DeleteFolderRequest("docs", true)).getHttpStatus());
        assertEquals(404, client.CheckFolder(context, new CheckFolderRequest("docs")).getHttpStatus());
        assertEquals(404, client.CheckFile(context, new CheckFileRequest("docs/a.txt")).getHttpStatus());
    }

    @Test
    public void uploadFileRecordsPathEtagAndMtime() throws IOException {
        client.Setting(context, "client-1", "token-1");
        File file = localFile("a.txt", "alpha");
        UploadFileResult uploaded = client.UploadFile(context, new UploadFileRequest(file.getPath(), "docs/a.txt"));
        assertEquals(200, uploaded.getHttpStatus());
        // The etag returned equals the hex MD5 that FileUtils computes for the local bytes.
        assertEquals(FileUtils.getFileHash(file), uploaded.getEtag());
        // The local record is keyed by the local path, not the remote one, and holds the same etag
        // and mtime.
        PersistentBundle record = new PersistentUtils(context).find(file.getPath());
        assertEquals(uploaded.getEtag(), record.getEtag());
        assertEquals(uploaded.getMtime(), record.getMtime());
    }

    @Test
    public void uploadOfMissingFileThrows() {
        client.Setting(context, "client-1", "token-1");
        String missing = new File(tmp.getRoot(), "none.txt").getPath();
        try {
            // A one-argument request, so the missing local path is also the remote path.
            client.UploadFile(context, new UploadFileRequest(missing));
            fail("expected AmazonClientException");
        } catch (AmazonClientException e) {
            // A failed upload leaves no record for the path.
            assertNull(new PersistentUtils(context).find(missing));
        }
    }

    @Test
    public void checkFileGivesTypeLengthDateAndEtag() throws IOException {
        client.Setting(context, "client-1", "token-1");
        UploadFileResult uploaded = upload("a.txt", "alpha", "docs/a.txt");
        CheckFileResult checked = client.CheckFile(context, new CheckFileRequest("docs/a.txt"));
        assertEquals(200, checked.getHttpStatus());
        // text/plain is what the server reports for this .txt upload, and 5 is the byte count of
        // alpha.
        assertEquals("text/plain", checked.getContentType());
        assertEquals(5, checked.getContentLength());
        // Only whole seconds are compared, with mtime in milliseconds divided by 1000: an mtime of
        // 12345 and a date at 12000 ms both give 12.
        assertEquals(uploaded.getMtime() / 1000, checked.getLastModified().getTime() / 1000);
        assertEquals(uploaded.getEtag(), checked.getEtag());
        assertEquals(404, client.CheckFile(context, new CheckFileRequest("docs/none.txt")).getHttpStatus());
    }

    @Test
    public void downloadFileGivesTheUploadedBytes() throws IOException {
        client.Setting(context, "client-1", "token-1");
        UploadFileResult uploaded = upload("a.txt", "alpha", "docs/a.txt");
        DownloadFileResult downloaded = client.DownloadFile(context, new DownloadFileRequest("docs/a.txt"));
        assertEquals(200, downloaded.getHttpStatus());
        // readAll consumes and closes the stream; the bytes must equal those uploaded.
        assertArrayEquals("alpha".getBytes("UTF-8"), readAll(downloaded.getInputStream()));
        // The etag and mtime from the download match the upload, so they describe the same stored
        // file.
        assertEquals(uploaded.getEtag(), downloaded.getEtag());
        assertEquals(uploaded.getMtime(), downloaded.getMtime());
        assertEquals(5, downloaded.getContentLength());
        assertEquals("text/plain", downloaded.getContentType());
    }

    @Test
    public void copyFileStoresTheSameBytesUnderTheNewPath() throws IOException {
        client.Setting(context, "client-1", "token-1");
        UploadFileResult uploaded = upload("a.txt", "alpha", "docs/a.txt");
        CopyFileResult copied = client.CopyFile(context, new CopyFileRequest("docs/a.txt", "docs/b.txt"));
        assertEquals(200, copied.getHttpStatus());
        // The copy's etag equals the source's, as the bytes are the same.
        assertEquals(uploaded.getEtag(), copied.getEtag());
        DownloadFileResult downloaded = client.DownloadFile(context, new DownloadFileRequest("docs/b.txt"));
        assertArrayEquals("alpha".getBytes("UTF-8"), readAll(downloaded.getInputStream()));
        // Copying a source that does not exist gives 404 in the result.
        assertEquals(404, client.CopyFile(context, new CopyFileRequest("docs/none.txt", "docs/c.txt")).getHttpStatus());
    }

    @Test
    public void deleteFileDropsTheRemoteFileAndTheLocalRecord() throws IOException {
        client.Setting(context, "client-1", "token-1");
        File file = localFile("a.txt", "alpha");
        // A one-argument request, so the remote path is the local temp path; DeleteFile below uses
        // that same path.
        client.UploadFile(context, new UploadFileRequest(file.getPath()));
        assertNotNull(new PersistentUtils(context).find(file.getPath()));
        assertEquals(200, client.DeleteFile(context, new DeleteFileRequest(file.getPath())).getHttpStatus());
        // Deleting also drops the local record kept for that path.
        assertNull(new PersistentUtils(context).find(file.getPath()));
        assertEquals(404, client.CheckFile(context, new CheckFileRequest(file.getPath())).getHttpStatus());
        // A second delete of the same path gives 404.
        assertEquals(404, client.DeleteFile(context, new DeleteFileRequest(file.getPath())).getHttpStatus());
    }

    /** Waits for one Asyn call and keeps what reached the handler. */
    private static class Outcome<REQ extends com.amazonaws.AmazonWebServiceRequest, RES extends ServiceResult>
            implements AsyncHandler<REQ, RES> {
        /**
         * Counted down once by either callback; await blocks on it, and the latch makes result and
         * error, written on the callback thread, visible to the test thread.
         */
        final CountDownLatch done = new CountDownLatch(1);
        RES result;
        Exception error;

        public void onSuccess(REQ request, RES result) {
            this.result = result;
            done.countDown();
        }

        public void onError(Exception exception) {
            error = exception;
            done.countDown();
        }

        Outcome<REQ, RES> await() throws InterruptedException {
            // Fails the test if no callback arrives within 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }

        int status() {
            // A success gives the result's status; otherwise error must be a MobS3Exception or the
            // cast throws ClassCastException, so call this only when the server answered.
            return result != null ? result.getHttpStatus() : ((MobS3Exception) error).getStatusCode();
        }
    }

    @Test
    public void asynFormsAnswerThroughTheHandler() throws Exception {
        client.Setting(context, "client-1", "token-1");
        File file = localFile("a.txt", "alpha");

        Outcome<CreateFolderRequest, CreateFolderResult> created = new Outcome<>();
        // Each Asyn call is awaited before the next, so the calls reach the server in a fixed
        // order.
        client.CreateFolderAsyn(context, new CreateFolderRequest("docs"), created);
        assertEquals(200, created.await().status());
        Outcome<CreateFolderRequest, CreateFolderResult> createdTwice = new Outcome<>();
        client.CreateFolderAsyn(context, new CreateFolderRequest("docs"), createdTwice);
        // The repeat create reaches onError, not onSuccess, so the 409 comes from the exception's
        // status code.
        assertEquals(409, createdTwice.await().status());
        // The exception carries the same message that the synchronous form puts in its result.
        assertEquals("folder already exists: docs", ((MobS3Exception) createdTwice.error).getErrorMessage());

        Outcome<CheckFolderRequest, CheckFolderResult> checkedFolder = new Outcome<>();
        client.CheckFolderAsyn(context, new CheckFolderRequest("docs"), checkedFolder);
        assertNotNull(checkedFolder.await().result.getFolderCtime());

        Outcome<UploadFileRequest, UploadFileResult> uploaded = new Outcome<>();
        client.UploadFileAsyn(context, new UploadFileRequest(file.getPath(), "docs/a.txt"), uploaded);
        assertEquals(FileUtils.getFileHash(file), uploaded.await().result.getEtag());
        // The Asyn upload writes the local record too, with the etag that was sent to the handler.
        assertEquals(uploaded.result.getEtag(), new PersistentUtils(context).find(file.getPath()).getEtag());

        Outcome<GetFolderRequest, GetFolderResult> listed = new Outcome<>();
        client.GetFolderAsyn(context, new GetFolderRequest("docs"), listed);
        // get(0) is a.txt because it is the only file in docs at this point; b.txt is made by the
        // copy below.
        assertEquals("docs/a.txt", listed.await().result.getContents().get(0).getKey());

        Outcome<CheckFileRequest, CheckFileResult> checkedFile = new Outcome<>();
        client.CheckFileAsyn(context, new CheckFileRequest("docs/a.txt"), checkedFile);
        assertEquals(5, checkedFile.await().result.getContentLength());

        Outcome<DownloadFileRequest, DownloadFileResult> downloaded = new Outcome<>();
        client.DownloadFileAsyn(context, new DownloadFileRequest("docs/a.txt"), downloaded);
        // The downloaded stream is read on the test thread after the handler has run.
        assertArrayEquals("alpha".getBytes("UTF-8"), readAll(downloaded.await().result.getInputStream()));

        Outcome<CopyFileRequest, CopyFileResult> copied = new Outcome<>();
        client.CopyFileAsyn(context, new CopyFileRequest("docs/a.txt", "docs/b.txt"), copied);
        assertEquals(uploaded.result.getEtag(), copied.await().result.getEtag());

        Outcome<DeleteFileRequest, DeleteFileResult> deletedFile = new Outcome<>();
        client.DeleteFileAsyn(context, new DeleteFileRequest("docs/b.txt"), deletedFile);
        // Deleting b.txt leaves a.txt, so the unforced folder delete next is refused with 409.
        assertEquals(200, deletedFile.await().status());

        Outcome<DeleteFolderRequest, DeleteFolderResult> refused = new Outcome<>();
        client.DeleteFolderAsyn(context, new DeleteFolderRequest("docs", false), refused);
        assertEquals(409, refused.await().status());

        Outcome<UpdateFolderRequest, UpdateFolderResult> renamed = new Outcome<>();
        client.UpdateFolderAsyn(context, new UpdateFolderRequest("docs", "papers"), renamed);
        // docs still holds a.txt when renamed, so the forced delete of papers removes a folder
        // with a file in it.
        assertEquals(200, renamed.await().status());

        Outcome<DeleteFolderRequest, DeleteFolderResult> deletedFolder = new Outcome<>();
        client.DeleteFolderAsyn(context, new DeleteFolderRequest("papers", true), deletedFolder);
        assertEquals(200, deletedFolder.await().status());
        // Checked with the synchronous form: the folder is gone.
        assertEquals(404, client.CheckFolder(context, new CheckFolderRequest("papers")).getHttpStatus());
    }

    @Test
    public void asynFormsReportClientErrorsThroughTheHandler() throws Exception {
        client.Setting(context, "client-1", "token-1");
        File file = localFile("a.txt", "alpha");
        // With the server stopped, no request gets an HTTP reply, so each Asyn call must fail with
        // an AmazonClientException through onError.
        server.stop(0);

        Outcome<CreateFolderRequest, CreateFolderResult> created = new Outcome<>();
        client.CreateFolderAsyn(context, new CreateFolderRequest("docs"), created);
        assertTrue(created.await().error instanceof AmazonClientException);
        Outcome<UploadFileRequest, UploadFileResult> uploaded = new Outcome<>();
        client.UploadFileAsyn(context, new UploadFileRequest(file.getPath(), "docs/a.txt"), uploaded);
        assertTrue(uploaded.await().error instanceof AmazonClientException);
        Outcome<UploadFileRequest, UploadFileResult> missing = new Outcome<>();
        // A local file that does not exist also reaches onError as an AmazonClientException.
        client.UploadFileAsyn(context, new UploadFileRequest(new File(tmp.getRoot(), "none").getPath()), missing);
        assertTrue(missing.await().error instanceof AmazonClientException);
    }
}
