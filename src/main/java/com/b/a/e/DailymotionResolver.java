/*
 * Recognizes Dailymotion video page URIs and resolves them to a direct stream URL. matchesUri and
 * getVideoId take the id from a /video/<id> path, and createOptions turns a Bundle into a format
 * preference list. resolve and resolveAsync both run a ResolveTask. The task fetches the embed
 * page, pulls the "var info" JSON out of the HTML, collects the stream URLs it lists, and picks
 * the first one in preference order. Failures become ResolveResult errors, with code 2 for a
 * missing id and 1 for every other failure.
 */
package com.b.a.e;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.b.a.e.c.AsyncRunner;
import com.b.a.e.c.AsyncRunner.CancelToken;
import com.b.a.e.c.AsyncRunner.ResolveCallback;
import com.b.a.k.JsonValues;
import com.b.a.k.JsonValuesBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves Dailymotion video page URIs to their stream URLs.
 */
public class DailymotionResolver implements ResolverSupport.Matchable, ResolverSupport.IdSource,
        VideoResolver {

    public static String LOG_TAG = "DailymotionHandler";
    /**
     * Maps JSON keys in the info object to quality names. This order is the order in which formats
     * are scanned.
     */
    private static List<FormatKey> FORMAT_KEYS = Arrays.asList(new FormatKey[]{
            new FormatKey("stream_h264_ld_url", "ld"),
            new FormatKey("stream_h264_url", "standard"),
            new FormatKey("stream_h264_hq_url", "hq"),
            new FormatKey("stream_h264_hd_url", "hd"),
            new FormatKey("stream_h264_hd1080_url", "hd1080")
    });
    /**
     * Used when no preference is given, so hd and hd1080 are chosen only if a caller lists them.
     */
    private static String[] DEFAULT_FORMATS = {
        "standard", "ld", "hq"
    };

    private static final Pattern VIDEO_PATH_PATTERN = Pattern.compile("^/video/(.+)");
    /**
     * MULTILINE lets $ match at a line end, and . does not cross newlines, so the object must sit
     * on one line ending in "},". The lazy match stops at the first "}" that is followed by "," at
     * the line end.
     */
    private static final Pattern VAR_INFO_PATTERN = Pattern.compile("var info = (\\{.*?\\}),$",
            Pattern.MULTILINE);

    @Override
    public String getName() {
        return "dailymotion";
    }

    @Override
    public boolean matchesUri(Uri uri) {
        boolean matched = false;
        String scheme = uri.getScheme();
        if ((scheme != null) && (scheme.equals("http") || scheme.equals("https"))) {
            String host = uri.getHost();
            if (host != null && host.endsWith(".dailymotion.com")) {
                if (extractVideoId(uri) != null) {
                    matched = true;
                }
            }
        }
        return matched;
    }

    @Override
    public String getVideoId(Uri uri) {
        return extractVideoId(uri);
    }

    /**
     * Example: path "/video/x7abc" gives "x7abc". Everything after "/video/" is taken, including
     * any further slashes.
     */
    private String extractVideoId(Uri uri) {
        String id = null;
        String path = uri.getPath();
        if (path != null) {
            Matcher matcher = VIDEO_PATH_PATTERN.matcher(path);
            if (matcher.find()) {
                id = matcher.group(1);
            }
        }
        return id;
    }

    @Override
    public ResolveOptions createOptions(Bundle args) {
        Bundle _args = (args == null) ? new Bundle() : args;
        Options options = new Options();
        // Format preference
        String[] fmts = _args.getStringArray("dailymotion_pref_fmts");
        // Accepts either a string array or a comma-separated string; for example "hq,ld" becomes
        // ["hq","ld"]. An empty array leaves formats null, which selects DEFAULT_FORMATS.
        if (fmts == null) {
            String fmt = _args.getString("dailymotion_pref_fmts");
            if (fmt != null) {
                fmts = TextUtils.split(fmt, ",");
            }
        }
        if (fmts != null && fmts.length > 0) {
            options.formats = fmts;
        }
        return options;
    }

    @Override
    public ResolveResult resolve(Uri uri, ResolveOptions options) {
        // The options must come from createOptions or be null; any other ResolveOptions fails the
        // cast.
        return new ResolveTask(this).resolve(uri, (Options) options);
    }

    @Override
    public Cancelable resolveAsync(final Uri uri, final ResolveOptions options,
            ResolveListener listener) {
        final ResolveTask task = new ResolveTask(this);
        return AsyncRunner.run(new ResolveCallback() {
            @Override
            public ResolveResult resolve(CancelToken cancelToken) {
                // The token is attached inside the callback, so isCancelled sees the token that
                // AsyncRunner supplies.
                task.setCancelToken(cancelToken);
                return task.resolve(uri, (Options) options);
            }
        }, listener);
    }

    private class ResolveTask {
        private String videoId;
        private String[] formats;
        private CancelToken cancelToken;
        private DailymotionResolver resolver;

        private ResolveTask(DailymotionResolver resolver) {
            this.resolver = resolver;
        }

        void setCancelToken(CancelToken cancelToken) {
            this.cancelToken = cancelToken;
        }

        private boolean isCancelled() {
            return (cancelToken == null) ? false : cancelToken.isCancelled();
        }

        private Uri buildEmbedUri(String videoId) {
            return Uri.parse("http://www.dailymotion.com/embed/video/").buildUpon()
                    .appendPath(videoId).build();
        }

        /**
         * Returns null when cancelled. The cancel check runs only once, after the page has been
         * fetched.
         */
        private ResolveResult resolve(Uri uri, Options options) {
            ResolveResult result = null;
            Options opts = (options == null) ? new Options() : options;
            String videoId = resolver.extractVideoId(uri);
            if (videoId == null) {
                result = failWith(2, "missing videoId");
            } else {
                this.videoId = videoId;
                this.formats = opts.formats;
                Uri embedUri = buildEmbedUri(videoId);
                Http.RequestConfig request = new Http.RequestConfig(Http.client());
                request.userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.16 (KHTML, like Gecko) Chrome/10.0.648.151 Safari/534.16";
                HttpGet get = Http.buildGet(embedUri, request);
                // Adds two separate Cookie headers rather than one combined header.
                get.addHeader("Cookie", "family_filter=off");
                get.addHeader("Cookie", "ff=off");
                String body = Http.execute(get);
                if (!isCancelled()) {
                    Matcher matcher = VAR_INFO_PATTERN.matcher(body);
                    if (matcher.find()) {
                        String varInfo = matcher.group(1);
                        ResolveResult tmp = parseVarInfo(varInfo);
                        if (tmp != null) {
                            result = tmp;
                        }
                    } else {
                        result = failWith(1, "var-info not found");
                    }
                }
            }
            return result;
        }

        private ResolveResult parseVarInfo(String varInfo) {
            ResolveResult result;
            try {
                JSONObject json = new JSONObject(TextUtils.isEmpty(varInfo) ? "" : varInfo);
                result = buildResult(json);
            } catch (JSONException e) {
                result = failWith(1,
                        "unable to parse/traverse the var-info");
            }
            return result;
        }

        private String[] getFormatPreference() {
            return (formats != null) ? formats : DEFAULT_FORMATS;
        }

        /**
         * Maps each quality in FORMAT_KEYS that has a non-empty URL to a Bundle, then walks the
         * preference list. Example: an info object with only stream_h264_url and
         * stream_h264_hq_url, under the default preference, yields "standard". The same object
         * under a preference of ["hd"] yields error 1.
         */
        private ResolveResult buildResult(JSONObject json) {
            JsonValues values = new JsonValuesBuilder().from(json);
            Map<String, Bundle> fmts = new HashMap<String, Bundle>();
            for (FormatKey formatKey : FORMAT_KEYS) {
                String url = values.getString(formatKey.urlKey);
                if (!TextUtils.isEmpty(url)) {
                    Format format = new Format(formatKey.quality, url);
                    fmts.put(formatKey.quality, format.toBundle());
                }
            }
            Bundle originalFormat = null;
            String[] formatPreference = getFormatPreference();
            for (String fmt : formatPreference) {
                Bundle b = fmts.get(fmt);
                if (b != null) {
                    originalFormat = b;
                    break;
                }
            }
            ResolveResult result;
            if (originalFormat == null) {
                result = failWith(1, "unable to find the file url");
            } else {
                // Format.toBundle stores the URL under "formats" and the quality under "format",
                // so these are the keys read here.
                String fileUrl = originalFormat.getString("formats");
                String format = originalFormat.getString("format");
                assert !TextUtils.isEmpty(fileUrl);
                assert !TextUtils.isEmpty(format);
                String title = values.getString("title");
                // A missing title gives a null display file name, while the second name is always
                // videoId + ".mp4".
                String fileName = (TextUtils.isEmpty(title)) ? null : title
                        + ".mp4";
                Bundle extras = new Bundle();
                extras.putString("dailymotion.format", format);
                // Lists every format found, not just the chosen one, in HashMap iteration order.
                extras.putParcelableArrayList("dailymotion.availableFormats", new ArrayList<Bundle>(fmts.values()));
                result = ResolveResult.create(resolver,
                        Uri.parse(fileUrl), fileName,
                        videoId + ".mp4", extras);
            }
            return result;
        }

        /**
         * Logs the code and text at info level and wraps them in an error result.
         */
        private ResolveResult failWith(int errorCode, String errorDesc) {
            Log.i(LOG_TAG, String.format("find failed: %d %s", errorCode, errorDesc));
            return ResolveResult.error(resolver, errorCode, errorDesc);
        }
    }

    public static class Format {
        public final String quality;
        public final String url;

        private Format(String quality, String url) {
            this.quality = quality;
            this.url = url;
        }

        private Bundle toBundle() {
            Bundle result = new Bundle();
            result.putString("format", quality);
            result.putString("formats", url);
            return result;
        }
    }

    private static class Options implements ResolveOptions {
        public String[] formats;
    }

    private static class FormatKey {
        public final String urlKey;
        public final String quality;

        FormatKey(String urlKey, String quality) {
            this.urlKey = urlKey;
            this.quality = quality;
        }
    }

}
