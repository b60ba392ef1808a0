/*
 * Tests the rules behind the feed list one piece at a time. It covers how PageState merges refresh
 * and load-more pages, how ViewObjectCreator picks a factory and ViewObjectRegistry picks an
 * action handler, how the load-more footer moves between states, and how VisibilityChecker judges
 * the first row. The shared registry is passed to each TextViewObject made by vos, so actions
 * raised by those rows reach handlers registered on it.
 */
package com.galbelix.feedlist

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView.Status
import com.galbelix.feedlist.common_recycler_layout.OnLoadMoreListener
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.IndexGetter
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import com.galbelix.feedlist.view.VisibilityChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One registry for the whole test instance. Rows made by vos and the handlers registered later
     * meet through it.
     */
    private val registry = ViewObjectRegistry()

    /**
     * Wraps each value in a TextViewObject tied to the shared registry. Each row gets a new
     * ViewObjectCreator, since the rows are built directly rather than through a creator.
     */
    private fun vos(vararg data: Any): List<BaseViewObject<*>> = data.map { TextViewObject(context, it, registry, ViewObjectCreator()) }

    @Test
    fun pageStateMergesRefreshAndMorePages() {
        val state = PageState()
        val shown = vos("a", "b")
        // A remote refresh page replaces what is shown, so only x remains.
        assertEquals(listOf("x"), state.mergeRefreshItems(PageState.CODE_REMOTE, shown, vos("x")).map { it.data })
        // A cached page does not cover items already shown, but fills an empty list.
        assertEquals(listOf("a", "b"), state.mergeRefreshItems(PageState.CODE_LOCAL, shown, vos("x")).map { it.data })
        assertEquals(listOf("x"), state.mergeRefreshItems(PageState.CODE_LOCAL, emptyList(), vos("x")).map { it.data })
        // A more page appends what is not shown yet.
        assertEquals(listOf("a", "b", "c"), state.mergeMoreItems(PageState.CODE_REMOTE, shown, vos("b", "c")).map { it.data })
    }

    @Test
    fun creatorPicksFactoryByIndexAndRegistryByClass() {
        val creator = ViewObjectCreator()
        val short = ItemFactory<String> { d, c, a, v -> TextViewObject(c, "short:$d", a, v) }
        val long = ItemFactory<String> { d, c, a, v -> TextViewObject(c, "long:$d", a, v) }
        // Both factories use the same IndexGetter, which sends strings longer than 2 characters to
        // index 1 and the rest to index 0. Each factory is registered under its own index.
        creator.registerItemFactory(String::class.java, IndexGetter<String> { if (it.length > 2) 1 else 0 }, 0, short)
        creator.registerItemFactory(String::class.java, IndexGetter<String> { if (it.length > 2) 1 else 0 }, 1, long)
        // "abc" has length 3, so index 1 picks long. "ab" has length 2, so index 0 picks short. An
        // Int has no factory registered for its class, so create returns null.
        assertEquals("long:abc", creator.create("abc", context, registry)!!.data)
        assertEquals("short:ab", creator.create("ab", context, registry)!!.data)
        assertEquals(null, creator.create(5, context, registry))

        val seen = ArrayList<Any>()
        // The handler is registered for Number and the Int 5 still reaches it, so the lookup
        // accepts a subclass of the registered class. The String row raises the same code but
        // finds no handler.
        registry.registerAction(ACTION_CLICK, Number::class.java) { _, _, d, _ -> seen.add(d) }
        vos(5)[0].raiseAction(ACTION_CLICK)
        vos("s")[0].raiseAction(ACTION_CLICK)
        assertEquals(listOf<Any>(5), seen)
    }

    @Test
    fun footerFollowsLoadMore() {
        val list = CommonRecyclerViewEx(context)
        var asked = 0
        // Counts how many times the list asks for the next page.
        list.setOnLoadMoreListener(OnLoadMoreListener { _, _ -> asked++ })
        // notifyLoadMoreComplete takes a loading footer back to idle, ready for the next page.
        list.footerView.setStatus(Status.loading)
        list.notifyLoadMoreComplete()
        assertEquals(Status.idle, list.footerView.status)
        // A failed page waits for a tap on the footer, which asks again.
        list.footerView.setStatus(Status.error)
        list.footerView.performClick()
        assertEquals(1, asked)
        assertEquals(Status.loading, list.footerView.status)
        // finishLoadMore marks the end of the data: the footer shows full and hasMoreData is
        // false, until reset brings back idle and more data.
        list.finishLoadMore()
        assertEquals(Status.full, list.footerView.status)
        assertFalse(list.hasMoreData())
        list.reset()
        assertTrue(list.hasMoreData())
        assertEquals(Status.idle, list.footerView.status)
    }

    @Test
    fun visibilityCheckerMeasuresTheFirstItemsVisiblePart() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = CommonRecyclerViewEx(activity)
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000))
        // Ten 300 px rows in a 1000 px list, so the list has room to scroll.
        list.adapter.setData((1..10).map { SizedViewObject(activity, it) }, true)
        // The list is measured and laid out by hand so scrollBy has laid-out children to move.
        list.measure(makeExactly(480), makeExactly(1000))
        list.layout(0, 0, 480, 1000)
        // After 150 px, exactly half of the first 300 px row is still on screen, and that counts
        // as half visible.
        list.scrollBy(0, 150)
        assertTrue(VisibilityChecker.isFirstItemHalfVisible(list))
        // 10 px of the 300 px first item are left on screen.
        list.scrollBy(0, 140)
        // 10 of 300 px is below half, so the check now fails.
        assertFalse(VisibilityChecker.isFirstItemHalfVisible(list))
    }

    private fun makeExactly(size: Int) = android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY)

    /** A 300 px row. */
    class SizedViewObject(context: android.content.Context, data: Any) :
        BaseViewObject<TextViewObject.ViewHolder>(context, data, null, null) {
        // Reuses TextViewObject.ViewHolder, since it also uses simple_list_item_1. Both factories
        // are null because these rows raise no actions.
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun onBindViewHolder(holder: TextViewObject.ViewHolder) {
            // Sets the height at bind time so each row lays out at exactly 300 px, whatever height
            // the layout declares.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300)
        }
    }
}
