/*
 * Connects a Flutter MethodChannel to the GYManager one-tap phone-number login SDK. Each Dart call
 * is routed by its method name to a handler. Most handlers answer straight from an SDK callback or
 * a synchronous query. oneTapLogin instead stores the Dart result in pendingResult, runs a
 * pre-login first if the cached one is invalid, and starts GysdkAuthActivity for a result. That
 * stored result is answered exactly once, either by onActivityResult or by completePendingFailure,
 * and each of them clears the field first. The application context comes from the engine binding,
 * and the current activity comes from the ActivityAware callbacks.
 */
package com.dallabex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

/**
 * 个验 GYSDK 平台通道插件
 *
 * 提供 init / preLogin / oneTapLogin / isPreLoginValid / getSimCount / clearPreLoginCache 方法给 Flutter 端，
 * 通过 MethodChannel("mixture_app/gysdk") 通信。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GysdkPlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
        PluginRegistry.ActivityResultListener {

    // The Dart side must open a MethodChannel with this exact name, or none of its calls reach
    // onMethodCall.
    private static final String CHANNEL_NAME = "mixture_app/gysdk";
    private static final String TAG = "[GysdkPlugin]";
    // Tags the auth page launch so onActivityResult can tell its result apart from those of other
    // activities sharing the same listener chain.
    private static final int REQUEST_CODE_AUTH = 20001;

    // Set on engine attach, and never replaced afterwards.
    private MethodChannel channel;
    // Application context, valid only between onAttachedToEngine and onDetachedFromEngine; init
    // and getSimCount check it for null.
    private Context context;
    // The current foreground activity, or null while detached; oneTapLogin needs it to start the
    // auth page.
    private Activity activity;

    /** 一键登录等待授权页结果的回调 */
    private @Nullable MethodChannel.Result pendingResult;

    // ==================== FlutterPlugin ====================

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The binary messenger ties this channel to one engine, so each engine the plugin attaches
        // to gets its own channel instance.
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
        context = binding.getApplicationContext();
        Log.d(TAG, "Attached to Flutter engine");
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Unregistering the handler stops further Dart calls from reaching this instance after the
        // engine goes away.
        channel.setMethodCallHandler(null);
        context = null;
        Log.d(TAG, "Detached from Flutter engine");
    }

    // ==================== ActivityAware ====================

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // The result listener belongs to this binding, so it must be added again whenever a new
        // binding arrives.
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // pendingResult is deliberately kept here, unlike in onDetachedFromActivity, so an auth
        // page started before a configuration change can still report back after reattachment.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // A reattach supplies a new binding, which has no listeners yet, so this re-registration
        // is what lets onActivityResult keep firing after a configuration change.
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        // The auth page result can no longer arrive, so a waiting one-tap login is answered now.
        completePendingFailure(-1, "无法获取当前 Activity");
    }

    // ==================== MethodCallHandler ====================

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Without this guard, switching on a null string would throw a NullPointerException
        // instead of replying.
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        // Unknown method names fall to default and reply notImplemented, which Dart surfaces as a
        // MissingPluginException.
        switch (call.method) {
            case "init":
                handleInit(call, result);
                break;
            case "preLogin":
                handlePreLogin(call, result);
                break;
            case "oneTapLogin":
                handleOneTapLogin(call, result);
                break;
            case "isPreLoginValid":
                handleIsPreLoginValid(result);
                break;
            case "getSimCount":
                handleGetSimCount(result);
                break;
            case "clearPreLoginCache":
                handleClearPreLoginCache(result);
                break;
            default:
                result.notImplemented();
        }
    }

    // ==================== init ====================

    /**
     * 初始化 GYSDK
     *
     * 参数: { appId: String, debug: boolean, eLoginDebug: boolean, preLoginUseCache: boolean, channel: String }
     * 回调: { code: int, msg: string }
     */
    private void handleInit(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The context is null only outside the engine attachment window, and the SDK config cannot
        // be built without it.
        if (context == null) {
            result.error("NO_CONTEXT", "Context 不可用", null);
            return;
        }

        // Non-map arguments, including null, become an empty map so that every key lookup below
        // falls back to its default.
        Map<String, Object> args = (call.arguments instanceof Map)
                ? (Map<String, Object>) call.arguments
                : Collections.<String, Object>emptyMap();

        // A missing key, a non-String value or an empty string all end in INVALID_ARGS before the
        // SDK is touched.
        String appId = (args.get("appId") instanceof String) ? (String) args.get("appId") : null;
        if (appId == null) appId = "";
        if (appId.isEmpty()) {
            result.error("INVALID_ARGS", "appId 不能为空", null);
            return;
        }

        Boolean debugFlag = (args.get("debug") instanceof Boolean) ? (Boolean) args.get("debug") : null;
        // Absent or non-Boolean values count as false.
        boolean debug = debugFlag != null && debugFlag;

        Boolean eLoginDebugFlag = (args.get("eLoginDebug") instanceof Boolean)
                ? (Boolean) args.get("eLoginDebug") : null;
        boolean eLoginDebug = eLoginDebugFlag != null && eLoginDebugFlag;

        Boolean preLoginUseCacheFlag = (args.get("preLoginUseCache") instanceof Boolean)
                ? (Boolean) args.get("preLoginUseCache") : null;
        // This default is the inverse of the others: only an explicit Boolean false disables the
        // cache. For example, {} gives true, {"preLoginUseCache": false} gives false, and the
        // string "false" gives true.
        boolean preLoginUseCache = preLoginUseCacheFlag == null || preLoginUseCacheFlag;

        String channelId = (args.get("channel") instanceof String) ? (String) args.get("channel") : null;
        // Used when the key is missing or not a String.
        if (channelId == null) channelId = "default";

        // The flags are set on the manager here and also passed to the config builder below, so
        // both places carry the same values.
        GYManager.getInstance().setDebug(debug);
        // 配置 eLogin SDK 日志打印
        GYManager.getInstance().setELoginDebug(eLoginDebug);
        // 配置渠道标识
        GYManager.getInstance().setChannel(channelId);

        // The same appId is given to all three carriers, each with an empty second argument. The
        // Dart call is answered only when the SDK invokes one of the callbacks.
        GYManager.getInstance().init(
                GyConfig.with(context)
                        .mobile(appId, "")
                        .unicom(appId, "")
                        .telecom(appId, "")
                        .debug(debug)
                        .eLoginDebug(eLoginDebug)
                        .channel(channelId)
                        // 预登录缓存开关，默认开启
                        .preLoginUseCache(preLoginUseCache)
                        .callBack(new GyCallBack() {
                            @Override
                            public void onSuccess(GYResponse gyResponse) {
                                Log.d(TAG, "GYSDK init 成功");
                                // The reply always carries code 30000, whatever code the SDK
                                // response holds.
                                result.success(MapsKt.<String, Object>mapOf(
                                        new Pair<>("code", 30000),
                                        new Pair<>("msg", "初始化成功")
                                ));
                            }

                            @Override
                            public void onFailed(GYResponse gyResponse) {
                                // A null response or a null message falls back to a fixed text.
                                String msg = gyResponse != null ? gyResponse.getMsg() : null;
                                if (msg == null) msg = "初始化失败";
                                Log.d(TAG, "GYSDK init 失败: " + msg);
                                // An init failure reaches Dart as a PlatformException, while
                                // preLogin failures arrive as normal result maps.
                                result.error("INIT_FAILED", msg, null);
                            }
                        })
                        .build()
        );
    }

    // ==================== preLogin ====================

    /**
     * 手动预登录
     *
     * 参数: { timeout: int }，默认 15000
     * 回调: { code: int, msg: string }
     * SDK 返回码 30000 = 预登录成功，其他均为失败
     */
    private void handlePreLogin(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Map<String, Object> args = (call.arguments instanceof Map)
                ? (Map<String, Object>) call.arguments
                : Collections.<String, Object>emptyMap();

        // Only Integer is accepted. A Dart int too large for 32 bits arrives as a Long, and a
        // double such as 15000.0 arrives as a Double; both silently fall back to 15000.
        Integer timeoutRaw = (args.get("timeout") instanceof Integer) ? (Integer) args.get("timeout") : null;
        int timeout = (timeoutRaw != null) ? timeoutRaw : 15000;

        // Both callbacks reply through success with the same {code, msg} shape, so Dart must check
        // for code 30000 instead of catching an error.
        GYManager.getInstance().ePreLogin(timeout, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                // A null response is reported as code -1.
                int code = gyResponse != null ? gyResponse.getCode() : -1;
                String msg = gyResponse != null ? gyResponse.getMsg() : null;
                if (msg == null) msg = "未知错误";

                // onSuccess may still carry a non-30000 code; that difference only changes the log
                // line, not the reply.
                if (code == 30000) {
                    Log.d(TAG, "预登录成功");
                } else {
                    Log.d(TAG, "预登录失败: code=" + code + ", msg=" + msg);
                }
                result.success(MapsKt.<String, Object>mapOf(
                        new Pair<>("code", code),
                        new Pair<>("msg", msg)
                ));
            }

            // Shares the reply shape of onSuccess, so Dart cannot tell which callback produced a
            // given code.
            @Override
            public void onFailed(GYResponse gyResponse) {
                int code = gyResponse != null ? gyResponse.getCode() : -1;
                String msg = gyResponse != null ? gyResponse.getMsg() : null;
                if (msg == null) msg = "未知错误";
                Log.d(TAG, "预登录失败: code=" + code + ", msg=" + msg);
                result.success(MapsKt.<String, Object>mapOf(
                        new Pair<>("code", code),
                        new Pair<>("msg", msg)
                ));
            }
        });
    }

    // ==================== oneTapLogin ====================

    /**
     * 一键登录：预登录缓存无效时先预登录，再拉起自定义授权页 GysdkAuthActivity
     *
     * 参数: { authTimeout: int, customId: String, navTitle: String, ... }
     *
     * 授权页返回后由 onActivityResult 回传结果
     */
    private void handleOneTapLogin(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Only one login may be outstanding. A second call gets PENDING immediately, and the first
        // call stays waiting.
        if (pendingResult != null) {
            result.error("PENDING", "已有正在进行的一键登录请求", null);
            return;
        }

        // Captured in a local because the pre-login callback may run after the activity field has
        // been cleared; the launch then uses this same activity.
        Activity currentActivity = activity;
        if (currentActivity == null) {
            result.error("NO_ACTIVITY", "无法获取当前 Activity", null);
            return;
        }

        Map<String, Object> args = (call.arguments instanceof Map)
                ? (Map<String, Object>) call.arguments
                : Collections.<String, Object>emptyMap();

        // 解析所有配置参数
        String navTitle = (args.get("navTitle") instanceof String) ? (String) args.get("navTitle") : null;
        String loginBtnText = (args.get("loginBtnText") instanceof String) ? (String) args.get("loginBtnText") : null;
        String switchAccText = (args.get("switchAccText") instanceof String)
                ? (String) args.get("switchAccText") : null;
        String customId = (args.get("customId") instanceof String) ? (String) args.get("customId") : null;

        Integer authTimeoutInt = (args.get("authTimeout") instanceof Integer)
                ? (Integer) args.get("authTimeout") : null;
        // Defaults to 8000 and serves two uses: it is sent to the auth page and it is the
        // pre-login timeout.
        int authTimeout = (authTimeoutInt != null) ? authTimeoutInt : 8000;

        // 自定义协议名列表和协议 URL 列表
        String[] privacyNames = null;
        Object privacyNameList = args.get("privacyNames");
        // A value that is not a List leaves privacyNames null, so the extra is omitted. Each
        // element is turned into a string, with null becoming empty: ["A", null, 3] gives {"A",
        // "", "3"}.
        if (privacyNameList instanceof List) {
            // 元素转为字符串，null 转为空串
            List<String> names = new ArrayList<>();
            for (Object item : (List<?>) privacyNameList) {
                String text = item == null ? null : item.toString();
                names.add(text == null ? "" : text);
            }
            privacyNames = names.toArray(new String[0]);
        }
        String[] privacyUrls = null;
        Object privacyUrlList = args.get("privacyUrls");
        // Parsed the same way as the names. Nothing here checks that the two arrays have the same
        // length.
        if (privacyUrlList instanceof List) {
            List<String> urls = new ArrayList<>();
            for (Object item : (List<?>) privacyUrlList) {
                String text = item == null ? null : item.toString();
                urls.add(text == null ? "" : text);
            }
            privacyUrls = urls.toArray(new String[0]);
        }

        // Defaults apply only when the value was missing or not a String; an empty string is
        // passed through unchanged.
        if (navTitle == null) navTitle = "一键登录";
        if (loginBtnText == null) loginBtnText = "一键登录";
        if (switchAccText == null) switchAccText = "其它登录方式";

        // 构建 Intent 启动授权页 Activity
        Intent authIntent = new Intent(currentActivity, GysdkAuthActivity.class);
        authIntent.putExtra("nav_title", navTitle);
        authIntent.putExtra("login_btn_text", loginBtnText);
        authIntent.putExtra("switch_acc_text", switchAccText);
        authIntent.putExtra("auth_timeout", authTimeout);
        // Optional values are added only when present, so the auth page sees a missing extra
        // rather than a null one.
        if (customId != null) {
            authIntent.putExtra("custom_id", customId);
        }
        if (privacyNames != null) {
            authIntent.putExtra("privacy_names", privacyNames);
        }
        if (privacyUrls != null) {
            authIntent.putExtra("privacy_urls", privacyUrls);
        }

        // Stored before the cache check so both completion paths find it: onActivityResult after
        // the auth page, or completePendingFailure if pre-login fails or the activity detaches for
        // good. Whichever runs first clears it, so the Dart call is answered at most once.
        pendingResult = result;

        // With a valid cache the auth page opens at once. Otherwise a fresh pre-login must return
        // code 30000 before the page opens.
        if (GYManager.getInstance().isPreLoginResultValid()) {
            Log.d(TAG, "预登录缓存有效，直接拉起自定义授权页");
            currentActivity.startActivityForResult(authIntent, REQUEST_CODE_AUTH);
        } else {
            Log.d(TAG, "预登录缓存无效，先预登录");
            GYManager.getInstance().ePreLogin(authTimeout, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    // A null response counts as code -1 and goes to the failure branch.
                    int code = gyResponse != null ? gyResponse.getCode() : -1;
                    if (code == 30000) {
                        Log.d(TAG, "重新预登录成功，拉起自定义授权页");
                        // Launched from the captured activity; the outcome later comes back
                        // through onActivityResult with REQUEST_CODE_AUTH.
                        currentActivity.startActivityForResult(authIntent, REQUEST_CODE_AUTH);
                    } else {
                        String msg = gyResponse != null ? gyResponse.getMsg() : null;
                        if (msg == null) msg = "预登录失败";
                        Log.d(TAG, "重新预登录失败: code=" + code + ", msg=" + msg);
                        // Passes the SDK code through to Dart, so the caller sees the pre-login
                        // code in place of a login code.
                        completePendingFailure(code, msg);
                    }
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    int code = gyResponse != null ? gyResponse.getCode() : -1;
                    String msg = gyResponse != null ? gyResponse.getMsg() : null;
                    if (msg == null) msg = "预登录失败";
                    Log.d(TAG, "重新预登录失败: code=" + code + ", msg=" + msg);
                    // Does nothing if pendingResult was already cleared, for example by
                    // onDetachedFromActivity.
                    completePendingFailure(code, msg);
                }
            });
        }
    }

    // ==================== getSimCount ====================

    /**
     * 获取设备上的 SIM 卡数量
     *
     * 回调: int，无法获取时返回 1
     */
    private void handleGetSimCount(@NonNull MethodChannel.Result result) {
        // Without a context the reply is 1, the same value used when the SDK call throws.
        if (context == null) {
            result.success(1);
            return;
        }
        int count = 1;
        try {
            // Any exception keeps the starting value of 1, so Dart always receives an int.
            count = GYManager.getInstance().getSimCount(context);
        } catch (Exception e) {
            Log.d(TAG, "获取 SIM 卡数量失败: " + e.getMessage());
        }
        Log.d(TAG, "SIM 卡数量: " + count);
        result.success(count);
    }

    // ==================== clearPreLoginCache ====================

    /**
     * 清除预登录缓存
     */
    private void handleClearPreLoginCache(@NonNull MethodChannel.Result result) {
        // Looked up by name at runtime. If the SDK class has no such public no-argument method, a
        // NoSuchMethodException is caught and only logged.
        try {
            // 通过反射调用，该方法在 SDK 中可能不存在
            GYManager.getInstance().getClass().getMethod("clearPreLoginCache").invoke(GYManager.getInstance());
            Log.d(TAG, "预登录缓存已清除");
        } catch (Exception e) {
            Log.w(TAG, "clearPreLoginCache 不可用或调用失败: " + e.getMessage());
        }
        // Dart receives null whether or not the cache was cleared, so a success reply confirms
        // nothing.
        result.success(null);
    }

    // ==================== isPreLoginValid ====================

    /**
     * 检查预登录缓存是否有效
     *
     * 回调: boolean
     */
    private void handleIsPreLoginValid(@NonNull MethodChannel.Result result) {
        // A synchronous query; unlike init, it needs no context check.
        boolean valid = GYManager.getInstance().isPreLoginResultValid();
        Log.d(TAG, "预登录缓存有效: " + valid);
        result.success(valid);
    }

    // ==================== onActivityResult ====================

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Returning false passes results with other request codes on to the other registered
        // listeners.
        if (requestCode != REQUEST_CODE_AUTH) {
            return false;
        }
        // A result can come back after completePendingFailure has already answered, for example
        // once the activity has detached; it is then left unconsumed.
        if (pendingResult == null) {
            return false;
        }

        // Cleared before replying so that no other completion path can answer the same Dart call a
        // second time.
        MethodChannel.Result r = pendingResult;
        pendingResult = null;

        // 授权页结果码：100 成功，101 失败，取消与 102 按用户取消处理
        switch (resultCode) {
            case GysdkAuthActivity.RESULT_LOGIN_SUCCESS: {
                // A null Intent yields code -1, empty strings and zero numbers, but success is
                // still reported as true.
                int code = (data != null) ? data.getIntExtra("result_code", -1) : -1;
                String msg = (data != null) ? data.getStringExtra("result_msg") : "";
                if (msg == null) msg = "";
                String token = (data != null) ? data.getStringExtra("result_token") : "";
                if (token == null) token = "";
                // Read as an int from result_operator, while the operator string comes from the
                // separate result_operator_code extra.
                int operatorType = (data != null) ? data.getIntExtra("result_operator", 0) : 0;
                String gyuid = (data != null) ? data.getStringExtra("result_gyuid") : "";
                if (gyuid == null) gyuid = "";
                String operator = (data != null) ? data.getStringExtra("result_operator_code") : "";
                if (operator == null) operator = "";
                String processId = (data != null) ? data.getStringExtra("result_process_id") : "";
                if (processId == null) processId = "";
                // Read with getLongExtra, so the auth page has to store it as a long; an int extra
                // here would read as 0.
                long expiredTime = (data != null) ? data.getLongExtra("result_expired_time", 0) : 0;
                String number = (data != null) ? data.getStringExtra("result_number") : "";
                if (number == null) number = "";

                Log.d(TAG, "一键登录成功: gyuid=" + gyuid + ", code=" + code + ", operator=" + operator);
                // The keys here match those of the failure, cancel and fallback maps, so Dart can
                // read every outcome with one parser.
                r.success(MapsKt.<String, Object>mapOf(
                        new Pair<>("code", code),
                        new Pair<>("msg", msg),
                        new Pair<>("token", token),
                        new Pair<>("gyuid", gyuid),
                        new Pair<>("number", number),
                        new Pair<>("operatorType", operatorType),
                        new Pair<>("processID", processId),
                        new Pair<>("expiredTime", expiredTime),
                        new Pair<>("operator", operator),
                        new Pair<>("success", true)
                ));
                break;
            }
            case GysdkAuthActivity.RESULT_LOGIN_FAILED: {
                int code = (data != null) ? data.getIntExtra("result_code", -1) : -1;
                // The message defaults to 登录失败 both when data is null and when the extra is
                // missing.
                String msg = (data != null) ? data.getStringExtra("result_msg") : "登录失败";
                if (msg == null) msg = "登录失败";
                String gyuid = (data != null) ? data.getStringExtra("result_gyuid") : "";
                if (gyuid == null) gyuid = "";
                String operator = (data != null) ? data.getStringExtra("result_operator_code") : "";
                if (operator == null) operator = "";

                Log.d(TAG, "一键登录失败: code=" + code + ", msg=" + msg);
                // Token, number and the other fields are blanked, but gyuid and operator are kept
                // from the Intent.
                r.success(MapsKt.<String, Object>mapOf(
                        new Pair<>("code", code),
                        new Pair<>("msg", msg),
                        new Pair<>("token", ""),
                        new Pair<>("gyuid", gyuid),
                        new Pair<>("number", ""),
                        new Pair<>("operatorType", 0),
                        new Pair<>("processID", ""),
                        new Pair<>("expiredTime", 0L),
                        new Pair<>("operator", operator),
                        new Pair<>("success", false)
                ));
                break;
            }
            // The system cancel code and the switch-account code both become code 10003, so Dart
            // cannot tell a back press from a request for another login method.
            case Activity.RESULT_CANCELED:
            case GysdkAuthActivity.RESULT_SWITCH_ACCOUNT:
                Log.d(TAG, "用户取消一键登录");
                r.success(MapsKt.<String, Object>mapOf(
                        new Pair<>("code", 10003),
                        new Pair<>("msg", "用户取消登录"),
                        new Pair<>("token", ""),
                        new Pair<>("gyuid", ""),
                        new Pair<>("number", ""),
                        new Pair<>("operatorType", 0),
                        new Pair<>("processID", ""),
                        new Pair<>("expiredTime", 0L),
                        new Pair<>("operator", ""),
                        new Pair<>("success", false)
                ));
                break;
            // Covers any result code the auth page might set that is not handled above.
            default: {
                r.success(MapsKt.<String, Object>mapOf(
                        new Pair<>("code", -1),
                        new Pair<>("msg", "未知结果"),
                        new Pair<>("token", ""),
                        new Pair<>("gyuid", ""),
                        new Pair<>("number", ""),
                        new Pair<>("operatorType", 0),
                        new Pair<>("processID", ""),
                        new Pair<>("expiredTime", 0L),
                        new Pair<>("operator", ""),
                        new Pair<>("success", false)
                ));
                break;
            }
        }
        // Reached only for our request code with a pending call, marking the result as consumed.
        return true;
    }

    /** 辅助方法：以失败结果完成待处理回调 */
    final void completePendingFailure(int code, String msg) {
        // Called after pre-login failures and on final activity detach. It does nothing when no
        // call is waiting, so repeated calls are harmless.
        MethodChannel.Result r = pendingResult;
        if (r == null) return;
        // Cleared before replying, for the same reason as in onActivityResult.
        pendingResult = null;
        // Uses the same ten keys as the onActivityResult maps, with success false and the caller's
        // code and message.
        r.success(MapsKt.<String, Object>mapOf(
                new Pair<>("code", code),
                new Pair<>("msg", msg),
                new Pair<>("token", ""),
                new Pair<>("gyuid", ""),
                new Pair<>("number", ""),
                new Pair<>("operatorType", 0),
                new Pair<>("processID", ""),
                new Pair<>("expiredTime", 0L),
                new Pair<>("operator", ""),
                new Pair<>("success", false)
        ));
    }
}
