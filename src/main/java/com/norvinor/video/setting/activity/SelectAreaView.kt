package com.norvinor.video.setting.activity

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galbelix.commonres.listener.OnPickListener
import com.galbelix.commonres.widget.text_pick.TextPickDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The area picker of the profile edit screen. show() opens the province / city picker over the
 * screen, filled from the bundled location list; the listener hears the pick and the close.
 */
class SelectAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnCompleteListener {
        fun onComplete(provinceId: Int, province: String?, cityId: Int, city: String?)
        fun onDismiss()
    }

    private var listener: OnCompleteListener? = null

    fun setOnCompleteListener(listener: OnCompleteListener) {
        this.listener = listener
    }

    fun show() {
        (context as LifecycleOwner).lifecycleScope.launch {
            val (provinces, cities) = withContext(Dispatchers.IO) { loadLocationData() }
            TextPickDialog(context).apply {
                setData(provinces, cities)
                setOnPickListener(OnPickListener<String, String> { province, city ->
                    val provinceId = provinces.indexOf(province)
                    listener?.onComplete(provinceId, province, cities[provinceId].indexOf(city), city)
                })
                setOnDismissListener { listener?.onDismiss() }
            }.show()
        }
    }
}
