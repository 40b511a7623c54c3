package app.playlist.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Row container holding an inflated layout; its checked state is the state of the child checkbox,
 * so a list's checked items show in the row.
 */
public class CheckableFrameLayout extends FrameLayout implements Checkable {

    private final Checkable mCheckable;

    public CheckableFrameLayout(Context context, int layoutId, int checkableId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mCheckable = (Checkable) findViewById(checkableId);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mCheckable != null) mCheckable.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mCheckable != null && mCheckable.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
