/*
 * Hosts the video import screen. onCreate inflates a generic container and presents the fragment
 * from FragmentDelegates.newInstance(), which then asks this activity for a delegate. getDelegate
 * creates one VideoImportDelegate on first request and returns it for every target, so all callers
 * share that instance. onStart prepares the dialog ad each time the activity becomes visible.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.core.res.R;
import com.app.media.BaseActivity;
import com.app.media.videoimport.FragmentDelegates;
import com.app.media.videoimport.VideoImportDelegate;

/**
 * A container about of video import UI.
 */
public class VideoImportActivity extends BaseActivity implements FragmentDelegates.DelegateProvider
{
  public static Intent newIntent(Context context)
  {
    return new Intent(context, VideoImportActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.generic_fragment_container);

    presentFragment(FragmentDelegates.newInstance(), false);
  }

  @Override
  public FragmentDelegates.FragmentDelegate getDelegate(FragmentDelegates target)
  {
    // The target argument is ignored; the delegate is only built when first requested.
    if (videoImportFragmentDelegate == null)
    {
      videoImportFragmentDelegate = new VideoImportDelegate(this);
    }
    return videoImportFragmentDelegate;
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    prepareDialogAd();
  }

  private FragmentDelegates.FragmentDelegate videoImportFragmentDelegate;
}
