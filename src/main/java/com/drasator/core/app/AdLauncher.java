/*
 * Runs an update check (load) and a launch dialog (show) through one shared RunnableQueue, so
 * their dialogs appear one at a time. Each listener enqueues a runnable when its content becomes
 * available and keeps it in pendingRun. It completes that runnable when the user acts, dismisses
 * or the request fails, and completing it lets the next queued dialog start. Options come from the
 * argument, then from setOptions, and then from an empty LaunchOptions whose id and key are null.
 */
package com.drasator.core.app;

import android.content.Context;
import android.net.Uri;

import com.sdk.core.launch.Placement;
import com.sdk.core.launch.dialog.UpdateLauncher;
import com.sdk.core.update.UpdateResult;
import com.sdk.core.update.check.UpdateChecker;

public class AdLauncher
{
	private RunnableQueue queue = new RunnableQueue();

	public RunnableQueue getQueue()
	{
		return queue;
	}

	public static class LaunchOptions
	{
		private String appId;
		private String apiKey;

		public LaunchOptions setAppId(String appId)
		{
			this.appId = appId;
			return this;
		}

		public LaunchOptions setApiKey(String apiKey)
		{
			this.apiKey = apiKey;
			return this;
		}
	}

	public void load(Context context)
	{
		load(context, null);
	}

	public void load(Context context, LaunchOptions launchOptions)
	{
		LaunchOptions options =
				launchOptions == null
				? getOptions() : launchOptions;

		if (options == null)
		{
			options = new LaunchOptions();
		}

		UpdateChecker checker = UpdateChecker.start(context, options.appId, options.apiKey, new UpdateChecker.Listener()
		{
			private Runnable pendingRun;

			@Override
			public void onUnavailable(UpdateChecker checker)
			{
				// pendingRun is null if nothing was enqueued; then there is nothing to complete.
				if (pendingRun != null)
					queue.complete(pendingRun);
			}

			@Override
			public boolean onAvailable(final UpdateChecker checker, final UpdateResult result)
			{
				// enqueue runs the runnable at once if the queue is idle; otherwise it waits until
				// the current one is completed.
				queue.enqueue(pendingRun = new Runnable()
				{
					@Override
					public void run()
					{
						checker.show(result);
					}
				});
				return false;
			}

			@Override
			public boolean onAction(UpdateChecker checker, Uri uri, UpdateChecker.UpdateAction action)
			{
				// complete throws an IllegalArgumentException unless pendingRun is the runnable
				// the queue is currently running.
				queue.complete(pendingRun);
				return true;
			}
		});

		checker.check();
	}

	public void show(Context context)
	{
		show(context, null);
	}

	public void show(final Context context, LaunchOptions launchOptions)
	{
		LaunchOptions options =
				launchOptions == null
				? getOptions() : launchOptions;

		if (options == null)
		{
			options = new LaunchOptions();
		}

		UpdateLauncher launcher = UpdateLauncher.start(context, options.appId, options.apiKey, new UpdateLauncher.Listener()
		{
			private Runnable pendingRun;

			@Override
			public void onDismissed(UpdateLauncher launcher, Placement placement)
			{
				queue.complete(pendingRun);
			}

			@Override
			public boolean onReady(final UpdateLauncher launcher, final Placement placement)
			{
				queue.enqueue(pendingRun = new Runnable()
				{
					@Override
					public void run()
					{
						// Recorded only after the dialog has been built and shown.
						launcher.buildDialog(context, placement).show();
						launcher.recordShown(placement);
					}
				});

				return false;
			}

			@Override
			public void onFailed(UpdateLauncher launcher, Placement placement)
			{
				// Guarded because a failure can arrive before onReady has enqueued anything.
				if (pendingRun != null)
					queue.complete(pendingRun);
			}
		});

		launcher.launch();
	}

	public LaunchOptions getOptions()
	{
		return options;
	}

	public void setOptions(LaunchOptions options)
	{
		this.options = options;
	}

	private LaunchOptions options;
}
