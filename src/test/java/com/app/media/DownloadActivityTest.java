/*
 * Runs downloads end to end against a local HttpServer that answers for the site URLs. setUp fills
 * a map from full request URL to response body and points http.proxyPort at the server; tearDown
 * restores the old value and stops the server. Tests enqueue items through the main screen, the
 * download screen or DownloadManager directly, then wait on the main looper until the item
 * finishes. They then check state, file name, bytes, notifications, playlist membership and the
 * intent that opens the file. notifyFinished replays the service starts DownloadManager sent,
 * because Robolectric only records them.
 */
package com.app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.playlist.provider.VideoCacheContentProvider;
import app.playlist.util.PlaylistUtil;

import com.app.core.res.R;
import com.app.media.download.DownloadItem;
import com.app.media.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Response bodies served for the media URLs and compared with the saved files.
     */
    private static final byte[] MOVIE = "movie-bytes".getBytes();
    private static final byte[] HD = "hd-bytes".getBytes();
    /**
     * Keyed by the full URL, because a proxied request names the absolute URL in its request line;
     * unlisted URLs get 404.
     */
    private final Map<String, byte[]> pages = new HashMap<String, byte[]>();
    private HttpServer server;
    private String proxyPort;
    private Application application;

    /** The platform's scanner reports each scanned file back; Robolectric's own shadow does not. */
    @Implements(MediaScannerConnection.class)
    public static class ReportingScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Reports only the first path, at once and on the calling thread, with a fixed media
            // content URI.
            callback.onScanCompleted(paths[0], Uri.parse("content://media/external/video/media/1"));
        }
    }

    @Before
    public void setUp() throws Exception {
        // The embed page carries the title and stream URL that the Dailymotion download uses; the
        // saved file is named from that title.
        pages.put("http://www.dailymotion.com/embed/video/x1",
                "<script>\nvar info = {\"title\":\"Clip\",\"stream_h264_url\":\"http://cdn.dailymotion.com/x1.mp4\"},\n".getBytes());
        pages.put("http://cdn.dailymotion.com/x1.mp4", MOVIE);
        // Two formats, itag 18 and 22; only the itag 22 URL is served, so HD bytes on disk show
        // that 22 was picked under the default settings.
        pages.put("http://www.youtube.com/watch?v=abc", ("<script>var ytInitialPlayerResponse = {\"videoDetails\":{\"title\":\"Tune\"},"
                + "\"streamingData\":{\"formats\":[{\"itag\":18,\"url\":\"http://cdn.youtube.com/18.mp4\"},"
                + "{\"itag\":22,\"url\":\"http://cdn.youtube.com/22.mp4\"}]}};</script>").getBytes());
        pages.put("http://cdn.youtube.com/22.mp4", HD);
        // Port 0 takes any free loopback port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().toString());
            // A length of -1 sends no body, as the 404 needs; otherwise the exact body length is
            // announced.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Kept so tearDown can restore it.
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
        // Polls for up to 10 s of wall time, running posted main-thread work between checks; it
        // returns even if the item never finishes, leaving the state asserts to fail.
        for (long end = System.currentTimeMillis() + 10000; !item.isFinished() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the download service on the report the manager sent for the item; returns the notifications. */
    private List<Notification> notifyFinished(DownloadItem item) {
        // DownloadManager starts the service once per finished item with that item's id; each
        // matching intent is run on a freshly created DownloadService.
        for (Intent started : shadowOf(application).getAllStartedServices()) {
            if (started.getLongExtra(DownloadManager.EXTRA_FINISHED_ITEM_ID, -1) == item.getId()) {
                Robolectric.buildService(app.DownloadService.class, started).create().startCommand(0, 1);
            }
        }
        // Returns every notification posted so far, not only this item's, so counts add up across
        // calls within one test.
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    @Config(shadows = ReportingScanner.class)
    public void downloadsTheDailymotionPageOfTheMainScreenIntoThePlaylistAndOpensIt() throws Exception {
        // The main screen opens at the Dailymotion video page; its download menu item starts the
        // download screen, and building that screen enqueues the item.
        BaseMainActivity main = Robolectric.buildActivity(app.MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.dailymotion.com/video/x1"))).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_browser__download);
        DownloadActivity screen = Robolectric.buildActivity(app.DownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        DownloadItem item = DownloadManager.getInstance().getItems().get(0);
        waitUntilFinished(item);

        assertEquals(DownloadItem.STATE_COMPLETED, item.getState());
        // Saved in the public Movies directory under the page title with .mp4.
        assertEquals(Environment.getExternalStoragePublicDirectory("Movies"), item.getFile().getParentFile());
        assertEquals("Clip.mp4", item.getFile().getName());
        assertArrayEquals(MOVIE, Files.readAllBytes(item.getFile().toPath()));
        List<Notification> posted = notifyFinished(item);
        assertEquals(1, posted.size());
        assertEquals("Download completed", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("app.DownloadActivity", shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The finished video is added once to the playlist chosen for downloads.
        Cursor members = application.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(application, VideoCacheContentProvider.Contract.Playlists.Members.CONTENT_URI),
                new String[] {"video_cache_id"}, "playlist_id = ?",
                new String[] {String.valueOf(PlaylistUtil.getPlaylistToAddDownloads(application))}, null);
        assertEquals(1, members.getCount());
        members.close();

        // No dialog ad is ever loaded, so tapping the finished item opens it at once.
        DownloadFragment list = (DownloadFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Builds row 0 directly from the adapter to read its status text.
        View row = list.getListAdapter().getView(0, null, list.getListView());
        assertEquals("Completed", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // Opening a completed item views the file as video/mp4.
        list.getListView().performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(item.getFile()), opened.getData());
        assertEquals("video/mp4", opened.getType());
    }

    @Test
    public void youtubePageDownloadsThePreferredFormat() throws Exception {
        Uri page = Uri.parse("http://www.youtube.com/watch?v=abc");
        // Built from the page URL and enqueued directly, without any screen.
        DownloadItem item = new YoutubeDownloadBuilder(application, new DownloadRequest(page, page, "t", 1, "youtube")).buildDownload();
        DownloadManager.getInstance().enqueue(Arrays.asList(item));
        waitUntilFinished(item);
        // Named from the page's video title; the HD bytes show that format 22 was fetched.
        assertEquals("Tune.mp4", item.getFile().getName());
        assertArrayEquals(HD, Files.readAllBytes(item.getFile().toPath()));

        // Without HQ videos the small format comes first.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("downloadHQVideos", false).commit();
        DownloadItem low = new YoutubeDownloadBuilder(application, new DownloadRequest(page, page, "t", 1, "youtube")).buildDownload();
        // Resolving without downloading shows that format 18 is now chosen.
        assertEquals("http://cdn.youtube.com/18.mp4", low.getResolver().resolve(low.getUri(), low.getOptions()).getFileUri().toString());
    }

    @Test
    public void notFoundMediaFailsAndNotifiesOnlyWhilePreferenceIsOn() throws Exception {
        // The server does not know this direct media URL and answers 404.
        DownloadItem item = new DownloadBuilder(application, new DownloadRequest(null,
                Uri.parse("http://cdn.dailymotion.com/gone.mp4"), "Gone", 1, null)).buildDownload();
        DownloadManager.getInstance().enqueue(Arrays.asList(item));
        waitUntilFinished(item);

        assertEquals(DownloadItem.STATE_FAILED, item.getState());
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("postsNotification", false).commit();
        // With the preference off, the service posts nothing for the failure; turning it on makes
        // the same report post a failure notification.
        assertEquals(0, notifyFinished(item).size());
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("postsNotification", true).commit();
        List<Notification> posted = notifyFinished(item);
        assertEquals("Download failed", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void enqueueIntentWithoutItemsShowsErrorDialog() {
        // This action with no items makes the screen show an error dialog on setup.
        Intent intent = new Intent(application, app.DownloadActivity.class).setAction("DOWNLOAD_MULTIPLE_ITEMS");
        Robolectric.buildActivity(app.DownloadActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application.getString(R.string.dl_ff_cannot_find_movie_file),
                shadowOf(dialog).getMessage().toString());
    }
}
