/*
 * Keeps at most one ad from an AdSource: prepare starts a load only when no ad is held, take hands
 * out the held ad once it is loaded but keeps holding it, and releaseIfCurrent or release frees
 * it.
 */
package com.renbezo.lib.ads.ui.dialog;

import android.util.Log;

import com.renbezo.lib.ads.ad.Ad;

public class RectangleAdLoader {

	public static interface AdSource {

		Ad createAd();
	}

	Ad ad;
	private AdSource source;

	private RectangleAdLoader() {
	}

	public RectangleAdLoader(AdSource aSource) {
		this.source = aSource;
	}

	private boolean isAdLoaded(Ad aAd) {
		return (aAd == null) ? false : aAd.isLoaded();
	}

	public void prepare() {
		if (isAdLoaded(this.ad)) {
			// ロード済みの広告が存在する場合
			Log.d("RectangleAdLoader", "prepare: loaded");
			return;
		}
		// A held ad that is not loaded is still loading, so no second ad is created.
		if (this.ad != null) {
			// 広告のロード中
			Log.d("RectangleAdLoader", "prepare: loading");
			return;
		}
		
		// 広告ロード
		this.ad = this.source.createAd();
		if (this.ad != null) {
			this.ad.setListener(this.listener);
			this.ad.load();
			Log.d("RectangleAdLoader", "prepare: load");
		}
	}

	public Ad take() {
		
		if (!isAdLoaded(ad)) {
			return null;
		}

		Log.d("RectangleAdLoader", "take: taken");
		return ad;
	}

	public void releaseIfCurrent(Ad aAd) {
		if (aAd == null) {
			return;
		}
		if (aAd == this.ad) {
			releaseAd(this.ad);
			this.ad = null;
		}
	}

	private void releaseAd(Ad aAd) {
		if (aAd != null) {
			aAd.release(); // 開放
		}
	}

	public void release() {
		releaseAd(this.ad);
		this.ad = null;
	}

	private Ad.Listener listener = new Ad.Listener() {

		@Override
		public void onLoaded(Ad ad) {
			// メモ：nop
			Log.d("RectangleAdLoader", "onLoaded");
		}

		@Override
		public void onFailed(final Ad ad) {

			Log.d("RectangleAdLoader", "onFailed");
			// Clears the field only if the failed ad is the held one, so the next prepare can
			// create a fresh ad.
			if (RectangleAdLoader.this.ad == ad) {
				RectangleAdLoader.this.ad = null;
			}

			// ロード失敗に対する対応（補正）
			ad.release();
		}
	};
}
