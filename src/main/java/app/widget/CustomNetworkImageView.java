package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that reports each bitmap it is given and keeps an overlay text (the duration)
 * above the image.
 */
public class CustomNetworkImageView extends NetworkImageView {

    public interface OnImageBitmapSetListener {
        void onImageBitmapSet(NetworkImageView view, Bitmap bitmap);
    }

    private OnImageBitmapSetListener mListener;
    private TextView mTextView;

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageSetListener(OnImageBitmapSetListener listener) {
        mListener = listener;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (mTextView != null && bitmap != null) mTextView.bringToFront();
        if (mListener != null) mListener.onImageBitmapSet(this, bitmap);
    }
}
