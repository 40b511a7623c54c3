/*
 * Adds nothing to its shared base activity; gives this package its own class.
 */
package app;

import com.app.media.BaseSillyTopActivity;

public class SillyTopActivity extends BaseSillyTopActivity
{
}
