/*
 * Drives a screen for composing a video post: the user picks a video, can trim it and choose a
 * topic, types text, then publishes. Tapping the empty cover asks for storage permission and opens
 * a media picker, and tapping a chosen cover opens a clip screen. A selection comes back through
 * start() into onNewIntent, which stores the path and trim bounds, takes a frame at time 0 as the
 * thumbnail and enables publishing. Publishing copies this state into the shared draft from
 * PublishCoverStore, starts the publish and closes the screen.
 */
package com.norvinor.video.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.norvinor.video.publish.model.Topic2
import com.norvinor.video.publish.clip.ClipVideoActivity
import com.norvinor.video.publish.media_select.MediaSelectActivity
import com.galbelix.commonbase.base.BaseActivity2
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.util.PermissionDialogUtils
import com.galbelix.commonres.widget.round_imageview.RoundedImageView
import com.qmuiteam.qmui.widget.QMUITopBar
import com.xiaomi.bn.post.publish.PublishHelper
import com.xiaomi.bn.post.publish.model.VideoInfo
import com.xiaomi.bn.utils.coreutils.DimensionUtils
import com.xiaomi.bn.utils.coreutils.PermissionUtils

/**
 * Implements the topic dialog's listener so the chosen topic comes back through onTopicPicked.
 */
class PublishActivity : BaseActivity2(), TopicListDialogFragment.OnTopicPickedListener {

    private var topicDialog: TopicListDialogFragment? = null
    private var selectedTopic: Topic2? = null
    /**
     * Set only in onNewIntent from the frame at time 0 and later handed to the draft as its cover.
     */
    private var thumbnail: Bitmap? = null
    private var videoPath: String? = null
    /**
     * Trim bounds arrive with each selection and default to 0 when the extras are absent; they are
     * passed back to the clip screen and into VideoInfo on publish.
     */
    private var trimIn: Long = 0
    private var trimOut: Long = 0
    /**
     * Enabled only while updateViewState reports a video; it starts disabled.
     */
    private var publishButton: Button? = null
    /**
     * Semi-transparent white, shown on the cover after the video is removed.
     */
    private val placeholder = ColorDrawable(Color.parseColor("#33FFFFFF"))

    override fun initData() {
        val app: Context = applicationContext
        // Initialised with the application context before any getVideoFrame call in onNewIntent.
        PublishHelper.init(app)
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }

    override fun initLayout() {
        setContentView(R.layout.activity_publish)
    }

