/*
 * Drives the update check and APK install end to end under Robolectric. A local HTTP server is set
 * as the JVM's HTTP proxy, so every request is answered here whatever its host. Requests to
 * /update/check get the answer JSON with the chosen status, and anything else gets the APK bytes.
 * Tests start a check through the application, the main screen or UpdateInstaller with a
 * RunnableQueue, then poll the main looper until a dialog or a started activity appears. The queue
 * tests show that the check's entry is completed only once its dialog path ends, which lets the
 * next enqueued runnable run.
 */
package com.library.core.update.checker.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.app.media.MultiClipApplication;
import com.drasator.core.app.RunnableQueue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateInstallerTest {
    /**
     * Body of every non-check response, later compared with the downloaded file's contents.
     */
    private static final String APK = "apk-bytes";
    private HttpServer server;
    /**
     * Volatile because the server thread reads what the test thread writes; the status applies
     * only to check requests.
     */
    private volatile int status = 200;
    private volatile String answer;
    /**
     * Holds a stalled download open until tearDown counts it down.
     */
    private final CountDownLatch stall = new CountDownLatch(1);
    private volatile boolean stalling;
    private String oldPort;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // As the JVM's proxy, the server gets the absolute URL of each request.
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            byte[] body = (uri.contains("/update/check") ? answer : APK).getBytes("UTF-8");
            // When stalling, a download announces 100000 bytes, sends only the short APK body and
            // then blocks, so the client stays mid-download and the progress dialog remains open
            // to be cancelled.
            if (stalling && !uri.contains("/update/check")) {
                exchange.sendResponseHeaders(200, 100000);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                try { stall.await(); } catch (InterruptedException e) { }
                return;
            }
            // A length of -1 tells HttpServer that no body follows, which is the case for the
            // empty error answer.
            exchange.sendResponseHeaders(uri.contains("/update/check") ? status : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the port, falling back to "9" because setProperty rejects null. It counts down
        // before stopping so that a stalled handler can return.
        System.setProperty("http.proxyPort", oldPort == null ? "9" : oldPort);
        stall.countDown();
        server.stop(0);
    }

    /**
     * Polls up to 500 times at 10 ms each (about 5 s), idling the main looper between checks so
     * that results posted from background work reach the UI. It throws if the condition never
     * holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void newerVersionIsOfferedAndTheApkDownloadedAndInstalled() throws Exception {
        // versionCode 2 counts as newer; the same-version test shows that 1 counts as current.
        answer = "{\"versionCode\": 2, \"versionName\": \"2.0\", \"downloadUrl\": \"http://www.example.com/app.apk\"}";

        ((MultiClipApplication) activity.getApplication()).checkForUpdate(activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The APK is expected in the app's external Downloads folder, named from the package and
        // the offered version, here com.app.media-v2.apk.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.app.media-v2.apk");
        assertEquals(Uri.fromFile(apk), started[0].getData());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void theMainScreenChecksOnceThoughItIsStartedAgain() throws Exception {
        answer = "{\"versionCode\": 2, \"downloadUrl\": \"http://www.example.com/app.apk\"}";
        ActivityController<app.MainActivity> main = Robolectric.buildActivity(app.MainActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Any later check would now get a 500 and show an error dialog, so a single shown dialog
        // proves the restart started no second check.
        status = 500;
        main.pause().stop().restart().start().resume();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sameVersionCompletesTheQueueWithoutADialog() throws Exception {
        answer = "{\"versionCode\": 1, \"downloadUrl\": \"http://www.example.com/app.apk\"}";
        RunnableQueue queue = new RunnableQueue();
        AtomicBoolean next = new AtomicBoolean();

        // The check's own entry is completed only after the check ends, so the runnable enqueued
        // behind it must not have run yet.
        new UpdateInstaller(null).checkForUpdate(activity, queue, null, null, true);
        queue.enqueue(() -> next.set(true));
        assertFalse(next.get());

        await(next::get);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedCheckShowsTheErrorAndCompletesTheQueueWhenDismissed() throws Exception {
        status = 500;
        answer = "";
        RunnableQueue queue = new RunnableQueue();
        AtomicBoolean next = new AtomicBoolean();

        new UpdateInstaller(null).checkForUpdate(activity, queue, null, null, true);
        queue.enqueue(() -> next.set(true));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(next.get());

        // Dismissing the error dialog completes the check's entry, and the next entry runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.get());
    }

    @Test
    public void cancellingTheDownloadCompletesTheQueueWithNoErrorDialog() throws Exception {
        answer = "{\"versionCode\": 2, \"downloadUrl\": \"http://www.example.com/app.apk\"}";
        stalling = true;
        RunnableQueue queue = new RunnableQueue();
        AtomicBoolean next = new AtomicBoolean();

        new UpdateInstaller(null).checkForUpdate(activity, queue, null, null, true);
        queue.enqueue(() -> next.set(true));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // ProgressDialog extends AlertDialog, so its Cancel button is reached the same way.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.get());

        // This gives the aborted download time to fail; no error dialog may replace the progress
        // dialog.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(progress, ShadowDialog.getLatestDialog());
    }
}
