/*
 * Builds toasts whose view is inflated from a layout resource, with the text placed in the
 * TextView whose id is tv_msg and the toast centred on screen. The constructor inflates the layout
 * and finds that TextView. The makeText factories create a toast and set its message and duration,
 * then return it without showing it, so callers still need to call show(). makeTextById and
 * makeTextWithDuration both go through makeText with R.layout.layout_toast. Each method first asks
 * PatchProxy, and when the result is supported it returns that result, or returns early, instead
 * of running its own body.
 */
package com.galbelix.commonres.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonres.R

/**
 * Toast whose content view is inflated from the given layout. Text goes into the child with
 * R.id.tv_msg, and the toast is shown centred.
 */
class CustomToast(context: Context, layoutId: Int) : Toast(context) {
    /**
     * Null until init runs, and stays null if the inflated layout has no tv_msg child, in which
     * case both setters do nothing. It is declared above the init block so its null initializer
     * runs first and does not overwrite the lookup done in init.
     */
    private var messageView: TextView? = null
    fun setMessage(msg: CharSequence) {
        if (PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, 3595, arrayOf<Class<*>?>(CharSequence::class.java), Void.TYPE).isSupported)  {
            return
        }
        messageView?.text = msg
    }

    fun setMessageGravity(gravity: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(gravity), this, changeQuickRedirect, false, 3596, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported)  {
            return
        }
        messageView?.gravity = gravity
    }

    companion object {
        // Hot-patch redirect hook checked by PatchProxy
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        @JvmStatic
        fun makeText(context: Context, layoutId: Int, msg: CharSequence, duration: Int): CustomToast {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, layoutId, msg, duration), this, changeQuickRedirect, false, 3601, arrayOf<Class<*>?>(Context::class.java, Int::class.javaPrimitiveType, CharSequence::class.java, Int::class.javaPrimitiveType), CustomToast::class.java)
            if (result.isSupported) {
                return result.result as CustomToast
            }
            val t = CustomToast(context, layoutId)
            t.setMessage(msg)
            t.duration = duration
            return t
        }

        @JvmStatic
        fun makeTextById(context: Context, msgId: Int, duration: Int): CustomToast {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, msgId, duration), this, changeQuickRedirect, false, 3602, arrayOf<Class<*>?>(Context::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), CustomToast::class.java)
            if (result.isSupported) {
                return result.result as CustomToast
            }
            // Resolves msgId through the context's resources before the toast is built, so an
            // unknown id throws from getString.
            return makeText(context, R.layout.layout_toast, context.getString(msgId), duration)
        }

        @JvmStatic
        fun makeTextWithDuration(context: Context, msg: CharSequence, duration: Int): CustomToast {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, msg, duration), this, changeQuickRedirect, false, 3603, arrayOf<Class<*>?>(Context::class.java, CharSequence::class.java, Int::class.javaPrimitiveType), CustomToast::class.java)
            if (result.isSupported) {
                return result.result as CustomToast
            }
            return makeText(context, R.layout.layout_toast, msg, duration)
        }
    }

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent view, and the result becomes the toast's custom view.
        view = layoutInflater.inflate(layoutId, null)
        messageView = view?.findViewById(R.id.tv_msg)
        setGravity(Gravity.CENTER, 0, 0)
    }
}
