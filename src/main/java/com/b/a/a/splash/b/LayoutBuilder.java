/*
 * Builds the root view for a splash screen: a vertical LinearLayout that fills its parent. Its
 * background resource comes from SplashResources at construction. build creates the layout when no
 * view is held, then applies the background.
 */
package com.b.a.a.splash.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.b.f.SplashResources;

public class LayoutBuilder {

    private LayoutBuilder() {
    }

    public LayoutBuilder(Context context) {
        this.context = context;
        setBackgroundRes(SplashResources.getBackgroundRes(context));
    }

    private Context context;
    private int backgroundRes;
    private Drawable background;
    private View view;

    /**
     * Returns this for chaining. A value of 0 means no resource background.
     */
    public LayoutBuilder setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public View build() {
        View view = this.view;
        if (view == null) {
            view = createLayout();
        }
        applyBackground(view);
        return view;
    }

    private View createLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Matches the parent in both width and height, with a weight of 0.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        return layout;
    }

    private void applyBackground(View view) {
        Drawable background = resolveBackground();
        if (background != null) {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * A set Drawable takes precedence over the resource id. An id of 0, which Android never
     * assigns to a resource, leaves the view's background as it was.
     */
    private Drawable resolveBackground() {
        Drawable result;
        if (background != null) {
            result = background;
        } else if (backgroundRes != 0) {
            result = context.getResources().getDrawable(backgroundRes);
        } else {
            result = null;
        }
        return result;
    }

}
