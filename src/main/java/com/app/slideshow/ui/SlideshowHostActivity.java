/*
 * Hosts the slideshow screens inside a toolbar layout. On first creation it adds a master fragment
 * with no view, plus either the index screen or the image picker, chosen by an int extra in the
 * launching intent. The master fragment gets a delegate from this activity through
 * DelegateProvider and uses it to present further fragments. After a restore the fragment manager
 * re-creates the fragments, so none are added.
 */
package com.app.slideshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import app.SlideShowActivity;

import com.app.core.res.R;
import com.app.media.BaseActivity;
import com.app.media.BaseFragment;

public class SlideshowHostActivity extends BaseActivity implements MasterFragment.DelegateProvider {

	private static final int INITIAL_FRAGMENT_INDEX = 0;
	private static final int INITIAL_FRAGMENT_IMAGE_PICKER = 1;
	private static final String EXTRA_INITAL_FRAGMENT = "initialFragment";
	private DefaultFragmentDelegate masterFragmentDelegate;
	private MasterFragment masterFragment;
	/**
	 * Passes every fragment the master fragment wants to show to presentFragment with true as the
	 * second argument.
	 */
	private class DefaultFragmentDelegate implements MasterFragment.FragmentDelegate {

		@Override
		public void showFragment(Fragment fragment) {
			presentFragment(fragment, true);
		}
		
	}
	public static Intent newIntent(Context context) {
		return newIntent(context, InitialFragment.INDEX);
	}
	
	public static Intent newIntent(Context context, InitialFragment initialFragment) {
		// The intent targets SlideShowActivity, not this class; the extra carries the enum's int
		// code.
		Intent intent = new Intent(context, SlideShowActivity.class);
		intent.putExtra(EXTRA_INITAL_FRAGMENT, initialFragment.code);
		return intent;
	}

	/**
	 * A missing intent or a missing extra both fall back to the index screen.
	 */
	private int getInitialFragmentCode() {
		int fragmentCode = INITIAL_FRAGMENT_INDEX;
		Intent intent = getIntent();
		if (intent != null) {
			fragmentCode = intent.getIntExtra(EXTRA_INITAL_FRAGMENT, INITIAL_FRAGMENT_INDEX);
		}
		return fragmentCode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, restores included, before any fragment is added.
		SlideshowManager.getInstance().initialize(getApplicationContext());

		setContentView(R.layout.generic_fragment_container_with_toolbar_ab);
		setActionBar(R.id.toolbar_ab);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A restore brings the master and screen fragments back by itself.
		if (savedInstanceState != null) {
			return;
		}

		masterFragment = MasterFragment.newInstance();
		
		BaseFragment slideshowFragment;
		String tag = null;
		// Any code other than the image picker code opens the index screen.
		switch(getInitialFragmentCode()) {
		case INITIAL_FRAGMENT_IMAGE_PICKER:
			slideshowFragment = masterFragment.createImagePickerFragment();
			tag = "picker";
			break;
		default:
			slideshowFragment = masterFragment.createIndexFragment();
			tag = "index";
			break;
		}

		// The master fragment is added with container id 0, so it has no view.
		getSupportFragmentManager()
		.beginTransaction()
		.add(0, masterFragment, "master")
		.add(R.id.fragmentContainer, slideshowFragment, tag)
		.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes this activity instead of navigating to a parent.
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	public static enum InitialFragment {
		INDEX(INITIAL_FRAGMENT_INDEX),
		IMAGE_PICKER(INITIAL_FRAGMENT_IMAGE_PICKER);
		
		public final int code;
		private InitialFragment(int code) {
			this.code = code;
		}
	}

	@Override
	public MasterFragment.FragmentDelegate getDelegate(MasterFragment fragment) {
		// Created on first request; later calls return the same instance.
		if (null == masterFragmentDelegate) {
			masterFragmentDelegate = new DefaultFragmentDelegate();
		}
		return masterFragmentDelegate;
	}

}
