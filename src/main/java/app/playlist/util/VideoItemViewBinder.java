/*
 * Collects one video row's fields through chained setters, then bind writes them into the known
 * child views under a root view. Negative file sizes and durations and non-positive heights are
 * stored as null, which bind shows as a placeholder, no suffix, or hidden text. Each view is
 * looked up and skipped if absent, so one binder serves layouts that lack some of these views. By
 * default the play and menu buttons show and the reorder control and checkbox are hidden.
 */
package app.playlist.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.playlist.text.DurationFormat;
import app.playlist.text.FileSizeFormat;
import app.widget.CustomNetworkImageView;

import com.app.core.res.R;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import common.widget.ViewFinder;

public class VideoItemViewBinder {

    private String thumbnailUrl;
    private String title;
    private String authorName;
    private Long filesize;
    private Integer videoHeight;
    private Integer duration;
    private String extraInfo;
    private boolean playButtonHidden = false;
    private boolean menuButtonHidden = false;
    private boolean reorderControlHidden = true;
    private boolean checkboxHidden = true;

    public VideoItemViewBinder thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public VideoItemViewBinder title(String title) {
        this.title = title;
        return this;
    }

    public VideoItemViewBinder authorName(String authorName) {
        this.authorName = authorName;
        return this;
    }

    public VideoItemViewBinder filesize(long filesize) {
        // Negative means unknown and becomes null. Zero is kept, but bind also shows 0 as "?? MB".
        this.filesize = filesize >= 0L ? filesize : null;
        return this;
    }

    public VideoItemViewBinder videoDimension(int videoWidth, int videoHeight) {
        // Actually don't need videoWidth for now.
        this.videoHeight = videoHeight > 0 ? videoHeight : null;
        return this;
    }

    public VideoItemViewBinder duration(int duration) {
        // Negative becomes null, and bind then leaves the duration text empty and invisible.
        this.duration = duration >= 0 ? duration : null;
        return this;
    }

    public VideoItemViewBinder extraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public VideoItemViewBinder playButtonHidden(boolean playButtonHidden) {
        this.playButtonHidden = playButtonHidden;
        return this;
    }

    public VideoItemViewBinder menuButtonHidden(boolean menuButtonHidden) {
        this.menuButtonHidden = menuButtonHidden;
        return this;
    }

    public VideoItemViewBinder reorderControlHidden(boolean reorderControlHidden) {
        this.reorderControlHidden = reorderControlHidden;
        return this;
    }

    public VideoItemViewBinder checkboxHidden(boolean checkboxHidden) {
        this.checkboxHidden = checkboxHidden;
        return this;
    }

    public void bind(View rootView, ImageLoader imageLoader) {
        NetworkImageView thumbnailImageView = (NetworkImageView) ViewFinder.findView(rootView, R.id.image_thumbnail);
        if (thumbnailImageView != null) {
            ThumbnailUtil.setThumbnailUrl(imageLoader, thumbnailImageView, thumbnailUrl);
        }

        TextView titleText = (TextView) ViewFinder.findView(rootView, R.id.text_video_title);
        if (titleText != null) {
            titleText.setText(title);
        }

        TextView authorNameText = (TextView) ViewFinder.findView(rootView, R.id.text_author_name);
        if (authorNameText != null) {
            authorNameText.setText(authorName);
        }

        TextView sizeHeightText = (TextView) ViewFinder.findView(rootView, R.id.text_cache_size);
        if (sizeHeightText != null) {
            // extraInfo, when set, replaces the whole size and height text.
            if (extraInfo != null) {
                sizeHeightText.setText(extraInfo);
            } else {
                // Example: filesize null and height 720 give "?? MB (720p)". A positive size gives
                // FileSizeFormat's text plus " (720p)", and no height gives the size text alone.
                String sizeText = "?? MB";
                if (filesize != null && filesize > 0L) {
                    sizeText = FileSizeFormat.format(filesize);
                }
                String finalText = (videoHeight != null ? sizeText + " (" + videoHeight + "p)" : sizeText);
                sizeHeightText.setText(finalText);
            }
        }

        TextView durationText = (TextView) ViewFinder.findView(rootView, R.id.text_duration);
        if (durationText != null) {
            CharSequence timeStr = null;
            if (duration != null) {
                timeStr = DurationFormat.format(duration, null);
            }
            durationText.setText(timeStr);
            // INVISIBLE rather than GONE keeps the view's space, so the row layout does not shift
            // when there is no duration.
            int visibility = TextUtils.isEmpty(timeStr) ? View.INVISIBLE : View.VISIBLE;
            durationText.setVisibility(visibility);

            if (thumbnailImageView instanceof CustomNetworkImageView) {
                CustomNetworkImageView v = (CustomNetworkImageView) thumbnailImageView;
                v.setTextView(durationText);
            }
        }

        View menuButton = ViewFinder.findView(rootView, R.id.button_menu);
        if (menuButton != null) {
            menuButton.setVisibility(menuButtonHidden ? View.GONE : View.VISIBLE);
        }

        View checkbox = ViewFinder.findView(rootView, R.id.checkbox);
        if (checkbox != null) {
            checkbox.setVisibility(checkboxHidden ? View.GONE : View.VISIBLE);
        }

        View dragControl = ViewFinder.findView(rootView, R.id.image_drag);
        if (dragControl != null) {
            dragControl.setVisibility(reorderControlHidden ? View.GONE : View.VISIBLE);
        }

        View playView = ViewFinder.findView(rootView, R.id.play_on_thumb);
        if (playView != null) {
            // Like the duration, the play overlay uses INVISIBLE and keeps its space, while the
            // other controls use GONE.
            playView.setVisibility(playButtonHidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
