/*
 * Takes the video id from a youtu.be or youtube.com URI and fetches the configured watch page for
 * it with the configured user agent. It then parses the JSON object that follows the player
 * response marker in the HTML. The formats in its streamingData are searched in preference order,
 * and the first one carrying a URL becomes the result. Failures are logged and returned as error
 * results instead of thrown, and resolveAsync runs the same resolve through AsyncRunner.
 */
package com.shared.app.extract;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.b.a.e.Cancelable;
import com.b.a.e.Http;
import com.b.a.e.ResolveListener;
import com.b.a.e.ResolveOptions;
import com.b.a.e.ResolveResult;
import com.b.a.e.VideoResolver;
import com.b.a.e.c.AsyncRunner;
import com.core.common.video.config.Initializer;
import com.core.common.video.config.VideoConfig;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Resolves a YouTube watch page to the stream of the first format (itag) in the preference
 * "youtube_pref_fmts" that the page's player response offers. Error 2: no video id; 1: the page
 * could not be used.
 */
public class YoutubeExtractor implements VideoResolver {
    private static final String LOG_TAG = "YoutubeExtractor";
    private static final String PLAYER_RESPONSE = "ytInitialPlayerResponse";

    private static class Options implements ResolveOptions {
        /**
         * The order used when the arguments give no preference.
         */
        String[] formats = {"18", "36", "17", "22", "37"};
    }

    @Override
    public String getName() {
        return "youtube";
    }

    @Override
    public boolean matchesUri(Uri uri) {
        // A URI matches exactly when an id can be taken from it, so matching and resolving agree.
        return videoIdOf(uri) != null;
    }

    private String videoIdOf(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equals(scheme) || "https".equals(scheme))) {
            return null;
        }
        if (host.equals("youtu.be")) {
            // For short links the id is the last path segment, for example "abc" from
            // youtu.be/abc.
            return uri.getLastPathSegment();
        }
        // Subdomains such as "www" are accepted. An empty "v" parameter counts as missing.
        if ((host.equals("youtube.com") || host.endsWith(".youtube.com")) && uri.isHierarchical()) {
            String id = uri.getQueryParameter("v");
            return TextUtils.isEmpty(id) ? null : id;
        }
        return null;
    }

    @Override
    public ResolveOptions createOptions(Bundle args) {
        Options options = new Options();
        String fmts = (args == null) ? null : args.getString("youtube_pref_fmts");
        if (!TextUtils.isEmpty(fmts)) {
            // A comma-separated list replaces the defaults entirely. Entries are trimmed only when
            // compared.
            options.formats = TextUtils.split(fmts, ",");
        }
        return options;
    }

    @Override
    public ResolveResult resolve(Uri uri, ResolveOptions options) {
        String videoId = videoIdOf(uri);
        VideoConfig config = Initializer.getConfig();
        if (videoId == null) {
            return failWith(2, "missing videoId");
        }
        Http.RequestConfig request = new Http.RequestConfig(Http.client());
        request.userAgent = config.userAgent;
        HttpGet get = Http.buildGet(Uri.parse(config.watchUrl).buildUpon()
                .appendQueryParameter("v", videoId).build(), request);
        String body = Http.execute(get);
        int start = body.indexOf(PLAYER_RESPONSE);
        // Takes the first brace after the marker. A missing marker keeps start at -1.
        start = (start < 0) ? -1 : body.indexOf('{', start);
        if (start < 0) {
            return failWith(1, "player response not found");
        }
        try {
            // The tokener reads one complete JSON value starting at the brace and ignores the HTML
            // after it.
            JSONObject player = (JSONObject) new JSONTokener(body.substring(start)).nextValue();
            JSONArray formats = player.getJSONObject("streamingData").getJSONArray("formats");
            String[] prefs = ((options == null) ? new Options() : (Options) options).formats;
            // Preference is the outer loop, so the first preferred itag present wins wherever it
            // sits in formats. Formats without a url are skipped.
            for (String pref : prefs) {
                for (int i = 0; i < formats.length(); i++) {
                    JSONObject format = formats.getJSONObject(i);
                    String url = format.optString("url");
                    if (pref.trim().equals(format.optString("itag")) && !TextUtils.isEmpty(url)) {
                        String title = player.optJSONObject("videoDetails") == null ? null
                                : player.getJSONObject("videoDetails").optString("title", null);
                        // Example: the title "Clip" gives "Clip.mp4". With no title, null is
                        // passed next to the id-based name, such as "abc.mp4".
                        return ResolveResult.create(this, Uri.parse(url),
                                TextUtils.isEmpty(title) ? null : title + ".mp4", videoId + ".mp4", null);
                    }
                }
            }
            return failWith(1, "no preferred format");
        } catch (Exception e) {
            // Any JSON or cast error, such as a missing streamingData, becomes error 1.
            return failWith(1, "unable to parse the player response");
        }
    }

    @Override
    public Cancelable resolveAsync(final Uri uri, final ResolveOptions options, ResolveListener listener) {
        return AsyncRunner.run(new AsyncRunner.ResolveCallback() {
            @Override
            public ResolveResult resolve(AsyncRunner.CancelToken cancelToken) {
                return YoutubeExtractor.this.resolve(uri, options);
            }
        }, listener);
    }

    private ResolveResult failWith(int errorCode, String errorDesc) {
        Log.i(LOG_TAG, "find failed: " + errorCode + " " + errorDesc);
        return ResolveResult.error(this, errorCode, errorDesc);
    }
}
