/*
 * Bridges a WebView page and the native app in both directions. The page calls invoke with a name,
 * which is matched case-insensitively against the @JsMethod annotations on this class's methods;
 * the match is cached and called reflectively with (param, callback), and its return value is
 * wrapped as {"code":0,"data":...}. Native code calls page functions through executeJsMethod*,
 * which builds a "javascript:" call string, applying any alias the page set with register, and
 * posts it to the Handler for evaluation. The constructor registers a login consumer that release
 * must unregister, and the award-ad handlers share random, type and callback fields across calls.
 */
package com.galbelix.webview.js;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.galbelix.account.export.login.LoginConfig;
import com.galbelix.account.export.model.User;
import com.galbelix.account.export.service.AccountRouter;
import com.galbelix.account.export.service.AccountService;
import com.galbelix.commonbase.ad.AdController;
import com.galbelix.commonbase.ad.AdInstanceFactory;
import com.galbelix.commonbase.base.BaseBackActivity;
import com.galbelix.commonbase.device.ModuleInitializer2;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker;
import com.galbelix.commonbase.util.DeviceInfo;
import com.galbelix.commonbase.util.ShareUtils;
import com.galbelix.commonbase.util.SignUtils;
import com.galbelix.webview.WebViewEx;
import com.miui.webkit_api.ValueCallback;
import com.miui.webkit_api.VersionInfo;
import com.sankuai.waimai.router.Router;
import com.xiaomi.bn.utils.coreutils.AppUtils;
import com.xiaomi.bn.utils.coreutils.StatusBarUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;
import com.xiaomi.bn.utils.logger.Logger;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsApi {
  private WebViewEx webView;
  /**
   * Held weakly so this bridge does not keep an Activity alive; get() can return null, so callers
   * check the result or its type before use.
   */
  private WeakReference<Context> contextRef;
  /**
   * Maps a native event name to the page function that should receive it; filled by register and
   * read by buildScript.
   */
  private Map<String, String> methodAliases = new ConcurrentHashMap<>();
  /**
   * Created with the constructing thread's looper, so posted work runs on that thread rather than
   * on the thread that delivered the JavaScript call.
   */
  private Handler handler;

  private AccountService accountService = AccountRouter.INSTANCE.getAccountService();
  /**
   * Time of the last coin-change broadcast, used to throttle notifyCoinChanged to one post per 5
   * seconds.
   */
  private long lastCoinChangeTime = 0L;
  /**
   * Caches lookups keyed by the name exactly as the page sent it, so "Share" and "share" end up as
   * two entries for the same method.
   */
  private Map<String, Method> methodCache = new HashMap<>();

  /**
   * Kept after the first load so later watchAwardVideo calls reuse it instead of creating a new
   * one.
   */
  private AdController adController;
  private String adRandom = "";
  private String adType = "2";
  private String videoAwardCallback = "onVideoAward";

  /**
   * Forwards login state changes from the account service to the page as onLogin or onLogout
   * calls.
   */
  private Consumer<Boolean> loginConsumer = (Boolean isLogin) -> {
    onLoginChanged(isLogin);
  };


  private void onLoginChanged(boolean isLogin) {
    executeJsMethod(isLogin ? "onLogin" : "onLogout", null);
  }

  public void dispatchVisibilityChange(boolean isVisible) {
    executeJsMethodWithArg("visibilityChange", isVisible, null);
  }

  /**
   * Undoes the registration made in the constructor; without it the account service keeps a
   * reference to this bridge and its WebView.
   */
  public void release() {
    if (accountService != null) {
      accountService.unregisterLoginConsumer(loginConsumer);
    }
  }


  public void setContext(Context context) {
    contextRef = new WeakReference<>(context);
  }

  /**
   * The context starts as the WebView's own context, and setContext can replace it later.
   */
  public WebViewJsApi(WebViewEx view) {
    this.contextRef = new WeakReference<>(view.getContext());
    this.webView = view;
    handler = new Handler();

    if (accountService != null) {
      accountService.registerLoginConsumer(loginConsumer);
    }
  }

  public void executeJsMethod(String name, ValueCallback<String> cb) {
    executeJsMethodWithArg(name, null, cb);
  }

  /**
   * Example: executeJsMethodWithArg("visibilityChange", true, null) evaluates
   * "javascript:visibilityChange(true)".
   */
  public void executeJsMethodWithArg(String name, Object obj, ValueCallback<String> cb) {
    executeJsMethodWithArgs(name, obj, null, cb);
  }

  public void executeJsMethodWithArgs(String name, final Object arg1, final Object arg2, ValueCallback<String> cb) {
    // buildScript returns null only when the name, or its registered alias, is empty.
    String script = buildScript(name, arg1, arg2);
    if (script == null) {
      Logger.warn("MiuiJsApiImpl", "executeJSMethod  cannot find js method  name:" + name);
    } else {
      postEvaluate(script, cb);
    }
  }


  public void postEvaluate(final String script, final ValueCallback<String> cb) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        evaluateJavascript(script, cb);
      }
    };
    // Every evaluation is posted, so scripts run in the order they were queued on the Handler's
    // thread.
    handler.post(runnable);
  }

  private void evaluateJavascript(String script, ValueCallback cb) {
    try {
      webView.evaluateJavascript(script, cb);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public String invoke(String name, String param) {
    // Delegates with a null callback, so handlers called this way see callback == null.
    return invoke(name, param, null);
  }

  /**
   * The second argument is passed to the handler as its param and the third as its callback.
   */
  @JavascriptInterface
  public String invoke(String name, String callback, String callbackName) {

    // Called outside the try block, so a disallowed URL throws to the caller instead of returning
    // a code -1 result.
    checkUrlSupported();

    // Stays {"code":-1,"data":"{}"} when no method matches or the handler throws; reflection wraps
    // a handler's exception, and the catch below swallows it.
    String result = buildResultJson(-1, "{}");
    try {
      Method m = methodCache.get(name);
      if (m == null) {
        // resolve the handler by the name given in its @JsMethod annotation
        for (Method method : this.getClass().getDeclaredMethods()) {
          if (method.isAnnotationPresent(JsMethod.class)) {
            JsMethod jsMethod = method.getAnnotation(JsMethod.class);

            String jsMethodName = jsMethod.name();
            if (!TextUtils.isEmpty(jsMethodName)) {
              if (jsMethodName.toLowerCase().equalsIgnoreCase(name)) {
                methodCache.put(name, method);
                m = method;
                break;
              }
            }
          }
        }
      }

      if (m != null) {
        m.setAccessible(true);
        // Each annotated handler takes (String, String); void handlers return null, which
        // buildResultJson turns into data "{}".
        Object invokeResult = m.invoke(this, callback, callbackName);
        result = buildResultJson(0, invokeResult);
      } else {
        Logger.error("MiuiJsApiImpl", "No method found for js call: " + name);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }


  @JavascriptInterface
  public void register(String content) {
    checkUrlSupported();

    if (!TextUtils.isEmpty(content)) {
      try {
        // Expects a JSON object such as {"visibilityChange":"onVis"}; later keys overwrite earlier
        // aliases, and invalid JSON is ignored.
        JSONObject obj = new JSONObject(content);
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          String value = obj.getString(key);
          methodAliases.put(key, value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @JavascriptInterface
  public void reload() {
    handler.post(() -> webView.reload());
  }

  @JavascriptInterface
  public void setSwipeBackStatus(String status) {
    Context context = contextRef.get();
    // Boolean.valueOf gives true only for "true" in any letter case; any other string disables
    // swipe-back.
    if (context instanceof BaseBackActivity) {
      ((BaseBackActivity) context).setSwipeBackEnabled(Boolean.valueOf(status));
    }
  }


  /**
   * 是否开启预取能力
   */
  @JavascriptInterface
  public static boolean isMiWebViewPrefetchContent() {

    boolean isSupport = false;

    // Returns true only when the webkit core's integer version is at least 65547.
    if (VersionInfo.getCoreIntVersion() >= 65547) {
      isSupport = true;
    }

    return isSupport;
  }


  @JsMethod(name = "share")
  private String shareContent(String param, String callback) throws JSONException {
    if (TextUtils.isEmpty(param)) {
      throw new JSONException("empty json");
    }

    JSONObject json = new JSONObject(param);
    String title = json.optString("title");
    String url = json.optString("url");
    String text = json.optString("text");
    String thumb = json.optString("thumb");
    // The share channel defaults to "2" when shareType is absent.
    String channel = json.optString("shareType", String.valueOf(2));
    // Picks one share kind: a title or URL means a link share, which then needs a URL; otherwise
    // text, then thumb; with none of these the call fails and invoke returns code -1.
    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(url)) {
      if (TextUtils.isEmpty(url)) {
        throw new JSONException("empty url");
      }
      scheduleShare(title, url, text, thumb, channel);
    } else if (!TextUtils.isEmpty(text)) {
      scheduleTextShare(text, channel);
    } else if (!TextUtils.isEmpty(thumb)) {
      scheduleImageShare(thumb, channel);
    } else {
      throw new JSONException("empty text or thumb");
    }
    return "{}";
  }

  @JsMethod(name = "toast")
  private void showToast(String param, String callback) throws JSONException {
    // Reads the required "value" field; a missing key makes JSONObject.get throw, so invoke
    // returns code -1.
    String content = getJsonValue(param, "value").toString();
    ToastUtils.show(content);
  }

  @JsMethod(name = "quitCurrentWebview")
    public void finishActivity(String param, String callback) {
        Context context = contextRef.get();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

  @JsMethod(name = "getUserInfo")
  private String fetchUserInfo(String param, String callback) {
    // Returns an empty JSON object when there is no account service or no logged-in user.
    if (accountService == null || !accountService.isLogin()) {
      return "{}";
    }

    User user = accountService.getUser();
    JsonObject result = new JsonObject();
    result.addProperty("userId", user.getUserId());
    result.addProperty("userName", user.getNickName());
    result.addProperty("icon", user.getAvatarImgUrl());
    return result.toString();
  }

  @JsMethod(name = "login")
  private void startLogin(String param, String callback) {
    if (contextRef.get() != null) {
      // Login UI is started from the Handler's thread rather than from the thread that delivered
      // the JavaScript call.
      handler.post(() -> startLoginFlow(callback));
    }
  }

  private void startLoginFlow(String callback) {
    if (accountService != null) {
      LoginConfig config = new LoginConfig();
      config.setLoginSource("JS");
      // The login result goes to the page's named callback and then triggers a page reload.
      accountService.login(contextRef.get(), config, (isLogin) -> {
        notifyLoginResult(callback, isLogin);
      });
    }

  }

  private void notifyLoginResult(String callback, Boolean isLogin) throws Exception {
    if (callback != null) {
      // Posted before reload posts its own task, so the page's callback runs before the page
      // reloads.
      postEvaluate("javascript:" + callback + (isLogin ? "(true)" : "(false)"), null);
    }
    reload();
  }

  @JsMethod(name = "getDeviceInfo")
  public String fetchDeviceInfo(String param, String callback) {
    return DeviceInfo.getDeviceInfoJson();
  }

  @JsMethod(name = "getStatusBarHeight")
  private int fetchStatusBarHeight(String param, String callback) {
    return StatusBarUtils.getStatusBarHeight();
  }

  @JsMethod(name = "getRequestKey")
  private String buildRequestKey(String param, String callback) throws JSONException {
    // The "value" field holds the parameters to sign, either as a JSON string or as an object
    // whose toString gives JSON.
    param = getJsonValue(param, "value").toString();
    JSONObject json = new JSONObject(param);
    Iterator<String> keys = json.keys();
    // A TreeMap orders entries by key before signing; for example {"b":2,"a":"x"} becomes a=x,
    // b=2, and every value is converted to a string.
    TreeMap<String, String> map = new TreeMap<>();
    while (keys.hasNext()) {
      String key = keys.next();
      map.put(key, json.get(key).toString());
    }
    return SignUtils.sign(map);
  }

  @JsMethod(name = "getApkVersion")
  private int fetchApkVersion(String param, String callback) throws JSONException {
    String pkg = getJsonValue(param, "appPackageName").toString();
    return AppUtils.getAppVersionCode(pkg);
  }

  @JsMethod(name = "changeStatusBarDarkMode")
  private void changeStatusBarMode(String param, String callback) throws JSONException {
    String content = getJsonValue(param, "value").toString();
    // Skipped while the WebView is not attached to a window.
    if (!webView.isAttachedToWindow()) {
      return;
    }
    handler.post(() -> setStatusBarDarkMode(content));
  }

  private void setStatusBarDarkMode(String content) {
    if (contextRef.get() instanceof Activity) {
      StatusBarUtils.setDarkMode((Activity) contextRef.get(), Boolean.valueOf(content));
    }
  }

  @JsMethod(name = "setTakeOverBackByWeb")
  private void applyTakeOverBack(String param, String callback) throws JSONException {
    String content = getJsonValue(param, "value").toString();
    webView.setTakeOverBackByWeb(Boolean.valueOf(content));
  }

  @JsMethod(name = "onCoinChanged")
  private void notifyCoinChanged(String param, String callback) {
    // Math.abs also lets a broadcast through when the clock moves backwards. Example: the first
    // call posts, a call 3 s later is dropped, and a call 6 s after the first posts again.
    if (Math.abs(System.currentTimeMillis() - lastCoinChangeTime) > 5 * 1000) {
      LiveEventBus.get("task_coin_changed").post("");
      lastCoinChangeTime = System.currentTimeMillis();
    }
  }

  @JsMethod(name = "watchAwardVideo")
  private void watchAwardVideoAd(String param, String callback) throws JSONException {
    // "random" is required; "type" falls back to "2" when absent.
    adRandom = getJsonValue(param, "random").toString();
    adType = optJsonValue(param, "type", "2").toString();
    if (callback != null) {
      videoAwardCallback = callback;
    }
    // The ad is shown from the Handler's thread, using the random and type values just stored.
    handler.post(() -> showAwardAd());
  }

  private void showAwardAd() {
    // An existing controller is reused with the new values; otherwise an ad is loaded with
    // notifyWhenLoaded set to true.
    if (adController != null) {
      adController.setAdRandom(adRandom);
      adController.setType(adType);
      adController.showAd();
    } else if (contextRef.get() instanceof Activity) {
      Activity activity = (Activity) contextRef.get();
      loadAwardAd(activity, true, adRandom, adType);
    }
  }

  @JsMethod(name = "loadAwardVideo")
  private void loadAwardVideoAd(String param, String callback) {
    if (contextRef.get() instanceof Activity) {
      Activity activity = (Activity) contextRef.get();

      if (callback != null) {
        videoAwardCallback = callback;
      }

      // Preloads using the last stored random and type, which are "" and "2" until watchAwardVideo
      // sets them.
      loadAwardAd(activity, false, adRandom, adType);
    }
  }

  private void loadAwardAd(Activity activity, boolean notifyWhenLoaded, String adRandom, String adType) {
    // The factory gets two callbacks: one that does nothing, and one that passes a Boolean to the
    // page's stored award callback.
    AdInstanceFactory factory = new AdInstanceFactory(activity, adRandom, adType, WebViewJsApi::emptyResult, this::callLoginCallback);
    adController = (AdController) Router.getService(AdController.class, "service_award_ad", factory);
    adController.loadAd(notifyWhenLoaded);
  }

  /**
   * The Kotlin function type expects a Unit return; null is returned in its place.
   */
  private static Unit emptyResult() {
    return null;
  }

  private Unit callLoginCallback(Boolean isLogin) {
    // Calls the page function named by videoAwardCallback, which defaults to onVideoAward, with
    // the Boolean as its single argument.
    executeJsMethodWithArg(videoAwardCallback, isLogin, null);
    return null;
  }

  private String buildResultJson(int code, Object data) {
    JsonObject res = new JsonObject();
    res.addProperty("code", code);
    // Numbers, booleans and characters keep their JSON type; anything else becomes a string. For
    // example, 72 gives {"code":0,"data":72}, while a returned "{}" is sent as the string "{}".
    if (data instanceof Number) {
      res.addProperty("data", (Number) data);
    } else if (data instanceof Boolean) {
      res.addProperty("data", (Boolean) data);
    } else if (data instanceof Character) {
      res.addProperty("data", (Character) data);
    } else {
      res.addProperty("data", data == null ? "{}" : data.toString());
    }
    return res.toString();
  }

  private Object getJsonValue(String json, String key) throws JSONException {
    JSONObject jsonObject = new JSONObject(json);
    return jsonObject.get(key);
  }

  private Object optJsonValue(String json, String key, Object defaultValue) throws JSONException {
    JSONObject jsonObject = new JSONObject(json);
    Object value= jsonObject.opt(key);
    return value == null ? defaultValue : value;
  }

  private void scheduleShare(String title, String url, String text, String thumb, String channel) {
    handler.post(() -> doShare(channel, title, text, url, thumb));
  }

  /**
   * Non-numeric channels map to -1, which every caller treats as out of range.
   */
  private static int parseShareType(String channel) {
    try {
      return Integer.parseInt(channel);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  private static void doShare(String channel, String title, String text, String url, String thumb) {

    int shareType = parseShareType(channel);
    // Only channels 1 to 3 are handled; any other value is logged and nothing is shared.
    if(shareType< 1 || shareType> 3){
      Logger.error("share","share platform invalid! "+channel);
      return;
    }

    if (shareType == 1) {
      ShareUtils.shareToQq(title, text, url, thumb, "\u524d\u7aef\u8c03\u8d77", null, null);
    } else if (shareType == 2) {
      ShareUtils.shareToWeChat(title, text, url, thumb, "\u524d\u7aef\u8c03\u8d77", null, null);
    } else if (shareType == 3) {
      ShareUtils.shareToMoments(title, text, url, thumb, "\u524d\u7aef\u8c03\u8d77", null, null);
    }

    // report shares of CMS activity pages
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      if (uri != null && "promo.host.example".equals(uri.getHost())) {
        if (shareType == 1) {
          O2OEventTracker.reportSimpleEvent("\u5206\u4eab","QQ","CMS\u6d3b\u52a8", null);
        } else if (shareType == 2) {
          O2OEventTracker.reportSimpleEvent("\u5206\u4eab","\u5fae\u4fe1","CMS\u6d3b\u52a8", null);
        } else if (shareType == 3) {
          O2OEventTracker.reportSimpleEvent("\u5206\u4eab","\u670b\u53cb\u5708","CMS\u6d3b\u52a8", null);
        }
      }
    }
  }

  private void scheduleImageShare(String filePath, String channel) {
    handler.post(() -> shareImage(channel, filePath));
  }

  private void shareImage(String channel, String filePath) {
    int index = parseShareType(channel);
    // Out-of-range channels share nothing; both branches end without an action.
    if (index >= 1 && index <= 3) {
      ShareUtils.shareImage(index, filePath, ShareUtils.createShareStats(index, "\u524d\u7aef\u8c03\u8d77"), null);
    } else if (contextRef.get() == null) {
      return;
    }
  }

  private void scheduleTextShare(String text, String channel) {
    handler.post(() -> shareText(channel, text));
  }

  private void shareText(String channel, String text) {
    int index = parseShareType(channel);
    // Uses the same 1 to 3 channel range as shareImage; other values share nothing.
    if (index >= 1 && index <= 3) {
      ShareUtils.shareText(index, text, ShareUtils.createShareStats(index, "\u524d\u7aef\u8c03\u8d77"), null);
    } else if (contextRef.get() == null) {
      return;
    }
  }

  private String buildScript(String methodName, Object arg1, Object arg2) {
    // the page may register an alias for the js function to call
    String aliasMethodName = methodAliases.get(methodName);
    if (aliasMethodName == null) {
      aliasMethodName = methodName;
    }
    if (!TextUtils.isEmpty(aliasMethodName)) {
      Logger.debug("MiuiJsApiImpl", "getScriptParameter name:" + methodName + " jsMethodName:" + aliasMethodName + " arg1:" + arg1 + " arg2:" + arg2);
      StringBuilder scriptBuffer = new StringBuilder();
      scriptBuffer.append("javascript:").append(aliasMethodName).append("(");
      // When only arg2 is set, it is written alone with no leading comma; for example ("f", null,
      // "x") gives "javascript:f('x')".
      if (arg1 != null) {
        if (arg1 instanceof String) {
          appendArg(scriptBuffer, arg1);
        } else {
          scriptBuffer.append(arg1.toString());
        }
        if (arg2 != null) {
          scriptBuffer.append(",");
          if (arg2 instanceof String) {
            appendArg(scriptBuffer, arg2);
          } else {
            scriptBuffer.append(arg2.toString());
          }
        }
      } else if (arg2 != null) {
        if (arg2 instanceof String) {
          appendArg(scriptBuffer, arg2);
        } else {
          scriptBuffer.append(arg2.toString());
        }
      }
      scriptBuffer.append(")");
      return scriptBuffer.toString();
    }
    return null;
  }

  private void appendArg(StringBuilder script, Object arg) {
    // A string starting with "{" is treated as a JSON object literal and left unquoted; any other
    // string is wrapped in single quotes without escaping.
    if (arg.toString().startsWith("{")) {
      script.append(arg.toString());
    } else {
      script.append("'").append(arg.toString()).append("'");
    }
  }

  public void checkUrlSupported() {
    // Throws UnsupportedOperationException when the current page URL is not allowed; invoke and
    // register run this check before doing anything else.
    if (webView != null && !ModuleInitializer2.isUrlAllowed(webView.getCurrentUrl())) {
      throw new UnsupportedOperationException("not support this operation, url: " + webView.getCurrentUrl());
    }
  }
}
