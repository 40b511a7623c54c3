package app;

import com.app.media.DownloadNotifier;

/**
 * @see DownloadNotifier
 */
public class DownloadService extends DownloadNotifier
{
}
