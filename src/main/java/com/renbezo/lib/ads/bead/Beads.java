/*
 * Static entry point holding a global enable switch and the shared single and keyed helpers, and
 * creating Beads only when a placement is given, the switch is on and the SDK class can be loaded;
 * otherwise both create methods return null.
 */
package com.renbezo.lib.ads.bead;

import android.text.TextUtils;

import jp.beyond.sdk.Bead;

/**
 * Beadsファクティリティ.
 * 
 */
public class Beads {

	private static boolean enabled = true;
	/**
	 * Null until isBeadAvailable first runs; afterwards it holds that result so Class.forName runs
	 * only once.
	 */
	private static Boolean enabledCache;
	private static SingleBeadAd singleAd = new SingleBeadAd();
	private static KeyedBeadAd keyedAd = new KeyedBeadAd();

	// 無効化の設定
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * 有効/無効を設定
	 * 
	 * @param enable
	 */
	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * 単一広告用のhelperを取得.
	 * 
	 * @return 単一広告用のhelper
	 */
	public static SingleBeadAd getSingleAd() {
		return singleAd;
	}

	/**
	 * 複数広告用のhelperを取得.
	 * 
	 * @return 複数広告用のhelper
	 */
	public static KeyedBeadAd getKeyedAd() {
		return keyedAd;
	}

	public static boolean isBeadAvailable() {
		// キャッシュあれば優先
		if (enabledCache != null) {
			return enabledCache;
		}
		// 初めて -> 計算
		boolean available;
		try {
			// ClassNotFoundException means the SDK is not on the classpath, so availability is
			// cached as false.
			available = Class.forName("jp.beyond.sdk.Bead") != null;
		} catch (ClassNotFoundException e) {
			available = false;
		}
		// 保存
		enabledCache = available;
		// 返却
		return available;
	}

	public static Bead createExitBead(String placement) {
		return (TextUtils.isEmpty(placement) || !isEnabled() || !isBeadAvailable()) ? null
				: Bead.createExitInstance(placement, Bead.ContentsOrientation.Auto);
	}

	public static Bead createOptionalBead(String placement, int defaultCloseAfter) {
		return (TextUtils.isEmpty(placement) || !isEnabled() || !isBeadAvailable()) ? null
				: Bead.createOptionalInstance(placement, defaultCloseAfter, Bead.ContentsOrientation.Auto);
	}
}
