package com.norvinor.video.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galbelix.feedlist.common_recycler_layout.LoadingRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.norvinor.video.publish.api.PublishApi
import com.norvinor.video.publish.model.Topic2
import com.norvinor.video.publish.vo.TopicViewObject

/**
 * The topics a post can join, from the server. Picking one tells the host activity (an
 * [OnTopicPickedListener]) and closes the list.
 */
class TopicListDialogFragment : DialogFragment() {

    interface OnTopicPickedListener {
        fun onTopicPicked(t: Topic2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_topic_list, container, false)
        val list = root.findViewById<LoadingRecyclerLayout>(R.id.topic_list)!!
        list.viewObjectCreator.registerItemFactory(Topic2::class.java, ItemFactory { topic, context, actions, factory ->
            TopicViewObject(context, topic, actions, factory)
        })
        list.viewObjectRegistry.registerAction(R.id.vo_action_pick_topic, Topic2::class.java, ActionHandler { _, _, topic, _ ->
            (activity as? OnTopicPickedListener)?.onTopicPicked(topic)
            dismiss()
        })
        // All topics come in one page.
        list.setDataGetter {
            PublishApi.create().getTopicList().map { Pair<Int, List<Any>>(LoadingRecyclerLayout.PAGE_LAST, it.data.orEmpty()) }
        }
        list.reload()
        return root
    }

    /** Shows the list unless it is already shown or the host can no longer commit fragments. */
    fun showSafely(manager: FragmentManager, tag: String) {
        if (!isAdded && !manager.isStateSaved) {
            show(manager, tag)
        }
    }
}
