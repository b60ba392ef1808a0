/*
 * Runs the feed list stack end to end with test parts. TestRepository serves pages, and
 * TestStreamFragment wires an InfoStreamPresenter to it, registering a factory that turns String
 * data into TextViewObject rows and a click handler for those rows. Data flows from the repository
 * through the presenter into the fragment's recycler adapter. Taps flow back from a row's
 * raiseAction to the registered handler, which records them in the fragment's clicks list.
 */
package com.galbelix.feedlist

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamFragmentBase
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamPresenter
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import com.norvinor.video.waitUntil
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The action code shared by the row, the presenter's click registration and ListRulesTest. Its
 * value only has to match between them.
 */
const val ACTION_CLICK = 7

/** A row showing its data as text; a tap raises ACTION_CLICK. */
class TextViewObject(context: Context, data: Any, adf: ActionDelegateFactory, vof: ViewObjectFactory) :
    BaseViewObject<TextViewObject.ViewHolder>(context, data, adf, vof) {
    /**
     * Holds the text1 view of simple_list_item_1. The !! fails at once if a layout without that
     * view is used.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(android.R.id.text1)!!
    }

    override fun getLayoutId() = android.R.layout.simple_list_item_1

    /**
     * Binding sets the listener again each time, so a reused view raises the click for the data it
     * is showing now.
     */
    override fun onBindViewHolder(holder: ViewHolder) {
        holder.text.text = data.toString()
        holder.itemView.setOnClickListener { raiseAction(ACTION_CLICK) }
    }
}

/** Serves refresh pages and then load-more pages, the last one empty. */
class TestRepository : FeedRepository {
    /**
     * A var so a test can change the page served by the next refresh.
     */
    var refreshPage = listOf("a", "b")
    /**
     * Each loadMore takes the next page from the front, first ["c"] and then an empty one. Once
     * the queue is empty it keeps answering with empty pages.
     */
    val morePages = ArrayDeque(listOf(listOf("c"), emptyList()))
    override fun getLastLoadTime() = 0L
    /**
     * Ignores params and load type and always reports the page as CODE_REMOTE, the code that
     * ListRulesTest shows replacing the shown rows.
     */
    override fun load(params: Any?, loadType: InfoStreamContract.LoadType): Observable<Pair<Int, PageData>> =
        Observable.just(Pair(PageState.CODE_REMOTE, PageData(refreshPage)))
    override fun loadMore(params: Any?): Observable<Pair<Int, PageData>> =
        Observable.just(Pair(PageState.CODE_REMOTE, PageData(morePages.removeFirstOrNull() ?: emptyList<String>())))
}

class TestStreamFragment : InfoStreamFragmentBase() {
    val repository = TestRepository()
    val clicks = ArrayList<Any>()
    val list get() = commonRecyclerLayout.commonRecyclerView

    /**
     * Registers the String row factory and the click handler on the presenter before returning it.
     */
    override fun createPresenter(view: InfoStreamContract.View2): InfoStreamContract.Presenter =
        InfoStreamPresenter(view, repository, PageState()).apply {
            registerItemFactory(String::class.java, ItemFactory { data, context, adf, vof -> TextViewObject(context, data, adf, vof) })
            // Clicks raised with ACTION_CLICK on rows whose data is a String add that data to
            // clicks.
            registerViewObjectClick(ACTION_CLICK, String::class.java, ActionHandler { _, _, data, _ -> clicks.add(data) })
        }
}

@RunWith(RobolectricTestRunner::class)
class InfoStreamTest {

    /**
     * The data behind the adapter's items, in display order.
     */
    private fun shown(fragment: TestStreamFragment) = fragment.list.adapter.items.map { it.data }

    @Test
    fun streamShowsPagesRefreshesLoadsMoreAndReportsClicks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TestStreamFragment()
        // commitNow attaches the fragment synchronously, so fragment.list can be used on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.list

        // The first page fits on screen, so its end loads the next page, and the empty one after it
        // ends paging.
        waitUntil { shown(fragment) == listOf("a", "b", "c") && list.footerView.status == LoadMoreFooterView.Status.full }

        // Position 1 holds "b". Tapping it must deliver "b" through raiseAction to the registered
        // handler.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf<Any>("b"), fragment.clicks)

        // The next refresh now serves ["x"], and start(true) starts it. As a CODE_REMOTE page,
        // ["x"] replaces all three rows instead of being added to them.
        fragment.repository.refreshPage = listOf("x")
        fragment.infoStreamPresenter.start(true)
        waitUntil { shown(fragment) == listOf("x") }
    }
}
