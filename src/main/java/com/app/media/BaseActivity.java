package com.app.media;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.app.core.res.R;
import com.drasator.core.ad.AdManagerBase;
import com.renbezo.lib.ads.ad.Ad;
import com.renbezo.lib.ads.ad.RectangleAd;
import com.renbezo.lib.ads.ui.dialog.AdDialogFragment;
import com.renbezo.lib.ads.ui.dialog.RectangleAdLoader;

/**
 * Base screen: toolbar as action bar, fragment presentation into fragmentContainer, the dialog ad,
 * and the activity lifecycle forwarded to the ad manager.
 */
public class BaseActivity extends ActionBarActivity implements AdDialogFragment.DelegateHost {

	/**
	 * Marks an activity that hosts the app's fragments.
	 */
	public interface FragmentHost {
	}

	private RectangleAdLoader dialogAdLoader;
	private Ad dialogAd;
	private Runnable dialogAdAction;

	protected void setActionBar(int toolbarId) {
		setSupportActionBar((Toolbar) findViewById(toolbarId));
	}

	protected void presentFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentContainer, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	protected void prepareDialogAd() {
		if (dialogAdLoader == null) {
			dialogAdLoader = new RectangleAdLoader(new RectangleAdLoader.AdSource() {
				@Override
				public Ad createAd() {
					return ((MultiClipApplication) getApplication()).isAdvertisementEnabled() ? new RectangleAd(BaseActivity.this) : null;
				}
			});
		}
		dialogAdLoader.prepare();
	}

	/**
	 * Shows the loaded dialog ad and runs the action when the dialog closes; without a loaded ad
	 * the action runs at once.
	 */
	protected void showDialogAd(Runnable action) {
		Ad ad = dialogAdLoader == null ? null : dialogAdLoader.take();
		if (ad == null) {
			action.run();
			return;
		}
		dialogAd = ad;
		dialogAdAction = action;
		AdDialogFragment.newInstance().show(getSupportFragmentManager(), "dialogAd");
	}

	@Override
	public AdDialogFragment.Callbacks getDelegate(AdDialogFragment dialog) {
		return dialogAdCallbacks;
	}

	private final AdDialogFragment.Callbacks dialogAdCallbacks = new AdDialogFragment.Callbacks() {
		@Override
		public AdDialogFragment.DialogConfig getConfig(AdDialogFragment dialog) {
			return new AdDialogFragment.DialogConfig() {
				public int getLayoutId() { return R.layout.dialog_ad__actions_above; }
				public int getButtonLayoutId() { return R.layout.dialog_ad__buttons; }
				public int getButtonCount() { return 1; }
				public CharSequence getTitle() { return null; }
				public CharSequence getButtonText(int index) { return getText(R.string.ok); }
			};
		}

		@Override
		public View createContent(AdDialogFragment dialog) {
			View view = dialogAd == null ? null : dialogAd.getView();
			if (view == null) {
				view = new View(BaseActivity.this);
			} else if (view.getParent() instanceof android.view.ViewGroup) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			return view;
		}

		@Override
		public void onDialogResult(AdDialogFragment dialog, int which) {
		}

		@Override
		public void onDismissed(AdDialogFragment dialog) {
			if (dialogAdLoader != null) {
				dialogAdLoader.releaseIfCurrent(dialogAd);
			}
			dialogAd = null;
			Runnable action = dialogAdAction;
			dialogAdAction = null;
			if (action != null) {
				action.run();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManagerBase.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdManagerBase.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdManagerBase.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		AdManagerBase.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		AdManagerBase.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		AdManagerBase.getInstance().onDestroy(this);
		if (dialogAdLoader != null) {
			dialogAdLoader.release();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AdManagerBase.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AdManagerBase.getInstance().onSaveInstanceState(this, outState);
	}
}
