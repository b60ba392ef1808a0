// Part of the stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

/**
 * A draw-feed ad built from one catalogue entry. There is no real video: the ad view is an empty
 * frame, and its window attach and detach stand for the video starting, pausing and continuing.
 * All listener calls are posted to the main looper, in the order the events happen.
 */
final class StandInDrawFeedAd implements TTDrawFeedAd {
    private static final int DOWNLOAD_IDLE = 0;
    private static final int DOWNLOAD_ACTIVE = 1;
    private static final int DOWNLOAD_FINISHED = 2;

    private final Context context;
    private final StandInAdCatalog.Entry entry;
    private final TTImage icon;
    private final TTImage cover;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Activity downloadActivity;
    private DrawVideoListener drawVideoListener;
    private VideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;
    private AdInteractionListener interactionListener;
    private boolean canInterruptVideoPlay;
    private Bitmap pauseIcon;
    private int pauseIconSize;

    private View adView;
    private boolean exposed;
    private boolean videoStarted;
    private int downloadState = DOWNLOAD_IDLE;
    private long downloadedBytes;

    StandInDrawFeedAd(Context context, StandInAdCatalog.Entry entry) {
        this.context = context;
        this.entry = entry;
        this.icon = new TTImage(108, 108, entry.iconUrl);
        this.cover = new TTImage(entry.coverWidth, entry.coverHeight, entry.coverUrl);
    }

    @Override
    public int getInteractionType() {
        return entry.interactionType;
    }

    @Override
    public String getTitle() {
        return entry.title;
    }

    @Override
    public String getDescription() {
        return entry.description;
    }

    @Override
    public String getButtonText() {
        return entry.buttonText;
    }

    @Override
    public TTImage getIcon() {
        return icon;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return cover;
    }

    /**
     * Always the same view for this ad. If it still sits in another container it is taken out
     * first, so the caller can add it to a new one.
     */
    @Override
    public View getAdView() {
        if (adView == null) {
            if (context == null) {
                return null;
            }
            adView = createAdView();
        }
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        return adView;
    }

    private View createAdView() {
        FrameLayout view = new FrameLayout(context);
        view.setContentDescription(entry.title);
        view.setTag(entry.coverUrl);
        view.setOnClickListener(v -> {
            DrawVideoListener l = drawVideoListener;
            if (l != null) {
                l.onClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                main.post(StandInDrawFeedAd.this::onAdViewVisible);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                main.post(StandInDrawFeedAd.this::onAdViewHidden);
            }
        });
        return view;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        this.downloadActivity = activity;
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
        this.drawVideoListener = listener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        this.canInterruptVideoPlay = canInterrupt;
    }

    @Override
    public void setPauseIcon(Bitmap icon, int sizeDp) {
        this.pauseIcon = icon;
        this.pauseIconSize = sizeDp;
    }

    /** Reports the video as loaded, and as playing if the ad view is already on screen. */
    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
        if (listener == null) {
            return;
        }
        main.post(() -> {
            if (videoAdListener == listener) {
                listener.onVideoLoad(this);
            }
        });
        if (adView != null && adView.isAttachedToWindow()) {
            main.post(this::onAdViewVisible);
        }
    }

    /** Reports the current download state to the new listener right away (posted). */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
        if (listener != null) {
            main.post(this::reportDownloadState);
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
            List<View> creativeViews, AdInteractionListener listener) {
        this.interactionListener = listener;
        List<View> creatives = creativeViews != null ? creativeViews : Collections.emptyList();
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null && !creatives.contains(v)) {
                    v.setOnClickListener(this::onClickViewClicked);
                }
            }
        }
        for (View v : creatives) {
            if (v != null) {
                v.setOnClickListener(this::onCreativeViewClicked);
            }
        }
        if (adView != null && adView.isAttachedToWindow()) {
            main.post(this::onAdViewVisible);
        }
    }

    private void onClickViewClicked(View v) {
        AdInteractionListener l = interactionListener;
        if (l != null) {
            l.onAdClicked(v, this);
        }
    }

    /** The creative button: reports the click, and for a download ad starts the download. */
    private void onCreativeViewClicked(View v) {
        AdInteractionListener l = interactionListener;
        if (l != null) {
            l.onAdCreativeClick(v, this);
        }
        if (entry.interactionType == 4) {
            startDownload();
        }
    }

    /** First time on screen: one exposure report; every time: the video starts or continues. */
    private void onAdViewVisible() {
        if (adView == null || !adView.isAttachedToWindow()) {
            return;
        }
        AdInteractionListener il = interactionListener;
        if (!exposed && il != null) {
            exposed = true;
            il.onAdShow(this);
        }
        VideoAdListener vl = videoAdListener;
        if (vl != null) {
            if (!videoStarted) {
                videoStarted = true;
                vl.onVideoAdStartPlay(this);
            } else {
                vl.onVideoAdContinuePlay(this);
            }
        }
    }

    private void onAdViewHidden() {
        VideoAdListener vl = videoAdListener;
        if (videoStarted && vl != null && (adView == null || !adView.isAttachedToWindow())) {
            vl.onVideoAdPaused(this);
        }
    }

    /** Pretend download: half way, then done. Each step is a separate main-looper message. */
    private void startDownload() {
        if (downloadState != DOWNLOAD_IDLE) {
            return;
        }
        downloadState = DOWNLOAD_ACTIVE;
        downloadedBytes = entry.fileSize / 2;
        main.post(this::reportDownloadState);
        main.post(() -> {
            downloadState = DOWNLOAD_FINISHED;
            downloadedBytes = entry.fileSize;
            reportDownloadState();
        });
    }

    private void reportDownloadState() {
        TTAppDownloadListener l = downloadListener;
        if (l == null) {
            return;
        }
        switch (downloadState) {
            case DOWNLOAD_ACTIVE:
                l.onDownloadActive(entry.fileSize, downloadedBytes, entry.fileName, entry.title);
                break;
            case DOWNLOAD_FINISHED:
                l.onDownloadFinished(entry.fileSize, entry.fileName, entry.title);
                break;
            default:
                l.onIdle();
                break;
        }
    }
}
