/*
 * Lets the user type a new user name and hands it back to the launching screen as an activity
 * result. The layout is set in initData; initViews then builds the top bar with cancel and next
 * buttons, wires the next and clear buttons, attaches a watcher that updates the length counter,
 * and schedules a keyboard hide. Views are fetched through findCachedViewById, which keeps an
 * id-to-view map. Tapping next runs isNameValid and, only if it passes, finishWithName puts the
 * name in the result and finishes.
 */
package com.norvinor.video.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norvinor.video.setting.R
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.util.ActivityUtils
import com.galbelix.commonres.widget.shape.ShapeEditText
import com.qmuiteam.qmui.widget.QMUITopBar
import com.xiaomi.bn.utils.coreutils.KeyboardUtils
import com.xiaomi.bn.utils.coreutils.SizeUtils
import com.xiaomi.bn.utils.coreutils.StringUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class UserNameEditActivity : BaseBackActivity() {

    private var nextButton: Button? = null

    override fun initData() {
        setContentView(R.layout.activity_user_name_edit)
    }

    override fun initViews() {
        super.initViews()
        initTopBar()
        // Must run after initTopBar: nextButton stays null until initTopBar creates it, and the
        // safe call would then skip attaching the listener.
        initButtons()
        initNameInput()
        hideKeyboardDelayed()
    }

    private fun initTopBar() {
        val topbar: QMUITopBar? = findCachedViewById(R.id.top_bar) as QMUITopBar?
        topbar?.setTitle(R.string.activity_user_name_edit)

        val cancelButton = (findCachedViewById(R.id.top_bar) as QMUITopBar?)?.addLeftTextButton(
            R.string.cancel,
            R.id.qmui_topbar_item_left_back
        )
        cancelButton?.setOnClickListener {
            onBackPressed()
        }
        (cancelButton?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            marginStart = SizeUtils.dpToPx(10f)
            height = SizeUtils.dpToPx(26f)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }

        nextButton = (findCachedViewById(R.id.top_bar) as QMUITopBar?)?.addRightTextButton(
            R.string.next,
            R.id.qmui_topbar_item_right
        )
        (nextButton?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            marginEnd = SizeUtils.dpToPx(10f)
            height = SizeUtils.dpToPx(26f)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }


        (findCachedViewById(R.id.tv_input_length) as AppCompatTextView).text =
            resources.getString(R.string.name_input_length, 0)
    }

    private fun initNameInput() {
        (findCachedViewById(R.id.et_name) as ShapeEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Uses StringUtils.countLength rather than String.length, the same measure
                // isNameValid checks, so the counter and the limit agree; the counter is white_30
                // at zero and color_ff6100 otherwise.
                val length = StringUtils.countLength((findCachedViewById(R.id.et_name) as ShapeEditText).text.toString())
                (findCachedViewById(R.id.tv_input_length) as AppCompatTextView).setTextColor(
                    resources.getColor(
                        if (length == 0) R.color.white_30 else R.color.color_ff6100
                    )
                )
                (findCachedViewById(R.id.tv_input_length) as AppCompatTextView).text =
                    resources.getString(R.string.name_input_length, length)
                // Going over the limit only shows a toast, on every edit while over 12; the text
                // is not cut, so the name is rejected again when next is tapped.
                if (length > MAX_NAME_LENGTH) {
                    ToastUtils.show(getString(R.string.edit_user_name_too_long_tip))
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initButtons() {
        nextButton?.setOnClickListener {
            val name = ((findCachedViewById(R.id.et_name) as ShapeEditText).text.toString())
            if (!isNameValid(name)) {
                return@setOnClickListener
            }
            finishWithName(name)
        }
        (findCachedViewById(R.id.iv_clear) as AppCompatImageView).setOnClickListener {
            (findCachedViewById(R.id.et_name) as ShapeEditText).setText(null);
        }
    }

    /**
     * Checks run in order, blank, then length, then StringUtils.isLegal; the first failure shows
     * its toast and returns false, so only one message appears. For example, "   " fails as blank
     * before its length is measured.
     */
    private fun isNameValid(name: String): Boolean {
        if (name.isBlank()) {
            ToastUtils.show(getString(R.string.edit_user_name_empty_tip))
            return false
        }

        if (StringUtils.countLength(name) > MAX_NAME_LENGTH) {
            ToastUtils.show(getString(R.string.edit_user_name_too_long_tip))
            return false
        }

        if (!StringUtils.isLegal(name)) {
            ToastUtils.show(getString(R.string.edit_user_name_illegal_tip))
            return false
        }

        return true
    }

    private fun hideKeyboardDelayed() {
        // Posts the hide to the main thread 200 ms later instead of calling it at once.
        AndroidSchedulers.mainThread().scheduleDirect(
            { KeyboardUtils.hideSoftInput(findCachedViewById(R.id.et_name) as ShapeEditText?) },
            200,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * The name travels under EXTRA_NAME with RESULT_OK; the caller receives it for the request
     * code given to start.
     */
    private fun finishWithName(name: String) {
        val result = Intent()
        result.putExtra(EXTRA_NAME, name)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun getPageName(): String {
        return UserNameEditActivity::class.java.simpleName
    }
    /**
     * Created lazily on the first findCachedViewById call.
     */
    private var viewCache: HashMap<Int?, View?>? = null

    // Views are looked up once and then served from the cache.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null from the map covers both an uncached id and an id whose lookup found nothing, so
        // a missing view is searched for again on every call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }

        return v
    }

    companion object {
        private const val MAX_NAME_LENGTH = 12

        private const val EXTRA_NAME = "extra_name"

        /**
         * Starts this screen for a result through ActivityUtils, using requestCode.
         */
        fun start(context: Context, requestCode: Int) {
            ActivityUtils.startActivityForResult(context, Intent(context, UserNameEditActivity::class.java), requestCode)
        }
    }
}
