/*
 * Shows a row of frame thumbnails in a RecyclerView, one cell for each frame index. The row count
 * is set from outside through setItemCount and does not depend on how many images are known.
 * setImageUrl records an image path for each frame index. onBindViewHolder loads that path into
 * the cell, or loads frame 0's path when the cell has none yet. Neither setter notifies the
 * adapter, so the subclass or the caller has to do that.
 */
package com.norvinor.video.publish.view;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.video.publish.R;
import com.norvinor.video.publish.media.ThumbnailGenerator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.imageloader.api.ImageLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FrameItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Number of frame cells. It changes only through setItemCount.
     */
    private int itemCount;
    /**
     * Maps a frame index to its image path. The first path stored for an index is the one kept.
     */
    private SparseArray<String> imageUrls = new SparseArray<>();

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        ImageView imageView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            AppMethodBeat.i(16511);
            // The inflated layout must contain an ImageView with the id img, or imageView is null
            // or the cast fails.
            this.imageView = (ImageView) itemView.findViewById(R.id.img);
            AppMethodBeat.o(16511);
        }

        public void setWidth(int width) {
            AppMethodBeat.i(16512);
            if (PatchProxy.proxy(new Object[]{new Integer(width)}, this, changeQuickRedirect, false, 1473, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(16512);
                return;
            }
            // The params object is changed in place. This runs from onCreateViewHolder before the
            // cell is laid out, so the new size applies at the first layout.
            ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
            layoutParams.width = width;
            // -1 is MATCH_PARENT, so each cell fills the height of the list.
            layoutParams.height = -1;
            AppMethodBeat.o(16512);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(16508);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1470, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) proxy.result;
            AppMethodBeat.o(16508);
            return viewHolder;
        }
        // Passing parent with attachToRoot false gives the view layout params from parent without
        // adding it to parent, so setWidth finds params that are not null.
        FrameViewHolder frameViewHolder = new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false));
        frameViewHolder.setWidth(ThumbnailGenerator.thumbnailCount);
        AppMethodBeat.o(16508);
        return frameViewHolder;
    }

    public FrameItemAdapter() {
        AppMethodBeat.i(16507);
        AppMethodBeat.o(16507);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppMethodBeat.i(16509);
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 1471, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16509);
            return;
        }
        if (viewHolder instanceof FrameViewHolder) {
            FrameViewHolder frameViewHolder = (FrameViewHolder) viewHolder;
            // get returns null for an index with no path, and TextUtils.isEmpty treats null and an
            // empty string the same way.
            String str = this.imageUrls.get(position);
            // When neither this frame's path nor frame 0's path exists, nothing is loaded and the
            // cell keeps the image it already had.
            if (!TextUtils.isEmpty(str)) {
                ImageLoader.with(frameViewHolder.imageView).setFile(str).into(frameViewHolder.imageView);
            } else if (!TextUtils.isEmpty(this.imageUrls.get(0))) {
                // fall back to the first frame while this one is not loaded yet
                ImageLoader.with(frameViewHolder.imageView).setFile(this.imageUrls.get(0)).into(frameViewHolder.imageView);
            }
        }
        AppMethodBeat.o(16509);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Does not notify the adapter, so the caller must refresh before the new count shows.
     */
    public void setItemCount(int count) {
        this.itemCount = count;
    }

    public void setImageUrl(int position, String url) {
        AppMethodBeat.i(16510);
        if (PatchProxy.proxy(new Object[]{new Integer(position), url}, this, changeQuickRedirect, false, 1472, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16510);
            return;
        }
        // indexOfKey is negative for a missing key, so a later URL for the same index is ignored.
        // For example, a second setImageUrl(3, ...) keeps the first path.
        if (this.imageUrls.indexOfKey(position) < 0) {
            this.imageUrls.put(position, url);
        }
        AppMethodBeat.o(16510);
    }
}
