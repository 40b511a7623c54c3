/*
 * Dialog fragment that shows an ad inside an AdDialogView frame, with title, layouts and up to two
 * buttons described by a DialogConfig and the ad content supplied by a Callbacks delegate. The
 * delegate is the target fragment if it implements Callbacks; otherwise a DelegateHost, either the
 * target fragment or the activity, hands one out. createContent builds the frame,
 * onActivityCreated inserts the delegate's ad view, and the close view or either button dismisses
 * the dialog and reports which one was pressed.
 */
package com.renbezo.lib.ads.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.drasator.core.app.BaseDialogFragment;
import com.renbezo.res.R;

public class AdDialogFragment extends BaseDialogFragment implements BaseDialogFragment.DialogFactory {

	public static interface DialogConfig {

		int getLayoutId();

		int getButtonLayoutId();
		
		int getButtonCount();
		
		CharSequence getTitle();
		
		CharSequence getButtonText(int index);

	}
	
	public static interface Callbacks {

		DialogConfig getConfig(AdDialogFragment dialog);

		View createContent(AdDialogFragment dialog);

		void onDialogResult(AdDialogFragment dialog, int which);

		void onDismissed(AdDialogFragment dialog);

	}

	public static interface DelegateHost {

		Callbacks getDelegate(AdDialogFragment dialog);
	}

	/*
	 * データ
	 */

	private ViewGroup contentContainer;

	/*
	 * メソッド
	 */

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onButtonClicked(v);
		}
	};

	private AdDialogView.ViewProvider contentProvider = new AdDialogView.ViewProvider() {

		@Override
		public View createView(LayoutInflater inflater, ViewGroup container) {
			DialogConfig config = getDelegate().getConfig(AdDialogFragment.this);
			View view = inflater.inflate(config.getButtonLayoutId(), container, false);
			int[] ids = new int[] { R.id.dialog_ad__button_primary, R.id.dialog_ad__button_secondary };
			// Binds at most two buttons: a count of 3 still binds only primary and secondary, and
			// a null text hides that button.
			int size = Math.min(ids.length, config.getButtonCount());
			for (int i = 0; i < size; i++) {
				Button button = (Button) view.findViewById(ids[i]);
				bindButton(button, i, config.getButtonText(i));
			}
			return view;
		}
	};

	/*
	 * 生成
	 */
	
	public static AdDialogFragment newInstance() {
		return new AdDialogFragment().configure(null, 0, null);
	}

	public AdDialogFragment() {
		configure(null, 0, null);
	}

	/**
	 * Stores callerParams under "callerExtras" in a fresh arguments bundle; the target fragment is
	 * set only when a parent is given.
	 */
	private AdDialogFragment configure(Fragment parent, int requestCode, Bundle callerParams) {
		if (parent != null) {
			setTargetFragment(parent, requestCode);
		}
		Bundle dstExtras = new Bundle();
		dstExtras.putBundle("callerExtras", callerParams);
		setArguments(dstExtras);
		return this;
	}

	private DelegateHost getDelegateHost() {
		Fragment parent = getTargetFragment();
		// A target fragment that is not a DelegateHost makes the activity the host.
		return (parent instanceof DelegateHost) ? (DelegateHost) parent : (DelegateHost) getActivity();
	}

	/**
	 * デリゲートを取得する
	 * 
	 * @return
	 */
	private Callbacks getDelegate() {
		Fragment parent = getTargetFragment();
		return (parent instanceof Callbacks) ? (Callbacks) parent : getDelegateHost().getDelegate(this);
	}

	protected void onButtonClicked(View view) {

		// ダイアログをクローズ
		getDialog().dismiss();
		// Dismissal is reported before the result, so onDismissed comes ahead of onDialogResult;
		// close maps to -1, primary to 0, secondary to 1.
		getDelegate().onDismissed(this);

		// ボタン処理
		final int id = view.getId();
		if (id == R.id.dialog_ad__close) {
			getDelegate().onDialogResult(this, -1);
		} else if (id == R.id.dialog_ad__button_primary) {
			getDelegate().onDialogResult(this, 0);
		} else if (id == R.id.dialog_ad__button_secondary) {
			getDelegate().onDialogResult(this, 1);
		}
	}

	private void bindButton(Button btn, int i, CharSequence text) {
		if (btn == null) {
			return;
		}
		if (text != null) {
			btn.setText(text);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(buttonClickListener);
		} else {
			btn.setVisibility(View.GONE);
			btn.setOnClickListener(null);
		}
	}

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogConfig config = getDelegate().getConfig(this);
		AdDialogView.Builder builder = new AdDialogView.Builder()
				.setLayoutId(config.getLayoutId())
				.setCloseListener(buttonClickListener)
				.setContentProvider(contentProvider);
		CharSequence title = config.getTitle();
		if (title != null) {
			builder.setTitle(title);
		}
		// The ad container is kept because the delegate's view is added later in onActivityCreated
		// and cleared in onDestroy.
		AdDialogView adDialogView = builder.build(inflater, container);

		// アプリからのカスタムView
		this.contentContainer = adDialogView.getAdViewContainer();
		return adDialogView.getView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// アプリからの広告表示用のView
		this.contentContainer.addView(getDelegate().createContent(this));
	}

	@Override
	protected DialogFactory getDialogFactory() {
		return this;
	}

	@Override
	public Dialog createDialog(View contentView) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancelable, so back closes the dialog without passing through onButtonClicked.
		dialog.setCancelable(true);
		dialog.setContentView(contentView);
		return dialog;
	}

	@Override
	public void onDestroy() {
		// Skips the cleanup if destruction comes before createContent ran and the container is
		// still null; otherwise removing the views detaches the delegate's ad view from the frame.
		if (this.contentContainer != null) {
			this.contentContainer.removeAllViews();
		}
		super.onDestroy();
	}
}
