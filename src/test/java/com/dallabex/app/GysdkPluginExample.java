/*
 * start fakes the SIM through Robolectric's TelephonyManager and SubscriptionManager shadows, then
 * attaches the plugin to the engine binding and to a resumed HostActivity; call can only reach the
 * plugin after that. A oneTapLogin Reply stays unanswered while the login page is open. openPage
 * builds that page from the intent the plugin started for a result. returnFromPage then passes the
 * page's code and data to HostActivity, whose onActivityResult hands them to the plugin's
 * listener, and that answers the Reply. GysdkPluginTest reuses these helpers and the public
 * fields.
 */
package com.dallabex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the Flutter host's part, under Robolectric: attaches the real GysdkPlugin to an engine binding
 * and a host activity, sends the Dart side's calls on mixture_app/gysdk and prints each reply.
 * Input: -Dsim.operator (MCC+MNC, empty for no SIM), -Dsim.number, -Dapp.id.
 * Run: mvn -q test -Dtest=GysdkPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class GysdkPluginExample {

    /** The host's activity, as Flutter's: it hands activity results to the plugins' listeners. */
    public static class HostActivity extends Activity implements ActivityPluginBinding {
        /**
         * Filled by the plugin while it attaches to the activity; onActivityResult walks it in the
         * order the listeners were added.
         */
        private final List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();

        @Override
        public Activity getActivity() {
            // The host is both the activity and its own binding, so the plugin starts pages from
            // this same object and registers its listeners on it.
            return this;
        }

        @Override
        public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            listeners.add(listener);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (PluginRegistry.ActivityResultListener listener : listeners) {
                // The first listener that returns true claims the result and stops the walk; if
                // none does, the result is dropped.
                if (listener.onActivityResult(requestCode, resultCode, data)) return;
            }
        }
    }

    /** What the Dart side's await gets: a value, a PlatformException or a MissingPluginException. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Every outcome sets this, so a success with a null value, such as clearPreLoginCache
         * gives, can be told apart from no reply yet.
         */
        public boolean answered;
        public Object value;
        public String errorCode;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            this.errorCode = errorCode;
            // The error message goes into value so that toString can print it next to the code;
            // errorDetails is dropped.
            value = errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (!answered) return "(waiting)";
            if (notImplemented) return "MissingPluginException";
            // A non-null errorCode marks an error, because value is shared with success.
            return errorCode != null ? "PlatformException(" + errorCode + ", " + value + ")" : String.valueOf(value);
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final GysdkPlugin plugin = new GysdkPlugin();
    public final FlutterPlugin.FlutterPluginBinding engine = new FlutterPlugin.FlutterPluginBinding(app, messenger);
    /**
     * Null until start builds it.
     */
    public HostActivity host;

    /** Puts a SIM of this operator and number in the device (none when the operator is empty), then attaches. */
    public void start(String simOperator, String number) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator means no SIM: the state becomes SIM_STATE_ABSENT and no subscription
        // is added here.
        boolean present = !simOperator.isEmpty();
        shadowOf(telephony).setSimState(present ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setSimOperator(simOperator);
        shadowOf(telephony).setLine1Number(number);
        if (present) {
            // Gives one active subscription, with id 1, so after a single start with a SIM,
            // getSimCount answers 1.
            shadowOf(app.getSystemService(SubscriptionManager.class))
                    .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo());
        }
        // The engine is attached first and the activity after it, in the order a Flutter host
        // uses.
        plugin.onAttachedToEngine(engine);
        // setup() takes the host through create, start and resume before the plugin gets it.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        plugin.onAttachedToActivity(host);
    }

    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        // Returns at once; for oneTapLogin the Reply stays unanswered until returnFromPage.
        messenger.send("mixture_app/gysdk", new MethodCall(method, arguments), reply);
        return reply;
    }

    /** The page the plugin started for a result, or null. */
    public GysdkAuthActivity openPage() {
        // Peeking leaves the request in the host's queue, so a second openPage returns the same
        // intent. To reach the next page, a caller must first pop this one with
        // getNextStartedActivityForResult, as GysdkPluginTest does.
        ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
        if (started == null) return null;
        // Building from the started intent gives the page the plugin's extras, and setup() runs
        // onCreate, which starts eAccountLogin.
        return Robolectric.buildActivity(GysdkAuthActivity.class, started.intent).setup().get();
    }

    /** Hands the finished page's result back to the host activity, as Android does. */
    public void returnFromPage(GysdkAuthActivity page) {
        // receiveResult matches the page's intent to the earlier start to find its request code,
        // then calls the host's onActivityResult. Called before the page has set a result, it
        // passes RESULT_CANCELED.
        shadowOf(host).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    public static TextView findByText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so spanned text matches too.
        // The search goes depth first and returns the first match in child order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void run() {
        // By default this is a China Mobile code and a number whose mask is 138****5678.
        start(System.getProperty("sim.operator", "46000"), System.getProperty("sim.number", "13812345678"));
        Map<String, Object> initArgs = new HashMap<>();
        initArgs.put("appId", System.getProperty("app.id", "example-app-id"));
        initArgs.put("debug", true);
        print("init", initArgs, call("init", initArgs));
        Map<String, Object> preLoginArgs = new HashMap<>();
        preLoginArgs.put("timeout", 5000);
        print("preLogin", preLoginArgs, call("preLogin", preLoginArgs));
        print("isPreLoginValid", null, call("isPreLoginValid", null));
        print("getSimCount", null, call("getSimCount", null));

        Map<String, Object> loginArgs = new HashMap<>();
        loginArgs.put("navTitle", "登录");
        loginArgs.put("privacyNames", Arrays.asList("用户协议", "隐私政策"));
        loginArgs.put("privacyUrls", Arrays.asList("https://example.com/terms", "https://example.com/privacy"));
        Reply login = call("oneTapLogin", loginArgs);
        GysdkAuthActivity page = openPage();
        // No page is started when oneTapLogin answers at once, for example with no SIM; the login
        // reply is then printed as it stands.
        if (page != null) {
            View root = page.findViewById(android.R.id.content);
            // The first child of content is the page's LinearLayout, and its first child is the
            // number view, so this prints the masked number the SDK set.
            System.out.println("page \"" + page.getActionBar().getTitle() + "\" shows "
                    + ((TextView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0)).getText()
                    + "; the user taps 一键登录");
            findByText(root, "一键登录").performClick();
            // Only this step hands the page's result to the plugin, which then answers the login
            // reply printed below.
            returnFromPage(page);
        }
        print("oneTapLogin", loginArgs, login);
        // After a login the pre-login is already used up, so isPreLoginValid prints false after
        // the clear either way.
        print("clearPreLoginCache", null, call("clearPreLoginCache", null));
        print("isPreLoginValid", null, call("isPreLoginValid", null));
    }

    private static void print(String method, Object arguments, Reply reply) {
        System.out.println(method + (arguments != null ? " " + arguments : "") + " -> " + reply);
    }
}
