/*
 * Hosts a WebView screen whose layout can be swapped per intent and whose buttons report their
 * view IDs to a subclass hook. newIntent builds a VIEW intent with the page URI as its data and
 * can also carry a layout resource ID. onCreate inflates that layout, or simple_webview when none
 * is given, and loads the URI with JavaScript enabled. It then walks the view tree and attaches a
 * click listener to each button.
 */
package com.app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.app.core.res.R;

/**
 * Shows the URL of its intent in the WebView (id webview) of the layout it is given. A click on a
 * button of that layout calls onActionButtonPressed() with the button's id.
 */
public class BaseWebViewActivity extends BaseActivity {
	private static final String EXTRA_LAYOUT_ID = "layoutId";

	public static Intent newIntent(Context context, Uri uri) {
		return new Intent(Intent.ACTION_VIEW, uri, context, ComponentClassMap.redirectActivity(BaseWebViewActivity.class));
	}

	public static Intent newIntent(Activity activity, String url, int layoutId) {
		return newIntent(activity, Uri.parse(url)).putExtra(EXTRA_LAYOUT_ID, layoutId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any layout passed in must contain a WebView with id webview, or the calls below fail on
		// a null view.
		setContentView(getIntent().getIntExtra(EXTRA_LAYOUT_ID, R.layout.simple_webview));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		Uri uri = getIntent().getData();
		if (uri != null) {
			webView.loadUrl(uri.toString());
		}
		bindButtons(findViewById(android.R.id.content));
	}

	/**
	 * Depth-first walk: a button gets a listener and other view groups are searched, but the
	 * children of a WebView are skipped.
	 */
	private void bindButtons(View view) {
		if (view instanceof Button) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onActionButtonPressed(v.getId());
				}
			});
		} else if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bindButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	protected void onActionButtonPressed(int id) {
	}
}
