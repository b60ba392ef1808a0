/*
 * Sends content to external social apps and reports each share to O2OEventTracker. shareText and
 * shareImage check the target app through checkAppInstalled, call SocialShare directly and then
 * report through trackShare. The shareTo* methods instead go through a helper for each app, which
 * checks the package, tags the link with buildShareUrl and hands off to sendShare, and the caller
 * then reports its own event. In this code, platform ids 1, 2 and 3 go to QQ, WeChat chats and
 * Moments. Every method except noop first lets a Robust patch take over the call, and
 * AppMethodBeat.i/o pairs wrap the exits for Matrix tracing.
 */
package com.galbelix.commonbase.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bikan.reading.social.SocialShare;
import com.bikan.reading.social.share.ShareCallback;
import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.R;
import com.galbelix.commonbase.ServerUrls;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker.O2OTrackerInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;

/**
 * 负责管理分享相关逻辑
 */
public class ShareUtils {
    /**
     * Robust patch hook checked at the start of each method below except noop.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Shares plain text; when checkAppInstalled rejects the platform, nothing is shared and
     * nothing is tracked.
     */
    public static void shareText(int platform, String text, O2OTrackerInfo o2OTrackerInfo, ShareCallback shareCallback) {
        AppMethodBeat.i(18219);
        // Arguments are boxed into an Object[] with a matching Class[] so the patch sees the exact
        // signature; the int platform travels as an Integer with Integer.TYPE.
        if (PatchProxy.proxy(new Object[]{new Integer(platform), text, o2OTrackerInfo, shareCallback}, null, patchRedirect, true, 3316, new Class[]{Integer.TYPE, String.class, O2OTrackerInfo.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18219);
            return;
        }
        Context c = AppContext.getContext();
        if (!checkAppInstalled(c, platform)) {
            AppMethodBeat.o(18219);
            return;
        }
        SocialShare.shareText(c, platform, text, shareCallback);
        noop("", text);
        // The share is reported as soon as the SocialShare call returns, separately from
        // shareCallback.
        trackShare(o2OTrackerInfo);
        AppMethodBeat.o(18219);
    }

    /**
     * Same flow as shareText, except that imagePath goes to SocialShare.shareImage.
     */
    public static void shareImage(int platform, String imagePath, O2OTrackerInfo o2OTrackerInfo, ShareCallback shareCallback) {
        AppMethodBeat.i(18220);
        if (PatchProxy.proxy(new Object[]{new Integer(platform), imagePath, o2OTrackerInfo, shareCallback}, null, patchRedirect, true, 3317, new Class[]{Integer.TYPE, String.class, O2OTrackerInfo.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18220);
            return;
        }
        Context c = AppContext.getContext();
        if (!checkAppInstalled(c, platform)) {
            AppMethodBeat.o(18220);
            return;
        }
        SocialShare.shareImage(c, platform, imagePath, shareCallback);
        noop(imagePath, "");
        trackShare(o2OTrackerInfo);
        AppMethodBeat.o(18220);
    }

    /**
     * Shares a web page to QQ and then reports eventName. The event is reported even when QQ is
     * missing, because shareToQqApp only shows a toast in that case. A null jsonObject sends null
     * extras.
     */
    public static void shareToQq(String title, String text, String url, String imageUrl, String eventName, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18221);
        if (PatchProxy.proxy(new Object[]{title, text, url, imageUrl, eventName, jsonObject, shareCallback}, null, patchRedirect, true, 3325, new Class[]{String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18221);
            return;
        }
        shareToQqApp(title, text, url, imageUrl, shareCallback);
        O2OEventTracker.reportSimpleEvent("", "", eventName, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18221);
    }

    /**
     * WeChat chat version of shareToQq; the event is likewise reported whether or not WeChat is
     * installed.
     */
    public static void shareToWeChat(String title, String text, String url, String imageUrl, String eventName, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18222);
        if (PatchProxy.proxy(new Object[]{title, text, url, imageUrl, eventName, jsonObject, shareCallback}, null, patchRedirect, true, 3326, new Class[]{String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18222);
            return;
        }
        shareToWeChatApp(title, text, url, imageUrl, shareCallback);
        O2OEventTracker.reportSimpleEvent("", "", eventName, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18222);
    }

    /**
     * Same as shareToWeChat, but eventAction is passed as the second argument of
     * reportSimpleEvent.
     */
    public static void shareToWeChatWithTarget(String title, String text, String url, String imageUrl, String eventAction, String eventName, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18223);
        if (PatchProxy.proxy(new Object[]{title, text, url, imageUrl, eventAction, eventName, jsonObject, shareCallback}, null, patchRedirect, true, 3327, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18223);
            return;
        }
        shareToWeChatApp(title, text, url, imageUrl, shareCallback);
        O2OEventTracker.reportSimpleEvent("", eventAction, eventName, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18223);
    }

    /**
     * Posts to WeChat Moments; the install check uses the same WeChat package as chats, and the
     * platform id sent is 3.
     */
    public static void shareToMoments(String title, String text, String url, String imageUrl, String eventName, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18224);
        if (PatchProxy.proxy(new Object[]{title, text, url, imageUrl, eventName, jsonObject, shareCallback}, null, patchRedirect, true, 3328, new Class[]{String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18224);
            return;
        }
        shareToMomentsApp(title, text, url, imageUrl, shareCallback);
        O2OEventTracker.reportSimpleEvent("", "", eventName, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18224);
    }

    /**
     * Checks the QQ package, then sends platform 1 with the link tagged share=qq plus the app
     * channel.
     */
    private static void shareToQqApp(String title, String text, String url, String imageUrl, ShareCallback shareCallback) {
        AppMethodBeat.i(18225);
        if (PatchProxy.proxy(new Object[]{title, text, url, imageUrl, shareCallback}, null, patchRedirect, true, 3329, new Class[]{String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18225);
            return;
        }
        Context c = AppContext.getContext();
        if (!PackageUtils.isAppInstalled("com.tencent.mobileqq")) {
            ToastUtils.show(String.format(c.getResources().getString(R.string.not_install_app), "QQ", "QQ"));
        } else {
            sendShare(c, 1, title, text, buildShareUrl(url, "share", "qq"), imageUrl, shareCallback);
        }
        AppMethodBeat.o(18225);
    }

    /**
     * Checks the WeChat package, then sends platform 2 with the link tagged share=wechat.
     */
    private static void shareToWeChatApp(String title, String text, String url, String imageUrl, ShareCallback shareCallback) {
        AppMethodBeat.i(18226);
        if (PatchProxy.proxy(new Object[]{title, text, url, imageUrl, shareCallback}, null, patchRedirect, true, 3330, new Class[]{String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18226);
            return;
        }
        Context c = AppContext.getContext();
        if (!PackageUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.show(String.format(c.getResources().getString(R.string.not_install_app), "", ""));
        } else {
            sendShare(c, 2, title, text, buildShareUrl(url, "share", "wechat"), imageUrl, shareCallback);
        }
        AppMethodBeat.o(18226);
    }

    /**
     * Checks the WeChat package, then sends platform 3 with the link tagged share=moment.
     */
    private static void shareToMomentsApp(String title, String text, String url, String imageUrl, ShareCallback shareCallback) {
        AppMethodBeat.i(18227);
        if (PatchProxy.proxy(new Object[]{title, text, url, imageUrl, shareCallback}, null, patchRedirect, true, 3331, new Class[]{String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18227);
            return;
        }
        Context c = AppContext.getContext();
        if (!PackageUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.show(String.format(c.getResources().getString(R.string.not_install_app), "", ""));
        } else {
            sendShare(c, 3, title, text, buildShareUrl(url, "share", "moment"), imageUrl, shareCallback);
        }
        AppMethodBeat.o(18227);
    }

    /**
     * Last step of the web-page path: fills in missing text, adjusts the URL, then picks between a
     * bitmap and an image URL for the thumbnail.
     */
    private static void sendShare(Context context, int platform, String title, String text, String url, String imageUrl, ShareCallback shareCallback) {
        AppMethodBeat.i(18228);
        if (PatchProxy.proxy(new Object[]{context, new Integer(platform), title, text, url, imageUrl, shareCallback}, null, patchRedirect, true, 3332, new Class[]{Context.class, Integer.TYPE, String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18228);
            return;
        }
        String sourceHost = "";
        if (TextUtils.isEmpty(text)) {
            // Empty or null text is replaced by the share_text resource, formatted with title as
            // its argument.
            text = String.format(context.getResources().getString(R.string.share_text), title);
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && sourceHost.equals(uri.getHost())) {
                url = url + "&source=lianji";
            }
        }
        // 没有图片地址时使用应用图标
        if (TextUtils.isEmpty(imageUrl)) {
            // Without an image URL, the launcher icon is decoded into a Bitmap on the calling
            // thread and shared in its place.
            SocialShare.shareWebPage(context, platform, title, text, url, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher), shareCallback);
        } else {
            SocialShare.shareWebPageWithImageUrl(context, platform, title, text, url, imageUrl, shareCallback);
        }
        noop(url, title);
        AppMethodBeat.o(18228);
    }

    private static void noop(String s, String s1) {
    }

    /**
     * Appends name=value and appChannel from AppInfo.getChannel to url; in debug mode the channel
     * is "dev".
     */
    private static String buildShareUrl(String url, String name, String value) {
        AppMethodBeat.i(18229);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, name, value}, null, patchRedirect, true, 3333, new Class[]{String.class, String.class, String.class}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(18229);
            return patched;
        }
        // A null or empty url gives an empty string, so sendShare gets an empty url and skips its
        // Uri parse.
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(18229);
            return "";
        }
        Uri uri = Uri.parse(url);
        String shareUrl;
        // 自家域名（mobile-v2 页面除外）直接拼接参数，其余通过 Uri 追加
        if (uri.getHost() == null || !uri.getHost().contains(ServerUrls.host) || url.contains("mobile-v2")) {
            shareUrl = uri.buildUpon().appendQueryParameter(name, value).appendQueryParameter("appChannel", AppInfo.getChannel()).build().toString();
        } else {
            // For the app's own host the raw string gets "&share=...&appChannel=..." without
            // encoding, so url is expected to already carry a query.
            shareUrl = url + "&" + name + "=" + value + "&appChannel=" + AppInfo.getChannel();
        }
        AppMethodBeat.o(18229);
        return shareUrl;
    }

