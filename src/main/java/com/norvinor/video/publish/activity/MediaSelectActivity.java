/*
 * Shows a four-column grid of the device's images and videos found by MediaScanner, lets the user
 * pick some, and hands the chosen paths back to the caller as an activity result. initData reads
 * the launch extras, initView builds the grid and the folder list, and afterViewCreated registers
 * selectListener with the scanner and starts the scan. The same selectListener is also handed to
 * the adapter and the folder view; it restores earlier selections, groups scanned images into
 * folders and fills the grid. Picking a video ends the screen at once, either after extracting a
 * cover frame or by way of the clip screen started with request code 1.
 */
package com.norvinor.video.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.norvinor.video.publish.R;
import com.norvinor.video.publish.adapter.SelectImageAdaptor;
import com.norvinor.video.publish.media.FolderCollector;
import com.norvinor.video.publish.media.ThumbnailGenerator;
import com.norvinor.video.publish.view.ImageSelectFolderView;
import com.galbelix.commonbase.base.CheckBackActivity;
import com.galbelix.commonbase.base.RxLifecycleHelper;
import com.galbelix.commonbase.media.MediaScanner;
import com.galbelix.commonbase.media.ScanListener;
import com.galbelix.commonbase.model.Folder;
import com.galbelix.commonbase.model.ImageModel;
import com.galbelix.commonres.view.CommonRecycleViewDivider;
import com.galbelix.commonres.widget.DotTextView;
import com.xiaomi.bn.utils.coreutils.DensityUtil;
import com.xiaomi.bn.utils.coreutils.StatusBarUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSelectActivity extends CheckBackActivity {

    /**
     * Replaced by the "selectedList" extra when present; read only by restoreSelectedImages to
     * mark matching scanned images as selected again, in this list's order.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();// 已选择的媒体的list，可能是图片和视频
    /**
     * Static, so one value is shared by every instance; initView resets it on each open,
     * onFolderFound changes it, and onImagesLoaded uses it to pick the folder the grid is compared
     * against.
     */
    public static String currentFolderName;//当前选中的Folder

    private SelectImageAdaptor imageAdaptor;
    private ImageSelectFolderView folderListView;
    private TextView selectNumberText;
    private TextView confirmView;
    /**
     * Rebuilt by FolderCollector on each onImagesLoaded; while it is empty, handleChooseFolder
     * does nothing.
     */
    private ArrayList<Folder> folders = new ArrayList<>();
    /**
     * When true, backing out still reports RESULT_OK, with an empty Intent.
     */
    private boolean jumpToSelect;
    private boolean fromTopic = true;
    private int maxImageCount = 9;
    /**
     * Longest video, in the units of ImageModel.getDuration, that is returned directly instead of
     * going to the clip screen.
     */
    private long publishDuration = 15000L;

    @Override
    public void initData() {
        super.initData();
        // Each missing extra keeps the field default: the empty selection, topic mode on, 9
        // images, 15000 duration.
        ArrayList<String> selectList = getIntent().getStringArrayListExtra("selectedList");
        if (selectList != null) {
            selectedPaths = selectList;
        }
        jumpToSelect = getIntent().getBooleanExtra("jump_to_select", false);
        fromTopic = getIntent().getBooleanExtra("from_topic", true);
        maxImageCount = getIntent().getIntExtra("max_image_count", 9);
        publishDuration = getIntent().getLongExtra("publish_duration", 15000L);
    }

    @Override
    public void initView() {
        setCheckBack(false);
        setContentView(R.layout.activity_topic_select_image);
        selectNumberText = findViewById(R.id.left_select_number);
        initSelectNumberView();
        // In topic mode the title text also toggles the folder list and the starting folder name
        // differs; the arrow toggles it in both modes.
        if (fromTopic) {
            selectNumberText.setOnClickListener(this::handleChooseFolder);
            currentFolderName = "\u56fe\u7247\u548c\u89c6\u9891";
        } else {
            currentFolderName = "\u6240\u6709\u56fe\u7247";
        }
        selectNumberText.setText(currentFolderName);
        View leftSelectNumber = findViewById(R.id.select_folder_arrow);
        leftSelectNumber.setOnClickListener(this::handleChooseFolder);

        folderListView = findViewById(R.id.folder_list);
        folderListView.setCallBack(selectListener);
        confirmView = findViewById(R.id.confirm);
        RecyclerView recyclerView = findViewById(R.id.image_recycler_view);
        imageAdaptor = new SelectImageAdaptor(selectListener, fromTopic, maxImageCount);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(imageAdaptor);
        ((SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new CommonRecycleViewDivider(CommonRecycleViewDivider.GRID,
                0, DensityUtil.dp2px(1.0f), 0));
        confirmView.setOnClickListener(this::onConfirmClick);
        findViewById(R.id.action_bar_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onConfirmClick(View view) {

        //点击完成
        returnSelectedResult();
    }

    private void initSelectNumberView() {
        DotTextView dotTextView = (DotTextView) selectNumberText;
    }

    /**
     * Opens or closes the folder dropdown; ignored until the first scan batch has produced
     * folders.
     */
    public void handleChooseFolder(View view) {
        if (folders.isEmpty()) {
            return;
        }

        if (folderListView.isShowing()) {
            folderListView.hide();
        } else {
            folderListView.show();
        }
    }

    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
        StatusBarUtils.setColor(this, Color.WHITE, 0);
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.addMarginTopForStatusBar(findViewById(R.id.action_bar));

        // The listener is registered before the scan starts; it is removed again in onComplete and
        // in onDestroy.
        MediaScanner.getInstance().addListener(selectListener);
        MediaScanner.getInstance().startAllImagesScan();
    }

    private void returnSelectedResult() {
        Intent intent = new Intent();
        // Returns the adapter's current selection, not selectedPaths, together with go_to_edit set
        // to true.
        intent.putStringArrayListExtra("selectedList", imageAdaptor.getSelectedPaths());
        intent.putExtra("go_to_edit", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the clip screen opened from onImageFound; on success its result Intent
        // is passed unchanged to this screen's caller, while a cancel leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Zero selected shows choose_later in topic mode or confirm otherwise, on the orange
     * background; with 3 selected it formats next_step or confirm_image_num with 3 and switches to
     * the red background.
     */
    private void updateConfirmButton(int selectedCount) {
        if (selectedCount == 0) {
            if (fromTopic) {
                confirmView.setText(getResources().getText(R.string.choose_later));
            } else {
                confirmView.setText(R.string.confirm);
            }
            confirmView.setBackground(getResources().getDrawable(R.drawable.round_rectangle_radius_20_solid_oringe_gradient));
        } else {
            if (fromTopic) {
                confirmView.setText(getString(R.string.next_step, selectedCount));
            } else {
                confirmView.setText(getString(R.string.confirm_image_num, selectedCount));
            }
            confirmView.setBackground(getResources().getDrawable(R.drawable.round_rectangle_radius_20_solid_red_gradient));
        }
    }

    @Override
    public String getPageName() {
        return "MediaSelectActivity";
    }

    /**
     * Marks each scanned image whose path is in selectedPaths and stores that path's position as
     * its selectedIndex, then passes them to the adapter in that order. Example: selectedPaths [b,
     * a] and images [a, b] give a index 1 and b index 0, so the adapter gets b first, then a.
     */
    private void restoreSelectedImages(ArrayList<ImageModel> images) {
        List<ImageModel> selected = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ImageModel model = images.get(i);
            if (model.getPath() != null && selectedPaths.contains(model.getPath())) {
                model.setSelectedIndex(selectedPaths.indexOf(model.getPath()));
                model.setSelect(true);
                selected.add(model);
            }
        }
        // Subtracting is fine here because both indices are positions in selectedPaths, small and
        // non-negative.
        Collections.sort(selected, (ImageModel m1, ImageModel m2) ->
                m1.getSelectedIndex() - m2.getSelectedIndex());
        for (ImageModel selectedModel : selected) {
            imageAdaptor.selectImage(selectedModel);
        }
    }

    ScanListener selectListener = new ScanListener() {

        @Override
        public void onImagesLoaded(ArrayList<ImageModel> images) {
            // A null or empty batch leaves the grid and the folders as they were.
            if (images == null || images.isEmpty()) {
                return;
            }

            restoreSelectedImages(images);

            folders = FolderCollector.collectFolders(folders, images);

            Folder currentFolder = FolderCollector.findOrCreateFolder(currentFolderName, folders, false);

            int loadedSize = currentFolder.getImages() != null ? currentFolder.getImages().size() : 0;
            int adaptorSize = imageAdaptor.getItemCount();

            // When the grid already has items and the current folder has grown, only the new tail
            // is appended. Example: 40 shown and 100 loaded appends items 40 to 99 at position 40.
            // Otherwise the grid is reset to the whole batch, not to the current folder's list.
            if (adaptorSize > 0
                    /**
                     * 只加入新增部分
                     */
                    && loadedSize > adaptorSize
            ) {
                imageAdaptor.addImages(currentFolder.getImages().subList(adaptorSize, loadedSize));
                imageAdaptor.notifyItemRangeInserted(adaptorSize, loadedSize - adaptorSize);
            } else {
                imageAdaptor.setImages(images);
                imageAdaptor.notifyDataSetChanged();
            }


            if (folders.size() == 0) {
                folderListView.setFolders(folders);
            } else {
                folderListView.updateFolders(folders);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Any scan error shows a toast and closes the screen.
            ToastUtils.show(getString(R.string.load_image_failed));
            MediaSelectActivity.this.finish();
        }

        @Override
        public void onImageFound(ImageModel image) {
            // Short videos return at once with a cover frame; longer ones go to the clip screen.
            // Images only refresh the button, showing the adapter's count plus one for the
            // reported image.
            if (image.isVideo()) {
                if (image.getDuration() <= publishDuration) {
                    //如果视频太短--跳过剪辑，直接返回结果
                    extractCoverThenReturn(image);
                } else {
                    Intent intent = new Intent(MediaSelectActivity.this, ClipVideoActivity.class);
                    intent.putExtra("clip_video_path", image.getPath());
                    startActivityForResult(intent, 1);
                }
            } else {
                updateConfirmButton(imageAdaptor.getSelectedCount() + 1);
            }
        }

        /**
         * 提取视频封面图
         */
        private void extractCoverThenReturn(ImageModel image) {
            // The cover is named after the current time in milliseconds inside the app's external
            // cache directory.
            String coverDestPath = getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
            // The extraction is tied to the screen's scope provider through RxLifecycleHelper; on
            // failure it only shows a toast and the screen stays open.
            ThumbnailGenerator.extractFrameAsync(image.getPath(), coverDestPath)
                    .as(RxLifecycleHelper.bindLifecycle(getScopeProvider()))
                    .subscribe(coverFile -> returnVideoResult(image, coverFile), throwable -> {
                        throwable.printStackTrace();
                        ToastUtils.show(getString(R.string.load_image_failed));
                    });
        }

        /**
         * 返回视频路径
         */
        private void returnVideoResult(ImageModel image, File coverFile) throws Exception {

            // The clip range runs from 0 to the full duration, so the whole video is returned
            // uncut with the extracted cover.
            Intent intent = ThumbnailGenerator.buildVideoDataIntent(image.getPath(),
                    0L,
                    image.getDuration(),
                    coverFile.getPath(),
                    image.getDuration());

            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onImageChanged(ImageModel image) {
            updateConfirmButton(imageAdaptor.getSelectedCount());
        }

        @Override
        public void onFolderFound(Folder folder) {
            if (folder == null) {
                return;
            }

            initSelectNumberView();
            // Switching folders updates the shared name, closes the dropdown, restores earlier
            // selections and then replaces the whole grid with that folder's images.
            currentFolderName = folder.getName();
            folderListView.hide();
            selectNumberText.setText(TextUtils.isEmpty(folder.getName()) ? "" : folder.getName());

            restoreSelectedImages(folder.getImages());

            imageAdaptor.setImages(folder.getImages());
            imageAdaptor.notifyDataSetChanged();
        }

        @Override
        public void onComplete() {
            // Once scanning finishes the listener detaches itself from the scanner singleton;
            // onDestroy removes it again if the screen closes first.
            MediaScanner.getInstance().removeListener(this);
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open folder dropdown and stays on the screen.
        if (folderListView.isShowing()) {
            folderListView.hide();
            return;
        }

        if (jumpToSelect) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaScanner.getInstance().removeListener(selectListener);
        // Listener removal and the thumbnail helper release run after the base class teardown.
        ThumbnailGenerator.releaseThumbnailHelper();
    }
}
