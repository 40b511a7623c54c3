/*
 * Adds nothing to the shared links activity; gives this package its own class.
 */
package app;

import com.app.media.BaseLinksActivity;

public class LinksActivity extends BaseLinksActivity
{
}
