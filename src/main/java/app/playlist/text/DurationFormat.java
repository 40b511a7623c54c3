package app.playlist.text;

import android.text.format.DateUtils;

/**
 * Formats a duration in milliseconds as "m:ss" or "h:mm:ss".
 */
public class DurationFormat {

    public static CharSequence format(int durationMillis, StringBuilder recycle) {
        // Integer division drops the part below a second: 61999 ms is 61 s, shown "1:01".
        return DateUtils.formatElapsedTime(recycle, durationMillis / 1000);
    }
}