    override fun initViews() {
        super.initViews()
        findViewById<QMUITopBar>(R.id.top_bar)?.addLeftBackImageButton()?.setOnClickListener {
            onBackPressed()
        }
        // The button's layout params are then resized and centred as RelativeLayout params; if
        // they are another type, each safe cast yields null and the size is left unchanged.
        publishButton = findViewById<QMUITopBar>(R.id.top_bar)?.addRightTextButton(
            R.string.publish_label,
            R.id.qmui_topbar_item_right
        )

        (publishButton?.layoutParams as? RelativeLayout.LayoutParams)?.marginEnd =
            DimensionUtils.dp2px(17f)
        (publishButton?.layoutParams as? RelativeLayout.LayoutParams)?.width =
            DimensionUtils.dp2px(56f)
        (publishButton?.layoutParams as? RelativeLayout.LayoutParams)?.height =
            DimensionUtils.dp2px(26f)
        (publishButton?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
        publishButton?.setBackgroundResource(R.drawable.bg_btn_publish_selector)
        // publish() must fill the draft before startPublish reads it, and finish() runs after
        // both.
        publishButton?.setOnClickListener {
            publish()
            PublishCoverStore.startPublish()
            finish()
            O2OEventTracker.reportSimpleEvent("", "", "", null)
        }
        // Starts with a count of 0 and publishing disabled until a video arrives.
        showTextLength(0)
        updateViewState(false)

        findViewById<EditText>(R.id.et_text)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts trimmed text, so "  hi " shows 2, the same text publish() stores.
                val text = s?.toString()?.trim() ?: ""
                showTextLength(text.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<RoundedImageView>(R.id.roundedImageView)?.setOnClickListener {
            // With no video the permission flow leads to the picker; otherwise the clip screen
            // reopens with the current path and trim range.
            if (videoPath.isNullOrEmpty()) {
                requestStoragePermission()
                O2OEventTracker.reportSimpleEvent("", "", "", null)

            } else {
                openClipVideo(videoPath!!)
            }
        }
        findViewById<ImageView>(R.id.iv_delete)?.setOnClickListener {
            // Only the path is cleared; updateViewState(false) hides the delete and preview icons
            // and disables publishing.
            videoPath = null
            updateViewState(false)
            findViewById<RoundedImageView>(R.id.roundedImageView)?.setImageDrawable(placeholder)
            O2OEventTracker.reportSimpleEvent("", "", "", null)
        }
        findViewById<AppCompatTextView>(R.id.tv_topic)?.setOnClickListener {
            // The dialog is created lazily on first tap and reused afterwards, keeping its state
            // between openings.
            if (topicDialog == null) {
                topicDialog = TopicListDialogFragment()
            }
            topicDialog?.showSafely(supportFragmentManager, "topic")
            O2OEventTracker.reportSimpleEvent("", "", "", null)
        }
    }

    private fun publish() {
        // The draft from the store is filled in place; each call attaches a fresh VideoInfo, and
        // the following non-null assertions rely on setVideoInfo having stored it.
        val vo = PublishCoverStore.getDraft()
        vo.setCover(thumbnail)
        vo.setVideoPath(videoPath)
        val text = findViewById<EditText>(R.id.et_text)?.text?.toString()?.trim() ?: ""
        vo.setText(text)
        vo.setVideoInfo(VideoInfo())
        vo.videoInfo!!.setPath(videoPath)
        vo.videoInfo!!.setTrimIn(trimIn)
        vo.videoInfo!!.setTrimOut(trimOut)
        vo.setTopic(selectedTopic)
    }


    private fun requestStoragePermission() {
        // The rationale step proceeds straight to the system request without showing an
        // explanation.
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .rationale { it.proceed(true) }
            .callback(object : PermissionUtils.PermissionCallback {
                override fun onGranted(granted: List<String>) {
                    // This class overrides no onActivityResult; the chosen video is read in
                    // onNewIntent.
                    MediaSelectActivity.startForResult(
                        this@PublishActivity,
                        null,
                        1000,
                        1,
                        null
                    )
                }

                override fun onDenied(deniedForever: List<String>, denied: List<String>, granted: List<String>) {
                    // The settings dialog appears only for a permanent denial; a plain denial does
                    // nothing.
                    if (deniedForever.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionDialogUtils.showPermissionDeniedDialog(this@PublishActivity)
                    }
                }

                override fun onFailed() {
                    PermissionDialogUtils.showPermissionDeniedDialog(this@PublishActivity)
                }
            }).request()

    }

    private fun openClipVideo(filePath: String) {
        ClipVideoActivity.start(this, filePath, trimIn, trimOut)
    }

    private fun showTextLength(length: Int) {
        // The typed length is shown in the top bar title through a format string.
        findViewById<QMUITopBar>(R.id.top_bar)?.setTitle(getString(R.string.publish_text_length, length))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents carrying the action set in start() are processed; any other new intent
        // changes nothing here.
        if ("com.norvinor.video.action.video.selected" == intent?.action) {
            videoPath = intent.getStringExtra("original_path")
            trimIn = intent.getLongExtra("trim_in", 0)
            trimOut = intent.getLongExtra("trim_out", 0)

            if (!videoPath.isNullOrEmpty()) {
                // If no frame can be read, the thumbnail stays null and the view state is not
                // switched to "has video".
                thumbnail = PublishHelper.getVideoFrame(videoPath!!, 0)
                if (thumbnail != null) {
                    findViewById<RoundedImageView>(R.id.roundedImageView)?.setImageBitmap(thumbnail)
                    updateViewState(true)
                }
            }
        }
    }

    /**
     * Keeps the add, delete and preview icons and the publish button in step with whether a video
     * is selected.
     */
    private fun updateViewState(hasVideo: Boolean) {
        if (hasVideo) {
            findViewById<ImageView>(R.id.iv_add)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_delete)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_preview)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_add)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_delete)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_preview)?.visibility = View.INVISIBLE
        }
        publishButton?.isEnabled = hasVideo
    }

    override fun onTopicPicked(t: Topic2) {
        selectedTopic = t
        // The topic label switches to the highlight colour and the topic's name once one is
        // picked.
        findViewById<AppCompatTextView>(R.id.tv_topic)?.setTextColor(ContextCompat.getColor(this, R.color.color_ffe131))
        findViewById<AppCompatTextView>(R.id.tv_topic)?.text = t.name
    }

    override fun getPageName(): String {
        return javaClass.name
    }

    companion object {
        // Brings an existing instance to the top so the selection arrives in onNewIntent
        fun start(activity: Activity, videoPath: String, trimIn: Long, trimOut: Long) {
            val intent = Intent(activity, PublishActivity::class.java)
            intent.putExtra("original_path", videoPath)
            intent.putExtra("trim_in", trimIn)
            intent.putExtra("trim_out", trimOut)
            intent.action = "com.norvinor.video.action.video.selected"
            // CLEAR_TOP finishes any screens stacked above an existing instance, such as the
            // picker or clip screen, and SINGLE_TOP reuses that instance, so typed text and the
            // chosen topic survive.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }
}
