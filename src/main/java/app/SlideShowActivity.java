/*
 * Adds nothing to the shared slideshow host; gives this package its own class.
 */
package app;

import com.app.slideshow.ui.SlideshowHostActivity;

public class SlideShowActivity extends SlideshowHostActivity
{
}
