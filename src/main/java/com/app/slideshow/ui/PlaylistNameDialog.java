/*
 * Asks for a playlist name in either create or rename mode. The mode, the current name and an
 * opaque caller bundle are stored in the fragment arguments, so they survive when the dialog is
 * recreated. Both buttons report through a NameCallback obtained from the target fragment or the
 * activity, and the caller bundle is passed back unchanged. Cancel reports a null name; dismissing
 * with back or an outside tap reports nothing.
 */
package com.app.slideshow.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.app.core.res.R;

public class PlaylistNameDialog extends DialogFragment {
	public static interface NameCallback {
		public void onNameEntered(PlaylistNameDialog dialog, String name, Bundle callerInfo);
	}

	public static interface CallbackProvider {
		public NameCallback getCallback(PlaylistNameDialog client);
	}
	
	private EditText nameEditText;
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A null name tells the callback that the user cancelled rather than confirming.
			requireCallback().onNameEntered(PlaylistNameDialog.this, null, getCallerInfo());
		}};

	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String name = nameEditText.getText().toString();
			
			// An empty name only sets an error on the field; the callback is not called.
			if (TextUtils.isEmpty(name)) {
				nameEditText.setError(getString(R.string.slideshow__enter_list_name));
			} else {
				requireCallback().onNameEntered(PlaylistNameDialog.this, name, getCallerInfo());
			}
		}};
		
	public static PlaylistNameDialog newCreateInstance(Bundle callerInfo) {
		return newInstance(false, null, callerInfo);
	}
	
	public static PlaylistNameDialog newRenameInstance(String name, Bundle callerInfo) {
		return newInstance(true, name, callerInfo);
	}
	
	/**
	 * The argument keys written here must match the ones read by getCallerInfo, getCurrentName and
	 * isUpdate.
	 */
	private static PlaylistNameDialog newInstance(boolean isUpdate, String currentName, Bundle callerInfo) {
		Bundle args = new Bundle();
		args.putBoolean("isUpdate", isUpdate);
		args.putString("currentName", currentName);
		args.putBundle("callerInfo", callerInfo);
		PlaylistNameDialog d = new PlaylistNameDialog();
		d.setArguments(args);
		return d;
	}
	
	/**
	 * Checks the target fragment first, then the activity. If neither implements the interface it
	 * returns null, and requireCallback then throws a NullPointerException.
	 */
	protected CallbackProvider getCallbackProvider() {
		return getTargetFragment() instanceof CallbackProvider	? (CallbackProvider) getTargetFragment()
						: getActivity() instanceof CallbackProvider 		? (CallbackProvider) getActivity()
								: null;
	}

	protected Bundle getCallerInfo() {
		return getArguments().getBundle("callerInfo");
	}

	protected NameCallback requireCallback() {
		return getCallbackProvider().getCallback(this);
	}
	
	private CharSequence getCurrentName() {
		return getArguments().getString("currentName");
	}

	private boolean isUpdate() {
		return getArguments().getBoolean("isUpdate", false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Create-mode values are the defaults and are replaced in rename mode. titleId labels the
		// positive button, while messageId becomes the dialog title.
		int layoutId = R.layout.playlist__dialog_playlist_create;
		int titleId = R.string.slideshow__create;
		int messageId = R.string.slideshow__new_list;
		
		if (isUpdate()) {
			layoutId = R.layout.playlist__dialog_playlist_rename;
			titleId = R.string.slideshow__rename;
			messageId = R.string.slideshow__enter_list_name;
		}
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// No parent is given because the AlertDialog hosts the view through setView.
		View layout = inflater.inflate(layoutId, null, false);
		nameEditText = (EditText) layout.findViewById(R.id.playlist_name);
		nameEditText.setHint(R.string.slideshow__enter_list_name);
		// Only rename mode pre-fills the field; create mode shows just the hint.
		if (isUpdate()) {
			nameEditText.setText(getCurrentName());
		}

		// @formatter:off
		return new AlertDialog.Builder(getActivity())
			.setTitle(messageId)
			.setPositiveButton(titleId, confirmListener)
			.setNegativeButton(R.string.slideshow__cancel, cancelListener)
			.setView(layout)
			.setCancelable(true)
			.create();
		// @formatter:on
	}
	
}
