/*
 * Builds a user page on top of BaseUserFragment. onViewCreated reads a userId argument and
 * requests that user's info, insertTopView adds a back button and a hidden title to rootView, and
 * initView attaches an app-bar listener that tints the bars and fades those views in as the header
 * collapses. updateUserInfo copies the nickname into the title, and onSupportVisible refreshes the
 * coin count from CoinCache. Most overrides first ask PatchProxy whether the call is redirected
 * and return early if so. Each body is wrapped in AppMethodBeat i/o markers with matching ids.
 */
package com.norvinor.video.user.fragment

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.norvinor.video.coin.manager.CoinCache
import com.norvinor.video.user.R
import com.galbelix.commonbase.util.CountFormatter
import com.galbelix.commonres.widget.indicator.ColorEvaluator
import com.galbelix.commonres.widget.shape.ShapeTextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.DimensionUtils
import kotlin.math.abs

open class UserFragment : BaseUserFragment() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * Created in insertTopView and read with !! in the offset listener, so insertTopView must run
     * before the app bar reports its first offset.
     */
    private var backImage: AppCompatImageView? = null
    /**
     * Starts fully transparent and is shown only by the offset listener; updateUserInfo sets its
     * text.
     */
    var title: AppCompatTextView? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(16896)
        // When isSupported is true, the body is skipped but the trace end marker is still written
        // so the i/o pair stays balanced.
        if (PatchProxy.proxy(arrayOf(view, savedInstanceState), this, changeQuickRedirect, false, 1798, arrayOf(View::class.java, Bundle::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16896)
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // The id is stored and the request sent only when a "userId" argument is present;
        // otherwise the fragment keeps the userId it already had.
        arguments?.getString("userId")?.let {
            userId = it
            requestUserInfo()
        }
        AppMethodBeat.o(16896)
    }
    override fun insertTopView() {
        AppMethodBeat.i(16897)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1799, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16897)
            return
        }
        backImage = AppCompatImageView(requireContext()).apply {
            setBackgroundResource(R.drawable.icon_back_white)
            // Matches the listener's formula at progress 0 (0.5 + 0.5 × 0), so the button shows no
            // jump when the first offset arrives.
            alpha = 0.5f
        }
        // The button hugs the parent's start edge and is centred vertically on top_bar_bg.
        rootView.addView(backImage, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimensionUtils.dpToPx(18f)
            bottomToBottom = R.id.top_bar_bg
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = R.id.top_bar_bg
        })
        // Does nothing if the context is not an Activity.
        backImage!!.setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }
        // Centred horizontally across the parent and vertically on top_bar_bg, the same row as the
        // back button.
        title = AppCompatTextView(requireContext()).apply {
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = R.id.top_bar_bg
                topToTop = R.id.top_bar_bg
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(requireContext().resources.getColor(R.color.white))
            alpha = 0f
        }
        rootView.addView(title)
        AppMethodBeat.o(16897)
    }
    override fun initView() {
        AppMethodBeat.i(16898)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1800, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16898)
            return
        }
        super.initView()
        // The !! throws if the layout has no app_bar_layout.
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)!!
        // Tints the top bar, fades in the title and slides the back button as the app bar collapses.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                AppMethodBeat.i(16904)
                // Looks the app bar up by id again rather than using the parameter.
                val appBarLayout2 = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)!!
                val totalRange = appBarLayout2.totalScrollRange.toFloat()
                val from = requireContext().resources.getColor(R.color.transparent)
                val to = requireContext().resources.getColor(R.color.colorPrimary)
                // AppBarLayout reports 0 when expanded and down to -totalScrollRange when
                // collapsed, so progress runs from 0 to 1. For example, an offset of -150 with a
                // range of 300 gives 0.5, the colour halfway between transparent and colorPrimary.
                val progress = -verticalOffset / totalRange
                val evaluate = ColorEvaluator.evaluate(progress, from, to)
                // 5dp in pixels: how far left the back button slides when fully collapsed.
                val f = DimensionUtils.dpToPxSize(5f);
                val abs_progress = abs(verticalOffset) / totalRange
                // Both bars get the same colour, so they tint as one strip.
                requireView().findViewById<android.view.View>(R.id.top_bar_bg)!!.setBackgroundColor(evaluate)
                requireView().findViewById<android.view.View>(R.id.status_bar_bg)!!.setBackgroundColor(evaluate)
                // At progress 0.5 the alpha is 0.75 and the button has moved 2.5dp left.
                backImage!!.alpha = 0.5f + 0.5f * ( abs_progress)
                backImage!!.translationX = -f * abs_progress
                // Up to 0.5 the alpha is 0.2 - 0.2 = 0, so the title stays hidden. Past that it is
                // 0.2 + 0.8 × progress, which jumps to 0.6 just beyond halfway and reaches 1.0
                // when fully collapsed.
                title!!.alpha = 0.2f + (if (progress > 0.5f) -verticalOffset * 0.8f / totalRange else -0.2f)
                AppMethodBeat.o(16904)
            }
        })
        AppMethodBeat.o(16898)
    }
    override fun updateUserInfo() {
        AppMethodBeat.i(16899)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1801, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16899)
            return
        }
        super.updateUserInfo()
        // The safe calls leave nothing set if insertTopView has not yet created the title.
        title?.text = userUserInfo?.nickname
        AppMethodBeat.o(16899)
    }

    override fun onSupportVisible() {
        AppMethodBeat.i(16900)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1802, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16900)
            return
        }
        super.onSupportVisible()
        val coin = CoinCache.getCoin(userId)
        // The label is written only for a cached value of 0 or more and only once hasInit is true.
        // Otherwise the label keeps its current text.
        if (coin >= 0 && hasInit) {
            (requireView().findViewById<View>(R.id.tv_monkey) as ShapeTextView).setText(CountFormatter.formatCount(coin))
        }
        AppMethodBeat.o(16900)
    }

    override fun getTagName(): String {
        return "user_page"
    }

    /**
     * Only adds trace markers around the base teardown; it has no PatchProxy check.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(16903)
        super.onDestroyView()
        AppMethodBeat.o(16903)
    }
}
