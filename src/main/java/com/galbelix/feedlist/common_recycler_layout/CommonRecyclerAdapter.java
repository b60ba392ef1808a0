package com.galbelix.feedlist.common_recycler_layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a CommonRecyclerViewEx: its view objects, then the load-more footer while the
 * footer is on and there are items. getItemCount() counts the footer.
 */
public class CommonRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;

    private final List<BaseViewObject> items = new ArrayList<>();
    // One view type per view object class and layout; the first object seen builds the holders.
    private final List<BaseViewObject> typeSamples = new ArrayList<>();
    private final LoadMoreFooterView footerView;
    private boolean footerEnabled;

    CommonRecyclerAdapter(LoadMoreFooterView footerView) {
        this.footerView = footerView;
    }

    /** The view objects shown, in order (the footer is not among them). */
    public List<BaseViewObject> getItems() {
        return items;
    }

    /** The view object at this position, or null (the footer, or out of range). */
    public BaseViewObject<?> getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The data of the view object at this position, or null. */
    public Object getItemData(int position) {
        BaseViewObject<?> viewObject = getItem(position);
        return viewObject == null ? null : viewObject.getData();
    }

    /** Puts a view object at this position and binds it again. */
    public void setItem(int position, BaseViewObject<?> viewObject) {
        items.set(position, viewObject);
        notifyItemChanged(position);
    }

    /**
     * Replaces all view objects. With notify false the caller tells the adapter what changed.
     */
    public void setData(List<? extends BaseViewObject<?>> list, boolean notify) {
        List<BaseViewObject> copy = new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Appends view objects. */
    public void addData(List<? extends BaseViewObject<?>> list) {
        addData(items.size(), list);
    }

    /** Inserts view objects at this position. */
    public void addData(int position, List<? extends BaseViewObject<?>> list) {
        boolean footerBefore = isFooterShown();
        items.addAll(position, list);
        if (footerBefore != isFooterShown()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position, list.size());
        }
    }

    /** Removes the view objects from position from to position to, both included. */
    public void removeItems(int from, int to) {
        boolean footerBefore = isFooterShown();
        items.subList(from, to + 1).clear();
        if (footerBefore != isFooterShown()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeRemoved(from, to - from + 1);
        }
    }

    void setFooterEnabled(boolean enabled) {
        if (footerEnabled != enabled) {
            footerEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    boolean isFooterShown() {
        return footerEnabled && !items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return TYPE_FOOTER;
        }
        BaseViewObject viewObject = items.get(position);
        for (int type = 0; type < typeSamples.size(); type++) {
            BaseViewObject sample = typeSamples.get(type);
            if (sample.getClass() == viewObject.getClass() && sample.getLayoutId() == viewObject.getLayoutId()) {
                return type;
            }
        }
        typeSamples.add(viewObject);
        return typeSamples.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        BaseViewObject sample = typeSamples.get(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(sample.getLayoutId(), parent, false);
        return sample.createViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            items.get(position).onBindViewHolder(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseViewObject<?> viewObject = getItem(holder.getAdapterPosition());
        if (viewObject != null) {
            viewObject.onViewAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseViewObject<?> viewObject = getItem(holder.getAdapterPosition());
        if (viewObject != null) {
            viewObject.onViewDetachedFromWindow();
        }
    }
}
