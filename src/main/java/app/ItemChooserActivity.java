/*
 * Adds nothing to the shared item chooser; gives this package its own class.
 */
package app;

import com.app.media.components.BaseItemChooserActivity;

public class ItemChooserActivity extends BaseItemChooserActivity
{
}
