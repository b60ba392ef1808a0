/*
 * Shows a vertical, bottom-anchored carousel of reward and comment messages that adds one row at a
 * time. showRewards replaces the likeList queue with a new list, seeds the adapter with two FAKE
 * placeholder rows above the first message, and starts a three-second RxJava timer. Each tick
 * appends the likeList entry after currentIndex until the queue runs out, and then the timer
 * disposes itself. enqueueLike adds messages later and either restarts the timer or, for short
 * queues, posts scrollRunnable to show the next one at once. LikeAdapter draws each row as an
 * avatar plus HTML text with coin spans, and FixSpeedScrollLinearLayoutManager slows the smooth
 * scroll to each new row.
 */
package com.norvinor.video.feed.widget.view

import android.content.Context
import android.graphics.PointF
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.CarouselMsgModel
import com.norvinor.video.feed.R
import com.norvinor.video.feed.like.LikeContract
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.util.BaseTypeUtils
import com.galbelix.commonres.view.CircleImageView
import com.qmuiteam.qmui.span.QMUICustomTypefaceSpan
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.ViewScopeProvider
import com.xiaomi.bn.utils.coreutils.DensityUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Acts as the LikeView side of LikeContract, and receives its message lists through showRewards,
 * enqueueLike and reset.
 */
class LikeListView : RecyclerView, LikeContract.LikeView {

    /**
     * Stored once setPresenter runs. The code here never reads it.
     */
    private lateinit var presenter: LikeContract.LikePresenter

    override fun setPresenter(presenter: LikeContract.LikePresenter) {
        this.presenter = presenter
    }
    /**
     * The adapter's items grow as messages are shown, while likeList holds every message,
     * including ones that are not yet displayed.
     */
    private val adapter: LikeAdapter = LikeAdapter()

    // 当前凯旋展示的下标
    private var currentIndex: Int = 0
    /**
     * Null before the first timer starts. stopAutoScroll only disposes it, so the start paths
     * check isDisposed as well as null.
     */
    private var scrollDisposable: Disposable? = null

    // 点赞列表
    private val likeList: MutableList<CarouselMsgModel> = mutableListOf()

    // 假的item的个数
    private val fakeCount = 2

