/*
 * Animates RecyclerView item additions by growing each item from zero scale to full size, anchored
 * on its left edge. setInitialAddState collapses the view, and animateAdd then scales it back up
 * using the fixed add duration and the start delay derived from it. The remove callbacks do
 * nothing in this class. Each proxied method returns early when PatchProxy reports the call as
 * supported, and calls AppMethodBeat.o on that path as well.
 */
package com.norvinor.video.feed.widget.view;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonres.animation.list.BaseItemAnimator;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ScaleInLeftAnimator extends BaseItemAnimator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setInitialAddState(final RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(16048);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 1083,
                new Class[]{RecyclerView.ViewHolder.class}, void.class).isSupported) {
            AppMethodBeat.o(16048);
            return;
        }
        // A pivot X of 0 makes the scale grow out of the left edge; pivot Y is not touched.
        holder.itemView.setPivotX(0);
        // Zero scale keeps the item invisible until animateAdd runs, which animates from the
        // view's current scale.
        holder.itemView.setScaleX(0);
        holder.itemView.setScaleY(0);
        AppMethodBeat.o(16048);
    }

    @Override
    public void animateAdd(final RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(16049);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 1084,
                new Class[]{RecyclerView.ViewHolder.class}, void.class).isSupported) {
            AppMethodBeat.o(16049);
            return;
        }
        // Both axes go to 1 using the interpolator field inherited from the base animator, and a
        // listener built around this holder.
        ViewCompat
                .animate(holder.itemView)
                .scaleX(1)
                .scaleY(1)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddStartDelay(holder))
                .start();
        AppMethodBeat.o(16049);
    }

    @Override
    public long getAddDuration() {
        // Every add runs for a fixed 350 ms, and this value also feeds the start delay below.
        return 350;
    }
    @Override
    public long getAddStartDelay(RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(16050);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 1085,
                new Class[]{RecyclerView.ViewHolder.class}, long.class);
        if (result.isSupported) {
            long delay = (Long) result.result;
            AppMethodBeat.o(16050);
            return delay;
        }
        // Integer division gives 350 / 18 = 19 ms, the same for every holder; Math.abs leaves this
        // positive value unchanged.
        long delay = Math.abs(getAddDuration() / 18);
        AppMethodBeat.o(16050);
        return delay;
    }

    @Override
    public void onRemoveStarted(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder holder) {

    }
}
