/*
 * Opens the point system's video-ad page in the shared web view screen and starts a reward ad when
 * the page's watch button is pressed. newIntent builds the web view intent from the application's
 * URI collection and a dedicated layout. It then retargets that intent to the class
 * ComponentClassMap maps this one to.
 */
package app;

import android.app.Activity;
import android.content.Intent;

import com.app.core.res.R;
import com.app.media.BaseWebViewActivity;
import com.app.media.ComponentClassMap;
import com.app.media.MultiClipApplication;
import com.app.media.ads.AdColonyHelper;
import com.app.media.ads.PointsManager;

/**
 * WebView based activity to show a video ad.
 */
public class WatchVideoAdActivity extends BaseWebViewActivity
{
  public static Intent newIntent(Activity activity)
  {
    Intent intent = BaseWebViewActivity.newIntent(activity,
        ((MultiClipApplication) activity.getApplication()).getUriCollection().point.videoAdUrl,
        R.layout.webview_point_video_ad);
    Class<?> resolvedActivityClass = ComponentClassMap.redirectActivity(WatchVideoAdActivity.class);
    // setClass overrides whichever component the base intent named while keeping its extras.
    intent.setClass(activity, resolvedActivityClass);
    return intent;
  }

  @Override
  protected void onActionButtonPressed(int id)
  {
    if (id == R.id.watch_video_ad)
    {
      // The points listener is configured before showRewardAd is called, and any other button id
      // is ignored.
      AdColonyHelper.configure(this, PointsManager.getInstance().getPointsListener());
      PointsManager.getInstance().showRewardAd(this);
    }
  }
}
