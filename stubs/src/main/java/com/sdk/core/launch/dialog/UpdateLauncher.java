// Stand-in for the maker's remote launch-dialog SDK. The service is not available here, so no
// placement is ever ready: launching reports failure.
package com.sdk.core.launch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.sdk.core.launch.Placement;

public class UpdateLauncher
{
	public interface Listener
	{
		void onDismissed(UpdateLauncher launcher, Placement placement);

		boolean onReady(UpdateLauncher launcher, Placement placement);

		void onFailed(UpdateLauncher launcher, Placement placement);
	}

	private final Listener listener;

	private UpdateLauncher(Listener listener)
	{
		this.listener = listener;
	}

	public static UpdateLauncher start(Context context, String appId, String apiKey, Listener listener)
	{
		return new UpdateLauncher(listener);
	}

	public void launch()
	{
		listener.onFailed(this, null);
	}

	public Dialog buildDialog(Context context, Placement placement)
	{
		return new AlertDialog.Builder(context).create();
	}

	public void recordShown(Placement placement)
	{
	}
}
