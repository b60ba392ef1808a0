/*
 * Produces video thumbnails and a first-frame JPEG off the main thread, and packs video edit
 * results into an Intent. generateThumbnailsAsync wraps generateThumbnailsSync in an Observable
 * that starts work on subscribe on the io scheduler and delivers (index, file name) pairs on the
 * Android main thread. The VideoThumbnailHelper each run starts is kept in a static field, so
 * releaseThumbnailHelper can stop the latest run from outside its chain. extractFrameAsync maps
 * the video path through extractFrame and saveFrameToFile to a written image file. Every method
 * first defers to the patch proxy and closes its trace marker on each exit.
 */
package com.norvinor.video.publish.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Pair;

import com.norvinor.video.publish.view.RecyclerThumbSeekBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.utils.coreutils.CloseUtils;
import com.xiaomi.bn.utils.coreutils.DensityUtil;
import com.xiaomi.bn.utils.logger.Logger;
import com.xiaomi.mediaprocess.VideoThumbnailHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缩略图生成器，提供了同步和异步生成视频缩略图的方法。
 */
public class ThumbnailGenerator {
    /**
     * Hot-patch hook passed to each PatchProxy.proxy call here, including those in the anonymous
     * notifier.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Log tag, set to the simple class name, used when writing a frame fails.
     */
    private static final String TAG;

    // 网格缩略图的数量。将seekbar宽度除以10得到。
    public static final int thumbnailCount;

    // 本地缩略图的宽度
    public static final int thumbWidth;
    /**
     * Helper of the most recently started thumbnail run, or null. Each run's cancel action and
     * releaseThumbnailHelper both read and clear it.
     */
    private static VideoThumbnailHelper thumbnailHelper;

    static {
        AppMethodBeat.i(16494);
        TAG = ThumbnailGenerator.class.getSimpleName();
        // Computed once when the class loads, from whatever timelineWidth holds at that moment.
        // For example, 1000 gives 100, and integer division makes 1005 give 100 as well.
        thumbnailCount = RecyclerThumbSeekBar.timelineWidth / 10;
        thumbWidth = DensityUtil.dp2px(60f);
        AppMethodBeat.o(16494);
    }

