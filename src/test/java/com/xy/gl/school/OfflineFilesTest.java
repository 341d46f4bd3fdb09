/*
 * Exercises offline files from the reference web page's script bridge. A picture preview downloads
 * the file and opens OffLinePictureActivity. A document preview asks for confirmation and then
 * starts DownLoadService, which keeps running downloads in the static modelList and queued ones in
 * waitlList. Stored files are encrypted copies whose path carries an extra xy suffix, and
 * plainCopy strips it to find where a decrypted copy goes. SlowHost is a file server whose
 * downloads stall at 37 of 100 bytes, so tests can see running downloads, progress, the five-slot
 * limit and failures. Setup clears the service's statics, and the After method drops every
 * connection and waits for modelList to empty so no download leaks into the next test.
 */
package com.xy.gl.school;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.home.school.OffLineFileListActivity;
import com.xy.gl.activity.home.school.OffLinePictureActivity;
import com.xy.gl.activity.home.school.SchoolDatasWebActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.fragment.home.school.OffLineFileListFragment;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.service.DownLoadService;
import com.xy.gl.util.FileAESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The offline files: the reference page's file preview and download, the download manager, and
 * opening an offline picture or document; then the rules they rest on.
 */
public class OfflineFilesTest extends AppTestSupport {

    /**
     * A new host for each test. endDownloads closes it so stalled downloads fail and end.
     */
    private SlowHost slowHost;
    /**
     * The service instance that receives each start. startDocumentDownload rebuilds it once it has
     * stopped itself.
     */
    private ServiceController<DownLoadService> service;
    /**
     * Grows by one with each start, as the system numbers the starts it delivers to a running
     * service.
     */
    private int startId;

    @Before
    public void freshProcess() throws IOException {
        // The service keeps its queues in statics, which a new process starts without; one JVM runs all tests.
        DownLoadService.modelList.clear();
        // Both lists and the finished count have to start empty or at zero. Leftovers from an
        // earlier test would break the counts the five-slot and progress tests assert.
        DownLoadService.waitlList.clear();
        DownLoadService.successNumber = 0;
        // Each host listens on a free port picked by the system.
        slowHost = new SlowHost();
    }

    @After
    public void endDownloads() throws IOException {
        // Closing makes every stalled read fail. The wait list is then cleared so no queued
        // download starts when the running ones end.
        slowHost.close();
        DownLoadService.waitlList.clear();
        // Running downloads leave modelList as they fail, so an empty list means none still holds
        // a connection.
        waitFor("the downloads to end", DownLoadService.modelList::isEmpty);
    }

    // ---- the screens

    @Test
    public void previewOfAPictureDownloadsItEncryptedRecordsItAndShowsIt() throws IOException {
        // Each test builds its own page after logging in.
        SchoolDatasWebActivity page = openReferencePage();
        // A png preview downloads without a confirm dialog and opens the picture screen once it is
        // stored.
        contact(page).OpenFilePreview("png", false, params(server.url(), "ref-campus-map.png"));
        waitForNext(OffLinePictureActivity.class);

        // Exactly one row in the offline table: one download, one record.
        List<OffLineFileModel> rows = OffLineFileListHelper.getInstance().queryAllItem();
        assertEquals(1, rows.size());
        OffLineFileModel row = rows.get(0);
        // The stored name and type, joined with a dot, give the original file name followed by the
        // xy suffix of the encrypted form.
        assertEquals("ref-campus-map.pngxy", row.getName() + "." + row.getType());
        byte[] served = served("ref-campus-map.png");
        // The stored bytes differ from what the server sent. The decrypted copy next to them, at
        // the path without xy, matches the served bytes exactly.
        assertFalse(Arrays.equals(served, read(row.getPath())));
        assertArrayEquals(served, read(plainCopy(row)));

        // Once stored, the same file opens from the device without a download.
        Files.delete(server.store().files.resolve("ref-campus-map.png"));
        // The served file is gone, so only the local copy can satisfy this second preview.
        contact(page).OpenFilePreview("png", false, params(server.url(), "ref-campus-map.png"));
        // startNext rather than waitForNext: the picture screen starts at once, and the table
        // still holds one row, so nothing was stored twice.
        startNext(OffLinePictureActivity.class);
        assertEquals(1, OffLineFileListHelper.getInstance().queryAllItem().size());
    }

