package app.playlist.volley;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;

import app.playlist.util.ThumbnailUtil;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * One request queue for the app; each image loader gets its own in-memory bitmap cache. Besides
 * http, the queue loads content/file URIs and the local thumbnails of {@link ThumbnailUtil}.
 */
public class VolleyUtil {

    private static RequestQueue sRequestQueue;

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            final Context appContext = context.getApplicationContext();
            sRequestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "volley")), new LocalNetwork(appContext));
            sRequestQueue.start();
        }
        return sRequestQueue;
    }

    public static ImageLoader createImageLoader(Context context, final int cacheSize) {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        return new ImageLoader(getRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    private static class LocalNetwork implements Network {
        private final Context mContext;
        private final Network mHttp = new BasicNetwork(new HurlStack());

        LocalNetwork(Context context) {
            mContext = context;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            String url = request.getUrl();
            String scheme = Uri.parse(url).getScheme();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (ThumbnailUtil.isLocalThumbnail(url)) {
                    Bitmap bitmap = ThumbnailUtil.loadLocalThumbnail(mContext, url);
                    if (bitmap == null) throw new VolleyError("no thumbnail: " + url);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
                    InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(url));
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    } finally {
                        in.close();
                    }
                } else {
                    return mHttp.performRequest(request);
                }
                return new NetworkResponse(out.toByteArray());
            } catch (VolleyError e) {
                throw e;
            } catch (Exception e) {
                throw new VolleyError(e);
            }
        }
    }
}
