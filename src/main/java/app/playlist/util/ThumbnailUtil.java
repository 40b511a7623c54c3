package app.playlist.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

/**
 * Thumbnail URLs: http(s) and content/file URIs load as they are; "x-thumbnail://" URLs name a
 * thumbnail made on the device (a MediaStore or slideshow image's micro thumbnail, or a video file's frame).
 */
public class ThumbnailUtil {

    private static final String SCHEME = "x-thumbnail";
    private static final String MEDIASTORE_IMAGE_MICRO = "mediastore.image.micro";
    private static final String VIDEO_FILE = "video.file";
    /** A slideshow's image, named by its MediaStore image id. */
    private static final String SLIDESHOW_IMAGE = "slideshow.image";

    public static void setThumbnailUrl(ImageLoader imageLoader, NetworkImageView imageView, String url) {
        imageView.setImageUrl(TextUtils.isEmpty(url) ? null : url, imageLoader);
    }

    /** The thumbnail URL of a local video file. */
    public static String videoFileThumbnailUrl(File file) {
        return SCHEME + "://" + VIDEO_FILE + Uri.fromFile(file).getEncodedPath();
    }

    public static boolean isLocalThumbnail(String url) {
        return url != null && url.startsWith(SCHEME + "://");
    }

    /** Makes the bitmap an "x-thumbnail://" URL names; null when it can't be made. */
    public static Bitmap loadLocalThumbnail(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (MEDIASTORE_IMAGE_MICRO.equals(uri.getAuthority()) || SLIDESHOW_IMAGE.equals(uri.getAuthority())) {
            long id = Long.parseLong(uri.getLastPathSegment());
            return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } else if (VIDEO_FILE.equals(uri.getAuthority())) {
            return ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return null;
    }
}