    @Test
    public void previewOfADocumentDownloadsItInTheServiceOnceConfirmed() throws IOException {
        SchoolDatasWebActivity page = openReferencePage();
        // Runs the preview, confirms the download and waits until the row is stored.
        OffLineFileModel row = downloadDocument(page, server.url(), "ref-teaching-guide.pdf");

        // The type field carries the xy suffix of the encrypted file.
        assertEquals("pdfxy", row.getType());
        // Documents are kept encrypted only, with no plain copy until readAESFile writes one.
        assertFalse(new File(plainCopy(row)).exists());
        FileAESUtil.readAESFile(row.getPath(), plainCopy(row));
        assertArrayEquals(served("ref-teaching-guide.pdf"), read(plainCopy(row)));
        // The downloaded counter reads 1, and the page's task hint is visible after the finished
        // download.
        assertEquals(1, AppConfig.getInstance().getDownLoadedNum());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_upload_task_num_hint).getVisibility());

        // The notification of the finished downloads, on a channel that exists, opens the manager.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished-downloads notification is posted with id 0. On Android 8 and later a
        // notification on a channel that was never created is not shown, hence the channel check.
        Notification done = shadowOf(notifications).getNotification(0);
        assertNotNull(notifications.getNotificationChannel(done.getChannelId()));
        // The pending intent's saved intent names the download manager screen.
        assertEquals(OffLineFileListActivity.class.getName(),
                shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void downloadManagerListsTheDownloadedFilesAndDeletesOneOnLongPress() {
        SchoolDatasWebActivity page = openReferencePage();
        OffLineFileModel doc = downloadDocument(page, server.url(), "ref-teaching-guide.pdf");
        OffLineFileListActivity manager = openDownloadManager(page);

        // Page 0 of the manager lists the stored files; getChildCount counts its laid-out rows.
        ListView downloaded = list(manager, 0);
        assertEquals(1, downloaded.getChildCount());
        assertEquals("ref-teaching-guide.pdf", text(downloaded.getChildAt(0), R.id.name));

        // A long press offers actions; option 0 deletes. Idling lets the delete and the list
        // refresh finish.
        downloaded.getChildAt(0).performLongClick();
        chooseInAlert(0);
        idle();
        assertEquals(0, downloaded.getAdapter().getCount());
        assertTrue(OffLineFileListHelper.getInstance().queryAllItem().isEmpty());
        // The delete removes the table row and also the encrypted file on disk.
        assertFalse(new File(doc.getPath()).exists());
    }

    @Test
    public void downloadingPageShowsTheRunningDownloadWithItsProgress() {
        SchoolDatasWebActivity page = openReferencePage();
        // The host has not answered yet, so the download stalls and stays in modelList.
        startDocumentDownload(page, slowHost.url(), "term-plan.pdf");
        waitFor("the download to run", () -> DownLoadService.modelList.size() == 1);
        OffLineFileListActivity manager = openDownloadManager(page);
        manager.findViewById(R.id.rl_downloading).performClick();

        // Page 1 of the manager lists the downloads in progress.
        ListView downloading = list(manager, 1);
        assertEquals(1, downloading.getAdapter().getCount());
        assertEquals("term-plan.pdf", text(downloading.getChildAt(0), R.id.name));
        // 0% because the host has sent nothing before go is released.
        assertEquals("0%", text(downloading.getChildAt(0), R.id.tv_progress));

        // Releasing go lets the host send 37 of the 100 bytes its header announces, so progress
        // reads 37%.
        slowHost.go.countDown();
        waitFor("the progress", () -> "37%".equals(text(downloading.getChildAt(0), R.id.tv_progress)));

        // The same file is not queued twice while it downloads.
        contact(page).OpenFilePreview("pdf", false, params(slowHost.url(), "term-plan.pdf"));
        assertEquals("已加入下载列表", toast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anOfflinePictureOpensDecryptedAndBackRemovesThePlainCopy() {
        SchoolDatasWebActivity page = openReferencePage();
        contact(page).OpenFilePreview("png", false, params(server.url(), "ref-campus-map.png"));
        // Going back from the picture screen deletes the decrypted copy and leaves only the
        // encrypted one.
        waitForNext(OffLinePictureActivity.class).onBackPressed();
        OffLineFileModel row = OffLineFileListHelper.getInstance().queryAllItem().get(0);
        assertFalse(new File(plainCopy(row)).exists());

        OffLineFileListActivity manager = openDownloadManager(page);
        // Opening the row from the manager decrypts the file again, and the plain copy exists
        // while the picture is shown.
        list(manager, 0).getChildAt(0).performClick();
        OffLinePictureActivity picture = startNext(OffLinePictureActivity.class);
        ImageView image = (ImageView) picture.findViewById(R.id.image);
        waitFor("the picture", () -> image.getDrawable() != null);
        assertTrue(new File(plainCopy(row)).exists());

        picture.onBackPressed();
        assertFalse(new File(plainCopy(row)).exists());
        // Back removes only the plain copy; the encrypted file stays on disk.
        assertTrue(new File(row.getPath()).exists());
    }

    @Test
    public void anOfflineDocumentOpensDecryptedInAViewer() throws IOException {
        SchoolDatasWebActivity page = openReferencePage();
        OffLineFileModel row = downloadDocument(page, server.url(), "ref-term-notes.txt");
        OffLineFileListActivity manager = openDownloadManager(page);

        list(manager, 0).getChildAt(0).performClick();
        // A document opens in another app through a content URI from the app's FileProvider, typed
        // text/plain from the .txt name.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("com.xy.gl.fileprovider", view.getData().getAuthority());
        // Without this grant, the viewing app could not read the content URI.
        assertTrue("the viewer may read it", (view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(view.getData().getPath().endsWith("/ref-term-notes.txt"));
        // The URI points at the decrypted copy, which holds the served bytes.
        assertArrayEquals(served("ref-term-notes.txt"), read(plainCopy(row)));
    }

    // ---- the rules

    @Test
    public void offlineFormatRoundTripsAndRejectsOtherFiles() throws IOException {
        // A plain file in the app's files directory, holding UTF-8 text that mixes Chinese and
        // ASCII.
        File plain = new File(app.getFilesDir(), "a.txt");
        byte[] text = "离线文件 offline file".getBytes(StandardCharsets.UTF_8);
        Files.write(plain.toPath(), text);

        // setAESFile writes the encrypted file at the xy path and deletes the source.
        assertTrue(FileAESUtil.setAESFile(plain.getPath(), plain.getPath() + "xy"));
        assertFalse(plain.exists());
        assertFalse(Arrays.equals(text, read(plain.getPath() + "xy")));
        // readAESFile returns the File it wrote; decrypting gives back the original bytes.
        assertArrayEquals(text, read(FileAESUtil.readAESFile(plain.getPath() + "xy", plain.getPath()).getPath()));

        // This file is named like an offline file but holds plain text. readAESFile returns null
        // and writes no output file.
        File other = new File(app.getFilesDir(), "b.pdfxy");
        Files.write(other.toPath(), text);
        assertNull(FileAESUtil.readAESFile(other.getPath(), other.getPath() + ".out"));
        assertFalse(new File(other.getPath() + ".out").exists());
    }

    @Test
    public void atMostFiveDownloadsRunAndTheNextWaitsForAFreeSlot() throws IOException {
        SchoolDatasWebActivity page = openReferencePage();
        // Each start is awaited until modelList grows by one, so the sixth start finds all five
        // slots taken.
        for (int k = 1; k <= 5; k++) {
            startDocumentDownload(page, slowHost.url(), "doc" + k + ".pdf");
            final int running = k;
            waitFor(k + " downloads", () -> DownLoadService.modelList.size() == running);
        }
        startDocumentDownload(page, slowHost.url(), "doc6.pdf");
        // The sixth is queued in waitlList rather than run, and the user is told it was added to
        // the list.
        assertEquals(5, DownLoadService.modelList.size());
        assertEquals("doc6.pdf", DownLoadService.waitlList.get(0).getReadName());
        assertEquals("已加入下载列表", toast());

        // Dropping the first connection fails that download and frees one slot.
        slowHost.drop(0);
        waitFor("a download to end", () -> DownLoadService.modelList.size() == 4);
        pause(1000);
        // The waiting download must leave waitlList and join the running list, making five again.
        waitFor("the waiting download to start", () -> DownLoadService.waitlList.isEmpty()
                && DownLoadService.modelList.size() == 5);
        // The started download is appended at index 4, the end of the running list.
        assertEquals("doc6.pdf", DownLoadService.modelList.get(4).getReadName());
    }

    @Test
    public void progressOfADownloadScrolledOutOfSightReachesItsOwnRow() {
        SchoolDatasWebActivity page = openReferencePage();
        // Fifteen starts: five run and ten wait, so waiting rows sit below the running ones.
        for (int k = 1; k <= 15; k++) {
            startDocumentDownload(page, slowHost.url(), "doc" + k + ".pdf");
            final int queued = k;
            waitFor(k + " queued", () -> DownLoadService.modelList.size() + DownLoadService.waitlList.size() == queued);
        }
        OffLineFileListActivity manager = openDownloadManager(page);
        manager.findViewById(R.id.rl_downloading).performClick();
        ListView downloading = list(manager, 1);
        // Selecting row 14 scrolls the running rows out of view; the next assert checks that the
        // first visible position is past 4.
        downloading.setSelection(14);
        idle();
        assertTrue(downloading.getFirstVisiblePosition() > 4);

        slowHost.go.countDown();
        // Progress is checked on the models, since their rows are off screen.
        waitFor("the progress of the five running", () -> DownLoadService.modelList.stream()
                .allMatch(m -> m.getProgressInt() == 37));
        // The rows on screen belong to waiting downloads and stay at 0%, so progress written into
        // a recycled row view of another download would show up here.
        for (int c = 0; c < downloading.getChildCount(); c++) {
            assertEquals("0%", text(downloading.getChildAt(c), R.id.tv_progress));
        }
        // After scrolling back, row 0 is bound again from its model and shows 37%.
        downloading.setSelection(0);
        idle();
        assertEquals("37%", text(downloading.getChildAt(0), R.id.tv_progress));
    }

    @Test
    public void aDownloadThatFailsIsShownAsFailedAndNotStored() throws IOException {
        SchoolDatasWebActivity page = openReferencePage();
        startDocumentDownload(page, slowHost.url(), "gone.pdf");
        waitFor("the download to run", () -> DownLoadService.modelList.size() == 1);
        OffLineFileListActivity manager = openDownloadManager(page);
        manager.findViewById(R.id.rl_downloading).performClick();
        ListView downloading = list(manager, 1);

        // The connection closes before any body bytes, since go was never released.
        slowHost.drop(0);
        waitFor("the failure", () -> DownLoadService.modelList.isEmpty());
        idle();
        // The tip reads the file name followed by the failure text. The progress is hidden, and
        // nothing is stored.
        assertEquals("gone.pdf下载失败", text(downloading.getChildAt(0), R.id.tv_tip));
        assertEquals(View.GONE, downloading.getChildAt(0).findViewById(R.id.tv_progress).getVisibility());
        assertTrue(OffLineFileListHelper.getInstance().queryAllItem().isEmpty());
    }

    @Test
    public void aFileWithoutAnExtensionIsOfferedForDownloadUnderItsWholeName() {
        SchoolDatasWebActivity page = openReferencePage();
        // The name has no dot, and the model handed to the service keeps the whole name.
        contact(page).OpenFilePreview("pdf", false, params(server.url(), "教学大纲"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        OffLineFileModel file = (OffLineFileModel) shadowOf(app).getNextStartedService().getSerializableExtra("offLineFileModel");
        assertEquals("教学大纲", file.getName());
    }

    @Test
    public void thePageSetsTheTitleFromItsOwnThread() {
        SchoolDatasWebActivity page = openReferencePage();
        // The bridge is called off the main thread, as a WebView calls it, and the title label
        // must still change.
        onPageThread(page.findViewById(R.id.tv_title_name), () -> contact(page).setTitle("教研资料"));
        assertEquals("教研资料", text(page, R.id.tv_title_name));
    }

    @Test
    public void linksOfTheReferenceSiteLoadInThePageAndOtherSitesInTheBrowser() {
        SchoolDatasWebActivity page = openReferencePage();
        WebView web = webView(page, R.id.wvwp_discovery_datas);
        // A URL on the loaded page's own host with a new path and no query.
        String own = Uri.parse(loadedUrl(page, R.id.wvwp_discovery_datas)).buildUpon().path("/资料/目录").clearQuery().build().toString();
        // Same-site links load in the page's own WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, loadedUrl(page, R.id.wvwp_discovery_datas));

        // A link to another host leaves the page's URL as it was and goes out as a VIEW intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals(own, loadedUrl(page, R.id.wvwp_discovery_datas));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page", browser.getDataString());
    }

    // ---- helpers

    /** Logs in as the admin and opens the reference page from its home-page tile (id 11). */
    private SchoolDatasWebActivity openReferencePage() {
        return openFromHome("13800000001", 11, SchoolDatasWebActivity.class);
    }

    private static SchoolDatasWebActivity.Contact contact(SchoolDatasWebActivity page) {
        // The object the page exposes to its WebView's script.
        return (SchoolDatasWebActivity.Contact) pageContact(page, R.id.wvwp_discovery_datas);
    }

    /** What the page hands to OpenFilePreview for a file of that host. */
    private static String params(String host, String file) {
        // A one-element JSON array. Its http field is the download URL, host plus /files/ plus the
        // name, and path is the display path.
        return "[{\"http\":\"" + host + "/files/" + file + "\",\"api\":\"file\",\"version\":\"1\",\"method\":\"get\","
                + "\"path\":\"/资料/" + file + "\",\"mode\":\"download\",\"_sid\":\"sid-1\"}]";
    }

    /** Previews a document and confirms the download, as far as the service's start. */
    private void startDocumentDownload(SchoolDatasWebActivity page, String host, String file) {
        // The type passed is the text after the last dot: doc6.pdf has its dot at index 4, so
        // substring(5) gives pdf. A name without a dot gives -1 + 1 = 0, which passes the whole
        // name.
        contact(page).OpenFilePreview(file.substring(file.lastIndexOf('.') + 1), false, params(host, file));
        // Confirms the dialog that asks whether to download.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Robolectric records the service start instead of running it, so the test drives the
        // service by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // Android starts the service once and hands it each later start until it stops itself.
        if (this.service == null || shadowOf(this.service.get()).isStoppedBySelf()) {
            this.service = Robolectric.buildService(DownLoadService.class, service).create();
        }
        // Start ids run 1, 2, 3 across a test, as the system numbers successive starts.
        this.service.get().onStartCommand(service, 0, ++startId);
    }

    private OffLineFileModel downloadDocument(SchoolDatasWebActivity page, String host, String file) {
        startDocumentDownload(page, host, file);
        // Size 1 assumes the offline table was empty when the test began.
        waitFor(file + " stored", () -> OffLineFileListHelper.getInstance().queryAllItem().size() == 1);
        return OffLineFileListHelper.getInstance().queryAllItem().get(0);
    }

    /** The page's download button (shown when the page calls BlockDownloadBtn) opens the manager. */
    private OffLineFileListActivity openDownloadManager(SchoolDatasWebActivity page) {
        // This bridge call shows the title bar's download button; idling lets that reach the views
        // before the click.
        contact(page).BlockDownloadBtn();
        idle();
        page.findViewById(R.id.tiv_title_bar_right).performClick();
        return startNext(OffLineFileListActivity.class);
    }

    /** The list of the manager's page: 0 downloaded, 1 downloading. */
    private static ListView list(OffLineFileListActivity manager, int type) {
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their type argument rather than by position in the fragment
            // list.
            if (f instanceof OffLineFileListFragment && f.getArguments().getInt("type") == type) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static String plainCopy(OffLineFileModel row) {
        // Drops the two-letter xy suffix: a path ending in a.pdfxy becomes a.pdf.
        return row.getPath().substring(0, row.getPath().length() - 2);
    }

    private byte[] served(String file) throws IOException {
        // The bytes the test server has for that name, read from its file directory.
        return Files.readAllBytes(server.store().files.resolve(file));
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // Rethrown unchecked so callers need not declare IOException; the path becomes the
            // failure message.
            throw new AssertionError(path, e);
        }
    }

    /**
     * A file host whose downloads stall: each answers, once go is counted down, with 37 of 100
     * bytes and then holds the connection until dropped or closed.
     */
    private static class SlowHost {
        /**
         * Held by every connection until a test releases it, or until close does.
         */
        final CountDownLatch go = new CountDownLatch(1);
        /**
         * Port 0 lets the system pick a free port, which url reports.
         */
        private final ServerSocket socket = new ServerSocket(0);
        /**
         * Written by the accept thread and read by the test thread in drop and close.
         * Copy-on-write lets close iterate while connections are still being added.
         */
        private final List<Socket> open = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so the accept thread sees close's write without locking.
         */
        private volatile boolean closed;

        SlowHost() throws IOException {
            // Accepts until the server socket is closed, at which point accept throws and the loop
            // ends.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        open.add(s);
                        if (closed) s.close(); // accepted while close() went through the list
                        // One daemon thread per connection, so a stalled serve never keeps the JVM
                        // alive.
                        Thread t = new Thread(() -> serve(s));
                        t.setDaemon(true);
                        t.start();
                    }
                } catch (IOException closed) {
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        /**
         * Reads the request up to the blank line that ends the headers, then waits for go. It then
         * sends headers announcing 100 bytes but writes only 37, and returns with the socket still
         * open, so the client keeps waiting for the rest.
         */
        private void serve(Socket s) {
            try {
                InputStream in = s.getInputStream();
                for (int last = 0, b; (b = in.read()) != -1; ) {
                    // last keeps the four latest bytes: CR LF CR LF shift in as 0x0d, 0x0d0a,
                    // 0x0d0a0d and then 0x0d0a0d0a.
                    last = (last << 8 | b) & 0xffffffff;
                    if (last == 0x0d0a0d0a) break;
                }
                // Blocks until a test or close counts go down. A socket closed by close or drop
                // ends the write with an exception, which is ignored.
                go.await();
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[37]);
                out.flush();
            } catch (IOException | InterruptedException dropped) {
            }
        }

        String url() {
            // Downloads go to localhost on the port the socket was given.
            return "http://localhost:" + socket.getLocalPort();
        }

        /** Ends the k-th connection mid-file. */
        void drop(int k) throws IOException {
            // The k-th client may not have connected yet, so this waits until that many
            // connections have been accepted.
            waitFor("connection " + k, () -> open.size() > k);
            open.get(k).close();
        }

        void close() throws IOException {
            // closed is set first so a connection accepted during the loop below is closed by the
            // accept thread. go is released so serve threads blocked in await can finish.
            closed = true;
            go.countDown();
            socket.close();
            for (Socket s : open) s.close();
        }
    }
}
