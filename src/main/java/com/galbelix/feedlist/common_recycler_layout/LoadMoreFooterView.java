package com.galbelix.feedlist.common_recycler_layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbelix.feedlist.R;

/**
 * The last row of a list while load-more is on: it shows whether more is loading, failed (a tap
 * retries), or whether everything is shown.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        /** Nothing in progress; reaching the end loads more. */
        idle,
        loading,
        /** The last load failed; a tap on the footer retries. */
        error,
        /** Everything is shown. */
        full,
        invisible,
        gone
    }

    /**
     * What the owner of a list decides about its footer. Every method has a default.
     */
    public interface FooterListener {
        /** False stops reaching the end from loading more. */
        default boolean isLoadMoreEnabled() {
            return true;
        }

        /** False keeps the footer out of the list. */
        default boolean isFooterEnabled() {
            return true;
        }

        /** A tap on the footer; true when handled here, else a footer in error retries. */
        default boolean onFooterClick() {
            return false;
        }
    }

    private final View progressView;
    private final TextView textView;
    private Status status;

    public LoadMoreFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_load_more_footer_feedlist, this, true);
        progressView = findViewById(R.id.pb_footer_loading);
        textView = findViewById(R.id.tv_footer_text);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setStatus(Status.idle);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        setVisibility(status == Status.gone ? GONE : status == Status.invisible ? INVISIBLE : VISIBLE);
        progressView.setVisibility(status == Status.loading ? VISIBLE : GONE);
        switch (status) {
            case loading:
                textView.setText(R.string.footer_loading_feedlist);
                break;
            case error:
                textView.setText(R.string.footer_error_feedlist);
                break;
            case full:
                textView.setText(R.string.footer_full_feedlist);
                break;
            default:
                textView.setText(R.string.footer_idle_feedlist);
                break;
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
