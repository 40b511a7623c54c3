/*
 * Adds nothing to the shared settings activity; gives this package its own class.
 */
package app;

import com.app.media.BaseSettingActivity;

public class SettingActivity extends BaseSettingActivity
{
}
