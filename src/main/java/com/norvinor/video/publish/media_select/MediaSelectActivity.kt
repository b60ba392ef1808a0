/*
 * Lets the user pick images or videos from device media, in a pager with a list page and, for the
 * all-media picker without a preset folder, a second folder page. parseIntent reads the source
 * type, origin and optional folder. initView stores the first tab's title in the companion's
 * currentFolderName and builds the tab strip and pager. When no folder was passed, setupWindow
 * registers imageLoadListener and starts a scan whose results are grouped, pre-marked against the
 * caller's paths and handed to the fragments. Selection lives in SelectedImageStore, shared with
 * the fragments through the adaptor callbacks.
 */
package com.norvinor.video.publish.media_select

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import com.norvinor.video.publish.R
import com.norvinor.video.publish.SelectedImageStore
import com.norvinor.video.publish.clip.ClipVideoActivity
import com.galbelix.commonbase.adapter.FragmentPagerItemAdapter
import com.galbelix.commonbase.base.CheckBackActivity
import com.galbelix.commonbase.media.MediaScanner
import com.galbelix.commonbase.media.ScanListener
import com.galbelix.commonbase.model.Folder
import com.galbelix.commonbase.model.ImageModel
import com.galbelix.commonbase.util.ImageUploadUtils
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.SlidingTabLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.DimensionUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import java.io.Serializable

class MediaSelectActivity : CheckBackActivity(), MediaSelectAdaptor.Listener {
    private var tabLayout: SlidingTabLayout? = null
    private var pagerAdapter: FragmentPagerItemAdapter? = null
    /**
     * 0 and 1 are the values initView maps to a tab title, and only 0 can enable the folder page;
     * the extra defaults to 0 when absent.
     */
    private var sourceType = 0
    private var from: String? = null
    /**
     * Non-null only when passed by the caller, as startForFolder does. It suppresses the scan, the
     * folder page and the indicator, and reaches the list fragment through its arguments bundle.
     */
    private var folder: Folder? = null
    /**
     * Replaced on each scan result by splitFolders, which is also given the previous list, then
     * passed to the folder page.
     */
    private var folders = ArrayList<Folder>()

    override fun getPageName(): String {
        return MediaSelectActivity::class.java.name
    }

    override fun parseIntent() {
        super.parseIntent()
        sourceType = intent.getIntExtra(INTENT_EXTRA_SOURCE_TYPE, 0)
        from = intent.getStringExtra(INTENT_EXTRA_FROM)
        folder = intent.getParcelableExtra(INTENT_EXTRA_FOLDER)
    }

    override fun initView() {
        setImmersiveMode(false)
        setContentView(R.layout.activity_media_select)
        // currentFolderName is companion state, so it outlives this instance and is read later by
        // the scan listener; any sourceType other than 0 or 1 keeps the value a previous instance
        // left.
        when (sourceType) {
            0 -> {
                currentFolderName = "全部"
            }
            1 -> {
                currentFolderName = getString(R.string.folder_video)
            }
        }
        // Routing the toolbar arrow through onBackPressed makes it run the same selection handling
        // as the system back key.
        findViewById<QMUITopBar>(R.id.top_bar)?.addLeftBackImageButton()?.setOnClickListener { onBackPressed() }
        // Must run before initViewPager, which attaches the pager to tabLayout; otherwise the
        // tabLayout?. calls there would be skipped.
        initTabLayout()
        initViewPager()
    }

    private fun initTabLayout() {
        // 是否显示切换栏
        val hasFolders = folder == null && sourceType == 0
        tabLayout = SlidingTabLayout(this).apply {
            setStartOffset(6)
            setTabPaddingLeftRight(16)
            setIndicatorFixedWidth(DimensionUtils.dp2px(16f))
            setIndicatorHeight(if (hasFolders) DimensionUtils.dp2px(3f) else 0)
            setDrawIndicator(hasFolders)
            setTextSize(17)
            setSelectedTabTextSize(17)
            setTextColor(Color.WHITE)
            setIndicatorColor(Color.WHITE)
            setSelectedTabTextColor(Color.WHITE)
            setSelectTextBold(true)
            setTextBold(true)
            setUnderlineHeight(0)
            setFullIndicatorWidth(false)
            setDividerColor(0)
            setDividerPadding(0)
            setAnimStyle(115)
        }
        findViewById<QMUITopBar>(R.id.top_bar)?.setCenterView(tabLayout)
    }

