/*
 * Each test drives the plugin through the channel and the helpers of its own GysdkPluginExample,
 * and reads the Reply fields the Dart side would see. GYManager's instance is static, so a
 * pre-login kept by one test could still be valid in the next; that is why the cache is cleared
 * before each test. The login tests keep a fixed order: call oneTapLogin, then openPage, act on
 * the page, returnFromPage, and only then read the reply.
 */
package com.dallabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SubscriptionManager;

import com.g.gysdk.GYManager;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;
import java.util.Map;

/** Each job through the channel, with the host's part done as GysdkPluginExample does it. */
@RunWith(RobolectricTestRunner.class)
public class GysdkPluginTest {
    private final GysdkPluginExample host = new GysdkPluginExample();

    @Before
    public void forgetLastTestsPreLogin() {
        GYManager.getInstance().clearPreLoginCache();
    }

    private Map<String, Object> init(String simOperator) {
        // Each call attaches the plugin again, to a new host with this SIM, so a test can call
        // init twice to switch SIMs.
        host.start(simOperator, "13812345678");
        // The unchecked cast expects init to answer with a map; an error reply would leave a
        // String in value and fail here.
        return (Map<String, Object>) host.call("init", Collections.singletonMap("appId", "app")).value;
    }

    private GysdkPluginExample.Reply loginUntilPage() {
        // 46001 is a Unicom code in GYManager's table, which is why the login test expects
        // operator CU.
        init("46001");
        return host.call("oneTapLogin", Collections.emptyMap());
    }

    @Test
    public void initRepliesSuccessAndRejectsEmptyAppId() {
        // 30000 is GYManager.CODE_SUCCESS.
        assertEquals(30000, init("46000").get("code"));
        assertEquals("INVALID_ARGS", host.call("init", Collections.singletonMap("appId", "")).errorCode);
    }

    @Test
    public void detachStopsTheChannelAndInitThenHasNoContext() {
        init("46000");
        host.plugin.onDetachedFromEngine(host.engine);
        // Through the channel the detached plugin no longer answers, so the call comes back as not
        // implemented.
        assertTrue(host.call("init", Collections.singletonMap("appId", "app")).notImplemented);
        GysdkPluginExample.Reply reply = new GysdkPluginExample.Reply();
        // Calling onMethodCall directly bypasses the channel and shows that the plugin has also
        // dropped its context.
        host.plugin.onMethodCall(new MethodCall("init", Collections.singletonMap("appId", "app")), reply);
        assertEquals("NO_CONTEXT", reply.errorCode);
    }

    @Test
    public void preLoginKeepsAMaskedNumberUntilCleared() {
        init("46000");
        assertEquals(false, host.call("isPreLoginValid", null).value);
        Map<String, Object> reply = (Map<String, Object>) host.call("preLogin", null).value;
        assertEquals(30000, reply.get("code"));
        // The masked number arrives inside msg, the JSON text that wraps data: 13812345678 keeps
        // 138 and 5678 around four stars.
        assertTrue(reply.get("msg").toString().contains("138****5678"));
        assertEquals(true, host.call("isPreLoginValid", null).value);
        GysdkPluginExample.Reply cleared = host.call("clearPreLoginCache", null);
        // clearPreLoginCache succeeds with null, which only the answered flag tells apart from no
        // reply.
        assertTrue(cleared.answered);
        assertNull(cleared.value);
        assertEquals(false, host.call("isPreLoginValid", null).value);
    }

    @Test
    public void preLoginFailureIsACodeInTheReply() {
        init("");
        Map<String, Object> noSim = (Map<String, Object>) host.call("preLogin", null).value;
        assertEquals(GYManager.CODE_NO_SIM, noSim.get("code"));
        // 31026 is not in GYManager's operator table, so pre-login fails with the
        // unsupported-operator code, still as a map and not as an error.
        init("31026");
        Map<String, Object> foreign = (Map<String, Object>) host.call("preLogin", null).value;
        assertEquals(GYManager.CODE_UNSUPPORTED_OPERATOR, foreign.get("code"));
    }

    @Test
    public void getSimCountCountsActiveSubscriptions() {
        init("46000");
        // Replaces the single subscription that start set; getSimCount reads the live list, so the
        // count follows.
        shadowOf(host.app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).buildSubscriptionInfo());
        assertEquals(2, host.call("getSimCount", null).value);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        init("46000");
        assertTrue(host.call("logout", null).notImplemented);
    }

    @Test
    public void oneTapLoginRepliesTheTokenAfterTheUserTapsLogin() {
        GysdkPluginExample.Reply reply = loginUntilPage();
        GysdkAuthActivity page = host.openPage();
        GysdkPluginExample.findByText(page.findViewById(android.R.id.content), "一键登录").performClick();
        // The click only gives the page its result; the reply waits until returnFromPage delivers
        // it.
        assertFalse(reply.answered);
        host.returnFromPage(page);
        Map<String, Object> login = (Map<String, Object>) reply.value;
        assertEquals(true, login.get("success"));
        assertEquals("138****5678", login.get("number"));
        assertEquals("CU", login.get("operator"));
        assertFalse(login.get("token").toString().isEmpty());
        // The login used up the pre-login, so it is no longer valid.
        assertEquals(false, host.call("isPreLoginValid", null).value);
    }

    @Test
    public void backAndOtherLoginAreCancels() {
        GysdkPluginExample.Reply back = loginUntilPage();
        GysdkAuthActivity page = host.openPage();
        // onBackPressed finishes the page, and the plugin turns this cancel into code 10003.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        host.returnFromPage(page);
        assertEquals(10003, ((Map<String, Object>) back.value).get("code"));

        // Pops the first page's request; openPage only peeks, so it would otherwise rebuild the
        // first page.
        shadowOf(host.host).getNextStartedActivityForResult();
        GysdkPluginExample.Reply other = host.call("oneTapLogin", Collections.emptyMap());
        page = host.openPage();
        GysdkPluginExample.findByText(page.findViewById(android.R.id.content), "其它登录方式").performClick();
        host.returnFromPage(page);
        // Choosing the other login method, result 102, gives the same 10003 as the back key.
        assertEquals(10003, ((Map<String, Object>) other.value).get("code"));
    }

    @Test
    public void oneTapLoginWithNoSimFailsWithThePreLoginCode() {
        init("");
        Map<String, Object> login = (Map<String, Object>) host.call("oneTapLogin", Collections.emptyMap()).value;
        assertEquals(false, login.get("success"));
        assertEquals(GYManager.CODE_NO_SIM, login.get("code"));
        // No page was started, since pre-login failed before one could be.
        assertNull(host.openPage());
    }

    @Test
    public void oneTapLoginRefusesASecondCallAndAMissingActivity() {
        GysdkPluginExample.Reply first = loginUntilPage();
        // A second login while the first is waiting is refused with PENDING and leaves the first
        // unanswered.
        assertEquals("PENDING", host.call("oneTapLogin", Collections.emptyMap()).errorCode);
        assertFalse(first.answered);
        // A result with request code 1 and no data is not claimed, and the first call keeps
        // waiting.
        assertFalse(host.plugin.onActivityResult(1, 100, null));
        assertFalse(first.answered);

        host.plugin.onDetachedFromActivity(); // for good, so the first one ends
        assertEquals(false, ((Map<String, Object>) first.value).get("success"));
        // With no activity left, a new login is refused at once.
        assertEquals("NO_ACTIVITY", host.call("oneTapLogin", Collections.emptyMap()).errorCode);
    }
}
