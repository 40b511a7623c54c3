/*
 * Adds nothing to the shared main activity; gives this package its own class.
 */
package app;

import com.app.media.BaseMainActivity;

public class MainActivity extends BaseMainActivity
{
}
