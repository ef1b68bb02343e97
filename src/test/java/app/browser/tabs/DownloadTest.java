/*
 * Tests MainActivity's requestDownload end to end against a local HTTP host. serve starts a host
 * that answers every path with BODY, and prepareHost starts okdownload's provider and gives DCIM's
 * volume free space. answerPermission plays the storage dialog for request 995, and idleUntil
 * pumps the main looper until the listener reports. download chains these steps and checks that
 * the saved file lies in DCIM/GDM and holds exactly BODY's bytes. The helpers are public and
 * static, so they can be called without an instance of this test.
 */
package app.browser.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import app.cache.AppSettings;
import com.ellerel.topdownload.MainActivity;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** requestDownload asks for storage (995), then okdownload saves the URL into DCIM/GDM. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The 20000 zero bytes only need a known length; the saved file is compared with them byte for
     * byte.
     */
    public static final byte[] BODY = new byte[20000];
    HttpServer server;
    String base;
    /**
     * Holds the MainActivity from setUp, typed as TabbedActivity for requestDownload and
     * progressListener.
     */
    TabbedActivity activity;
    final List<Float> progress = new ArrayList<>();
    DownloadTask finished;

    /** A file host on 127.0.0.1 serving BODY for any path (HEAD gives the length too). */
    public static HttpServer serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when base is built; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // The header is set by hand because a HEAD reply has no body; with -1 below, HEAD
            // still reports 20000.
            exchange.getResponseHeaders().set("Content-Length", "" + BODY.length);
            exchange.sendResponseHeaders(200, head ? -1 : BODY.length);
            if (!head) {
                exchange.getResponseBody().write(BODY);
            }
            // Closing each exchange ends the response, so the client does not wait for more bytes.
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The host's part for okdownload: its provider starts, and DCIM's volume has free space. */
    public static void prepareHost() {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // DCIM, the parent of GDM, reports 1000 blocks in total, 1000 free and 1000 available, so
        // a space check on it finds room.
        ShadowStatFs.registerStats(gdm().getParentFile(), 1000, 1000, 1000);
    }

    /** Android's part: the permission dialog answers the last request the activity made. */
    public static void answerPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(995, request.requestCode);
        // The request must ask for write storage alone, and nothing more.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        if (grant) {
            // Granting in the shadow application as well means a later permission check by the
            // activity also sees the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(995, request.requestedPermissions, new int[]{grant ? 0 : -1});
    }

    /** okdownload works on its own threads and reports on the main looper. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This waits at most 200 rounds of 25 ms, about 5 seconds, and returns quietly on timeout,
        // so the caller's own assertions report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idling only runs work posted to the main thread; the sleep gives okdownload's own
            // threads time to move.
            Thread.sleep(25);
        }
    }

    public static File gdm() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GDM");
    }

    @Before
    public void setUp() throws Exception {
        AppSettings.instance = null;
        server = serve();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        prepareHost();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The replacement listener records the finished task and every progress value for the
        // assertions.
        activity.progressListener = new TabbedActivity.ProgressListener() {
            @Override
            public void onFinished(DownloadTask task) {
                finished = task;
            }

            @Override
            public void onProgress(float p) {
                progress.add(p);
            }
        };
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private File download(String url) throws Exception {
        // The reset makes idleUntil wait for this download rather than see an earlier one, since
        // namesFollowTheUrl downloads four times.
        finished = null;
        activity.requestDownload(url);
        answerPermission(activity, true);
        idleUntil(() -> finished != null);
        // If the wait timed out, finished is still null and this line fails the test.
        File file = finished.getFile();
        assertEquals(gdm(), file.getParentFile());
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        return file;
    }

    @Test
    public void grantedVideoIsDownloadedWithProgress() throws Exception {
        long before = System.currentTimeMillis();
        String name = download(base + "clip.mp4").getName();
        // The name must be a number followed by "__video.mp4".
        assertTrue(name, name.matches("\\d+__video\\.mp4"));
        // The digits before the first underscore are read as milliseconds and must fall between
        // the start of the test and now.
        long millis = Long.parseLong(name.substring(0, name.indexOf('_')));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        // The last progress value reported must be 100 percent, within 0.01.
        assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
    }

    @Test
    public void namesFollowTheUrl() throws Exception {
        // The query is dropped from the extension; png, jpg and jpeg all become photo names.
        assertTrue(download(base + "p.png?x=1").getName().matches("\\d+__photo\\.png"));
        assertTrue(download(base + "p.jpg").getName().matches("\\d+__photo\\.jpg"));
        assertTrue(download(base + "p.jpeg").getName().matches("\\d+__photo\\.jpeg"));
        // A URL that is neither a video nor a photo is saved under the fixed name notFound.txt.
        assertEquals("notFound.txt", download(base + "page.html").getName());
    }

    @Test
    public void refusalDownloadsNothing() throws Exception {
        activity.requestDownload(base + "clip.mp4");
        answerPermission(activity, false);
        // A condition that is never true runs all 200 rounds, giving a download that should not
        // exist about 5 seconds to show up.
        idleUntil(() -> false);
        assertNull(finished);
        assertTrue(progress.isEmpty());
        String[] files = gdm().list();
        // list returns null when the GDM directory was never created.
        assertTrue(files == null || files.length == 0);
    }
}
