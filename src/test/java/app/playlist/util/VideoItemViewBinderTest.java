/*
 * Checks the text VideoItemViewBinder writes into a playlist video row. The size field shows
 * megabytes with the height as "p", "?? MB" for a zero or negative size, and extra info in place
 * of both. The duration shows as h:mm:ss or mm:ss and is blanked and hidden when negative.
 */
package app.playlist.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoItemViewBinderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View bind(VideoItemViewBinder binder) {
        // Each case inflates a new row, so no text carries over from an earlier bind.
        View row = LayoutInflater.from(context).inflate(R.layout.playlist__element_playlist_video_item, null);
        binder.bind(row, null);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sizeAndHeightText() {
        // 5 * 1024 * 1024 bytes gives "5.0 MB", and the height of 1280x720 gives "(720p)".
        assertEquals("5.0 MB (720p)", text(bind(new VideoItemViewBinder().filesize(5 * 1024 * 1024).videoDimension(1280, 720)), R.id.text_cache_size));
        // Unknown or zero size, no height.
        assertEquals("?? MB", text(bind(new VideoItemViewBinder().filesize(0).videoDimension(0, 0)), R.id.text_cache_size));
        // A height with width 0 still shows.
        assertEquals("?? MB (360p)", text(bind(new VideoItemViewBinder().filesize(-1).videoDimension(0, 360)), R.id.text_cache_size));
        // Extra info replaces both.
        assertEquals("queued", text(bind(new VideoItemViewBinder().filesize(1024).videoDimension(0, 720).extraInfo("queued")), R.id.text_cache_size));
    }

    @Test
    public void durationText() {
        View row = bind(new VideoItemViewBinder().duration(3725000));
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, which gives "1:02:05".
        assertEquals("1:02:05", text(row, R.id.text_duration));
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_duration).getVisibility());

        row = bind(new VideoItemViewBinder().duration(0));
        // Zero still shows as "00:00", while -1 below gives empty text and hides the field.
        assertEquals("00:00", text(row, R.id.text_duration));

        row = bind(new VideoItemViewBinder().duration(-1));
        assertEquals("", text(row, R.id.text_duration));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.text_duration).getVisibility());
    }
}
