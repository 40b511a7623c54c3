package com.app.media;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.core.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's links: help, about, more apps, share on Twitter and, when enabled, the
 * ad-free application.
 */
public class BaseLinksActivity extends ListActivity {
    private final List<Integer> links = new ArrayList<Integer>();

    private MultiClipApplication getApp() {
        return (MultiClipApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        links.add(R.string.links_help);
        links.add(R.string.links_about);
        links.add(R.string.links_more_apps);
        links.add(R.string.links_share_twitter);
        if (getApp().canOpenUriForAdlessApplication()) {
            links.add(R.string.links_adless_app);
        }
        List<String> titles = new ArrayList<String>();
        for (int id : links) {
            titles.add(getString(id));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        MultiClipApplication app = getApp();
        int link = links.get(position);
        if (link == R.string.links_help) {
            app.openUriInSimpleWebViewActivity(this, app.getMediatorHelpUri());
        } else if (link == R.string.links_about) {
            app.openUriInSimpleWebViewActivity(this, app.getMediatorAboutUri());
        } else if (link == R.string.links_more_apps) {
            app.openUriInBrowserApp(this, app.getMoreAppsUri());
        } else if (link == R.string.links_share_twitter) {
            app.openUriInBrowserApp(this, app.getViralTwitterUri());
        } else {
            app.openUriForAdlessApplication(this);
        }
    }
}
