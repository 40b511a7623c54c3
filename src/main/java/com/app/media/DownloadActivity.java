/*
 * Hosts a DownloadFragment and acts on its intent once DownloadManager reports that setup has
 * finished. The static factories build explicit intents through ComponentClassMap: one to view the
 * list, and one carrying download items parked in ObjectMap under an id extra. Each start prepares
 * the dialog ad and begins DownloadManager setup, and only a final state of 0 leads to
 * handleIntent, which passes the current intent to IntentDownloadHandler. Opening a finished file
 * goes through showDialogAd, so the viewer starts only when the ad flow runs the action.
 */
package com.app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.core.res.R;
import com.app.media.ads.AdColonyHelper;
import com.app.media.download.DownloadItem;
import com.app.media.download.DownloadManager;
import com.app.media.download.IntentDownloadHandler;
import com.shared.app.ObjectMap;

import java.util.ArrayList;

/**
 * Displays the list of downloads and handles intents for enqueueing downloads.
 * Shows a dialog ad when a downloaded file is about to be opened.
 */
public class DownloadActivity extends BaseActivity implements DownloadFragment.Listener {

	public static Intent newIntentToView(Activity parent) {
		Intent intent = new Intent(parent, ComponentClassMap.redirectActivity(DownloadActivity.class));
		intent.setAction(Intent.ACTION_VIEW);
		return intent;
	}

	public static Intent newIntentToEnqueue(Activity parent, ArrayList<DownloadItem> downloadItems) {
		Intent intent = new Intent(parent, ComponentClassMap.redirectActivity(DownloadActivity.class));
		intent.setAction("DOWNLOAD_MULTIPLE_ITEMS");
		// The list itself is not put into the intent; the extra holds the id ObjectMap returned,
		// for the receiver to look the list up.
		intent.putExtra("DOWNLOADS_OBJECT_MAP_ID", ObjectMap.getInstance().put(downloadItems));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);

		// A new fragment replaces the container's content on every create, recreation included.
		DownloadFragment fragment = new DownloadFragment();
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragmentContainer, fragment)
			.commit();
		EventLogger.getInstance().record(this, 1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only stores the new intent; it is acted on by handleIntent after a later onStart's setup
		// succeeds.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventLogger.getInstance().record(this, 2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		prepareDialogAd();
		ActivityTracker.getInstance(this).onActivityStarted(this);
		EventLogger.getInstance().record(this, 3);
		DownloadManager.getInstance().setup(new DownloadManager.SetupListener() {
			@Override
			public void onSetupFinished(int finalState) {
				// Any final state other than 0 leaves the intent unhandled, with no message.
				switch (finalState) {
				case 0:
					onDownloadManagerReady();
					break;
				default:
					break;
				}
			}
		});
	}

	protected void onDownloadManagerReady() {
		handleIntent();
	}

	private void handleIntent() {
		// Any handling error shows the same missing-file dialog, whatever the ErrorInfo holds.
		new IntentDownloadHandler(
			DownloadManager.getInstance(),
			new IntentDownloadHandler.ErrorCallback() {
				@Override
				public void onError(IntentDownloadHandler.ErrorInfo errInfo) {
					showErrorDialog(R.string.dl_ff_cannot_find_movie_file);
				}
			}
		).handle(getIntent());
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance(this).onActivityStopped(this);
		EventLogger.getInstance().record(this, 4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the download notifier service on every resume.
		startService(DownloadNotifier.intentToStartDownloadService(this));
		EventLogger.getInstance().record(this, 5);
		AdColonyHelper.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.getInstance().record(this, 6);
		AdColonyHelper.pause(this);
	}

	public void onCancelButtonPressed(View v) {
		finish();
	}

	private void showErrorDialog(int resourceId) {
		new AlertDialog.Builder(this)
			.setTitle(R.string.dl_error)
			.setMessage(resourceId)
			.setPositiveButton(
				R.string.dl_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}
			)
			.show();
	}

	@Override
	public void handleIntentToOpenMedia(DownloadItem item, final Intent intent, final Runnable onComplete) {
		showDialogAd(
			new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
					onComplete.run();
				}
			}
		);
	}
}
