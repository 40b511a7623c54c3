/*
 * Lets a subclass build its content once and show it either inline in the layout or inside a
 * dialog made by its own DialogFactory. The inlineView flag records which path onCreateView took,
 * so onCreateDialog can decide whether to build the content again.
 */
package com.drasator.core.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {
	public interface DialogFactory {
		Dialog createDialog(View view);
	}
	
	private boolean inlineView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = null;
		// The content is inflated here when the fragment is not shown as a dialog or has no
		// factory. Otherwise null is returned and the content is built inside onCreateDialog
		// instead.
		if (!getShowsDialog() || getDialogFactory() == null) {
			inlineView = true;
			contentView = createContent(inflater, container, savedInstanceState);
		}
		else {
			inlineView = false;
		}
		return contentView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		
		if (inlineView || getDialogFactory() == null) {
			dialog = super.onCreateDialog(savedInstanceState);
		}
		else {
			// The container is null because the view has no parent layout and is placed inside the
			// factory's dialog.
			final View contentView = createContent(getActivity().getLayoutInflater(), null, savedInstanceState);
			dialog = getDialogFactory().createDialog(contentView);
		}
		return dialog;
	}
	
	protected abstract DialogFactory getDialogFactory();
	protected abstract View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
