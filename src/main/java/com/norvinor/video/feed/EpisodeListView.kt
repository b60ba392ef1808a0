/*
 * Shows a vertical list of episode videos, turning each Video into an EpisodeVideoViewObject
 * through a registered item factory and sending row taps to registered action handlers.
 * onFinishInflate sets up the list, the factories, the actions and a fast smooth scroller, so the
 * other methods do anything only after inflation. episodeIndex holds the selected row's position.
 * Selection, jumping, prepending and play-state updates all read or shift it, and they keep the
 * matching row's isSelected and isPlaying flags in step with it.
 */
package com.norvinor.video.feed

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.data.FeedLoadTypes.LoadType
import com.norvinor.video.feed.vo.EpisodeVideoViewObject
import com.norvinor.video.player.export.PlayerProvider
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.common_recycler_layout.OnLoadBeforeListener
import com.galbelix.feedlist.common_recycler_layout.OnLoadMoreListener
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

class EpisodeListView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  var recyclerView: CommonRecyclerViewEx? = null
  private var smoothScroller: RecyclerView.SmoothScroller? = null
  /**
   * Adapter position of the selected row. It starts at 0 and moves whenever rows are prepended.
   */
  private var episodeIndex = 0
  /**
   * Set only by selectEpisode; cover taps compare against it.
   */
  private var currentVideo: Video? = null
  private val actionFactory: ViewObjectRegistry = ViewObjectRegistry()
  private val viewObjectFactory: ViewObjectCreator = ViewObjectCreator()
  var onEpisodeVideoClickListener: OnEpisodeVideoClickListener? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.layout_episode_list, this, true)
  }

  /**
   * Registered for the Video class, so every created row is an EpisodeVideoViewObject, which the
   * cast in toViewObjects depends on.
   */
  object EpisodeViewObjectFactory : ItemFactory<Video> {
    override fun create(
      video: Video,
      context: Context,
      actionFactory: ActionDelegateFactory,
      viewObjectFactory: ViewObjectFactory
    ): BaseViewObject<*> {
      return EpisodeVideoViewObject(context, video, actionFactory, viewObjectFactory)
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    recyclerView = findViewById(R.id.rv_list)
    recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
    recyclerView?.enableLoadMore()
    recyclerView?.enableLoadBefore()
    val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    val drawable = ContextCompat.getDrawable(context, R.drawable.divider_list_transparent_4dp)!!
    itemDecoration.setDrawable(drawable)
    recyclerView?.addItemDecoration(itemDecoration)

    // Must be registered before submitVideos runs, or toViewObjects gets no rows.
    viewObjectFactory.registerItemFactory(Video::class.java, EpisodeViewObjectFactory)

    // Each action id maps to a handler that receives the tapped Video and its view object.
    actionFactory.registerAction(R.id.vo_action_video_episode_click, Video::class.java, ::onEpisodeClicked)
    actionFactory.registerAction(R.id.vo_action_video_episode_cover_click, Video::class.java, ::onEpisodeCoverClicked)

    smoothScroller = object : LinearSmoothScroller(context) {
      // Scroll direction comes from LinearLayoutManager. With any other layout manager it returns
      // null.
      override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val layoutManager = recyclerView?.layoutManager
        return if (layoutManager is LinearLayoutManager) {
          layoutManager.computeScrollVectorForPosition(targetPosition)
        } else null
      }

      // Each scroll segment takes a fixed 100 ms whatever its distance dx.
      override fun calculateTimeForScrolling(dx: Int): Int = 100

      // Aligns the target row's top edge with the top of the list.
      override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }
  }

  private fun onEpisodeClicked(
    context: Context,
    index: Int,
    video: Video?,
    viewObject: BaseViewObject<*>?
  ) {
    if (video == null || viewObject == null) {
      return
    }
    onEpisodeVideoClickListener?.let {
      // The position comes from the adapter's item list rather than the index argument. It is -1
      // when the row or the adapter is missing.
      val position = recyclerView?.adapter?.items?.indexOf(viewObject) ?: -1
      it.onEpisodeVideoClick(video, position)
    }
  }

  // Tapping the cover of the episode that is already playing toggles pause/resume.
  private fun onEpisodeCoverClicked(
    context: Context,
    index: Int,
    video: Video?,
    viewObject: BaseViewObject<*>?
  ) {
    // Nothing happens until selectEpisode has set currentVideo. The match uses Video's equals.
    if (currentVideo != null && currentVideo == video) {
      val playerService = PlayerProvider.player()
      if (playerService?.isPlaying() == true) {
        playerService.pause()
      } else {
        playerService?.resume()
      }
    }
  }

  fun submitVideos(videoList: List<Video>, actionType: LoadType) {
    val viewObjects = toViewObjects(videoList)
    when (actionType) {
      // REFRESH replaces every row. LOAD_MORE appends at the end, so existing positions stay put.
      LoadType.REFRESH -> recyclerView?.adapter?.setData(viewObjects, true)
      LoadType.LOAD_MORE -> recyclerView?.adapter?.addData(viewObjects)
      // For example, with the selection at 2 and 5 rows prepended, episodeIndex becomes 7.
      LoadType.LOAD_BEFORE -> {
        recyclerView?.adapter?.addData(0, viewObjects)
        // Items were prepended, so the current index shifts by the same amount.
        episodeIndex += viewObjects.size
      }
      else -> {}
    }
  }

  private fun toViewObjects(videoList: List<Video>): List<EpisodeVideoViewObject> {
    val viewObjects = ArrayList<EpisodeVideoViewObject>()
    videoList.forEach {
      // A null result skips that video, so the output can be shorter than the input.
      viewObjectFactory.create(it, context, actionFactory)?.let { viewObject ->
        viewObjects.add(viewObject as EpisodeVideoViewObject)
      }
    }
    return viewObjects
  }

  fun selectEpisode(video: Video?, index: Int) {
    // A null video, or an index at or past the row count, leaves everything unchanged.
    video ?: return
    val count = recyclerView?.adapter?.items?.size ?: 0
    if (index >= count) {
      return
    }
    if (episodeIndex != index) {
      // Must run before smoothScrollToIndex overwrites episodeIndex, or the old row would stay
      // marked.
      setEpisodeSelected(episodeIndex, false)
    }
    currentVideo = video
    smoothScrollToIndex(index)
    setEpisodeSelected(index, true)
  }

  private fun smoothScrollToIndex(index: Int) {
    // Also commits the new episodeIndex. Re-selecting the current index only re-marks the row,
    // with no scroll.
    if (episodeIndex == index) {
      return
    }
    episodeIndex = index
    smoothScroller?.targetPosition = index
    recyclerView?.layoutManager?.startSmoothScroll(smoothScroller)
  }

  private fun setEpisodeSelected(index: Int, selected: Boolean) {
    val adapter = recyclerView?.adapter
    // A missing or non-episode item is left untouched.
    val viewObject = adapter?.getItem(index) as? EpisodeVideoViewObject
    viewObject?.isSelected = selected
    viewObject?.isPlaying = selected
    // Writes the same object back so the adapter redraws that row.
    viewObject?.let { adapter?.setItem(index, it) }
  }

  fun jumpToEpisode(index: Int) {
    // Repositions without animation and moves the selected and playing state to the new item.
    if (episodeIndex == index) {
      return
    }
    // Unlike selectEpisode, this leaves currentVideo as it was and does not compare index against
    // the row count.
    setEpisodeSelected(episodeIndex, false)
    episodeIndex = index
    setEpisodeSelected(index, true)
    recyclerView?.layoutManager?.scrollToPosition(index)
  }

  /**
   * Changes only isPlaying on the selected row; isSelected is left as it is.
   */
  fun setPlaying(playing: Boolean) {
    val count = recyclerView?.adapter?.items?.size ?: 0
    if (episodeIndex >= count) {
      return
    }
    val adapter = recyclerView?.adapter
    val viewObject = adapter?.getItem(episodeIndex) as? EpisodeVideoViewObject
    viewObject?.isPlaying = playing
    viewObject?.let { adapter?.setItem(episodeIndex, it) }
  }

  fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
    recyclerView?.setOnLoadMoreListener(listener)
  }

  fun setOnLoadBeforeListener(listener: OnLoadBeforeListener) {
    recyclerView?.setOnLoadBeforeListener(listener)
  }

  fun refresh() {
    // Ends only the load-before state; load-more is ended by finishLoading.
    recyclerView?.finishLoadBefore()
  }

  fun setLoadBeforeEnable(enabled: Boolean) {
    if (enabled) {
      recyclerView?.enableLoadBefore()
    } else {
      recyclerView?.disableLoadBefore()
    }
  }

  fun finishLoading() {
    recyclerView?.finishLoadMore()
  }

  fun addScrollListener(listener: RecyclerView.OnScrollListener) {
    recyclerView?.addOnScrollListener(listener)
  }

  /**
   * The index passed is the row's adapter position, or -1 when it could not be found.
   */
  interface OnEpisodeVideoClickListener {
    fun onEpisodeVideoClick(video: Video, index: Int)
  }
}
