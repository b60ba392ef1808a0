/*
 * Privacy settings screen with a top bar and one switch. The top bar gets a back button that calls
 * onBackPressed and a title. The switch starts from SettingsPrefs.isRecommendPrivacy, and toggles
 * go to PrivacySwitchListener, which saves them. findCachedView can only find views after initData
 * has set the content view.
 */
package com.norvinor.video.setting.activity

import android.view.View
import com.norvinor.video.setting.R
import com.galbelix.commonbase.base.BaseActivity2
import com.galbelix.commonbase.device.SettingsPrefs
import com.galbelix.commonres.widget.SwitchButton
import com.qmuiteam.qmui.widget.QMUITopBar

public class PrivacyActivity : BaseActivity2(){
    private var viewCache: HashMap<Int, View>? = null

    override fun initData() {
        setContentView(R.layout.activity_privacy)
    }

    override fun initViews() {
        (findCachedView(R.id.top_bar) as QMUITopBar).addLeftImageButton(
                R.drawable.icon_back_white
                , R.id.qmui_topbar_item_left_back).setOnClickListener(View.OnClickListener { onBackPressed() })
        (findCachedView(R.id.top_bar) as QMUITopBar).setTitle(R.string.setting_privacy)
        (findCachedView(R.id.switchButton) as SwitchButton).setChecked(SettingsPrefs.isRecommendPrivacy())
        (findCachedView(R.id.switchButton) as SwitchButton).setOnCheckedChangeListener(PrivacySwitchListener)
    }

    fun findCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // A cached miss is retried on the next call, since only non-null entries short-circuit the
        // lookup.
        var view = viewCache!![resId]
        if (view == null) {
            view = this.findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun getPageName(): String {
        // This returns the runtime class's simple name, so a subclass reports its own name.
        return javaClass.simpleName
    }
}
