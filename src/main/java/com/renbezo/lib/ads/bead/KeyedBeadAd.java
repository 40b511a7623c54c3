package com.renbezo.lib.ads.bead;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.beyond.sdk.Bead;

/**
 * 同時に複数のBeadを扱うためのhelper.
 * 基本設計はSingleBeadAdと同じ.
 * 
 */
public class KeyedBeadAd extends BeadAdBase {

	/**
	 * A null key is allowed and acts as its own slot, since HashMap accepts null keys.
	 */
	private Map<String, BeadHolder> beadsByKey = new HashMap<String, BeadHolder>();

	@Override
	@Deprecated
	protected void bindBead(Activity activity, Bead bead) {
		super.bindBead(activity, bead);
	}

	private BeadHolder holderFor(String key) {
		BeadHolder holder = beadsByKey.get(key);
		return (holder == null) ? BeadHolder.EMPTY : holder;
	}

	/**
	 * 指定したキーで保持しているBeadを取得する。
	 * 
	 * @see #requestBead(String, Activity, String)
	 * 
	 * @param key （指定しない場合はnull）
	 * 
	 * @return 保持しているBead
	 */
	public Bead getBead(String key) {
		return holderFor(key).getBead();
	}

	private void storeBead(String key, Bead bead, String placement) {
		BeadHolder olds = holderFor(key);
		// Storing the same Bead again must not end it; only a different Bead releases the old one.
		if (olds.getBead() != bead) {
			olds.release();
		}
		// A null Bead leaves the released holder in the map rather than removing the entry.
		if (bead != null) {
			beadsByKey.put(key, new BeadHolder(bead, placement));
		}
	}

	/**
	 * SDKからBeadを要求し、返却する。
	 * 
	 * このセッションにおける 保持済みBeadは失われる。
	 * 
	 * @param key （指定しない場合はnull）
	 * @param ancestor
	 * @param placement
	 * @return 要求したBead。nullの場合あり
	 */
	public Bead requestBead(String key, Activity ancestor, String placement) {
		// A plain request is an optional Bead with a defaultCloseAfter of 1.
		return requestOptionalBead(key, ancestor, placement, 1);
	}

	/**
	 * SDKからOptionalBeadを要求し、返却する。
	 * 
	 * このセッションにおける 保持済みBeadは失われる。
	 * 
	 * @param key （指定しない場合はnull）
	 * @param ancestor
	 * @param placement
	 * @param defaultCloseAfter
	 * @return 要求したBead。nullの場合あり
	 */
	public Bead requestOptionalBead(String key, Activity ancestor, String placement, int defaultCloseAfter) {
		Bead bead = Beads.createOptionalBead(placement, defaultCloseAfter);
		// When no Bead can be created the Bead already held under this key stays in place.
		if (bead == null) {
			return null;
		}
		storeBead(key, bead, placement);
		bead.requestAd(ancestor);
		return bead;
	}

	/**
	 * BeadがLoadされていれば表示し、Cancel(戻るボタン)時にコールバックを行う。
	 * 
	 * @param bead loadの完了しているBead
	 * @param cancelClicked Cancelした時に呼ばれる Runnable
	 * 
	 * @return 正常に表示されたらtrue
	 */

	private boolean showBeadWithCancel(Bead bead, Activity owner, final Runnable cancelClicked) {
		if (bead != null) {
			// The listener is replaced on every show, so only the latest cancel callback runs.
			bead.setOnCancelClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (cancelClicked != null) {
						cancelClicked.run();
					}
				}
			});
		}
		return super.showBead(bead, owner);
	}

	/**
	 * BeadがLoadされていれば表示し、Cancel(戻るボタン)時にコールバックを行う。
	 * 
	 * @param key （指定しない場合はnull）
	 * @param owner
	 * @param cancelClicked Cancelした時に呼ばれる Runnable
	 * 
	 * @return 正常に表示されたらtrue
	 */
	public boolean showBead(String key, Activity owner, Runnable cancelClicked) {
		// An unknown key gives a null Bead, which makes this return false without showing.
		return showBeadWithCancel(getBead(key), owner, cancelClicked);
	}
}
