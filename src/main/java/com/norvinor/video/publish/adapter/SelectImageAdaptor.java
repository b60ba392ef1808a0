/*
 * Backs a grid of media items where still images can be picked in order up to a limit, and a video
 * can be picked only while no image is picked. Taps go through onItemClick to select or unselect.
 * Those paths keep images, selectedImages and selectedCount in step, renumber the badges of the
 * remaining picks, and lock or unlock the video rows. Videos are never marked selected here: a
 * video that passes the checks goes straight to the ScanListener, as does each image pick, while
 * unpicks report through onImageChanged. The size, duration and count checks sit in rejectModel,
 * which shows a toast for the reason it refuses.
 */
package com.norvinor.video.publish.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.video.publish.R;
import com.norvinor.video.publish.view.TextCheckBox;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.imageloader.api.ImageLoader;
import com.galbelix.commonbase.media.MediaScanner;
import com.galbelix.commonbase.media.ScanListener;
import com.galbelix.commonbase.model.ImageModel;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.TimeFormatUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectImageAdaptor extends RecyclerView.Adapter {
    /**
     * Static redirect hook read by the PatchProxy.proxy calls below; when a call reports
     * isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the views of one select_image_item row: coverImage overlays a picked image, coverVideo
     * overlays a video that cannot be picked now, and duration carries a video's length.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextCheckBox checkBox;
        private View coverImage, coverVideo;
        private TextView duration;

        public ViewHolder(View itemView) {
            super(itemView);
            AppMethodBeat.i(16465);
            image = itemView.findViewById(R.id.image_view);
            checkBox = itemView.findViewById(R.id.checkbox);
            coverImage = itemView.findViewById(R.id.cover_image);
            coverVideo = itemView.findViewById(R.id.cover_video);
            duration = itemView.findViewById(R.id.duration);
            AppMethodBeat.o(16465);
        }
    }

    private ScanListener listener;
    /**
     * Upper limit on picked still images, checked in rejectModel; videos are not counted against
     * it.
     */
    private int maxSelectCount;
    /**
     * When false, videos are locked from the start by updateVideoSelectable and refused by
     * rejectModel; when true they are locked only while an image is picked.
     */
    private boolean allowVideo = true;

    public SelectImageAdaptor(ScanListener listener, boolean allowVideo, int maxSelectCount) {
        AppMethodBeat.i(16445);
        this.listener = listener;
        this.allowVideo = allowVideo;
        this.maxSelectCount = maxSelectCount;
        AppMethodBeat.o(16445);
    }

    /**
     * Rows shown by the list, in display order; position in bindHolder indexes into it, and the
     * notifyItemChanged calls find positions with indexOf.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();

    /**
     * Replaces the contents in place rather than the reference, so the field is never reassigned,
     * then applies the video lock to the new models; it sends no change notification itself.
     */
    public void setImages(ArrayList<ImageModel> images) {
        AppMethodBeat.i(16446);
        if (PatchProxy.proxy(new Object[]{images}, this, changeQuickRedirect, false, 1417,
                new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16446);
            return;
        }
        this.images.clear();
        this.images.addAll(images);
        updateVideoSelectable();
        AppMethodBeat.o(16446);
    }

    /**
     * Appends more models and runs the same video lock over the whole list, so newly added videos
     * stay locked while a pick exists.
     */
    public void addImages(List<ImageModel> images) {
        AppMethodBeat.i(16447);
        if (PatchProxy.proxy(new Object[]{images}, this, changeQuickRedirect, false, 1418,
                new Class[]{List.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16447);
            return;
        }
        this.images.addAll(images);
        updateVideoSelectable();
        AppMethodBeat.o(16447);
    }

    /**
     * Picks in the order they were made; for picks made through markSelected, index i holds the
     * model whose selectedIndex is i, which removeSelection relies on when renumbering.
     */
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    /**
     * Raised with each add to selectedImages and lowered in removeSelection; markSelected uses its
     * value as the next 0-based badge index, and rejectModel compares it with maxSelectCount.
     */
    private int selectedCount;

    /**
     * Records a model as picked without a tap: null, pathless or already picked models are
     * ignored, and unlike markSelected it leaves the model's select flag and selectedIndex
     * unchanged.
     */
    public void selectImage(ImageModel image) {
        AppMethodBeat.i(16448);
        if (PatchProxy.proxy(new Object[]{image}, this, changeQuickRedirect, false, 1419,
                new Class[]{ImageModel.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16448);
            return;
        }
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            AppMethodBeat.o(16448);
            return;
        }
        if (selectedImages.contains(image)) {
            AppMethodBeat.o(16448);
            return;
        }
        selectedImages.add(image);
        if (listener != null) listener.onImageFound(image);
        selectedCount++;
        AppMethodBeat.o(16448);
    }

    /**
     * Only ever locks: if any pick exists or videos are disallowed, each video in images gets
     * setSelectable(false), and unlocking is left to unlockVideos. It changes models only, so rows
     * show the change on their next bind.
     */
    public void updateVideoSelectable() {
        AppMethodBeat.i(16449);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1420,
                new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16449);
            return;
        }
        if (!selectedImages.isEmpty() || !allowVideo) {
            for (ImageModel imageModel : images) {
                if (imageModel.isVideo()) imageModel.setSelectable(false);
            }
        }
        AppMethodBeat.o(16449);
    }

    /**
     * Builds a new list of paths in pick order, so for tapped picks the first entry is the image
     * badged 1.
     */
    public ArrayList<String> getSelectedPaths() {
        AppMethodBeat.i(16450);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1421,
                new Class[0], ArrayList.class);
        if (result.isSupported) {
            ArrayList<String> patched = (ArrayList<String>) result.result;
            AppMethodBeat.o(16450);
            return patched;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (ImageModel image : selectedImages) {
            paths.add(image.getPath());
        }
        AppMethodBeat.o(16450);
        return paths;
    }

    /**
     * Returns the counter kept by the pick methods, which rejectModel uses for the image limit.
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Delegates to createHolder so the typed holder can be built in one place.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(16463);
        ViewHolder holder = createHolder(parent, viewType);
        AppMethodBeat.o(16463);
        return holder;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(16451);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1422,
                new Class[]{ViewGroup.class, Integer.TYPE}, ViewHolder.class);
        if (result.isSupported) {
            ViewHolder patched = (ViewHolder) result.result;
            AppMethodBeat.o(16451);
            return patched;
        }
        // Inflated without attaching to parent, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_image_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        AppMethodBeat.o(16451);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(16462);
        bindHolder((ViewHolder) holder, position);
        AppMethodBeat.o(16462);
    }

    /**
     * Draws one row from images.get(position): the thumbnail loads from the model's path, then the
     * video or image branch sets every overlay explicitly, because recycled holders keep whatever
     * visibility the previous row left.
     */
    public void bindHolder(ViewHolder holder, int position) {
        AppMethodBeat.i(16452);
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1423,
                new Class[]{ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16452);
            return;
        }
        ImageModel image = images.get(position);
        Context context = holder.image.getContext();

        ImageLoader.with(context).setFile(image.getPath()).into(holder.image);

        if (image.isVideo()) {
            // Duration is probed from the file once and cached on the model behind hasSetDuration,
            // so later binds skip the scan; rejectModel reads this cached value to check video
            // length.
            if (!image.hasSetDuration()) {
                image.setDuration(MediaScanner.getInstance().getVideoDuration(context, image.getPath()));
                image.setHasSetDuration(true);
            }
            holder.duration.setText(TimeFormatUtils.formatDuration(image.getDuration(), false));
            holder.checkBox.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.GONE);
            // A video shows coverVideo while it is locked, that is while an image is picked or
            // videos are disallowed.
            holder.coverVideo.setVisibility(image.isSelectable() ? View.GONE : View.VISIBLE);
        } else {
            holder.duration.setText("");
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.coverVideo.setVisibility(View.GONE);
            holder.coverImage.setVisibility(image.isSelect() ? View.VISIBLE : View.GONE);
            // The checkbox takes no clicks, so taps reach the item view's listener and all
            // toggling goes through onItemClick.
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(image.isSelect());
            // Badges are 1-based: a model with selectedIndex 2 shows "3"; unpicked rows get an
            // empty label.
            holder.checkBox.setText(image.isSelect() ? String.valueOf(image.getSelectedIndex() + 1) : "");
        }

        // Set again on every bind so the lambda captures the model and holder now shown in this
        // recycled view.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(image, holder, view);
        });
        AppMethodBeat.o(16452);
    }

    /**
     * Toggles by the model's own flags: rows marked unselectable ignore taps, picked rows are
     * unpicked, and the rest go through select and its checks.
     */
    private void onItemClick(ImageModel image, ViewHolder holder, View view) {
        AppMethodBeat.i(16464);
        if (PatchProxy.proxy(new Object[]{image, holder, view}, this, changeQuickRedirect, false, 1433,
                new Class[]{ImageModel.class, ViewHolder.class, View.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16464);
            return;
        }
        if (image.isSelectable()) {
            if (image.isSelect()) unselect(holder, image);
            else select(holder, image);
        }
        AppMethodBeat.o(16464);
    }

    /**
     * Reports the size of images, so the count follows setImages and addImages.
     */
    @Override
    public int getItemCount() {
        AppMethodBeat.i(16453);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1424,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(16453);
            return patched;
        }
        if (images != null) {
            AppMethodBeat.o(16453);
            return images.size();
        }
        AppMethodBeat.o(16453);
        return 0;
    }


    /**
     * Order matters: removeSelection renumbers and drops the pick, unlockVideos then sees the
     * updated list and frees videos only once it is empty, and notifySelectedItems redraws every
     * remaining pick so each badge shows its shifted number.
     */
    private void unselect(ViewHolder holder, ImageModel item) {
        AppMethodBeat.i(16454);
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 1425,
                new Class[]{ViewHolder.class, ImageModel.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16454);
            return;
        }
        removeSelection(item);
        unlockVideos();
        notifyItemChanged(images.indexOf(item));
        notifySelectedItems();
        AppMethodBeat.o(16454);
    }

    /**
     * Runs rejectModel first. A video that passes is handed to the listener without being marked
     * or counted, while an image is marked, may lock the videos, and has its row redrawn.
     */
    private void select(ViewHolder holder, ImageModel item) {
        AppMethodBeat.i(16455);
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 1426,
                new Class[]{ViewHolder.class, ImageModel.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16455);
            return;
        }
        Context context = holder.image.getContext();
        if (rejectModel(context, item)) {
            AppMethodBeat.o(16455);
            return;
        }
        if (item.isVideo()) {
            if (listener != null) listener.onImageFound(item);
        } else {
            markSelected(item);
            lockVideos();
            notifyItemChanged(images.indexOf(item));
        }
        AppMethodBeat.o(16455);
    }

    /**
     * Takes selectedCount as the new 0-based index before raising it: with two picks made, the
     * third gets index 2 and the count becomes 3. Null, pathless or already picked models are
     * ignored.
     */
    private void markSelected(ImageModel image) {
        AppMethodBeat.i(16456);
        if (PatchProxy.proxy(new Object[]{image}, this, changeQuickRedirect, false, 1427,
                new Class[]{ImageModel.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16456);
            return;
        }
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            AppMethodBeat.o(16456);
            return;
        }
        if (selectedImages.contains(image)) {
            AppMethodBeat.o(16456);
            return;
        }
        image.setSelect(true);
        image.setSelectedIndex(selectedCount);
        selectedImages.add(image);
        if (listener != null) listener.onImageFound(image);
        selectedCount++;
        AppMethodBeat.o(16456);
    }

    /**
     * Shifts later badges down by one before dropping the model. Example: picks A, B, C with
     * indexes 0, 1, 2; removing A scans i from 1 to 2, so B goes from 1 to 0 and C from 2 to 1.
     * indexOf must be read while the model is still in selectedImages, so the remove call comes
     * after the loop.
     */
    private void removeSelection(ImageModel image) {
        AppMethodBeat.i(16457);
        if (PatchProxy.proxy(new Object[]{image}, this, changeQuickRedirect, false, 1428,
                new Class[]{ImageModel.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16457);
            return;
        }
        selectedCount--;
        image.setSelect(false);

        for (int i = selectedImages.indexOf(image) + 1; i < selectedImages.size(); i++) {
            for (ImageModel imageModel : images) {
                // Only picked models are matched, since unpicked ones keep their old index; the
                // model being removed was set unpicked above, so it is skipped too.
                if (!imageModel.isSelect() || imageModel.getSelectedIndex() != i) continue;
                imageModel.setSelectedIndex(i - 1);
            }
        }
        selectedImages.remove(image);
        if (listener != null) listener.onImageChanged(image);
        AppMethodBeat.o(16457);
    }

    /**
     * Redraws each row still picked so that renumbered badges appear.
     */
    private void notifySelectedItems() {
        AppMethodBeat.i(16458);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1429,
                new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16458);
            return;
        }
        for (ImageModel image : images) {
            if (!image.isSelect()) continue;
            notifyItemChanged(images.indexOf(image));
        }
        AppMethodBeat.o(16458);
    }

    /**
     * Acts only on the first pick, when selectedImages has just grown to one; later picks leave
     * the already locked videos alone. With videos disallowed they were locked by
     * updateVideoSelectable instead.
     */
    private void lockVideos() {
        AppMethodBeat.i(16459);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1430,
                new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16459);
            return;
        }
        if (selectedImages.size() == 1 && allowVideo) {
            for (ImageModel imageModel : images) {
                if (!imageModel.isVideo()) continue;
                imageModel.setSelectable(false);
                notifyItemChanged(images.indexOf(imageModel));
            }
        }
        AppMethodBeat.o(16459);
    }

    /**
     * Frees every video once the last pick is gone, but never when videos are disallowed, so the
     * lock set by updateVideoSelectable stays.
     */
    private void unlockVideos() {
        AppMethodBeat.i(16460);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1431,
                new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16460);
            return;
        }
        if (selectedImages.isEmpty() && allowVideo) {
            for (ImageModel imageModel : images) {
                if (!imageModel.isVideo()) continue;
                imageModel.setSelectable(true);
                notifyItemChanged(images.indexOf(imageModel));
            }
        }
        AppMethodBeat.o(16460);
    }

    /**
     * Returns true, after a toast naming the reason, when a pick must be refused; checks run in
     * order and the first failure wins. Videos face a file size cap and a duration window of 3 s
     * to 5 min in milliseconds, and images face the count limit and a file size cap.
     */
    private boolean rejectModel(Context context, ImageModel imageModel) {
        AppMethodBeat.i(16461);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, imageModel}, this, changeQuickRedirect, false, 1432,
                new Class[]{Context.class, ImageModel.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(16461);
            return patched;
        }
        if (imageModel == null || TextUtils.isEmpty(imageModel.getPath())) {
            ToastUtils.show(context.getString(R.string.notice_image_error));
            AppMethodBeat.o(16461);
            return true;
        }
        if (!allowVideo && imageModel.isVideo()) {
            ToastUtils.show(R.string.can_not_select_video);
            AppMethodBeat.o(16461);
            return true;
        }
        File imageFile = new File(imageModel.getPath());
        if (imageModel.isVideo()) {
            if (imageFile.length() > 209715200L) {   // 200MB
                ToastUtils.show(R.string.too_large_video_size);
                AppMethodBeat.o(16461);
                return true;
            }
            // Duration is the value cached during bind: a video of 2500 ms is refused, and one of
            // 3000 ms passes this check.
            if (imageModel.getDuration() < 3 * 1000) {   // 3s
                ToastUtils.show(R.string.too_short_video_duration);
                AppMethodBeat.o(16461);
                return true;
            }
            if (imageModel.getDuration() > 300 * 1000) {   // 5min
                ToastUtils.show(R.string.too_long_video_duration);
                AppMethodBeat.o(16461);
                return true;
            }
        } else {
            // Refuses once the count reaches the limit: with maxSelectCount 9, holding 8 picks
            // gives 8 > 8, which is false, so a ninth is allowed, while holding 9 gives 9 > 8 and
            // a tenth is refused.
            if (getSelectedCount() > maxSelectCount - 1) {
                ToastUtils.show(context.getString(R.string.notice_max_select_image_size, maxSelectCount));
                AppMethodBeat.o(16461);
                return true;
            }

            // 判断是否为 gif ,有无超出限制
            long resultSize = imageModel.getPath().endsWith(".gif") ? 5242880L : 10485760L;

            // The cap is 5 MiB for a path ending in .gif and 10 MiB otherwise, and the toast is
            // picked by which cap applied; the suffix match is case-sensitive, so ".GIF" gets the
            // larger cap.
            if (imageFile.length() > resultSize) {
                ToastUtils.show((resultSize == 10485760L) ?
                        R.string.too_large_gif_size_10 : R.string.too_large_gif_size_5);
                AppMethodBeat.o(16461);
                return true;
            }
        }

        AppMethodBeat.o(16461);
        return false;
    }
}
