/*
 * Builds the one-tap login page in code from the Intent extras the caller sets, then hands its
 * number view, login button and custom id to GYManager.eAccountLogin. The SDK's callback turns the
 * GYResponse into result extras and finishes the page with code 100 or 101. The other-login text
 * finishes the page with 102 on its own, and the privacy line links each name to the URL at the
 * same index. eAccountLogin is called last, once every view it gets is already in the page.
 */
package com.dallabex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.g.gysdk.ELoginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录自定义授权页
 *
 * 由 GysdkPlugin 以 startActivityForResult 拉起，结果码：100 成功，101 失败，102 其它登录方式；
 * 返回键为 RESULT_CANCELED。
 */
public final class GysdkAuthActivity extends Activity {

    private static final String TAG = "[GysdkAuthActivity]";
    static final int RESULT_LOGIN_SUCCESS = 100;
    static final int RESULT_LOGIN_FAILED = 101;
    static final int RESULT_SWITCH_ACCOUNT = 102;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("nav_title"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp in pixels, used for the page padding and again as the vertical padding of the
        // other-login text; at density 2.0 this is 48 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        // 脱敏手机号由 SDK 填入
        TextView numberView = new TextView(this);
        // setTextSize(float) takes sp, so the number shows at 24 sp.
        numberView.setTextSize(24);
        root.addView(numberView);

        // The page sets no click listener on this button; it goes to the SDK through
        // setLoginButton below, so what a click does is left to the SDK.
        Button loginButton = new Button(this);
        loginButton.setText(intent.getStringExtra("login_btn_text"));
        root.addView(loginButton);

        TextView switchView = new TextView(this);
        switchView.setText(intent.getStringExtra("switch_acc_text"));
        switchView.setPadding(0, padding, 0, padding);
        switchView.setOnClickListener(v -> {
            Log.d(TAG, "用户选择其它登录方式");
            // No result Intent is set, so the caller gets code 102 with null data.
            setResult(RESULT_SWITCH_ACCOUNT);
            finish();
        });
        root.addView(switchView);

        // 协议名按位置链接到同位置的 URL，没有 URL 的协议名保持纯文本
        String[] privacyNames = intent.getStringArrayExtra("privacy_names");
        String[] privacyUrls = intent.getStringArrayExtra("privacy_urls");
        // Without privacy_names no privacy line is added at all, even when URLs are given.
        if (privacyNames != null) {
            SpannableStringBuilder privacyText = new SpannableStringBuilder();
            for (int i = 0; i < privacyNames.length; i++) {
                // start is taken after the separator, so only the name itself is linked. With
                // names 用户协议 and 隐私政策 and a URL only for the first, the text is 用户协议、隐私政策 and only
                // characters 0 to 4 link.
                if (i > 0) privacyText.append("、");
                int start = privacyText.length();
                privacyText.append(privacyNames[i]);
                // A URL array shorter than the names leaves the extra names as plain text, and so
                // does an empty URL.
                if (privacyUrls != null && i < privacyUrls.length && !privacyUrls[i].isEmpty()) {
                    privacyText.setSpan(new URLSpan(privacyUrls[i]), start, privacyText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            TextView privacyView = new TextView(this);
            privacyView.setText(privacyText);
            // Without LinkMovementMethod the URLSpans would show, but taps would not open them.
            privacyView.setMovementMethod(LinkMovementMethod.getInstance());
            root.addView(privacyView);
        }
        setContentView(root);

        ELoginActivityParam param = new ELoginActivityParam()
                .setActivity(this)
                .setNumberTextview(numberView)
                .setLoginButton(loginButton)
                .setCustomId(intent.getStringExtra("custom_id"));
        // The timeout falls back to 8000 when the caller sets no auth_timeout extra.
        GYManager.getInstance().eAccountLogin(param, intent.getIntExtra("auth_timeout", 8000), new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                // dataOf gives an empty object when msg holds no data object, so every field below
                // then takes its opt default, an empty string or 0.
                JSONObject data = dataOf(gyResponse.getMsg());
                Intent result = new Intent();
                result.putExtra("result_code", gyResponse.getCode());
                result.putExtra("result_msg", gyResponse.getMsg());
                result.putExtra("result_token", data.optString("token"));
                // result_operator is the numeric operatorType from data, while
                // result_operator_code is the response's own operator string.
                result.putExtra("result_operator", data.optInt("operatorType"));
                result.putExtra("result_gyuid", gyResponse.getGyuid());
                result.putExtra("result_operator_code", gyResponse.getOperator());
                result.putExtra("result_process_id", data.optString("processID"));
                result.putExtra("result_expired_time", data.optLong("expiredTime"));
                result.putExtra("result_number", data.optString("number"));
                Log.d(TAG, "一键登录成功");
                setResult(RESULT_LOGIN_SUCCESS, result);
                finish();
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                // A failure carries no token, number, process id or expiry extras, only code, msg,
                // gyuid and operator.
                Intent result = new Intent();
                result.putExtra("result_code", gyResponse.getCode());
                result.putExtra("result_msg", gyResponse.getMsg());
                result.putExtra("result_gyuid", gyResponse.getGyuid());
                result.putExtra("result_operator_code", gyResponse.getOperator());
                Log.d(TAG, "一键登录失败: code=" + gyResponse.getCode() + ", msg=" + gyResponse.getMsg());
                setResult(RESULT_LOGIN_FAILED, result);
                finish();
            }
        });
    }

    /** SDK 返回的 msg 为 JSON 时取其 data，否则为空对象 */
    private static JSONObject dataOf(String msg) {
        try {
            // A msg of {"data":{"token":"t"}} yields {"token":"t"}. A null msg is read as {} and
            // gives an empty object, as does JSON whose data is missing or is not an object.
            JSONObject data = new JSONObject(msg != null ? msg : "{}").optJSONObject("data");
            return data != null ? data : new JSONObject();
        } catch (JSONException e) {
            // A plain-text msg such as "no valid pre-login" is not JSON and ends up here.
            return new JSONObject();
        }
    }
}
