/*
 * Wraps the frame adapter with an optional header view before the frames and an optional footer
 * view after them. getItemViewType marks each row as header (0), footer (1) or frame (2), and
 * getItemCount adds one row for each of these views that is set. onBindViewHolder moves the
 * position down by one when a header exists, so the parent adapter receives frame indices.
 * setImageUrl stores a URL by frame index in the parent, then refreshes the adapter position that
 * holds that frame.
 */
package com.norvinor.video.publish.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FrameHeaderFooterRecyclerAdapter extends FrameItemAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each view stays null until its setter runs. Null means that extra row does not exist.
     */
    private View footerView = null;
    private View headerView = null;

    public static class FooterViewVH extends RecyclerView.ViewHolder {
        public FooterViewVH(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewVH extends RecyclerView.ViewHolder {
        public HeaderViewVH(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(16502);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1465, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) proxy.result;
            AppMethodBeat.o(16502);
            return viewHolder;
        } else if (viewType == 0) {
            // The holder wraps the stored view itself rather than inflating a new one, so this
            // type needs headerView to be set.
            HeaderViewVH headerViewVH = new HeaderViewVH(this.headerView);
            AppMethodBeat.o(16502);
            return headerViewVH;
        } else if (viewType == 1) {
            FooterViewVH footerViewVH = new FooterViewVH(this.footerView);
            AppMethodBeat.o(16502);
            return footerViewVH;
        } else {
            // Frame rows are inflated by FrameItemAdapter.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            AppMethodBeat.o(16502);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        AppMethodBeat.i(16503);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1466, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            int intValue = ((Integer) proxy.result).intValue();
            AppMethodBeat.o(16503);
            return intValue;
        } else if (position == 0 && this.headerView != null) {
            AppMethodBeat.o(16503);
            return 0;
        } else if (position == getItemCount() - 1 && this.footerView != null) {
            AppMethodBeat.o(16503);
            return 1;
        } else {
            AppMethodBeat.o(16503);
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        AppMethodBeat.i(16504);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1467, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            int intValue = ((Integer) proxy.result).intValue();
            AppMethodBeat.o(16504);
            return intValue;
        }
        // Each extra view present adds one row to the parent's frame count.
        int extraCount = (this.headerView != null ? 1 : 0) + (this.footerView != null ? 1 : 0);
        int itemCount = super.getItemCount() + extraCount;
        AppMethodBeat.o(16504);
        return itemCount;
    }

    @Override
    public void setImageUrl(int position, String url) {
        AppMethodBeat.i(16505);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position), url}, this, changeQuickRedirect, false, 1468, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(16505);
            return;
        }
        super.setImageUrl(position, url);
        // Frame 0's URL is the fallback image for every frame that has none of its own, so all
        // rows must rebind.
        if (position == 0) {
            notifyDataSetChanged();
        }
        // a header occupies the first adapter position
        int offset = 0;
        if (this.headerView != null) {
            offset = 1;
        }
        // A frame index at or beyond the parent's count has no row to refresh. For example, with a
        // header, frame 3 sits at adapter position 4.
        if (position < super.getItemCount()) {
            notifyItemChanged(position + offset);
        }
        AppMethodBeat.o(16505);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(16506);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1469, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(16506);
        } else if (getItemViewType(position) == 2) {
            if (this.headerView != null) {
                // Converts the adapter position to a frame index. With a header, position 1 binds
                // frame 0.
                position--;
            }
            super.onBindViewHolder(holder, position);
            AppMethodBeat.o(16506);
        } else {
            AppMethodBeat.o(16506);
        }
    }

    /**
     * Setting a view does not notify the adapter. The change shows only after the caller notifies,
     * for example with notifyDataSetChanged.
     */
    public void setHeaderView(View view) {
        this.headerView = view;
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }

    public View getFooterView() {
        return this.footerView;
    }
}
