/*
 * Keeps one Draft for the whole process, which the publish screens fill through its setters.
 * startPublish snapshots the draft's fields and uploads them as one multipart request on the io
 * scheduler. The reply comes back on the main thread: status 200 shows the success toast, and any
 * other status or an error shows the failure toast. Nothing here retries the upload or resets the
 * draft.
 */
package com.norvinor.video.publish;

import android.graphics.Bitmap;

import com.norvinor.video.publish.api.PublishApi;
import com.norvinor.video.publish.model.Topic2;
import com.xiaomi.bn.post.publish.model.VideoInfo;
import com.xiaomi.bn.utils.coreutils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The post being published: the draft the publish screen fills, and its upload, which goes on in
 * the background after the screen has closed and ends with a toast.
 */
public final class PublishCoverStore {
    /**
     * A single instance is reused by later posts, so a field from an earlier post stays until it
     * is set again.
     */
    private static final Draft draft = new Draft();

    private PublishCoverStore() {
    }

    public static Draft getDraft() {
        return draft;
    }

    /** Uploads the draft as it is now. */
    public static void startPublish() {
        // The fields are copied before the deferred work, so edits to the draft after this call do
        // not reach the running upload.
        final String videoPath = draft.videoPath;
        final Bitmap cover = draft.cover;
        final String text = draft.text;
        final Topic2 topic = draft.topic;
        final VideoInfo info = draft.videoInfo;
        // defer postpones reading the video file and compressing the cover until subscription,
        // which runs on the io thread rather than the caller's.
        Observable.defer(() -> {
            File video = new File(videoPath);
            MultipartBody.Part videoPart = MultipartBody.Part.createFormData("video", video.getName(),
                    RequestBody.create(MediaType.parse("video/mp4"), video));
            // With no cover the part is passed as null, and likewise the topic id when no topic is
            // chosen.
            MultipartBody.Part coverPart = cover == null ? null : MultipartBody.Part.createFormData("cover",
                    "cover.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg(cover)));
            return PublishApi.Companion.create().publishVideo(videoPart, coverPart, text,
                    topic == null ? null : topic.getId(), info.getTrimIn(), info.getTrimOut());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> ToastUtils.show(result.getStatus() == 200
                                ? R.string.publish_success : R.string.publish_failed),
                        throwable -> ToastUtils.show(R.string.publish_failed));
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** What a post is made of. */
    public static class Draft {
        private Bitmap cover;
        private String videoPath;
        private String text;
        private VideoInfo videoInfo;
        private Topic2 topic;

        public Bitmap getCover() {
            return cover;
        }

        public void setCover(Bitmap cover) {
            this.cover = cover;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setText(String text) {
            this.text = text;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        public void setTopic(Topic2 topic) {
            this.topic = topic;
        }
    }
}
