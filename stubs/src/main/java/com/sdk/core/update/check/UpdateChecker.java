// Stand-in for the maker's remote update service SDK. The service is not available here, so a
// check always reports that no update is offered.
package com.sdk.core.update.check;

import android.content.Context;
import android.net.Uri;

import com.sdk.core.update.UpdateResult;

public class UpdateChecker
{
	public enum UpdateAction {}

	public interface Listener
	{
		void onUnavailable(UpdateChecker checker);

		boolean onAvailable(UpdateChecker checker, UpdateResult result);

		boolean onAction(UpdateChecker checker, Uri uri, UpdateAction action);
	}

	private final Listener listener;

	private UpdateChecker(Listener listener)
	{
		this.listener = listener;
	}

	public static UpdateChecker start(Context context, String appId, String apiKey, Listener listener)
	{
		return new UpdateChecker(listener);
	}

	public void check()
	{
		listener.onUnavailable(this);
	}

	public void show(UpdateResult result)
	{
	}
}
