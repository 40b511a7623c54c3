/*
 * Shows the list of playlists and starts video playback from it. The launcher intent stores the
 * calling activity's class name under EXTRA_FROM_ACTIVITY, and onCreate copies that name into the
 * PlaylistFragment's arguments. navigateUpToCallerActivity reads the name back to return to the
 * caller, and PlaylistVideoActivity reuses it too. Both delegates this activity provides end in
 * VideoPlayActivity.startWithPlaylist; the whole-playlist one starts at position 0.
 */
package app.playlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.Window;

import app.playlist.fragment.PlaylistFragment;
import app.playlist.fragment.PlaylistVideoFragment;

import com.app.core.res.R;
import com.app.media.BaseActivity;
import com.app.media.BaseMainActivity;
import com.app.media.ComponentClassMap;
import com.app.media.MultiClipApplication;
import com.drasator.core.app.ComponentRegistry;

/**
 * Hosts the list of playlists and provides the delegates for the playlist fragments.
 */
public class PlaylistActivity extends BaseActivity implements PlaylistFragment.DelegateProvider, PlaylistVideoFragment.DelegateProvider, BaseActivity.FragmentHost
{
  /**
   * Holds a fully qualified class name, read both from this activity's intent and from the
   * fragment arguments.
   */
  public static final String EXTRA_FROM_ACTIVITY = "EXTRA_FROM_ACTIVITY";

  /**
   * Records the caller's class name so the up button can later return to that caller.
   */
  public static Intent newIntentToShowPlaylists(Activity fromActivity)
  {
    Intent intent = new Intent();
    // Going through ComponentClassMap means the class it maps this one to is the one started.
    Class<?> resolvedActivityClass = ComponentClassMap.redirectActivity(PlaylistActivity.class);
    intent.setClass(fromActivity, resolvedActivityClass);

    intent.putExtra(EXTRA_FROM_ACTIVITY, fromActivity.getClass().getName());

    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    /*
     * Put a progress bar into window title bar.
     */
    supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    // Window features must be requested before super.onCreate and setContentView, which is why
    // these two calls come first; the title-bar spinner starts hidden.
    setSupportProgressBarIndeterminateVisibility(false);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.playlist__activity_playlist);
    setActionBar(R.id.toolbar_ab);
    // The up arrow this enables is handled by the android.R.id.home case in onOptionsItemSelected.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    PlaylistFragment playlistFragment = new PlaylistFragment();

    {
      Bundle arguments = new Bundle();
      // The caller name is passed on unchanged and is null when the launching intent did not carry
      // it.
      arguments.putString(EXTRA_FROM_ACTIVITY, getIntent().getStringExtra(EXTRA_FROM_ACTIVITY));
      playlistFragment.setArguments(arguments);
    }

    // This runs on every onCreate, including recreation, and replaces whatever fragment the
    // container holds.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragmentContainer, playlistFragment)
        .commit();
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    // The cast requires the application object to be a MultiClipApplication, or a
    // ClassCastException is thrown.
    MultiClipApplication application = (MultiClipApplication) getApplication();
    application.getAltPullNotificationHelper().onActivityStarted(this);
  }

  /**
   * Static so PlaylistVideoActivity can reuse it; it reads the caller name from the intent of
   * whichever activity is passed in.
   */
  public static void navigateUpToCallerActivity(Activity activity)
  {
    Intent activityIntent = activity.getIntent();
    Class callerActivityClass = null;

    if (activityIntent != null)
    {
      String callerActivityClassName = activityIntent.getStringExtra(PlaylistActivity.EXTRA_FROM_ACTIVITY);
      if (callerActivityClassName != null)
      {
        // The caller is looked up by class name; a name that cannot be resolved falls through to
        // the main activity below.
        callerActivityClass = ComponentRegistry.getInstance().resolveActivity(callerActivityClassName);
      }
    }
    // A null intent, a missing extra or an unresolved name all end here, so up then leads to the
    // main activity.
    if (callerActivityClass == null)
    {
      callerActivityClass = BaseMainActivity.class;
    }

    // The chosen class also goes through ComponentClassMap, so up lands on the class that class is
    // mapped to.
    Intent intent = new Intent(activity, ComponentClassMap.redirectActivity(callerActivityClass));

    // CLEAR_TOP finishes the activities above an existing instance of the caller rather than
    // leaving them on the back stack.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    NavUtils.navigateUpTo(activity, intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
      {
        /*
         * Navigate up to the activity the user came from.
         */
        navigateUpToCallerActivity(this);
        return true;
      }
    }

    // Every other item goes to the base handling.
    return super.onOptionsItemSelected(item);
  }

  // MARK: PlaylistFragment.DelegateProvider

  @Override
  public PlaylistFragment.Delegate getPlaylistFragmentDelegate()
  {
    return playlistFragmentDelegate;
  }

  // MARK: PlaylistVideoFragment.DelegateProvider

  @Override
  public PlaylistVideoFragment.Delegate getPlaylistVideoFragmentDelegate()
  {
    return playlistVideoFragmentDelegate;
  }

  /**
   * Field initializers run during construction, before onCreate, so this delegate exists whenever
   * the fragment asks for it.
   */
  private PlaylistFragment.Delegate playlistFragmentDelegate = new PlaylistFragment.Delegate()
  {
    @Override
    public void launchMoviePlayerWithPlaylist(long playlistId)
    {
      VideoPlayActivity.startWithPlaylist(PlaylistActivity.this, playlistId, 0);
    }
  };

  /**
   * Unlike the one in PlaylistVideoActivity, this delegate starts playback at once, without a
   * dialog ad.
   */
  private PlaylistVideoFragment.Delegate playlistVideoFragmentDelegate = new PlaylistVideoFragment.Delegate()
  {
    @Override
    public void launchMoviePlayerWithPlaylist(long playlistId, int position)
    {
      VideoPlayActivity.startWithPlaylist(PlaylistActivity.this, playlistId, position);
    }
  };
}
