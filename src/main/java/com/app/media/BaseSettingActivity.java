/*
 * Builds the settings screen from the base preference XML and then from the application's
 * PreferencesRecipe. onCreate inflates R.xml.preferences first and appends each extra XML resource
 * in the recipe's order. It can then add two tappable entries at the end: one opens the item
 * chooser through the application's intent-class mapping, and the application handles clicks on
 * the other by opening the ad-free app. The recipe is read only in onCreate, so a change to it
 * shows only when the screen is created again.
 */
package com.app.media;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.app.core.res.R;
import com.app.media.components.BaseItemChooserActivity;

/**
 * Settings: downloadHQVideos, postsNotification, historyCapacity (R.xml.preferences), plus what
 * the application's {@link PreferencesRecipe} asks for.
 */
public class BaseSettingActivity extends PreferenceActivity {
    /**
     * The application fills this in. A null preferenceResIds adds no extra XML, and each flag that
     * is true adds one entry after all the XML entries.
     */
    public static class PreferencesRecipe {
        public int[] preferenceResIds;
        public boolean showHideAdsOption;
        public boolean showAdlessOption;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        final MultiClipApplication app = (MultiClipApplication) getApplication();
        PreferencesRecipe recipe = app.getSettingActivityPreferencesRecipe();
        if (recipe.preferenceResIds != null) {
            for (int id : recipe.preferenceResIds) {
                addPreferencesFromResource(id);
            }
        }
        if (recipe.showHideAdsOption) {
            Intent intent = new Intent();
            app.setIntentClass(intent, BaseItemChooserActivity.class);
            Preference hideAds = new Preference(this);
            hideAds.setTitle(R.string.settings_hide_ads);
            hideAds.setIntent(intent);
            getPreferenceScreen().addPreference(hideAds);
        }
        if (recipe.showAdlessOption) {
            Preference adless = new Preference(this);
            adless.setTitle(R.string.links_adless_app);
            adless.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The application's return value becomes the click result, which tells the
                    // framework whether the click was handled.
                    return app.openUriForAdlessApplication(BaseSettingActivity.this);
                }
            });
            getPreferenceScreen().addPreference(adless);
        }
    }
}
