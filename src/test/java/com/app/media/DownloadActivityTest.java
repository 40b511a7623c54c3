package com.app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.app.media.download.DownloadItem;
import com.app.media.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private static final byte[] MOVIE = "movie-bytes".getBytes();
    private HttpServer server;
    private String proxyPort;
    private Application application;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            byte[] body = uri.equals("http://www.dailymotion.com/embed/video/x1")
                    ? "<script>\nvar info = {\"title\":\"Clip\",\"stream_h264_url\":\"http://cdn.dailymotion.com/x1.mp4\"},\n".getBytes()
                    : uri.equals("http://cdn.dailymotion.com/x1.mp4") ? MOVIE : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", proxyPort);
        server.stop(0);
    }

    private void waitUntilFinished(DownloadItem item) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !item.isFinished() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the download service on the report the manager sent for the item; returns the notifications. */
    private List<Notification> notifyFinished(DownloadItem item) {
        for (Intent started : shadowOf(application).getAllStartedServices()) {
            if (started.getLongExtra(DownloadManager.EXTRA_FINISHED_ITEM_ID, -1) == item.getId()) {
                Robolectric.buildService(app.DownloadService.class, started).create().startCommand(0, 1);
            }
        }
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void downloadsDailymotionPageIntoMovies() throws Exception {
        Activity parent = Robolectric.buildActivity(Activity.class).get();
        Uri page = Uri.parse("http://www.dailymotion.com/video/x1");
        DownloadItem item = new YoutubeDownloadBuilder(parent, new DownloadRequest(page, page, "Clip", 1, "dailymotion")).buildDownload();
        Robolectric.buildActivity(app.DownloadActivity.class,
                DownloadActivity.newIntentToEnqueue(parent, new ArrayList<DownloadItem>(Arrays.asList(item)))).setup();
        waitUntilFinished(item);

        assertEquals(4, item.getState());
        assertEquals(Environment.getExternalStoragePublicDirectory("Movies"), item.getFile().getParentFile());
        assertEquals("Clip.mp4", item.getFile().getName());
        assertArrayEquals(MOVIE, Files.readAllBytes(item.getFile().toPath()));
        List<Notification> posted = notifyFinished(item);
        assertEquals(1, posted.size());
        assertEquals("Download completed", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(item.getFile().getAbsolutePath()));
    }

    @Test
    public void notFoundMediaFailsAndNotifiesOnlyWhilePreferenceIsOn() throws Exception {
        DownloadItem item = new DownloadBuilder(application, new DownloadRequest(null,
                Uri.parse("http://cdn.dailymotion.com/gone.mp4"), "Gone", 1, null)).buildDownload();
        DownloadManager.getInstance().enqueue(Arrays.asList(item));
        waitUntilFinished(item);

        assertEquals(5, item.getState());
        application.getSharedPreferences(application.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("postsNotification", false).commit();
        assertEquals(0, notifyFinished(item).size());
        application.getSharedPreferences(application.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("postsNotification", true).commit();
        List<Notification> posted = notifyFinished(item);
        assertEquals("Download failed", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void enqueueIntentWithoutItemsShowsErrorDialog() {
        Intent intent = new Intent(application, app.DownloadActivity.class).setAction("DOWNLOAD_MULTIPLE_ITEMS");
        Robolectric.buildActivity(app.DownloadActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application.getString(com.app.core.res.R.string.dl_ff_cannot_find_movie_file),
                shadowOf(dialog).getMessage().toString());
    }
}
