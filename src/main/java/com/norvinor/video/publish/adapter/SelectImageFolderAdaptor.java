/*
 * Shows media folders as a list and hands the tapped folder to a ScanListener. addFolders merges
 * each incoming folder into a matching one already listed by refreshing its images, or else
 * inserts it: the video folder goes second and the others go at the end. A tap runs selectFolder,
 * which clears the old mark, marks the tapped folder and redraws both. It then calls the listener
 * half a second later on the main thread. Each row shows the folder's first image as a cover and
 * its image count.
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.imageloader.api.ImageLoader;
import com.galbelix.commonbase.media.ScanListener;
import com.galbelix.commonbase.model.Folder;
import com.galbelix.commonbase.model.ImageModel;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SelectImageFolderAdaptor extends RecyclerView.Adapter {
    /**
     * Static redirect hook read by the PatchProxy.proxy calls below; a supported result replaces
     * the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds one select_image_folder_item row; selectItemView receives taps, and checkBox is shown
     * only on the marked folder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View selectItemView;
        public ImageView image;
        public ImageView checkBox;
        private TextView folderName;
        private TextView folderNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            AppMethodBeat.i(16478);
            selectItemView = itemView.findViewById(R.id.select_folder_item_view);
            image = itemView.findViewById(R.id.image_view);
            checkBox = itemView.findViewById(R.id.checkbox);
            folderName = itemView.findViewById(R.id.folder_name);
            folderNumber = itemView.findViewById(R.id.folder_number);
            AppMethodBeat.o(16478);
        }
    }

    /**
     * Receives the chosen folder through onFolderFound; when null, taps only update the marks.
     */
    private ScanListener listener;

    public SelectImageFolderAdaptor(ScanListener listener) {
        AppMethodBeat.i(16466);
        this.listener = listener;
        AppMethodBeat.o(16466);
    }

    /**
     * Backing list in display order; it is cleared and refilled, never reassigned.
     */
    private ArrayList<Folder> folders = new ArrayList<>();

    /**
     * Replaces the contents without a change notification, so rows redraw only when something
     * notifies the list.
     */
    public void setFolders(ArrayList<Folder> folders) {
        AppMethodBeat.i(16467);
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 1434,
                new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16467);
            return;
        }
        this.folders.clear();
        this.folders.addAll(folders);
        AppMethodBeat.o(16467);
    }

    /**
     * Merges a batch by Folder equality through indexOf: a folder already listed keeps its place
     * and object and only takes the new image list, so its selected flag is kept.
     */
    public void addFolders(ArrayList<Folder> folders) {
        AppMethodBeat.i(16468);
        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 1435,
                new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16468);
            return;
        }
        // Looked up once per batch and compared with each folder name; isVideoFolder makes the
        // same comparison.
        String videoFolderName = AppContext.get().getString(R.string.folder_video);
        for (Folder folder : folders) {

            if (this.folders.indexOf(folder) != -1) {
                int position = this.folders.indexOf(folder);
                this.folders.get(position).setImages(folder.getImages());
                notifyItemChanged(position);

            } else {
                if (videoFolderName.equals(folder.getName())) {
                    // The video folder is inserted at position 1 only if at least one folder is
                    // listed; with one folder already there it becomes second, and the insert is
                    // announced at 1 so the rows below shift.
                    if (1 <= this.folders.size()) {
                        this.folders.add(1, folder);
                        notifyItemInserted(1);
                    }
                } else {
                    // Other new folders are appended, and the notice uses the new last index:
                    // after the add, a size of 4 gives position 3.
                    this.folders.add(folder);
                    notifyItemInserted(this.folders.size() - 1);
                }
            }
        }
        AppMethodBeat.o(16468);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(16475);
        ViewHolder holder = createHolder(parent, viewType);
        AppMethodBeat.o(16475);
        return holder;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(16469);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1436,
                new Class[]{ViewGroup.class, Integer.TYPE}, ViewHolder.class);
        if (result.isSupported) {
            ViewHolder patched = (ViewHolder) result.result;
            AppMethodBeat.o(16469);
            return patched;
        }
        // Inflated without attaching to parent, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_image_folder_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        AppMethodBeat.o(16469);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(16474);
        bindHolder((ViewHolder) holder, position);
        AppMethodBeat.o(16474);
    }

    /**
     * Binds folders.get(position) and sets every field each time, because holders are recycled
     * between folders.
     */
    public void bindHolder(ViewHolder holder, int position) {
        AppMethodBeat.i(16470);
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1437,
                new Class[]{ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16470);
            return;
        }
        Folder folder = folders.get(position);
        Context context = holder.image.getContext();
        // The cover comes from the first image; a folder with no images shows none.
        if (folder.getImages() == null || folder.getImages().isEmpty()) {
            // Clearing the drawable keeps a recycled holder from showing the previous folder's
            // cover.
            holder.image.setImageDrawable(null);
        } else {
            ImageLoader.with(context).setFile(((ImageModel) folder.getImages().get(0)).getPath()).into(holder.image);
        }

        // INVISIBLE rather than GONE keeps the row laid out the same whether or not the folder is
        // marked.
        holder.checkBox.setVisibility(folder.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.folderName.setText(TextUtils.isEmpty(folder.getName()) ? "" : folder.getName());

        setFolderName(holder.folderName, folder.getName());

        if (folder.getImages() == null || folder.getImages().isEmpty()) {
            // A null or empty image list shows a fixed zero label; otherwise folder_size is
            // formatted with the list size.
            holder.folderNumber.setText("0张");
        } else {
            holder.folderNumber.setText(String.format(context.getString(R.string.folder_size), folder.getImages().size()));
        }
        // Set again on every bind so the lambda captures the folder shown now.
        holder.selectItemView.setOnClickListener(view -> onItemClick(folder, holder, view));
        AppMethodBeat.o(16470);
    }

    /**
     * Passes the tapped folder to selectFolder; tapping the folder already marked runs the full
     * marking and dispatch again.
     */
    private void onItemClick(Folder folder, ViewHolder holder, View view) {
        AppMethodBeat.i(16477);
        if (PatchProxy.proxy(new Object[]{folder, holder, view}, this, changeQuickRedirect, false, 1442,
                new Class[]{Folder.class, ViewHolder.class, View.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16477);
            return;
        }
        selectFolder(folder, holder.folderName);
        AppMethodBeat.o(16477);
    }

    private void setFolderName(TextView folderName, String name) {
    }

    /**
     * Clears every marked folder and redraws those rows before marking the new one, so after a tap
     * the tapped folder is the only one marked.
     */
    private void selectFolder(Folder folder, TextView folderName) {
        AppMethodBeat.i(16471);
        if (PatchProxy.proxy(new Object[]{folder, folderName}, this, changeQuickRedirect, false, 1438,
                new Class[]{Folder.class, TextView.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16471);
            return;
        }
        for (Folder f : folders) {
            if (f.isSelected()) {
                f.setSelected(false);
                notifyItemChanged(folders.indexOf(f));
            }
        }
        folder.setSelected(true);
        String _folderName = folder.getName();

        if (isVideoFolder(_folderName))
            setFolderName(folderName, _folderName);

        notifyItemChanged(folders.indexOf(folder));
        // The listener runs 500 ms later on the main thread; each tap in that window schedules its
        // own dispatch, in tap order.
        AndroidSchedulers.mainThread().scheduleDirect(() -> dispatchFolder(folder), 500, TimeUnit.MILLISECONDS);
        AppMethodBeat.o(16471);
    }

    /**
     * Runs on the main thread after the delay; with a null listener it does nothing.
     */
    private void dispatchFolder(Folder folder) {
        AppMethodBeat.i(16476);
        if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 1441,
                new Class[]{Folder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16476);
            return;
        }
        if (listener != null) listener.onFolderFound(folder);
        AppMethodBeat.o(16476);
    }


    /**
     * Compares against the localized folder_video string, so a null name gives false; this matches
     * the test addFolders uses to place the video folder.
     */
    private boolean isVideoFolder(String folderName) {
        AppMethodBeat.i(16472);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{folderName}, this, changeQuickRedirect, false, 1439,
                new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(16472);
            return patched;
        }
        String videoFolderName = AppContext.get().getString(R.string.folder_video);
        boolean _boolean = videoFolderName.equals(folderName);
        AppMethodBeat.o(16472);
        return _boolean;
    }

    /**
     * Counts the backing list, which setFolders and addFolders keep current.
     */
    @Override
    public int getItemCount() {
        AppMethodBeat.i(16473);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1440,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(16473);
            return patched;
        }
        if (folders != null) {
            AppMethodBeat.o(16473);
            return folders.size();
        }
        AppMethodBeat.o(16473);
        return 0;
    }
}
