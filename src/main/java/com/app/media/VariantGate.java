/*
 * Reads a block variation id from resources, accepts only 1, 2 and 4 and throws for any other, and
 * answers which variant is active. Each check returns false while ads are allowed, meaning the
 * eligibility callback says yes and the feature is not unlocked; only otherwise does the id
 * decide. For example, id 4 with ads not allowed makes isVariantOneOrFour and isVariantFour true
 * and the other two false.
 */
package com.app.media;

import android.content.res.Resources;

import com.app.core.res.R;

public class VariantGate {

	public interface AdEligibility {
		boolean isEligible();
	}

	private AdEligibility eligibility;
	private int variationId;

	public VariantGate(Resources resources, AdEligibility eligibility) {
		this.eligibility = eligibility;
		variationId = resources.getInteger(R.integer.block_variation_id);
		switch (variationId) {
		case 1:
		case 2:
		case 4:
			break;
		default:
			throw new IllegalArgumentException("invalid variationId: " + variationId);
		}
	}

	private boolean isAdAllowed() {
		return eligibility.isEligible() && !AppSettings.getInstance().isFeatureUnlocked();
	}

	public boolean isVariantOne() {
		if (this.isAdAllowed()) {
			return false;
		}
		switch (variationId) {
		case 1:
			return true;
		}
		return false;
	}

	public boolean isVariantOneOrFour() {
		if (this.isAdAllowed()) {
			return false;
		}
		switch (variationId) {
		case 1:
		case 4:
			return true;
		}
		return false;
	}

	public boolean isVariantTwo() {
		if (this.isAdAllowed()) {
			return false;
		}
		switch (variationId) {
		case 2:
			return true;
		}
		return false;
	}

	public boolean isVariantFour() {
		if (this.isAdAllowed()) {
			return false;
		}
		switch (variationId) {
		case 4:
			return true;
		}
		return false;
	}
}
