/*
 * Plays a playlist's videos. An intent with the "play" action loads the playlist rows from the
 * content provider and queues a start command. A "view" intent takes on whatever playlist the
 * connected player already holds. The player arrives asynchronously through PlayerManager, so
 * commands wait in mPendingArgs and surface changes are only recorded until onConnected replays
 * them. The same VideoView and ViewPager are moved between a normal layout and a fullscreen
 * layout. Two fragments reach the player and playlist through the delegates returned by
 * getDelegate.
 */
package app.playlist.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import app.MediaPlayerService;
import app.playlist.player.CoverArtManager;
import app.playlist.player.PlaylistAccessorImpl;
import app.playlist.player.PlaylistPlayerControllerFragment;
import app.playlist.player.PlaylistPlayerPlaylistFragment;
import app.playlist.provider.VideoCacheContentProvider;
import app.widget.VideoView;

import com.app.core.res.R;
import com.app.media.BaseActivity;
import com.app.media.ComponentClassMap;
import com.app.media.ads.AdSdkInitializer;
import com.playback.library.player.BaseMediaPlayerService;
import com.playback.library.player.CoverArtPresenter;
import com.playback.library.player.NotificationHost;
import com.playback.library.player.Playlist;
import com.playback.library.player.Player;
import com.playback.library.player.manager.PlayerManager;

public class VideoPlayActivity extends BaseActivity implements PlaylistPlayerControllerFragment.DelegateProvider, PlaylistPlayerPlaylistFragment.DelegateProvider, BaseActivity.FragmentHost {
    private static final String TAG = VideoPlayActivity.class.getSimpleName();

    private static final String ACTION_PLAY = "play";

    private static final String EXTRA_PLAYLIST_ID = "playlistId";

    private static final String EXTRA_PLAYLIST_POSITION = "playlistPosition";

    /**
     * True only below API 11. The same value goes to attachSurfaceHolder from both surfaceCreated
     * and onConnected, so both attach paths behave alike.
     */
    protected boolean shouldReset() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The target class is resolved through ComponentClassMap.redirectActivity rather than used
     * directly. A playlistId of 0 makes handlePlayAction finish the activity, so callers must pass
     * a nonzero id.
     */
    public static void startWithPlaylist(Activity parent, long playlistId, int position) {

        Intent intent = new Intent(parent, ComponentClassMap.redirectActivity(VideoPlayActivity.class));
        intent.setAction(ACTION_PLAY);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        intent.putExtra(EXTRA_PLAYLIST_POSITION, position);

        parent.startActivity(intent);
    }

    private static final String ACTION_VIEW = "view";

    /**
     * Carries no extras. The activity shows the player's current playlist once the service
     * connection exists.
     */
    public static Intent createViewIntent(Context context) {
        Intent intent = new Intent(context, ComponentClassMap.redirectActivity(VideoPlayActivity.class));

        intent.setAction(ACTION_VIEW);

        return intent;
    }

    private Handler mHandler = new Handler();

