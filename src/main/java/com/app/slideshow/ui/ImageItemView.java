package com.app.slideshow.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.app.core.res.R;

/**
 * Square grid cell of the image picker: the thumbnail, a loading indicator and a check mark shown
 * while the cell is checked.
 */
public class ImageItemView extends FrameLayout implements Checkable {
	private boolean checked;

	public ImageItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.slideshow__element_image_item, this, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both dimensions makes the cell as tall as it is wide, so grid
		// rows follow the column width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// The check mark only follows the flag set here, so it must be changed through setChecked.
		findViewById(R.id.check_mark).setVisibility(checked ? VISIBLE : GONE);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
