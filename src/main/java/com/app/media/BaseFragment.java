package com.app.media;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Fragment shown inside a BaseActivity.
 */
public class BaseFragment extends Fragment {

	protected ActionBarActivity getActionBarActivity() {
		return (ActionBarActivity) getActivity();
	}

	protected void setActionBarTitle(int resId) {
		ActionBar actionBar = getActionBarActivity().getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(resId);
		}
	}
}
