/*
 * Adds nothing to the shared download activity; gives this package its own class.
 */
package app;

public class DownloadActivity extends com.app.media.DownloadActivity
{
}
