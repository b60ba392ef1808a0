/*
 * Animates RecyclerView item changes in two phases. During layout, the animate callbacks put each
 * holder in its start state and queue it in one of three pending lists. runPendingAnimations later
 * starts removes, moves and adds, moving every holder into the running list. Each animation ends
 * in an EndListener that resets the view, drops the holder from running and reports it finished.
 * Once all four lists are empty, the RecyclerView is told that all animations are done, and
 * endAnimation and endAnimations cut this short by cancelling and reporting holders themselves.
 */
package com.galbelix.commonres.animation.list;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses choose how added items enter: {@link #setInitialAddState} puts a
 * new item in its start state and {@link #animateAdd} animates it in, ending through
 * {@link DefaultAddVpaListener}. Removed items fade out and moved items slide to their new place.
 */
public abstract class BaseItemAnimator extends RecyclerView.ItemAnimator {
    /**
     * Used for the remove fade and the move slide; subclasses may reuse it for adds or replace it.
     */
    protected Interpolator interpolator = new DecelerateInterpolator();

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    /**
     * Called during layout, before the item is first drawn, for example to set alpha to 0.
     */
    public abstract void setInitialAddState(RecyclerView.ViewHolder holder);

    /**
     * Runs from runPendingAnimations once the holder is in running. It must end through a
     * DefaultAddVpaListener, or the holder stays in running and isRunning stays true.
     */
    public abstract void animateAdd(RecyclerView.ViewHolder holder);

    public long getAddStartDelay(RecyclerView.ViewHolder holder) {
        return 0;
    }

    public void onRemoveStarted(RecyclerView.ViewHolder holder) {
    }

    /**
     * Called when the fade ends, after the view's alpha has already been reset to 1.
     */
    public void onRemoveFinished(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder holder,
                                     @Nullable ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        // Pre-layout info means the item was already on screen, so it slides from its old place
        // instead of animating in.
        if (preLayoutInfo != null) {
            return animateMove(holder, preLayoutInfo, postLayoutInfo);
        }
        setInitialAddState(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder holder,
                                        @NonNull ItemHolderInfo preLayoutInfo, @Nullable ItemHolderInfo postLayoutInfo) {
        // An item still in the adapter that has a post-layout place has only moved and slides;
        // otherwise it was removed and fades out.
        if (postLayoutInfo != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            return animateMove(holder, preLayoutInfo, postLayoutInfo);
        }
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder holder,
                                      @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        return animateMove(holder, preLayoutInfo, postLayoutInfo);
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                 @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        if (oldHolder == newHolder) {
            return animateMove(newHolder, preLayoutInfo, postLayoutInfo);
        }
        // Distinct holders get no cross-fade: both are reported finished at once, and false tells
        // the RecyclerView there is nothing to run.
        dispatchAnimationFinished(oldHolder);
        dispatchAnimationFinished(newHolder);
        return false;
    }

    private boolean animateMove(RecyclerView.ViewHolder holder, ItemHolderInfo from, ItemHolderInfo to) {
        // Offsetting by the old place minus the new one draws the item where it was: a move from
        // top 300 to top 200 gives dy 100, which the move animation brings back to 0.
        int dx = from.left - to.left;
        int dy = from.top - to.top;
        if (dx == 0 && dy == 0) {
            // No distance means nothing to animate, so the holder is reported finished now.
            dispatchAnimationFinished(holder);
            return false;
        }
        holder.itemView.setTranslationX(dx);
        holder.itemView.setTranslationY(dy);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (final RecyclerView.ViewHolder holder : pendingRemoves) {
            running.add(holder);
            onRemoveStarted(holder);
            ViewCompat.animate(holder.itemView).alpha(0).setDuration(getRemoveDuration())
                    .setInterpolator(interpolator).setStartDelay(0)
                    .setListener(new EndListener(holder) {
                        @Override
                        void onEnd() {
                            onRemoveFinished(holder);
                        }
                    }).start();
        }
        for (RecyclerView.ViewHolder holder : pendingMoves) {
            running.add(holder);
            ViewCompat.animate(holder.itemView).translationX(0).translationY(0)
                    .setDuration(getMoveDuration()).setInterpolator(interpolator).setStartDelay(0)
                    .setListener(new EndListener(holder)).start();
        }
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            running.add(holder);
            animateAdd(holder);
        }
        // Cleared after starting, so no holder is started twice on the next call.
        pendingRemoves.clear();
        pendingMoves.clear();
        pendingAdds.clear();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        // The single | runs all three removes, so the holder leaves every list; only a holder that
        // was still pending is reset and reported here.
        if (pendingAdds.remove(holder) | pendingRemoves.remove(holder) | pendingMoves.remove(holder)) {
            clearView(holder.itemView);
            dispatchAnimationFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Iterates a copy, so the loop stays valid if running changes while animations are
        // cancelled.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        // Pending holders were never started, so they are reset and reported finished directly.
        List<RecyclerView.ViewHolder> pending = new ArrayList<>(pendingAdds);
        pending.addAll(pendingRemoves);
        pending.addAll(pendingMoves);
        pendingAdds.clear();
        pendingRemoves.clear();
        pendingMoves.clear();
        for (RecyclerView.ViewHolder holder : pending) {
            clearView(holder.itemView);
            dispatchAnimationFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !pendingMoves.isEmpty() || !running.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Puts back every property that an animation here or in a subclass may change, so a reused
     * view starts in its normal state.
     */
    private static void clearView(View v) {
        v.setAlpha(1);
        v.setScaleX(1);
        v.setScaleY(1);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setPivotX(v.getMeasuredWidth() / 2f);
        v.setPivotY(v.getMeasuredHeight() / 2f);
    }

    private class EndListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        EndListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        void onEnd() {
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            // ViewCompat.animate returns the same animator for a view, so this listener is cleared
            // before later animations reuse that animator.
            ViewCompat.animate(view).setListener(null);
            clearView(view);
            onEnd();
            // remove returns false for a holder that is no longer tracked, so this path reports a
            // holder at most once.
            if (running.remove(holder)) {
                dispatchAnimationFinished(holder);
            }
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            clearView(view);
        }
    }

    /**
     * Ends an add animation: the item is left in its normal state and the RecyclerView is told.
     */
    protected class DefaultAddVpaListener extends EndListener {
        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            super(holder);
        }
    }
}
