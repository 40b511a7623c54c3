package app.playlist.text;

import java.util.Locale;

/**
 * Formats a size in bytes as megabytes with one decimal, e.g. "12.5 MB".
 */
public class FileSizeFormat {

    public static String format(long bytes) {
        // 13107200 / 1048576 = 12.5, giving "12.5 MB"; Locale.US keeps the dot.
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
