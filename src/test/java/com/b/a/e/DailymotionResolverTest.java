/*
 * Tests how DailymotionResolver parses a page. A local HTTP server returns whatever the page field
 * holds, and its port is set as http.proxyPort so the canned text stands in for the site. Results
 * are checked for the chosen stream URL, the file name derived when there is no title, and the
 * error codes and description for pages that lack what the resolver needs.
 */
package com.b.a.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailymotionResolverTest {
    private HttpServer server;
    private String proxyPort;
    private String page;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back afterwards for the
        // proxy property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the current page with status 200 and its exact UTF-8 byte length.
            byte[] body = page.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The previous value is kept so that tearDown can put it back.
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", proxyPort);
        server.stop(0);
    }

    /**
     * A null prefs passes null options, so the resolver uses its default format order; otherwise
     * prefs goes in under dailymotion_pref_fmts.
     */
    private ResolveResult resolve(String uri, String prefs) {
        DailymotionResolver resolver = new DailymotionResolver();
        Bundle args = new Bundle();
        args.putString("dailymotion_pref_fmts", prefs);
        return resolver.resolve(Uri.parse(uri), resolver.createOptions(prefs == null ? null : args));
    }

    @Test
    public void choosesFirstAvailableFormatInPreferenceOrder() {
        page = "<script>\nvar info = {\"stream_h264_ld_url\":\"http://cdn/ld.mp4\","
                + "\"stream_h264_hd_url\":\"http://cdn/hd.mp4\",\"stream_h264_url\":\"\"},\n</script>";
        // The page offers ld and hd, and the preference "hq,ld" yields the ld URL; the empty
        // stream_h264_url value is not used.
        ResolveResult result = resolve("http://www.dailymotion.com/video/x1", "hq,ld");
        assertEquals("http://cdn/ld.mp4", result.getFileUri().toString());
        // Without a title the file is named after the video id.
        assertEquals("x1.mp4", result.getFileName());
        // Without a preference hd is never taken: ld is the only default one offered.
        assertEquals("http://cdn/ld.mp4", resolve("http://www.dailymotion.com/video/x1", null).getFileUri().toString());
        page = "var info = {\"stream_h264_hd_url\":\"http://cdn/hd.mp4\"},\n";
        // A page offering only hd fails the default order with error code 1.
        assertEquals(1, resolve("http://www.dailymotion.com/video/x1", null).getErrorCode());
    }

    @Test
    public void reportsMissingIdAndMissingVarInfo() {
        page = "<html>no player here</html>";
        // A playlist URL carries no video id and gives error code 2; a video URL whose page lacks
        // var info gives code 1 with this description.
        ResolveResult noId = resolve("http://www.dailymotion.com/playlist/x1", null);
        assertFalse(noId.isSuccess());
        assertEquals(2, noId.getErrorCode());
        ResolveResult noInfo = resolve("http://www.dailymotion.com/video/x1", null);
        assertFalse(noInfo.isSuccess());
        assertEquals(1, noInfo.getErrorCode());
        assertEquals("var-info not found", noInfo.getErrorDescription());
    }
}
