// Stand-in for the carrier login SDK (a sign-in service no registry serves): only the members the
// plugin and its login page call. It talks to no carrier: it answers from the device's SIM, read
// through TelephonyManager and SubscriptionManager, and makes its own ids and tokens.
package com.g.gysdk;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GYManager {
    public static final int CODE_SUCCESS = 30000;
    public static final int CODE_NOT_INITIALIZED = 30100;
    public static final int CODE_NO_SIM = 30101;
    public static final int CODE_UNSUPPORTED_OPERATOR = 30102;
    public static final int CODE_NO_PRE_LOGIN = 30103;

    /** How long a pre-login may be used for a login, and how long a login's token lasts. */
    static final long PRE_LOGIN_VALID_MS = 2 * 60 * 1000;
    static final long TOKEN_VALID_MS = 10 * 60 * 1000;

    private static final String TAG = "GYManager";
    private static final GYManager INSTANCE = new GYManager();

    private boolean debug;
    private boolean eLoginDebug;
    private String channel;
    private GyConfig config;
    private String gyuid;
    private PreLogin kept;

    /** A successful pre-login: the SIM's operator and masked number, kept until it expires or is used. */
    private static final class PreLogin {
        final String operator;
        final int operatorType;
        final String number;
        final String processId = UUID.randomUUID().toString().replace("-", "");
        final long expiresAt = SystemClock.elapsedRealtime() + PRE_LOGIN_VALID_MS;

        PreLogin(String operator, int operatorType, String number) {
            this.operator = operator;
            this.operatorType = operatorType;
            this.number = number;
        }
    }

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setELoginDebug(boolean eLoginDebug) {
        this.eLoginDebug = eLoginDebug;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void init(GyConfig config) {
        this.config = config;
        setDebug(config.debug);
        setELoginDebug(config.eLoginDebug);
        setChannel(config.channel);
        if (gyuid == null) gyuid = UUID.randomUUID().toString().replace("-", "");
        answer(config.callBack, true, new GYResponse(CODE_SUCCESS, "init success, channel " + channel, gyuid, null));
    }

    /**
     * The timeout is ignored in this stub, which answers through the callback before ePreLogin
     * returns; the real SDK uses it to bound its request to the carrier.
     */
    public void ePreLogin(int timeout, GyCallBack callBack) {
        if (config == null) {
            answer(callBack, false, new GYResponse(CODE_NOT_INITIALIZED, "not initialized", null, null));
            return;
        }
        if (config.preLoginUseCache && isPreLoginResultValid()) {
            answer(callBack, true, dataResponse(kept, preLoginData(kept)));
            return;
        }
        kept = null;
        TelephonyManager telephony = (TelephonyManager) config.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            answer(callBack, false, new GYResponse(CODE_NO_SIM, "no SIM ready", gyuid, null));
            return;
        }
        String simOperator = telephony.getSimOperator();
        int operatorType = operatorType(simOperator);
        if (operatorType == 0) {
            answer(callBack, false, new GYResponse(CODE_UNSUPPORTED_OPERATOR,
                    "SIM operator " + simOperator + " is not China Mobile, Unicom or Telecom", gyuid, null));
            return;
        }
        String operator = new String[] {"CM", "CU", "CT"}[operatorType - 1];
        kept = new PreLogin(operator, operatorType, mask(telephony.getLine1Number()));
        answer(callBack, true, dataResponse(kept, preLoginData(kept)));
    }

    public boolean isPreLoginResultValid() {
        return kept != null && SystemClock.elapsedRealtime() < kept.expiresAt;
    }

    public void clearPreLoginCache() {
        kept = null;
    }

    public int getSimCount(Context context) {
        return context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoCount();
    }

    /**
     * Shows the kept masked number on the page; a click on its login button answers with a fresh
     * token and uses the pre-login up.
     */
    public void eAccountLogin(ELoginActivityParam param, int timeout, GyCallBack callBack) {
        // The timeout is ignored here too, as in ePreLogin.
        if (!isPreLoginResultValid()) {
            answer(callBack, false, new GYResponse(CODE_NO_PRE_LOGIN, "no valid pre-login", gyuid, null));
            return;
        }
        PreLogin preLogin = kept;
        if (eLoginDebug) Log.d(TAG, "eAccountLogin customId=" + param.customId);
        param.activity.runOnUiThread(() -> param.numberTextview.setText(preLogin.number));
        param.loginButton.setOnClickListener(v -> {
            if (kept != preLogin || !isPreLoginResultValid()) {
                answer(callBack, false, new GYResponse(CODE_NO_PRE_LOGIN, "pre-login expired or used", gyuid,
                        preLogin.operator));
                return;
            }
            kept = null;
            JSONObject data = preLoginData(preLogin);
            put(data, "token", UUID.randomUUID().toString());
            put(data, "expiredTime", System.currentTimeMillis() + TOKEN_VALID_MS);
            answer(callBack, true, dataResponse(preLogin, data));
        });
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 any other MCC+MNC. */
    private static int operatorType(String mccMnc) {
        if (mccMnc == null) return 0;
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008": case "46013":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** 13812345678 or +8613812345678 becomes 138****5678. */
    private static String mask(String line1) {
        String digits = line1 == null ? "" : line1.replaceAll("\\D", "");
        if (digits.length() > 11) digits = digits.substring(digits.length() - 11);
        if (digits.length() < 8) return digits;
        return digits.substring(0, 3) + "****" + digits.substring(digits.length() - 4);
    }

    /** A success whose msg is the JSON text {"data": data}. */
    private GYResponse dataResponse(PreLogin preLogin, JSONObject data) {
        return new GYResponse(CODE_SUCCESS, put(new JSONObject(), "data", data).toString(), gyuid, preLogin.operator);
    }

    private static JSONObject preLoginData(PreLogin preLogin) {
        JSONObject data = new JSONObject();
        put(data, "operatorType", preLogin.operatorType);
        put(data, "number", preLogin.number);
        put(data, "processID", preLogin.processId);
        return data;
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void answer(GyCallBack callBack, boolean success, GYResponse response) {
        if (debug) Log.d(TAG, (success ? "onSuccess " : "onFailed ") + response.getCode() + " " + response.getMsg());
        if (success) {
            callBack.onSuccess(response);
        } else {
            callBack.onFailed(response);
        }
    }
}
