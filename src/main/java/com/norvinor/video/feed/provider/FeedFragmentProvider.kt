/*
 * Implements FeedService for the feed module: it names RecommendFragment as the feed screen and
 * shows a reply dialog that posts comments. On submit, the text is posted on an IO thread, the
 * result is handled on the main thread, and the subscription is tied to the caller's scopeProvider
 * so it is dropped when that scope ends.
 */
package com.norvinor.video.feed.provider

import android.content.Context
import android.widget.EditText
import android.widget.Toast
import com.norvinor.video.feed.R
import com.norvinor.video.feed.RecommendFragment
import com.norvinor.video.feed.comment.CommentApi
import com.norvinor.video.feed.comment.CommentDialog
import com.norvinor.video.feed.export.FeedService
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonres.widget.CustomToast
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedFragmentProvider : FeedService {
    override fun getFeedFragment(): Class<out BaseFragment2> = RecommendFragment::class.java

    override fun showCommentInputDialog(context: Context, nickname: String, videoId: String, replyId: String?,
                                        message: Any, scopeProvider: ScopeProvider, listener: Any?) {
        val dialog = CommentDialog(context, object : CommentDialog.OnSubmitListener {
            override fun onSubmit(text: String, viewObject: BaseViewObject<*>?) {
                // A response whose status is not 200 and a request error both show the same
                // failure toast; success shows nothing.
                CommentApi.api.postComment(videoId, replyId, text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({ base ->
                        if (base.status != 200) failed(context)
                    }, { failed(context) })
            }
        })
        (dialog.findView(R.id.et_input) as EditText).hint = context.getString(R.string.comment_reply, nickname)
        dialog.show()
    }

    /**
     * Shows the short post-failed toast on the given context.
     */
    private fun failed(context: Context) {
        CustomToast.makeTextById(context, R.string.comment_post_failed, Toast.LENGTH_SHORT).show()
    }
}
