/*
 * Shows the videos of one playlist, identified by the id and titled by the name in the launching
 * intent. newIntentToViewPlaylist packs both into extras aimed at the class ComponentClassMap maps
 * this one to. onCreate reads them back, sets the toolbar title and places a PlaylistVideoFragment
 * for that id. Choosing a video shows a dialog ad first, then starts VideoPlayActivity at the
 * chosen position; onStart prepares that ad.
 */
package app.playlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import app.playlist.fragment.PlaylistVideoFragment;

import com.app.core.res.R;
import com.app.media.BaseActivity;
import com.app.media.ComponentClassMap;

/**
 * Hosting {@link PlaylistVideoFragment} which shows you video list in a playlist.
 */
public class PlaylistVideoActivity extends BaseActivity implements PlaylistVideoFragment.DelegateProvider, BaseActivity.FragmentHost
{
  public static final String EXTRA_PLAYLIST_ID = "playlistId";
  public static final String EXTRA_PLAYLIST_NAME = "playlistName";

  public static Intent newIntentToViewPlaylist(Activity activity, long playlistId, String playlistName)
  {
    Intent intent = new Intent(activity, ComponentClassMap.redirectActivity(PlaylistVideoActivity.class));
    intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    intent.putExtra(EXTRA_PLAYLIST_NAME, playlistName);

    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // As in PlaylistActivity, the window feature has to be requested before super.onCreate and
    // setContentView.
    supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setSupportProgressBarIndeterminateVisibility(false);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.playlist__activity_playlist_video);
    setActionBar(R.id.toolbar_ab);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Intent intent = getIntent();
    // A missing id defaults to 0, so an intent without the extra opens the fragment for playlist
    // 0, and a missing name leaves the title null.
    long playlistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, 0);
    String playlistName = intent.getStringExtra(EXTRA_PLAYLIST_NAME);

    getSupportActionBar().setTitle(playlistName);

    PlaylistVideoFragment fragment = PlaylistVideoFragment.newInstance(playlistId);

    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.frame_content, fragment)
        .commit();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    prepareDialogAd();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        /*
         * Navigate up to the activity the user came from.
         */
        PlaylistActivity.navigateUpToCallerActivity(this);
        return true;
    }

    // Every other item goes to the base handling.
    return super.onOptionsItemSelected(item);
  }

  // MARK: PlaylistVideoFragment.DelegateProvider

  @Override
  public PlaylistVideoFragment.Delegate getPlaylistVideoFragmentDelegate()
  {
    return playlistVideoFragmentDelegate;
  }

  private static final String TAG = PlaylistVideoActivity.class.getSimpleName();
  private PlaylistVideoFragment.Delegate playlistVideoFragmentDelegate = new PlaylistVideoFragment.Delegate()
  {
    @Override
    public void launchMoviePlayerWithPlaylist(final long playlistId, final int position)
    {
      // The parameters are final so the anonymous Runnable can capture them, and playback starts
      // only when showDialogAd runs that Runnable.
      showDialogAd(new Runnable()
      {
        @Override
        public void run()
        {
          VideoPlayActivity.startWithPlaylist(PlaylistVideoActivity.this, playlistId, position);
        }
      });
    }
  };
}