    /**
     * Maps platform ids to packages: 1 and 4 check QQ, 2 and 3 check WeChat, and 5 checks Weibo. A
     * missing app shows the not_install_app toast and gives false. Any other id gives false with
     * no toast, so shareText and shareImage then do nothing.
     */
    private static boolean checkAppInstalled(Context context, int platform) {
        AppMethodBeat.i(18230);
        boolean installed = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(platform)}, null, patchRedirect, true, 3334, new Class[]{Context.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(18230);
            return booleanValue;
        }
        if (platform == 1 || platform == 4) {
            if (!PackageUtils.isAppInstalled("com.tencent.mobileqq")) {
                ToastUtils.show(String.format(context.getResources().getString(R.string.not_install_app), "QQ", "QQ"));
                installed = false;
            }
        } else if (platform == 2 || platform == 3) {
            if (!PackageUtils.isAppInstalled("com.tencent.mm")) {
                ToastUtils.show(String.format(context.getResources().getString(R.string.not_install_app), "", ""));
                installed = false;
            }
        } else if (platform == 5) {
            if (!PackageUtils.isAppInstalled("com.sina.weibo")) {
                ToastUtils.show(String.format(context.getResources().getString(R.string.not_install_app), "", ""));
                installed = false;
            }
        } else {
            installed = false;
        }
        AppMethodBeat.o(18230);
        return installed;
    }

    private static void trackShare(O2OTrackerInfo o2OTrackerInfo) {
        AppMethodBeat.i(18231);
        String extras = null;
        // Returns without reporting when the info is null or isAllEmpty.
        if (PatchProxy.proxy(new Object[]{o2OTrackerInfo}, null, patchRedirect, true, 3336, new Class[]{O2OTrackerInfo.class}, Void.TYPE).isSupported || o2OTrackerInfo == null || o2OTrackerInfo.isAllEmpty()) {
            AppMethodBeat.o(18231);
            return;
        }
        String source = o2OTrackerInfo.getSource();
        String target = o2OTrackerInfo.getTarget();
        String tag = o2OTrackerInfo.getTag();
        if (o2OTrackerInfo.getExtras() != null) {
            // Extras are sent as their toString form, or as null when there are none.
            extras = o2OTrackerInfo.getExtras().toString();
        }
        O2OEventTracker.reportSimpleEvent(source, target, tag, extras);
        AppMethodBeat.o(18231);
    }

    /**
     * Builds tracker info with the given tag; the target is set only for platforms 1 to 3. For
     * example, platform 1 gives target "QQ", while platform 5 leaves the target unset.
     */
    public static O2OTrackerInfo createShareStats(int platform, String tag) {
        AppMethodBeat.i(18232);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(platform), tag}, null, patchRedirect, true, 3337, new Class[]{Integer.TYPE, String.class}, O2OTrackerInfo.class);
        if (result.isSupported) {
            O2OTrackerInfo patched = (O2OTrackerInfo) result.result;
            AppMethodBeat.o(18232);
            return patched;
        }
        O2OTrackerInfo o2OTrackerInfo = new O2OTrackerInfo();
        o2OTrackerInfo.setSource("");
        o2OTrackerInfo.setTag(tag);
        if (platform == 1) {
            o2OTrackerInfo.setTarget("QQ");
        } else if (platform == 2) {
            o2OTrackerInfo.setTarget("");
        } else if (platform == 3) {
            o2OTrackerInfo.setTarget("");
        }
        AppMethodBeat.o(18232);
        return o2OTrackerInfo;
    }
}