    private fun initViewPager() {
        val fragmentPagerItemAdapterBuilder =
            FragmentPagerItemAdapter.Builder(this, supportFragmentManager)
        val bundle = Bundle()
        val tabs: String?
        tabs = if (folder == null) {
            currentFolderName
        } else {
            folder!!.name.also {
                bundle.putParcelable(INTENT_EXTRA_FOLDER, folder)
            }
        }
        fragmentPagerItemAdapterBuilder.add(
            tabs,
            AlbumListFragment::class.java,
            bundle
        )
        val hasFolders = sourceType == 0 && folder == null
        if (hasFolders) {
            fragmentPagerItemAdapterBuilder.add("相册", AlbumFolderListFragment::class.java, bundle)
        }
        pagerAdapter = fragmentPagerItemAdapterBuilder.build()
        findViewById<CommonViewPager>(R.id.content_view_pager)?.adapter = pagerAdapter
        // The pager gets its adapter first so populateTabs sees every page.
        tabLayout?.setViewPager(findViewById<CommonViewPager>(R.id.content_view_pager))
        tabLayout?.populateTabs()
    }

    override fun setupWindow() {
        super.setupWindow()
        StatusBarUtils.applyPadding(this, 0, 0)
        StatusBarUtils.setLightMode(this, false)
        StatusBarUtils.setTopBarStyle(findViewById<QMUITopBar>(R.id.top_bar))
        // A folder-scoped instance never scans; its list page works from the folder in its
        // arguments.
        if (folder == null) {
            MediaScanner.getInstance().addListener(imageLoadListener)
            MediaScanner.getInstance().startAllImagesScan(sourceType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On cancel, the child's updateList, which is what onBackPressed here writes in folder
        // mode, is pushed into the list page so its marks match; on OK the data is forwarded
        // unchanged and this activity closes too.
        if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // canceled
                val updateList = data?.getParcelableArrayListExtra<ImageModel>("updateList").orEmpty()
                notifyFragmentList(updateList)
            } else if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }

        }
    }

    private fun notifyFragmentList(updateList: List<ImageModel>) {
        // The type check skips the update when position 0 yields anything other than an
        // AlbumListFragment, including null.
        val fragment = pagerAdapter!!.findFragmentByPos(0)
        if (fragment is AlbumListFragment) {
            fragment.notifyAdapterUpdateList(updateList)
        }
    }

    override fun onBackPressed() {
        // The full picker empties the shared store, while a folder-scoped one reports its list
        // page's selection as RESULT_CANCELED under "updateList", the key onActivityResult reads.
        if (folder == null) {
            // 重新在第一页选择图片,清空之前图片
            SelectedImageStore.clear()
        } else {
            val updateList = getSelectedImages()
            if (updateList != null) {
                val data = Intent()
                data.putParcelableArrayListExtra("updateList", updateList as ArrayList<ImageModel>)
                setResult(Activity.RESULT_CANCELED, data)
            }
        }
        // setResult runs before this call so the result is set before the activity finishes.
        super.onBackPressed()
    }

    private fun getSelectedImages(): List<ImageModel>? {
        val fragment = pagerAdapter!!.findFragmentByPos(0)
        return if (fragment is AlbumListFragment) {
            fragment.selectListFromAdapter
        } else null
    }

    /**
     * 选中发送来的图片
     */
    private fun markSelectedImages(images: ArrayList<ImageModel>) {
        // These are the paths given to startForResult. selectedIndex is the 1-based position in
        // that list: for [a, b, c], the image with path c gets 3; a repeated path takes its first
        // position.
        val selectedList = intent.getStringArrayListExtra(INTENT_EXTRA_SELECTED_LIST)
        if (selectedList != null && !selectedList.isEmpty()) {
            val num = images.size
            for (i in 0 until num) {
                val image = images[i]
                if (image.path != null && selectedList.contains(image.path)) {
                    image.selectedIndex = selectedList.indexOf(image.path) + 1
                    image.isSelect = true
                    SelectedImageStore.select(image)
                }
            }
        }
    }

    /**
     * 派发数据
     */
    private fun dispatchImagesToFragments(folder: Folder, images: ArrayList<ImageModel>) {
        // Position 1 exists only for sourceType 0 without a preset folder, the same condition
        // initViewPager uses to add it.
        val fragment = pagerAdapter!!.findFragmentByPos(0)
        if (fragment is AlbumListFragment) {
            fragment.onImageLoaded(folder, images)
        }
        if (sourceType == 0 && this.folder == null) {
            val folderFragment = pagerAdapter!!.findFragmentByPos(1)
            if (folderFragment is AlbumFolderListFragment) {
                folderFragment.onFolderLoaded(folders)
            }
        }
    }

    override fun onImageClick(imageModel: ImageModel) {
        if (imageModel.isVideo) {
            // Videos go to the clipping screen with start 0 and the model's duration multiplied by
            // 1000, instead of being added to the store.
            ClipVideoActivity.start(this, imageModel.path, 0, imageModel.duration * 1000)
        } else {
            SelectedImageStore.select(imageModel)
        }
    }

    override fun onImageSelect(imageModel: ImageModel) {
        SelectedImageStore.deselect(imageModel)
    }

    private val imageLoadListener: ScanListener = object : ScanListener {
        override fun onImagesLoaded(imageModels: ArrayList<ImageModel>?) {
            // The cache is cleared before the empty check, so even an empty or null result leaves
            // it cleared and dispatches nothing.
            MediaSelectCache.clear()
            if (imageModels == null || imageModels.isEmpty()) {
                return
            }
            // Grouping names the first folder with currentFolderName, which findFolder then uses
            // to pick the cover passed to the list page.
            folders = ImageUploadUtils.splitFolders(folders, imageModels, currentFolderName)
            val cover = ImageUploadUtils.findFolder(currentFolderName, folders, false)
            // 选图
            markSelectedImages(imageModels)
            // Delivery is posted 100 ms later on the pager view; if that view is not found,
            // nothing is dispatched.
            findViewById<CommonViewPager>(R.id.content_view_pager)?.postDelayed({
                dispatchImagesToFragments(
                    cover,
                    imageModels
                )
            }, 100)
        }

        override fun onError(throwable: Throwable) {
            // Any scan error closes the picker after the toast.
            ToastUtils.show(getString(R.string.load_image_failed))
            finish()
        }

        override fun onComplete() {
            // The listener removes itself once the scan ends; onDestroy removes it as well in case
            // the activity goes first.
            MediaScanner.getInstance().removeListener(this)
        }

        override fun onImageFound(image: ImageModel) {}

        override fun onFolderFound(newFolder: Folder) {}

        override fun onImageChanged(imagePath: ImageModel) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaScanner.getInstance().removeListener(imageLoadListener)
    }

    companion object {
        const val INTENT_EXTRA_FROM = "from"
        private const val INTENT_EXTRA_SELECTED_LIST = "selectedList"
        private const val INTENT_EXTRA_FOLDER = "folder"
        private const val INTENT_EXTRA_SOURCE_TYPE = "source_type"

        // Name of the folder shown in the first tab
        var currentFolderName: String? = null
            private set

        /**
         * A null activity makes this a no-op. The Serializable cast picks the putExtra overload
         * that markSelectedImages later reads back as a string list.
         */
        fun startForResult(
            activity: Activity?, selectedImages: ArrayList<String>?,
            requestCode: Int, sourceType: Int, from: String?
        ) {
            if (activity == null) {
                return
            }
            val intent = Intent(activity, MediaSelectActivity::class.java)
            intent.putExtra(INTENT_EXTRA_SOURCE_TYPE, sourceType)
            intent.putExtra(INTENT_EXTRA_SELECTED_LIST, selectedImages as Serializable?)
            intent.putExtra(INTENT_EXTRA_FROM, from)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Always sends sourceType 0; the Parcelable cast picks the overload parseIntent reads with
         * getParcelableExtra. A null folder opens the full picker with nothing preselected.
         */
        fun startForFolder(activity: Activity?, folder: Folder?, requestCode: Int) {
            if (activity == null) {
                return
            }
            val intent = Intent(activity, MediaSelectActivity::class.java)
            intent.putExtra(INTENT_EXTRA_SOURCE_TYPE, 0)
            intent.putExtra(INTENT_EXTRA_FOLDER, folder as Parcelable?)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes each focus change to the Matrix AppMethodBeat tracer along with this activity.
        AppMethodBeat.at(this, hasFocus)
    }
}
