/*
 * Sets up shared splash state. apply initializes Bootstrap, replaces the Backflip bead with one
 * built from Middleflip that keeps Backflip's offset, and installs the SplashResources icon
 * through SplashIcon. The label and tag setters write into the BeadConfigStore entries for both
 * Backflip and Middleflip, so each call rewrites both positions. Every setter returns this for
 * chaining.
 */
package com.b.a.a.splash.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.b.a.j.Bead;
import com.b.a.j.SplashIcon;
import com.b.a.j.SplashIcon.DrawableSource;
import com.b.a.j.a.BeadRegistry;
import com.b.a.j.a.a.BeadConfigStore;
import com.b.a.j.a.a.BeadConfigStore.BeadConfig;
import com.b.a.j.a.b.BeadPosition;
import com.b.c.a.Bootstrap;
import com.b.f.SplashResources;

public class ShortcutBuilder {

    private ShortcutBuilder() {
    }

    public ShortcutBuilder(Context context) {
        this.context = context;
    }

    private Context context;
    private String label;
    private String tag;

    /**
     * The default icon is installed last, so an icon set before apply is replaced. Call setIcon or
     * setIconRes after apply to override it.
     */
    public ShortcutBuilder apply() {
        initCore();
        copyFlipSettings();
        setIcon(SplashResources.getIcon(context));
        return this;
    }

    public ShortcutBuilder setLabel(String label) {
        this.label = label;
        applyFlipLabels();
        return this;
    }

    public ShortcutBuilder setTag(String tag) {
        this.tag = tag;
        applyFlipLabels();
        return this;
    }

    /**
     * An iconRes of 0 installs a null source. Otherwise the drawable is loaded through the
     * application context each time getDrawable is called.
     */
    public ShortcutBuilder setIconRes(final int iconRes) {
        ShortcutBuilder result;
        if (iconRes == 0) {
            result = setIcon(null);
        } else {
            result = setIcon(new DrawableSource() {
                Context appContext = context.getApplicationContext();

                @Override
                public Drawable getDrawable() {
                    return appContext.getResources().getDrawable(iconRes);
                }
            });
        }
        return result;
    }

    public ShortcutBuilder setIcon(DrawableSource iconSource) {
        SplashIcon.install(iconSource);
        return this;
    }

    private void initCore() {
        Bootstrap.init(1);
    }

    // Puts a copy of the middleflip bead, with the backflip offset, into the backflip slot.
    private void copyFlipSettings() {
        // Backflip is read before the put, so its own offset survives the replacement.
        BeadRegistry br = BeadRegistry.getInstance();
        Bead backflip = br.get(BeadPosition.Backflip);
        Bead middleflip = new Bead(br.get(BeadPosition.Middleflip));
        middleflip.offset = backflip.offset;
        br.put(BeadPosition.Backflip, middleflip);
    }

    private void applyFlipLabels() {
        BeadConfigStore store = BeadConfigStore.getInstance();
        applyLabels(store, BeadPosition.Backflip);
        applyLabels(store, BeadPosition.Middleflip);
    }

    /**
     * A null or empty label or tag keeps the stored value. The result is a new BeadConfig built
     * from the stored one and put back under the same position.
     */
    private void applyLabels(BeadConfigStore store, BeadPosition position) {
        BeadConfig value = new BeadConfig(store.get(position));
        if (!TextUtils.isEmpty(label)) {
            value.label = label;
        }
        if (!TextUtils.isEmpty(tag)) {
            value.tag = tag;
        }
        store.put(position, value);
    }

}
