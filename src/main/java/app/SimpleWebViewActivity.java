/*
 * Adds nothing to the shared web view activity; gives this package its own class.
 */
package app;

import com.app.media.BaseWebViewActivity;

public class SimpleWebViewActivity extends BaseWebViewActivity
{
}
