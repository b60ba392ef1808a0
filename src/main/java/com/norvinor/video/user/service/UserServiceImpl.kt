/*
 * Implements UserModuleApi for the user module by exposing two fragment classes, storing the
 * current user in UserSession and fetching a page of a user's videos through UserApi. getMyVideo
 * builds the request and passes each ModelBase<MyVideo> response to VideoListMapper, which unpacks
 * it into the next "after" value and the video list.
 */
package com.norvinor.video.user.service

import com.norvinor.video.user.api.UserApi
import com.norvinor.video.user.export.model.UserBridge
import com.norvinor.video.user.export.router.UserModuleApi
import com.norvinor.video.user.fragment.MainPageUserFragment
import com.norvinor.video.user.fragment.MineFragment
import com.norvinor.video.user.model.MyVideo
import com.norvinor.video.user.session.UserSession
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.model.ModelBase
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class UserServiceImpl : UserModuleApi {
    /**
     * Returns a Class object rather than an instance, so no fragment is created here.
     */
    override val userFragment: Class<out BaseFragment2> get() {
        return MainPageUserFragment::class.java
    }

    override val mineFragment: Class<out BaseFragment2> get() {
        return MineFragment::class.java
    }

    override fun setCurrentUser(user: UserBridge) {
        // Delegates entirely to UserSession, with no checks on the user first.
        UserSession.updateUser(user)
    }

    /**
     * All three arguments may be null and are passed through unchanged.
     */
    override fun getMyVideo(
        authorId: String?,
        type: String?,
        after: String?
    ): Observable<Pair<String, List<Any>>> {
        // UserApi.getVideo takes type before authorId. The request is subscribed on the io
        // scheduler, and the mapping runs on whichever thread emits.
        return UserApi.create().getVideo(type, authorId, after)
            .subscribeOn(Schedulers.io())
            .map(VideoListMapper)
    }

    // Maps a response page to (next "after" cursor, videos)
    private object VideoListMapper : Function<ModelBase<MyVideo>, Pair<String, List<Any>>> {
        override fun apply(t: ModelBase<MyVideo>): Pair<String, List<Any>> {
            return toPage(t)
        }

        fun toPage(model: ModelBase<MyVideo>): Pair<String, List<Any>> {
            // The videos list is passed through as List<Any> without filtering or conversion.
            return Pair<String, List<Any>>(model.data.after, model.data.videos)
        }

    }
}
