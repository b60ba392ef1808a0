package com.norvinor.video.user.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.norvinor.video.user.repository.LikeListRepository
import com.norvinor.video.user.viewmodels.LikedUserListViewModel

/**
 * The users who liked the videos of the user in argument "userId", with follow buttons; pull to
 * refresh, scroll for more.
 */
class LikedUserListFragment : BaseFragment2() {

    private val userId get() = arguments?.getString("userId").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LikedUserListViewModel(LikeListRepository()) as T
        }).get(LikedUserListViewModel::class.java)
        val layout = CommonRecyclerLayout(inflater.context)
        val list = layout.commonRecyclerView
        list.setLayoutType(CommonRecyclerViewEx.LAYOUT_LIST)
        list.enableLoadMore()
        // Asked for while the list lays out or scrolls: the page goes in after that.
        list.setOnLoadMoreListener { _, _ -> list.post { viewModel.loadMoreLikedUsers(requireContext(), false, userId) } }
        layout.refreshLayout.setOnRefreshListener { viewModel.refreshLikedUsers(requireContext(), true, userId) }
        layout.setErrorViewClickListener { viewModel.refreshLikedUsers(requireContext(), true, userId) }

        viewModel.viewObjects.observe(viewLifecycleOwner) { list.adapter.setData(it, true) }
        viewModel.loading.observe(viewLifecycleOwner) { layout.refreshLayout.isRefreshing = it && list.adapter.items.isNotEmpty() }
        // The view model's page states are the layout's: 0 loading, 1 content, 2 error, 3 empty.
        viewModel.pageStatus.observe(viewLifecycleOwner) { layout.setLoadingState(it) }
        viewModel.footerState.observe(viewLifecycleOwner) { list.footerView.setStatus(it) }
        viewModel.updatedItem.observe(viewLifecycleOwner) { item ->
            list.adapter.items.indexOf(item).takeIf { it >= 0 }?.let { list.adapter.notifyItemChanged(it) }
        }
        viewModel.refreshLikedUsers(requireContext(), true, userId)
        return layout
    }
}
