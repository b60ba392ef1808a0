/*
 * Dimmed overlay holding a white vertical list of image folders that slides down into place when
 * shown and back up when hidden. setCallBack builds the folder adapter and must run before
 * setFolders or updateFolders. Those two pass lists that are not empty on to showFolders or
 * refreshFolders, which cap the list height at 402dp when there are more than five entries. show
 * makes the overlay visible but transparent, waits for a layout pass, then runs showAnimator; when
 * that ends, a click on the overlay calls hide. hide runs hideAnimator, then sets the view GONE
 * and removes the click listener.
 */
package com.norvinor.video.publish.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.video.publish.R;
import com.norvinor.video.publish.adapter.SelectImageFolderAdaptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.galbelix.commonbase.media.ScanListener;
import com.galbelix.commonbase.model.Folder;
import com.galbelix.commonres.view.CommonRecycleViewDivider;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.utils.coreutils.DensityUtil;

import java.util.ArrayList;

public class ImageSelectFolderView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setCallBack runs. showFolders and refreshFolders use it directly, so calling them
     * before setCallBack throws a NullPointerException.
     */
    private SelectImageFolderAdaptor adapter;
    private RecyclerView folderList;
    /**
     * Each animator runs from 0 to 1 over 500 ms. The update callbacks turn that fraction into a
     * background alpha and a list translation.
     */
    ValueAnimator hideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500L);
    /**
     * True from the start of the show animation until the end of the hide animation. It is still
     * false while show waits for layout.
     */
    private boolean showing;
    /**
     * Started only from the global-layout callback in show, once folderList has been measured.
     */
    ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500L);

    private void onShowAnimationUpdate(ValueAnimator animation) {
        AppMethodBeat.i(16524);
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1483, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16524);
            return;
        }
        float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
        // Undoes the alpha 0 that show set before layout, so the overlay becomes visible on the
        // first frame.
        setAlpha(1.0f);
        // Example: at fraction 0.25 the background alpha is 63 out of 255.
        getBackground().setAlpha((int) (255.0f * floatValue));
        // The translation runs from minus the list height up to 0. At 0.25 with a 400-pixel list
        // it is 100 - 400 = -300, so the list slides down into place.
        this.folderList.setTranslationY((floatValue * ((float) this.folderList.getHeight())) - ((float) this.folderList.getHeight()));
        AppMethodBeat.o(16524);
    }

    public ImageSelectFolderView(Context context) {
        super(context);
        AppMethodBeat.i(16513);
        initViews();
        AppMethodBeat.o(16513);
    }

    public ImageSelectFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(16514);
        initViews();
        AppMethodBeat.o(16514);
    }

    private void initViews() {
        AppMethodBeat.i(16515);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1474, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16515);
            return;
        }
        // Setting this color creates the background drawable whose alpha both update callbacks
        // change, which is why getBackground is not null there.
        setBackgroundColor(getContext().getResources().getColor(R.color.black_60));
        this.folderList = new RecyclerView(getContext());
        this.folderList.setBackgroundColor(Color.WHITE);
        this.folderList.setVerticalScrollBarEnabled(true);
        // The height wraps the content until more than five folders cap it.
        this.folderList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(this.folderList);
        this.folderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds a divider decoration between folder rows.
        this.folderList.addItemDecoration(new CommonRecycleViewDivider(CommonRecycleViewDivider.VERTICAL_LIST, DensityUtil.dp2px(8.0f), 1, 536870912));
        AppMethodBeat.o(16515);
    }

    public void setCallBack(ScanListener callback) {
        AppMethodBeat.i(16516);
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 1475, new Class[]{ScanListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16516);
            return;
        }
        // Builds the adapter that showFolders attaches. Calling this again creates a new adapter,
        // and the list does not show it until showFolders runs again.
        this.adapter = new SelectImageFolderAdaptor(callback);
        AppMethodBeat.o(16516);
    }

    public void setFolders(ArrayList<Folder> folders) {
        AppMethodBeat.i(16517);
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 1476, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16517);
        } else if (folders == null || folders.isEmpty()) {
            AppMethodBeat.o(16517);
        } else {
            showFolders(folders);
            AppMethodBeat.o(16517);
        }
    }

    public void updateFolders(ArrayList<Folder> folders) {
        AppMethodBeat.i(16518);
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 1477, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16518);
        } else if (folders == null || folders.isEmpty()) {
            AppMethodBeat.o(16518);
        } else {
            // refreshFolders adds to the list already shown or, if no adapter is attached yet,
            // runs the full showFolders path.
            refreshFolders(folders);
            AppMethodBeat.o(16518);
        }
    }

    private void onHideAnimationUpdate(ValueAnimator animation) {
        AppMethodBeat.i(16525);
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1484, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16525);
            return;
        }
        float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
        // Mirror of the show update: at 0.25 the alpha is 255 - 63.75 = 191.25, which the cast
        // turns into 191.
        getBackground().setAlpha((int) (255.0f - floatValue * 255.0f));
        // Moves the list from 0 up to minus its height. At 0.25 with a 400-pixel list that is
        // -100.
        this.folderList.setTranslationY((-floatValue) * ((float) this.folderList.getHeight()));
        AppMethodBeat.o(16525);
    }

    public void hide() {
        AppMethodBeat.i(16519);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1478, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16519);
        } else if (this.showAnimator.isRunning() || this.hideAnimator.isRunning()) {
            AppMethodBeat.o(16519);
        } else {
            // The same animator is reused on every call, so clearing the old listeners first stops
            // them from piling up and running more than once.
            this.hideAnimator.removeAllUpdateListeners();
            this.hideAnimator.removeAllListeners();
            this.hideAnimator.addUpdateListener(valueAnimator -> onHideAnimationUpdate(valueAnimator));
            this.hideAnimator.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationEnd(Animator animation) {
                    AppMethodBeat.i(16527);
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1485, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(16527);
                        return;
                    }
                    super.onAnimationEnd(animation);
                    // The outside-click listener is dropped until the next show animation ends.
                    ImageSelectFolderView.this.setShowing(false);
                    // GONE takes the overlay out of layout and touch handling until show makes it
                    // VISIBLE again.
                    ImageSelectFolderView.this.setVisibility(View.GONE);
                    ImageSelectFolderView.this.setOnClickListener(null);
                    AppMethodBeat.o(16527);
                }
            });
            this.hideAnimator.start();
            AppMethodBeat.o(16519);
        }
    }

    public void show() {
        AppMethodBeat.i(16520);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1479, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16520);
        } else if (this.showAnimator.isRunning() || this.hideAnimator.isRunning()) {
            AppMethodBeat.o(16520);
        } else {
            // Same reuse as in hide: the old listeners are cleared first so each run has only one
            // set of callbacks.
            this.showAnimator.removeAllUpdateListeners();
            this.showAnimator.removeAllListeners();
            this.showAnimator.addUpdateListener(valueAnimator -> onShowAnimationUpdate(valueAnimator));
            this.showAnimator.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationEnd(Animator animation) {
                    AppMethodBeat.i(16528);
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1486, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(16528);
                        return;
                    }
                    super.onAnimationEnd(animation);
                    // a click on the dimmed area closes the folder list
                    ImageSelectFolderView.this.setOnClickListener(view -> onOutsideClick(view));
                    AppMethodBeat.o(16528);
                }

                private void onOutsideClick(View v) {
                    AppMethodBeat.i(16529);
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1487, new Class[]{View.class}, Void.TYPE).isSupported) {
                        // The click-tracking call runs on both paths, so an outside click is
                        // recorded whether or not a patch handles it.
                        AopAutoTrackHelper.trackViewOnClick(v);
                        AppMethodBeat.o(16529);
                        return;
                    }
                    ImageSelectFolderView.this.hide();
                    AopAutoTrackHelper.trackViewOnClick(v);
                    AppMethodBeat.o(16529);
                }
            });
            // Alpha 0 with VISIBLE lets the view lay out unseen. The animator starts only
            // after layout, once folderList has the real height that the translation uses.
            setAlpha(0.0f);
            setVisibility(View.VISIBLE);
            // This listener fires on the next layout pass after the visibility change.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGlobalLayout() {
                    AppMethodBeat.i(16530);
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1488, new Class[0], Void.TYPE).isSupported) {
                        AppMethodBeat.o(16530);
                        return;
                    }
                    // Global layout fires on every later layout pass too. Without this removal,
                    // each of those passes would restart the animation.
                    ImageSelectFolderView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ImageSelectFolderView.this.showAnimator.start();
                    // showing turns true when the animation starts, not when it ends.
                    ImageSelectFolderView.this.setShowing(true);
                    AppMethodBeat.o(16530);
                }
            });
            AppMethodBeat.o(16520);
        }
    }

    private void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * Attaches the adapter, so setCallBack must have run first. Six folders set the height cap,
     * while five keep the wrapped height.
     */
    private void showFolders(ArrayList<Folder> folders) {
        AppMethodBeat.i(16521);
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 1480, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16521);
            return;
        }
        this.adapter.setFolders(folders);
        this.folderList.setAdapter(this.adapter);
        if (folders.size() > 5) {
            // Changes the params in place, and the new height applies at the next layout. Once
            // set, the cap stays.
            this.folderList.getLayoutParams().height = DensityUtil.dp2px(402.0f);
        }
        AppMethodBeat.o(16521);
    }

    private void refreshFolders(ArrayList<Folder> folders) {
        AppMethodBeat.i(16522);
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 1481, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16522);
        } else if (this.folderList.getAdapter() == null) {
            showFolders(folders);
            AppMethodBeat.o(16522);
        } else {
            // The cap is then checked against the adapter's item count after the addition, not
            // against the size of the new list alone.
            this.adapter.addFolders(folders);
            if (this.adapter.getItemCount() > 5) {
                this.folderList.getLayoutParams().height = DensityUtil.dp2px(402.0f);
            }
            AppMethodBeat.o(16522);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(16523);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1482, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16523);
            return;
        }
        // Cancelling a running animator also calls its onAnimationEnd, so a hide in progress still
        // clears showing and sets the view GONE. No further update callbacks run after the view
        // leaves the window.
        this.showAnimator.cancel();
        this.hideAnimator.cancel();
        super.onDetachedFromWindow();
        AppMethodBeat.o(16523);
    }
}