    /**
     * Ties AutoDispose scopes to this view's attach and detach events.
     */
    override val lifecycleProvider: ScopeProvider get() {
        return ViewScopeProvider.from(this)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_list_transparent_2dp)!!)
        })
        // stackFromEnd anchors rows to the bottom, so the newest row sits at the bottom edge and
        // older rows move up toward the faded top.
        layoutManager = FixSpeedScrollLinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.VERTICAL
            this.stackFromEnd = true
        }
        // With no item animator, a replaced WATCH row updates in place instead of cross-fading.
        itemAnimator = null
        overScrollMode = View.OVER_SCROLL_NEVER
        isVerticalFadingEdgeEnabled = true
        // Disabled state only. Row taps are still handled by OpenCommentTouchListener.
        isEnabled = false
        setFadingEdgeLength(DensityUtil.dp2px(32f))
        setAdapter(adapter)
    }

    /**
     * Returning zero turns off the bottom fade, so only the top 32dp fades out.
     */
    override fun getBottomFadingEdgeStrength(): Float = 0f

    // 添加点赞
    fun enqueueLike(carouselMsgModel: CarouselMsgModel) {
        likeList.add(carouselMsgModel)
        // With three or more queued messages, the timer paces them. A timer that is already
        // running is left alone, so a new item only extends its queue.
        if (hasEnoughItems()) {
            // 有多个凯旋,启动更新
            scrollDisposable?.apply {
                if (isDisposed) {
                    scrollDisposable = startTimer()
                }
            } ?: kotlin.run { scrollDisposable = startTimer() }
        } else {
            // With two or fewer messages, the next one is shown at once. Example: after
            // showRewards with one message (currentIndex 0), enqueueLike makes the size 2, and
            // scrollRunnable shows likeList[1] and sets currentIndex to 1.
            post(scrollRunnable)
        }
    }

    /**
     * Resumes from the current currentIndex. If nothing is left to show, the first tick three
     * seconds later disposes the new timer again.
     */
    fun startAutoScroll() {
        scrollDisposable?.apply {
            if (isDisposed) {
                scrollDisposable = startTimer()
            }
        } ?: kotlin.run { scrollDisposable = startTimer() }
    }

    // 暂停自动滚动
    fun stopAutoScroll() {
        // The disposed handle is kept, which lets startAutoScroll and enqueueLike tell that a
        // restart is needed.
        if (scrollDisposable != null) {
            scrollDisposable!!.dispose()
        }
    }

    /**
     * Clears both the queue and the adapter and stops the timer. The next showRewards then
     * starts again from the placeholders.
     */
    fun resetList() {
        currentIndex = 0
        scrollDisposable?.dispose()
        likeList.clear()
        adapter.items.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Posting with no delay runs the scroll after pending layout, when itemCount already includes
     * rows added in the same frame.
     */
    fun scrollToEnd() {
        postDelayed({
            scrollToPosition(adapter.itemCount - 1)
        }, 0)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the ticks and any posted scrollRunnable, so nothing changes the adapter after the
        // view leaves the window.
        scrollDisposable?.dispose()
        removeCallbacks(scrollRunnable)
    }

    /**
     * 更新list
     */
    override fun showRewards(carouselList: List<CarouselMsgModel>) {
        // An empty list leaves the rows currently shown untouched, because it returns before
        // resetList.
        if (BaseTypeUtils.isEmpty(carouselList)) {
            return
        }
        // Clears the old queue, the adapter and currentIndex before the new list is loaded.
        resetList()
        likeList.addAll(carouselList)
        if (adapter.itemCount > 0) {
            return
        }
        val realList = mutableListOf<CarouselMsgModel>().apply {
            // Only the first message is shown at once. The rest wait in likeList for the timer.
            addAll(likeList.subList(0, 1))
            for (i in 0 until fakeCount) {
                // Index 0 each time, so both placeholders end up above the real message: [FAKE,
                // FAKE, first].
                add(0, CarouselMsgModel().apply {
                    msgType = AwardType.FAKE
                })
            }
        }
        adapter.appendItems(realList)
        // The adapter holds 3 rows after seeding, so 3 - 2 - 1 = 0. That is the likeList index of
        // the message just shown.
        currentIndex = adapter.itemCount - fakeCount - 1
        scrollDisposable = startTimer()
    }

    /**
     * 启动定时器
     */
    private fun startTimer(): Disposable = Observable
            .interval(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Example: with likeList size 4 and currentIndex 1, the tick shows likeList[2].
                // Once currentIndex reaches 3, the next tick disposes the timer. Because the index
                // stays below size, the modulo leaves it unchanged.
                if (currentIndex + 1 < likeList.size) {
                    currentIndex++
                    currentIndex %= likeList.size
                    addLikeAt(currentIndex)
                } else {
                    // Within subscribe this field already holds this subscription, since the first
                    // tick comes three seconds after the assignment.
                    scrollDisposable?.dispose()
                }
            }

    /**
     * 是否有超过2条点赞消息
     */
    private fun hasEnoughItems(): Boolean {
        // True from three messages upward. That is the point where enqueueLike uses the timer
        // instead of an immediate post.
        return likeList.size > 2
    }

    /**
     * 添加index位置的数据
     */
    private fun addLikeAt(index: Int) {
        val item = likeList[index]
        adapter.addItem(item)
        // Targets one past the last adapter position, and scrolls with the slow fixed-speed
        // scroller.
        smoothScrollToPosition(adapter.itemCount)
    }

    override fun reset() {
        resetList()
    }

    private val scrollRunnable = object : Runnable {
        override fun run() {
            // Shows the next queued message at once. currentIndex then moves one step forward,
            // also when a WATCH row replaces the previous WATCH row.
            if (currentIndex + 1 < likeList.size && currentIndex + 1 >= 0) {
                val item = likeList[currentIndex + 1]
                adapter.addItem(item)
                currentIndex++
                smoothScrollToPosition(adapter.itemCount)
            }
        }
    }

    /**
     * Holds only the rows shown so far. Rows are added through appendItems and addItem, and the
     * list is cleared directly by resetList.
     */
    class LikeAdapter : Adapter<ViewHolder>() {

        val items = mutableListOf<CarouselMsgModel>()

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindViewHolder(holder as LikeViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
            return inflateViewHolder(parent, position)
        }

        fun inflateViewHolder(parent: ViewGroup, position: Int): LikeViewHolder {
            return LikeViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.item_like_list, parent, false))
        }

        /**
         * Sets the avatar, then the text and its top margin according to msgType. Any type without
         * a case renders as empty text.
         */
        fun bindViewHolder(viewHolder: LikeViewHolder, position: Int) {
            val item = items[position]
            val context: Context = viewHolder.itemView.context
            // 设置头像
            if (item.msgType == AwardType.FAKE) {
                // Placeholder rows stay blank, with no avatar and an empty description.
                viewHolder.avatarView.setImageDrawable(null)
            } else {
                if (TextUtils.isEmpty(item.avatar)) {
                    viewHolder.avatarView.setImageResource(R.drawable.ic_default_avatar_small)
                } else {
                    ImageLoader.with(viewHolder.avatarView)
                            .setUrl(item.avatar)
                            .setSize(20, 20)
                            .setFallbackRes(R.drawable.ic_default_avatar_small)
                            .into(viewHolder.avatarView)
                }
            }

            val descLayoutParams = viewHolder.descView.layoutParams as ConstraintLayout.LayoutParams

            // Names longer than seven characters are cut and given an ellipsis. For example,
            // "abcdefghij" becomes "abcdefg...".
            val nick: String = if (item.nickName.length > 7) item.nickName.substring(0, 7) + "..." else item.nickName
            val content: String? = when (item.msgType) {
                AwardType.WATCH -> {
                    // WATCH, COMMENT and DESC rows get a 6dp gap above the text. The three coin
                    // types get 2dp.
                    descLayoutParams.topMargin = DensityUtil.dp2px(6f).toInt()
                    context.resources.getString(
                            R.string.like_carousel_watch, nick)
                }
                AwardType.BATTER -> {
                    descLayoutParams.topMargin = DensityUtil.dp2px(2f).toInt()
                    context.resources.getString(
                            R.string.like_carousel_batter, nick,
                            item.awardCoin.toString())
                }
                AwardType.HIDE -> {
                    descLayoutParams.topMargin = DensityUtil.dp2px(2f).toInt()
                    context.resources.getString(
                            R.string.like_carousel_lucky, nick,
                            item.awardCoin.toString())
                }
                AwardType.MULTI -> {
                    descLayoutParams.topMargin = DensityUtil.dp2px(2f).toInt()
                    context.resources.getString(
                            R.string.like_carousel_double, nick,
                            item.awardCoin.toString())
                }
                AwardType.COMMENT -> {
                    descLayoutParams.topMargin = DensityUtil.dp2px(6f).toInt()
                    context.resources.getString(
                            R.string.like_carousel_comment, item.content)
                }
                AwardType.DESC -> {
                    descLayoutParams.topMargin = DensityUtil.dp2px(6f).toInt()
                    context.resources.getString(
                            R.string.like_carousel_desc, nick, item.content)
                }
                else -> {
                    ""
                }
            }

            // 添加点击监听
            viewHolder.itemView.setOnTouchListener(OpenCommentTouchListener)
            // The string resources are parsed as HTML, so markup in them styles the row.
            val htmlText = Html.fromHtml(content)
            // 设置图标
            val showText: Spanned = if (item.msgType == AwardType.MULTI || item.msgType == AwardType.BATTER
                    || item.msgType == AwardType.HIDE) {
                // Only the three coin types receive the coin icon and the styled amount.
                buildSpannedText(context, htmlText, item.awardCoin.toString())
            } else {
                htmlText
            }
            // 文字间距
            viewHolder.descView.layoutParams = descLayoutParams
            viewHolder.descView.text = showText
        }

        /**
         * 更新连击富文本显示
         */
        private fun buildSpannedText(context: Context, html: Spanned, targetNumber: String): SpannableString {
            // A spannable copy keeps the styles from the parsed HTML and allows new spans to be
            // added on top of them.
            val spanBuilder = SpannableString(html)

            // The coin image covers the two characters starting at the last "[". The bounds check
            // keeps setSpan from throwing when the text is too short.
            val startIndex = html.lastIndexOf("[")
            // The two characters starting at the last "[" are drawn as the coin icon.
            if (startIndex >= 0 && startIndex + 2 <= spanBuilder.length) {
                // 将"["开始的两个字符替换为金币图标
                val imageSpan = ImageSpan(context, R.drawable.ic_coin_shine)
                spanBuilder.setSpan(imageSpan, startIndex, startIndex + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // x73877之间做特殊处理
            val tStartIndex = html.lastIndexOf("x$targetNumber")
            if (tStartIndex >= 0 && tStartIndex + 1 + targetNumber.length <= spanBuilder.length) {
                val color = ContextCompat.getColor(context, R.color.color_ffe131)
                spanBuilder.setSpan(ForegroundColorSpan(color), tStartIndex, tStartIndex + 1 + targetNumber.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                // 设置字体样式
                val resources = context.resources
                // The font is loaded from assets again on every bind of a coin row.
                val typeface = Typeface.createFromAsset(resources.assets, "fonts/Mitype2018-80.otf")
                val customTypeSpan = QMUICustomTypefaceSpan("", typeface)
                spanBuilder.setSpan(customTypeSpan, tStartIndex + 1, tStartIndex + 1 + targetNumber.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                // 设置加粗
                spanBuilder.setSpan(StyleSpan(Typeface.BOLD), tStartIndex, tStartIndex + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            return spanBuilder
        }

        fun appendItems(likeList: List<CarouselMsgModel>) {
            this.items.addAll(likeList)
            notifyDataSetChanged()
        }

        /**
         * Appends a row and notifies an insert, with one exception when two WATCH rows would be
         * adjacent.
         */
        fun addItem(like: CarouselMsgModel) {
            if (items.isNotEmpty()) {
                val last = items[items.lastIndex]

                // 如果新添加的是看视频自动领取，那么只保留最新的一个
                if (like.msgType == AwardType.WATCH && last.msgType == AwardType.WATCH) {
                    items.removeAt(items.lastIndex)
                    items.add(like)
                    notifyItemChanged(items.lastIndex)
                    return
                }
            }
            items.add(like)
            notifyItemInserted(items.lastIndex)
        }

        object OpenCommentTouchListener : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Posts a null payload on the "open_comment" bus channel when the finger lifts.
                if (event.action == MotionEvent.ACTION_UP) {
                    LiveEventBus.get<Any?>("open_comment")
                            .post(null)
                }
                // Returning false leaves the touch unconsumed, so normal view handling continues.
                return false
            }

        }
    }

    class LikeViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * Both views must exist in item_like_list. The non-null assertions throw at inflate time
         * if either view is missing.
         */
        val avatarView: CircleImageView = itemView.findViewById(R.id.civ_avatar)!!
        val descView: TextView = itemView.findViewById(R.id.tv_desc)!!
    }

    class FixSpeedScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Each smooth scroll request builds a new scroller at the fixed speed defined below.
         */
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: State?, position: Int) {
            val context = recyclerView.context
            val linearSmoothScroller = SmoothScroller(context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }

        inner class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@FixSpeedScrollLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel. At 440 dpi this is about 5.7 ms per pixel, so a
                // 100-pixel move takes about 570 ms.
                return 2500f / displayMetrics.densityDpi
            }

            override fun getVerticalSnapPreference(): Int {
                // Aligns the target row's top with the list's top when the scroll ends.
                return SNAP_TO_START
            }
        }
    }
}