    /**
     * In fullscreen a touch brings back the bars and the controller. show(0) keeps the controller
     * up with no timeout, and the 3000 ms hide task is restarted, so repeated touches extend it.
     * In the normal layout a touch toggles the controller. Returning false leaves the event
     * unconsumed.
     */
    private android.view.View.OnTouchListener mVideoViewOnTouchListener = new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
            if (mFullscreenVideoView) {
                showSystemUi(true);
                if (mMediaController != null && !mMediaController.isShowing() && !mMediaController.isShown()) {
                    mMediaController.show(0);
                }
                mHandler.removeCallbacks(mSystemUiHideTask);
                mHandler.postDelayed(mSystemUiHideTask, 3000);
            } else {
                if (mMediaController != null) {
                    if (mMediaController.isShowing()) {
                        mMediaController.hide();
                    } else {
                        mMediaController.show();
                    }
                }
            }
            return false;
        }
    };

    /**
     * Set true only by setupFullscreenVideoView and reset by setupView. It selects the touch
     * behaviour and the visibility of the close-fullscreen menu item.
     */
    private boolean mFullscreenVideoView;

    private VideoView mVideoView;

    private ViewPager mViewPager;

    private PagerAdapter mPlaylistPagerAdapter;

    private PlaylistPlayerControllerFragment controllerFragment;

    private String mCurrentAction;

    /**
     * Command bundle parked when play runs before the player connects. onConnected consumes it
     * once, and only for the play action.
     */
    private Bundle mPendingArgs;

    /**
     * Replaced by the intent's extras in handleIntent, so it can become null when an intent has no
     * extras.
     */
    private Bundle mArgs = new Bundle();

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. This lets onConnected attach a
     * surface that appeared before the player did.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Whichever comes second, surface creation or player connection, performs the attach. When the
     * surface is destroyed, the player is detached from it while still connected.
     */
    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;

            if (player != null) {
                playerManager.setSurfaceHolder(null);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;

            if (player != null) {
                playerManager.attachSurfaceHolder(mSurfaceHolder, shouldReset());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    };

    /**
     * Start index handed to player.setPlaylist for action 3.
     */
    private int mPlaylistPosition;

    /**
     * Rebuilds the options menu whenever the player moves to another entry.
     */
    private Player.PlaylistPositionListener mOnPlaylistPositionChangeListener = new Player.PlaylistPositionListener() {
        @Override
        public void onPlaylistPositionChanged(Playlist sender, int position, NotificationHost.Item notification) {
            supportInvalidateOptionsMenu();
        }
    };

    private Player.PreparedListener mOnPreparedListener = new Player.PreparedListener() {
        @Override
        public void onPrepared(NotificationHost.Item notification) {
            if (player != null) {
                supportInvalidateOptionsMenu();
            }
        }
    };

    /**
     * Posted 3000 ms after a fullscreen touch. It is cancelled before any return to the normal
     * layout, so it cannot hide the bars there.
     */
    private Runnable mSystemUiHideTask = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            if (mMediaController != null && (mMediaController.isShowing() || mMediaController.isShown())) {
                mMediaController.hide();
            }

            hideSystemUi();
        }
    };

    private PlaylistAccessorImpl playlist;

    private Player player;

    /**
     * Built during field initialisation with the redirected service class. onStart connects it and
     * onStop disconnects it.
     */
    private PlayerManager playerManager = new PlayerManager(this, getMediaPlayerServiceClass(), new PlaylistPlayerManagerCallback());

    private MediaController mMediaController;

    /**
     * The controller fragment's route back to the activity. getPlayer returns null while the
     * service is disconnected, and enterFullscreen switches layouts.
     */
    private PlaylistPlayerControllerFragment.Delegate controllerDelegate = new PlaylistPlayerControllerFragment.Delegate() {
        @Override
        public void onFinishing() {
            finish();
        }

        @Override
        public Player getPlayer() {
            return player;
        }

        @Override
        public void enterFullscreen() {
            setupFullscreenVideoView();
        }

        @Override
        public PlaylistAccessorImpl getPlaylist() {
            return VideoPlayActivity.this.playlist;
        }
    };

    private PlaylistPlayerPlaylistFragment playlistFragment;

    private ImageView coverArtView;

    private PlaylistPlayerPlaylistFragment.Delegate playlistDelegate = new PlaylistPlayerPlaylistFragment.Delegate() {
        @Override
        public Player getPlayer() {
            return player;
        }

        @Override
        public PlaylistAccessorImpl getPlaylist() {
            return playlist;
        }
    };

    /**
     * Any configuration change rebuilds the normal layout, so rotating leaves fullscreen. The
     * pending hide task is cancelled first.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHandler.removeCallbacks(mSystemUiHideTask);
        setupView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, because
        // Android rejects feature requests after content is set.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setSupportProgressBarIndeterminateVisibility(false);

        super.onCreate(savedInstanceState);

        // Inflated once with no parent and kept in fields so every layout rebuild can reattach the
        // same view. Its surface callback is registered only here.
        mVideoView = (VideoView) getLayoutInflater().inflate(R.layout.playlist__element_video_play_video_view, null);
        mVideoView.getHolder().addCallback(mSurfaceHolderCallback);

        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(mVideoView);

        mViewPager = (ViewPager) getLayoutInflater().inflate(R.layout.playlist__element_video_play_view_pager, null);

        PagerTitleStrip pagerTitleStrip = (PagerTitleStrip)mViewPager.findViewById(R.id.pager_title_strip);
        // The pager shows a single page, so its title strip is hidden.
        if (pagerTitleStrip != null) pagerTitleStrip.setVisibility(View.GONE);

        setupView();

        // Runs before onStart connects the player, so a play command normally ends up in
        // mPendingArgs.
        handleIntent(getIntent());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupView() {
        // A view that still has a parent cannot be added elsewhere; addView would throw
        // IllegalStateException. Both views are therefore detached from the previous layout first.
        if (mVideoView != null && mVideoView.getParent() != null) ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        if (mViewPager != null && mViewPager.getParent() != null) ((ViewGroup) mViewPager.getParent()).removeView(mViewPager);

        setContentView(R.layout.playlist__activity_video_play);
        setActionBar(R.id.toolbar_ab);
        setupActionBar();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout) findViewById(R.id.frame_video_view)).addView(mVideoView, layoutParams);
        ((FrameLayout) findViewById(R.id.frame_view_pager)).addView(mViewPager, layoutParams);

        coverArtView = (ImageView) findViewById(R.id.cover_art);
        // Keeps the cover art drawn above the video frame that shares its parent.
        coverArtView.getParent().bringChildToFront(coverArtView);

        showSystemUi();

        mFullscreenVideoView = false;
        supportInvalidateOptionsMenu();

        long playlistId;
        if (playlist != null) {
            playlistId = playlist.getRowId();
        } else if (getIntent() != null) {
            playlistId = getIntent().getLongExtra(EXTRA_PLAYLIST_ID, 0);
        }

        // A new controller fragment is created on every rebuild, and replace discards the previous
        // one.
        controllerFragment = PlaylistPlayerControllerFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_controller, controllerFragment).commit();
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_HOME | android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP | android.support.v7.app.ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Only the video view moves into the fullscreen layout. The pager stays detached until
     * setupView reattaches it. The fullscreen layout has its own toolbar, so the action bar is set
     * again.
     */
    private void setupFullscreenVideoView() {
        if (mVideoView != null && mVideoView.getParent() != null) ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);

        setContentView(R.layout.player__fullscreen);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        ((FrameLayout) findViewById(R.id.frame_video_view)).addView(mVideoView, layoutParams);
        setActionBar(R.id.toolbar_ab);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        hideSystemUi();

        mFullscreenVideoView = true;
        supportInvalidateOptionsMenu();
    }

    /**
     * Also reached from onNewIntent. Any action other than play or view closes the activity.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        mCurrentAction = action;
        mArgs = intent.getExtras();

        if (ACTION_PLAY.equals(action)) {
            handlePlayAction(intent);
        } else if (ACTION_VIEW.equals(action)) {
            handleViewAction(intent);
        } else {
            finish();
        }
    }

    /**
     * An id of 0, which is also the default for a missing extra, finishes the activity. A positive
     * id loads the playlist synchronously on the calling thread. For example, id 7 at position 2
     * calls fetchPlaylist(7) and stores position 2, and the player later receives
     * setPlaylist(playlist, 2). A negative id sends action 0, which matches no case in play, so
     * play only starts the service.
     */
    private void handlePlayAction(Intent intent) {
        long playlistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, 0);
        int position = intent.getIntExtra(EXTRA_PLAYLIST_POSITION, 0);
        int action;

        if (playlistId == 0) {
            finish();
        } else {
            if (playlistId > 0) {
                PlaylistAccessorImpl playlist = fetchPlaylist(playlistId);
                updatePlaylist(playlist, position);
                // 3: hand the loaded playlist to the player
                action = 3;
            } else {
                action = 0;
            }
            supportInvalidateOptionsMenu();

            Bundle args = new Bundle();
            args.putInt("action", action);
            play(args);
        }
    }

    /**
     * Ignores its parameter and reads everything from the player. It does nothing while
     * disconnected, which is why onConnected calls it again. The cast requires the player's
     * playlist to be a PlaylistAccessorImpl. If the player has no playlist, the activity closes.
     */
    private void handleViewAction(Intent intent) {
        if (player != null) {
            Playlist playlist = player.getPlaylist();
            int position = player.getPlaylistPosition();

            if (playlist != null) {
                updatePlaylist((PlaylistAccessorImpl) playlist, position);
            } else {
                finish();
            }
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Each call with a connected player starts the service, so it keeps running independently of
     * the binding. Action 4 uses the sign of "move", and a move of 0 does nothing. Action 5 seeks
     * to "position". Other action values only start the service.
     */
    private void play(Bundle args) {
        if (player == null) {
            mPendingArgs = args;
            return;
        }

        startService(new Intent(getApplicationContext(), ComponentClassMap.redirectService(MediaPlayerService.class)));

        switch (args.getInt("action")) {
            case 3:
                // start the current playlist at the stored position
                player.setPlaylist(playlist, mPlaylistPosition);
                break;
            case 4:
                // step to the previous or next entry
                int move = args.getInt("move");
                if (move < 0) {
                    player.skipToPrevious();
                } else if (move > 0) {
                    player.skipToNext();
                }
                break;
            case 5:
                int position = args.getInt("position");
                player.seekTo(position);
                break;
        }
    }

    private void updatePlaylist(PlaylistAccessorImpl playlist, int position) {
        this.playlist = playlist;
        this.mPlaylistPosition = position;
        updateFragments();
    }

    /**
     * The playlist fragment and the adapter are created lazily, once each. The pager receives the
     * adapter only on the call that creates it, while reloadPlaylist runs on every update with a
     * non-null playlist.
     */
    private void updateFragments() {
        supportInvalidateOptionsMenu();

        PagerTitleStrip pagerTitleStrip = (PagerTitleStrip)findViewById(R.id.pager_title_strip);
        if (pagerTitleStrip != null) pagerTitleStrip.setVisibility(View.GONE);

        PagerAdapter adapter = null;

        if (playlist != null) {
            long playlistId = playlist.getRowId();

            if (playlistFragment == null) {
                playlistFragment = PlaylistPlayerPlaylistFragment.newInstance();
            }

            if (mPlaylistPagerAdapter == null) {
                adapter = mPlaylistPagerAdapter = new PlaylistPagerAdapter(getSupportFragmentManager());
            }
            playlistFragment.reloadPlaylist();
        }

        if (adapter != null && mViewPager != null) {
            mViewPager.setAdapter(adapter);
        }
    }

    /**
     * API 16 and later get layout-fullscreen plus low-profile flags, and API 14–15 get low profile
     * only. Below API 14 only the action bar and the window fullscreen flag change.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                flags = android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            mVideoView.setSystemUiVisibility(flags);
        }

        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showSystemUi() {
        showSystemUi(false);
    }

    /**
     * Passing true keeps LAYOUT_FULLSCREEN on API 16 and later, so the video keeps its full-window
     * layout while the bars are briefly shown. Passing false clears every flag.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showSystemUi(boolean flagIsFullscreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int flags = 0;
            if (flagIsFullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            mVideoView.setSystemUiVisibility(flags);
        }

        getSupportActionBar().show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Connecting here and disconnecting in onStop ties the player binding to visibility. The cover
     * art presenter is registered alongside and removed in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        playerManager.connect();
        CoverArtManager.getSharedManager().addExtraTaskPerformer(coverArtPresenter);
    }

    /**
     * The listeners are removed before disconnecting, so the player stops calling back into a
     * stopped activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.removeOnPreparedListener(mOnPreparedListener);
            player.removeOnPlaylistPositionChangeListener(mOnPlaylistPositionChangeListener);
        }
        if (playerManager != null) playerManager.disconnect();
        CoverArtManager.getSharedManager().removeExtraTaskPerformer(coverArtPresenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSdkInitializer.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdSdkInitializer.getInstance().onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playlist__activity_video_play, menu);

        // Shown only in fullscreen. Every mode switch calls supportInvalidateOptionsMenu, so this
        // line re-evaluates the flag.
        menu.findItem(R.id.menu_close_fullscreen_video).setVisible(mFullscreenVideoView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int itemId = item.getItemId();
        // Leaving fullscreen cancels the pending hide task before rebuilding, so the bars are not
        // hidden again on the normal layout.
        if (itemId == R.id.menu_close_fullscreen_video) {
            mHandler.removeCallbacks(mSystemUiHideTask);
            setupView();
        } else if (itemId == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Unchecked cast that relies on redirectService returning a BaseMediaPlayerService subclass.
     */
    private Class<? extends BaseMediaPlayerService> getMediaPlayerServiceClass() {
        return (Class<? extends BaseMediaPlayerService>) ComponentClassMap.redirectService(MediaPlayerService.class);
    }

    /**
     * Runs two queries: the playlist members sorted by play_order, and the playlist row for its
     * name. The members cursor stays open and passes into PlaylistAccessorImpl, while the name
     * cursor is closed here. The name stays "" when no row matches.
     */
    private PlaylistAccessorImpl fetchPlaylist(long playlistId) {
        Uri uri;
        String selection;
        String []selectionArgs;

        uri = VideoCacheContentProvider.getContentUri(this, VideoCacheContentProvider.Contract.Playlists.Members.CONTENT_URI);
        selection = "playlist_id = ?";
        selectionArgs = new String[]{String.valueOf(playlistId)};
        Cursor playlistMembers = getContentResolver().query(uri, null, selection, selectionArgs, "play_order");

        uri = VideoCacheContentProvider.getContentUri(this, VideoCacheContentProvider.Contract.Playlists.CONTENT_URI);
        selection = "_id = ?";
        selectionArgs = new String[]{String.valueOf(playlistId)};
        Cursor playlist = getContentResolver().query(uri, null, selection, selectionArgs, null);
        String name = "";
        try {
            if (playlist.moveToFirst()) {
                name = playlist.getString(playlist.getColumnIndex("name"));
            }
        } finally {
            if (playlist != null) playlist.close();
        }

        return new PlaylistAccessorImpl(playlistId, name, playlistMembers);
    }

    @Override
    public PlaylistPlayerControllerFragment.Delegate getDelegate(PlaylistPlayerControllerFragment fragment) {
        return controllerDelegate;
    }

    @Override
    public PlaylistPlayerPlaylistFragment.Delegate getDelegate(PlaylistPlayerPlaylistFragment fragment) {
        return playlistDelegate;
    }

    /**
     * Always exposes exactly one page, the shared playlistFragment instance.
     */
    private class PlaylistPagerAdapter extends FragmentStatePagerAdapter {
        public PlaylistPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return playlistFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(R.string.playlist__title_playlist);
        }
    }

    /**
     * The order in onConnected matters. The player field is set first so later steps can use it,
     * then the surface is attached, listeners are added, the fragments are told the player is
     * ready, and parked commands are replayed.
     */
    private class PlaylistPlayerManagerCallback implements PlayerManager.Callback {
        @Override
        public void onConnected() {
            player = playerManager.getPlayer();
            if (mSurfaceHolder != null) playerManager.attachSurfaceHolder(mSurfaceHolder, shouldReset());
            player.addOnPlaylistPositionChangeListener(mOnPlaylistPositionChangeListener);
            player.addOnPreparedListener(mOnPreparedListener);
            player.setCoverArtPresenter(CoverArtManager.getSharedManager().getCoverArtPresenter());

            if (controllerFragment!= null) {
                controllerFragment.onPlayerReady();
            }
            if (playlistFragment != null) {
                playlistFragment.onPlayerReady();
            }

            if (ACTION_PLAY.equals(mCurrentAction)) {
                // The field is cleared before replaying. With the player now set, play will not
                // park the bundle again.
                if (mPendingArgs != null) {
                    Bundle argsToPlay = mPendingArgs;
                    mPendingArgs = null;
                    play(argsToPlay);
                }
            } else if (ACTION_VIEW.equals(mCurrentAction)) {
                handleViewAction(null);
            }

            // Handler.post defers the controller hookup until the current callback has returned.
            // The touch listener is installed only here, so touches before connection do nothing
            // special.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaController != null) {
                        playerManager.attachMediaController(mMediaController);
                        mMediaController.show();
                        mVideoView.setOnTouchListener(mVideoViewOnTouchListener);
                        mMediaController.setEnabled(true);
                    }
                }
            });
        }

        /**
         * Clearing player makes later play calls park their arguments again, and it turns surface
         * callbacks into record-only updates.
         */
        @Override
        public void onDisconnected() {
            if (player != null) {
                player.removeOnPreparedListener(mOnPreparedListener);
                player.removeOnPlaylistPositionChangeListener(mOnPlaylistPositionChangeListener);
            }
            player = null;
        }
    }

    /**
     * Both callbacks pass the current coverArtView to the shared manager's setupCoverArtView. The
     * null check skips calls made before any layout assigns the view.
     */
    private CoverArtPresenter coverArtPresenter = new CoverArtPresenter() {
        @Override
        public void showCoverArt(NotificationHost.Item sender) {
            if (coverArtView != null) {
                CoverArtManager.getSharedManager().setupCoverArtView(coverArtView);
            }
        }

        @Override
        public void hideCoverArt() {
            if (coverArtView != null) {
                CoverArtManager.getSharedManager().setupCoverArtView(coverArtView);
            }
        }
    };
}
