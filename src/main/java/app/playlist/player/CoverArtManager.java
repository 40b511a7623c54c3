/*
 * Holds one process-wide flag for whether cover art should be shown and passes each show or hide
 * call on to the registered performers. The player side is given getCoverArtPresenter(), while
 * screens register their own CoverArtPresenter to hear changes. A screen calls setupCoverArtView
 * so that a view created later starts in the current state.
 */
package app.playlist.player;

import android.view.View;
import android.widget.ImageView;

import com.app.core.res.R;
import com.playback.library.player.CoverArtPresenter;
import com.playback.library.player.NotificationHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps whether cover art is to be shown (the player's presenter sets it) and passes each change on
 * to the screens that registered a performer; they show it through setupCoverArtView.
 */
public class CoverArtManager {

    private static final CoverArtManager sSharedManager = new CoverArtManager();

    public static CoverArtManager getSharedManager() {
        return sSharedManager;
    }

    /**
     * A copy-on-write list, so performers can be added or removed while a show or hide loop runs
     * without breaking it.
     */
    private final List<CoverArtPresenter> mPerformers = new CopyOnWriteArrayList<CoverArtPresenter>();
    private boolean mShowing;

    private final CoverArtPresenter mPresenter = new CoverArtPresenter() {
        @Override
        public void showCoverArt(NotificationHost.Item sender) {
            mShowing = true;
            for (CoverArtPresenter p : mPerformers) p.showCoverArt(sender);
        }

        @Override
        public void hideCoverArt() {
            mShowing = false;
            for (CoverArtPresenter p : mPerformers) p.hideCoverArt();
        }
    };

    public CoverArtPresenter getCoverArtPresenter() {
        return mPresenter;
    }

    public void addExtraTaskPerformer(CoverArtPresenter performer) {
        // A performer registered twice is still called only once per change.
        if (!mPerformers.contains(performer)) mPerformers.add(performer);
    }

    public void removeExtraTaskPerformer(CoverArtPresenter performer) {
        mPerformers.remove(performer);
    }

    public void setupCoverArtView(ImageView view) {
        view.setImageResource(R.drawable.player__cover_art);
        // Visibility follows the flag the presenter last set; before any call the flag is false,
        // so the view starts gone.
        view.setVisibility(mShowing ? View.VISIBLE : View.GONE);
    }
}
