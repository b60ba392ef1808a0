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
    public static ChangeQuickRedirect patchRedirect;

    public static void shareText(int i, String str, O2OTrackerInfo o2OTrackerInfo, ShareCallback shareCallback) {
        AppMethodBeat.i(18219);
        if (PatchProxy.proxy(new Object[]{new Integer(i), str, o2OTrackerInfo, shareCallback}, null, patchRedirect, true, 3316, new Class[]{Integer.TYPE, String.class, O2OTrackerInfo.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18219);
            return;
        }
        Context c = AppContext.getContext();
        if (!checkAppInstalled(c, i)) {
            AppMethodBeat.o(18219);
            return;
        }
        SocialShare.shareText(c, i, str, shareCallback);
        noop("", str);
        trackShare(o2OTrackerInfo);
        AppMethodBeat.o(18219);
    }

    public static void shareImage(int i, String str, O2OTrackerInfo o2OTrackerInfo, ShareCallback shareCallback) {
        AppMethodBeat.i(18220);
        if (PatchProxy.proxy(new Object[]{new Integer(i), str, o2OTrackerInfo, shareCallback}, null, patchRedirect, true, 3317, new Class[]{Integer.TYPE, String.class, O2OTrackerInfo.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18220);
            return;
        }
        Context c = AppContext.getContext();
        if (!checkAppInstalled(c, i)) {
            AppMethodBeat.o(18220);
            return;
        }
        SocialShare.shareImage(c, i, str, shareCallback);
        noop(str, "");
        trackShare(o2OTrackerInfo);
        AppMethodBeat.o(18220);
    }

    public static void shareToQq(String str, String str2, String str3, String str4, String str5, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18221);
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, str5, jsonObject, shareCallback}, null, patchRedirect, true, 3325, new Class[]{String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18221);
            return;
        }
        shareToQqApp(str, str2, str3, str4, shareCallback);
        O2OEventTracker.reportSimpleEvent("", "", str5, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18221);
    }

    public static void shareToWeChat(String str, String str2, String str3, String str4, String str5, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18222);
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, str5, jsonObject, shareCallback}, null, patchRedirect, true, 3326, new Class[]{String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18222);
            return;
        }
        shareToWeChatApp(str, str2, str3, str4, shareCallback);
        O2OEventTracker.reportSimpleEvent("", "", str5, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18222);
    }

    public static void shareToWeChatWithTarget(String str, String str2, String str3, String str4, String str5, String str6, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18223);
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, str5, str6, jsonObject, shareCallback}, null, patchRedirect, true, 3327, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18223);
            return;
        }
        shareToWeChatApp(str, str2, str3, str4, shareCallback);
        O2OEventTracker.reportSimpleEvent("", str5, str6, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18223);
    }

    public static void shareToMoments(String str, String str2, String str3, String str4, String str5, JsonObject jsonObject, ShareCallback shareCallback) {
        AppMethodBeat.i(18224);
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, str5, jsonObject, shareCallback}, null, patchRedirect, true, 3328, new Class[]{String.class, String.class, String.class, String.class, String.class, JsonObject.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18224);
            return;
        }
        shareToMomentsApp(str, str2, str3, str4, shareCallback);
        O2OEventTracker.reportSimpleEvent("", "", str5, jsonObject == null ? null : jsonObject.toString());
        AppMethodBeat.o(18224);
    }

    private static void shareToQqApp(String str, String str2, String str3, String str4, ShareCallback shareCallback) {
        AppMethodBeat.i(18225);
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, shareCallback}, null, patchRedirect, true, 3329, new Class[]{String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18225);
            return;
        }
        Context c = AppContext.getContext();
        if (!PackageUtils.isAppInstalled("com.tencent.mobileqq")) {
            ToastUtils.show(String.format(c.getResources().getString(R.string.not_install_app), "QQ", "QQ"));
        } else {
            sendShare(c, 1, str, str2, buildShareUrl(str3, "share", "qq"), str4, shareCallback);
        }
        AppMethodBeat.o(18225);
    }

    private static void shareToWeChatApp(String str, String str2, String str3, String str4, ShareCallback shareCallback) {
        AppMethodBeat.i(18226);
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, shareCallback}, null, patchRedirect, true, 3330, new Class[]{String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18226);
            return;
        }
        Context c = AppContext.getContext();
        if (!PackageUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.show(String.format(c.getResources().getString(R.string.not_install_app), "", ""));
        } else {
            sendShare(c, 2, str, str2, buildShareUrl(str3, "share", "wechat"), str4, shareCallback);
        }
        AppMethodBeat.o(18226);
    }

    private static void shareToMomentsApp(String str, String str2, String str3, String str4, ShareCallback shareCallback) {
        AppMethodBeat.i(18227);
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, shareCallback}, null, patchRedirect, true, 3331, new Class[]{String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18227);
            return;
        }
        Context c = AppContext.getContext();
        if (!PackageUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.show(String.format(c.getResources().getString(R.string.not_install_app), "", ""));
        } else {
            sendShare(c, 3, str, str2, buildShareUrl(str3, "share", "moment"), str4, shareCallback);
        }
        AppMethodBeat.o(18227);
    }

    private static void sendShare(Context context, int i, String str, String str2, String str3, String str4, ShareCallback shareCallback) {
        AppMethodBeat.i(18228);
        if (PatchProxy.proxy(new Object[]{context, new Integer(i), str, str2, str3, str4, shareCallback}, null, patchRedirect, true, 3332, new Class[]{Context.class, Integer.TYPE, String.class, String.class, String.class, String.class, ShareCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18228);
            return;
        }
        String str5 = "";
        if (TextUtils.isEmpty(str2)) {
            str2 = String.format(context.getResources().getString(R.string.share_text), str);
        }
        if (!TextUtils.isEmpty(str3)) {
            Uri parse = Uri.parse(str3);
            if (parse != null && str5.equals(parse.getHost())) {
                str3 = str3 + "&source=lianji";
            }
        }
        // 没有图片地址时使用应用图标
        if (TextUtils.isEmpty(str4)) {
            SocialShare.shareWebPage(context, i, str, str2, str3, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher), shareCallback);
        } else {
            SocialShare.shareWebPageWithImageUrl(context, i, str, str2, str3, str4, shareCallback);
        }
        noop(str3, str);
        AppMethodBeat.o(18228);
    }

    private static void noop(String s, String s1) {
    }

    private static String buildShareUrl(String str, String str2, String str3) {
        AppMethodBeat.i(18229);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, str2, str3}, null, patchRedirect, true, 3333, new Class[]{String.class, String.class, String.class}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(18229);
            return patched;
        }
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(18229);
            return "";
        }
        Uri parse = Uri.parse(str);
        String url;
        // 自家域名（mobile-v2 页面除外）直接拼接参数，其余通过 Uri 追加
        if (parse.getHost() == null || !parse.getHost().contains(ServerUrls.host) || str.contains("mobile-v2")) {
            url = parse.buildUpon().appendQueryParameter(str2, str3).appendQueryParameter("appChannel", AppInfo.getChannel()).build().toString();
        } else {
            url = str + "&" + str2 + "=" + str3 + "&appChannel=" + AppInfo.getChannel();
        }
        AppMethodBeat.o(18229);
        return url;
    }

    private static boolean checkAppInstalled(Context context, int i) {
        AppMethodBeat.i(18230);
        boolean installed = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, patchRedirect, true, 3334, new Class[]{Context.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(18230);
            return booleanValue;
        }
        if (i == 1 || i == 4) {
            if (!PackageUtils.isAppInstalled("com.tencent.mobileqq")) {
                ToastUtils.show(String.format(context.getResources().getString(R.string.not_install_app), "QQ", "QQ"));
                installed = false;
            }
        } else if (i == 2 || i == 3) {
            if (!PackageUtils.isAppInstalled("com.tencent.mm")) {
                ToastUtils.show(String.format(context.getResources().getString(R.string.not_install_app), "", ""));
                installed = false;
            }
        } else if (i == 5) {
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
        String str = null;
        if (PatchProxy.proxy(new Object[]{o2OTrackerInfo}, null, patchRedirect, true, 3336, new Class[]{O2OTrackerInfo.class}, Void.TYPE).isSupported || o2OTrackerInfo == null || o2OTrackerInfo.isAllEmpty()) {
            AppMethodBeat.o(18231);
            return;
        }
        String source = o2OTrackerInfo.getSource();
        String target = o2OTrackerInfo.getTarget();
        String tag = o2OTrackerInfo.getTag();
        if (o2OTrackerInfo.getExtras() != null) {
            str = o2OTrackerInfo.getExtras().toString();
        }
        O2OEventTracker.reportSimpleEvent(source, target, tag, str);
        AppMethodBeat.o(18231);
    }

    public static O2OTrackerInfo createShareStats(int i, String str) {
        AppMethodBeat.i(18232);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), str}, null, patchRedirect, true, 3337, new Class[]{Integer.TYPE, String.class}, O2OTrackerInfo.class);
        if (result.isSupported) {
            O2OTrackerInfo patched = (O2OTrackerInfo) result.result;
            AppMethodBeat.o(18232);
            return patched;
        }
        O2OTrackerInfo o2OTrackerInfo = new O2OTrackerInfo();
        o2OTrackerInfo.setSource("");
        o2OTrackerInfo.setTag(str);
        if (i == 1) {
            o2OTrackerInfo.setTarget("QQ");
        } else if (i == 2) {
            o2OTrackerInfo.setTarget("");
        } else if (i == 3) {
            o2OTrackerInfo.setTarget("");
        }
        AppMethodBeat.o(18232);
        return o2OTrackerInfo;
    }
}
