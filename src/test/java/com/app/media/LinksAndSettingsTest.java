/*
 * Checks the links list and the settings screen under Robolectric. The links test clicks each of
 * the four entries and reads the data and target of the started intent. The settings test changes
 * the history capacity preference and reads the value the application parses from it.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksAndSettingsTest {
	@Test
	public void eachLinkOpensItsPage() {
		ListActivity links = Robolectric.buildActivity(app.LinksActivity.class).setup().get();
		ListView list = links.getListView();
		assertEquals(4, list.getAdapter().getCount());
		String[] expected = {"http://example.com/page/help/vdb", "http://example.com/page/about/vdb",
				"http://example.com/page/moreapps/morelink", "https://twitter.com/intent/tweet?text=Browse%20the%20web%20and%20download%20its%20videos."
				+ "&url=http%3A%2F%2Fexample.com%2Fpage%2Fabout%2Fvdb&hashtags=videodownload"};
		for (int i = 0; i < expected.length; i++) {
			list.performItemClick(null, i, i);
			Intent started = shadowOf(links).getNextStartedActivity();
			// Each entry starts an intent carrying its page URL.
			assertEquals(expected[i], started.getDataString());
			// The first two open inside the app's SimpleWebViewActivity; the rest are implicit
			// intents with no component.
			assertEquals(i < 2 ? "app.SimpleWebViewActivity" : null,
					started.getComponent() == null ? null : started.getComponent().getClassName());
		}
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsKeepTheAppsDefaultsAndReparseHistoryCapacityFlooredAtTen() {
		PreferenceActivity settings = Robolectric.buildActivity(app.SettingActivity.class).setup().get();
		MultiClipApplication app = (MultiClipApplication) settings.getApplication();
		ListPreference capacity = (ListPreference) settings.findPreference("historyCapacity");
		// HQ downloads default to on, and the history capacity defaults to 30.
		assertTrue(app.getPreferences().getBoolean("downloadHQVideos", false));
		assertEquals(30, app.getHistoryCapacity());

		capacity.setValue("100");
		assertEquals(100, app.getHistoryCapacity());
		// Each new value is reparsed at once; "5" comes back as 10.
		capacity.setValue("5");
		assertEquals(10, app.getHistoryCapacity());
	}
}