    /**
     * 构建携带视频编辑结果的Intent。
     */
    public static Intent buildVideoDataIntent(String originVideoPath,
                                              long leftPos,
                                              long rightPos,
                                              String zipFileBasePath,
                                              long duration) {
        AppMethodBeat.i(16487);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originVideoPath, new Long(leftPos), new Long(rightPos), zipFileBasePath, new Long(duration)}, null, patchRedirect, true, 1448, new Class[]{String.class, Long.TYPE, Long.TYPE, String.class, Long.TYPE}, Intent.class);
        if (proxyResult.isSupported) {
            Intent patched = (Intent) proxyResult.result;
            AppMethodBeat.o(16487);
            return patched;
        }
        // These extra keys form the result contract, so whoever reads the Intent must use the same
        // names. is_video_data is always true here.
        Intent result = new Intent();
        result.putExtra("is_video_data", true);
        result.putExtra("origin_video_path", originVideoPath);
        // 返回开始和结束位置（时间）
        result.putExtra("edited_video_left_time", leftPos);
        result.putExtra("edited_video_right_time", rightPos);
        // 返回缩略图路径
        result.putExtra("edited_video_thumb", zipFileBasePath);
        // 返回视频时长
        result.putExtra("edited_video_duration", duration);
        AppMethodBeat.o(16487);
        return result;
    }

    /**
     * 异步生成缩略图。
     */
    public static Observable<Pair<Integer, String>> generateThumbnailsAsync(final VideoFrameExtractor.VideoInfo videoInfo,
                                                                   final String outputDir,
                                                                   final String videoPath,
                                                                   final int thumbnailCount) {
        AppMethodBeat.i(16488);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{videoInfo, outputDir, videoPath, new Integer(thumbnailCount)}, null, patchRedirect, true, 1449, new Class[]{VideoFrameExtractor.VideoInfo.class, String.class, String.class, Integer.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            Observable patched = (Observable) proxyResult.result;
            AppMethodBeat.o(16488);
            return patched;
        }
        // A null videoInfo yields a null Observable rather than an error, so callers must check
        // before subscribing.
        if (videoInfo == null) {
            AppMethodBeat.o(16488);
            return null;
        }
        // The output directory is created at call time, before any subscription. The boolean
        // result of mkdirs is not checked.
        new File(outputDir).mkdirs();
        // The thumbnailCount parameter shadows the static field of the same name, and the value
        // passed in is the one used. Each chain releases its own helper when it ends.
        Observable<Pair<Integer, String>> observable = Observable.create((ObservableOnSubscribe<Pair<Integer, String>>) emitter -> generateThumbnailsSync(videoPath, outputDir, videoInfo, thumbnailCount, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        AppMethodBeat.o(16488);
        return observable;
    }

    /**
     * 异步提取视频首帧并保存为图片。
     */
    public static Observable<File> extractFrameAsync(final String videoPath, final String outputPath) {
        AppMethodBeat.i(16489);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{videoPath, outputPath}, null, patchRedirect, true, 1450, new Class[]{String.class, String.class}, Observable.class);
        if (proxyResult.isSupported) {
            Observable patched = (Observable) proxyResult.result;
            AppMethodBeat.o(16489);
            return patched;
        }
        // Observable.just emits videoPath once, so the mapped item is that same path, which
        // extractFrame ignores. An exception thrown while saving reaches the subscriber as onError
        // on the main thread.
        Observable<File> observable = Observable.just(videoPath)
                .map((Function<String, File>) item -> extractFrame(videoPath, outputPath, item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        AppMethodBeat.o(16489);
        return observable;
    }

    /**
     * Gives the map step a function that may throw. Only videoPath and outputPath are forwarded.
     */
    private static File extractFrame(String videoPath, String outputPath, String item) throws Exception {
        AppMethodBeat.i(16492);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{videoPath, outputPath, item}, null, patchRedirect, true, 1453, new Class[]{String.class, String.class, String.class}, File.class);
        if (proxyResult.isSupported) {
            File patched = (File) proxyResult.result;
            AppMethodBeat.o(16492);
            return patched;
        }
        File file = saveFrameToFile(videoPath, outputPath);
        AppMethodBeat.o(16492);
        return file;
    }

    private static File saveFrameToFile(String videoPath, String outputPath) {
        AppMethodBeat.i(16490);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{videoPath, outputPath}, null, patchRedirect, true, 1451, new Class[]{String.class, String.class}, File.class);
        if (proxyResult.isSupported) {
            File patched = (File) proxyResult.result;
            AppMethodBeat.o(16490);
            return patched;
        }
        // Grabs the frame at position 0. The Bitmap is handed straight to compress below, so it
        // must be non-null.
        Bitmap bitmap = VideoFrameExtractor.extractFrame(videoPath, 0L, 524288);
        File file = new File(outputPath);
        // mkdirs creates outputPath itself as a directory along with its parents, and the delete
        // below removes that empty leaf again, so the parents exist when the stream opens. A file
        // already at that path makes mkdirs fail and is deleted instead.
        file.mkdirs();
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        // Write errors are logged and tracked, then rethrown, so the File is returned only
        // after the JPEG was written.
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the top of compress's 0 to 100 range.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            AopAutoTrackHelper.trackException(e);
            Logger.e(TAG, e);
            throw new RuntimeException(e);
        } catch (IOException e) {
            AopAutoTrackHelper.trackException(e);
            Logger.e(TAG, e);
            throw new RuntimeException(e);
        } finally {
            // Runs on success and on both rethrow paths, so the stream and the trace marker are
            // closed either way.
            CloseUtils.closeQuietly(out);
            AppMethodBeat.o(16490);
        }
        return file;
    }

    private static void generateThumbnailsSync(String videoPath, String outputDir, VideoFrameExtractor.VideoInfo videoInfo, int thumbnailCount, ObservableEmitter<Pair<Integer, String>> emitter) throws Exception {
        AppMethodBeat.i(16493);
        if (PatchProxy.proxy(new Object[]{videoPath, outputDir, videoInfo, new Integer(thumbnailCount), emitter}, null, patchRedirect, true, 1454, new Class[]{String.class, String.class, VideoFrameExtractor.VideoInfo.class, Integer.TYPE, ObservableEmitter.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16493);
            return;
        }
        // Each subscription builds its own helper. Storing it overwrites the field, so an earlier
        // run that is still going can then be stopped only by its own chain.
        final VideoThumbnailHelper helper = new VideoThumbnailHelper();
        thumbnailHelper = helper;
        // This chain cancels and releases its own helper when it ends or is disposed, and clears
        // the field only while it still holds this helper.
        emitter.setCancellable(() -> {
            helper.CancelThumbnails();
            helper.ReleaseThumbnail();
            if (thumbnailHelper == helper) {
                thumbnailHelper = null;
            }
        });
        // Passes the video's width and height and the requested count. Results arrive through the
        // notifier callbacks, which feed the emitter.
        helper.GenerateThumbnails(videoPath, outputDir, videoInfo.width, videoInfo.height, thumbnailCount, false, 0, new VideoThumbnailHelper.VideoThumbnailNotifier() {
            public static ChangeQuickRedirect patchRedirect;
            // Numbers files in arrival order starting at 0, using the post-increment below. The
            // library's index argument is not used, so the pairs run (0, first file), (1, second
            // file) and so on.
            int thumbIndex = 0;
            @Override
            public void OnReceivePngFile(String fileName, long index) {
                AppMethodBeat.i(16495);
                if (PatchProxy.proxy(new Object[]{fileName, new Long(index)}, this, patchRedirect, false, 1455, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(16495);
                    return;
                }
                emitter.onNext(new Pair<>(thumbIndex++, fileName));
                AppMethodBeat.o(16495);
            }

            @Override
            public void OnReceiveAllComplete() {
                AppMethodBeat.i(16496);
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1456, new Class[0], Void.TYPE).isSupported) {
                    AppMethodBeat.o(16496);
                    return;
                }
                // Completing ends the chain, which also triggers the cancel action set above for
                // this helper.
                emitter.onComplete();
                AppMethodBeat.o(16496);
            }
        });
        AppMethodBeat.o(16493);
    }

    /**
     * Acts only on the helper in the static field, which is the latest run. Once the field is
     * cleared, that run's own cancel action sees a different value and leaves the field alone.
     */
    public static void releaseThumbnailHelper() {
        AppMethodBeat.i(16491);
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1452, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16491);
            return;
        }
        // With no run stored this does nothing, so repeated calls are harmless.
        if (thumbnailHelper != null) {
            thumbnailHelper.CancelThumbnails();
            thumbnailHelper.ReleaseThumbnail();
            thumbnailHelper = null;
        }
        AppMethodBeat.o(16491);
    }
}
