/*
 * Robolectric tests that launch SplashActivity against TestServer and check where the splash
 * leads. Each test sets TestServer answers and the stored request times, launches the activity,
 * then polls with TestServer.await. It then asserts on the next started activity, the latest
 * dialog, toasts or stopped services. The helpers consume started intents and read the latest
 * dialog, so each assertion sees only what happened after the previous one. Around every test,
 * setUp calls TestServer.get and grants the permissions, and tearDown calls TestServer.restore.
 */
package com.ds.daisi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cyjh.mq.sdk.MqBridge;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.TestServer;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.SplashActivity;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.services.TimerService;
import com.ds.daisi.util.ScriptVerifyUtils;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    /**
     * Both come from the AppContext singleton, so stored values such as template_apk_req and
     * single_apk_req carry over between tests unless a test overwrites them.
     */
    private final AppContext app = AppContext.getInstance();
    private final SharedPreferences used = app.mSharedUsed;

    @Before
    public void setUp() {
        TestServer.get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void tearDown() {
        TestServer.restore();
    }

    /**
     * The boot-run flag travels as a boolean extra keyed by SplashActivity's canonical name; setup
     * drives the activity to resumed before returning.
     */
    private Activity launch(boolean bootRun) {
        Intent intent = new Intent(app, SplashActivity.class).putExtra(SplashActivity.class.getCanonicalName(), bootRun);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Each poll advances the main looper clock by 100 ms so that delayed posts fire. Peek leaves
     * the intent queued and the final get consumes it, so later checks see only newer starts.
     */
    private Intent started() {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The default given to getBooleanExtra is the opposite of bootRun, so a missing extra fails:
     * with bootRun true and no extra, the read gives false.
     */
    private void assertElfinPay(boolean bootRun) {
        Intent intent = started();
        assertEquals(ElfinPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(bootRun, intent.getBooleanExtra(ElfinPayActivity.class.getCanonicalName(), !bootRun));
    }

    /**
     * ShadowDialog keeps the latest dialog across launches, which is why tests reset it before
     * looking for a new one.
     */
    private Dialog dialog(Activity activity, String message) {
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.id_tv_message)).getText().toString());
        return dialog;
    }

    /**
     * Zeroing both request times means neither check can be skipped; the two-hour test below shows
     * that a recent stored time skips the template check. The launch is not a boot run.
     */
    private Activity launchWithStatuses(String template, String templateRemark, String single, String singleRemark) {
        TestServer.set("codes", "");
        TestServer.set("template.status", template);
        TestServer.set("template.remark", templateRemark);
        TestServer.set("single.status", single);
        TestServer.set("single.remark", singleRemark);
        used.edit().putLong("template_apk_req", 0).putLong("single_apk_req", 0).commit();
        return launch(false);
    }

    @Test
    public void checksThenOpensElfinPayOnceWithBootRun() {
        Activity activity = launch(true);

        assertElfinPay(true);
        assertTrue(activity.isFinishing());
        // Codes are stored after the jump, so this waits for them. The extra two idle seconds let
        // any delayed second jump fire before asserting that none came.
        TestServer.await(() -> used.getString(ScriptVerifyUtils.KEY_CODES, "").contains("A1B2C3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void closedTemplateShowsDisabledDialogWhoseButtonEndsTheApp() {
        Activity activity = launchWithStatuses("1", "", "3", "");
        Dialog dialog = dialog(activity, "该应用已停用");
        // Puts the engine stub into a running state so the button's stop can be seen afterwards.
        MqBridge.run("script");
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the exit is asserted
        // without ending the JVM. The empty checkPermission lets restoring the previous manager in
        // finally pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.id_tv_known).performClick();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }

        // Neither request time was stamped, PhoneStateService and then TimerService were stopped,
        // and nothing was started.
        assertEquals(0, used.getLong("template_apk_req", -1));
        assertEquals(0, used.getLong("single_apk_req", -1));
        assertEquals(PhoneStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(MqBridge.isRunning());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverRemarksShowBeforeLeaving() {
        // Pressing through the template remark goes on to the single check, which stamps
        // single_apk_req, and then to ElfinPayActivity.
        Activity activity = launchWithStatuses("2", "模板提示", "3", "");
        dialog(activity, "模板提示").findViewById(R.id.id_tv_known).performClick();
        assertElfinPay(false);
        assertTrue(used.getLong("single_apk_req", 0) > 0);

        // The reset keeps the next lookup from returning this dialog; the single remark shows for
        // status 2 and status 1 alike.
        ShadowDialog.reset();
        dialog(launchWithStatuses("3", "", "2", "单机提示"), "单机提示");
        ShadowDialog.reset();
        dialog(launchWithStatuses("3", "", "1", "单机停用"), "单机停用");
    }

    @Test
    public void singleStartLeavesAndTwoHourWindowSkipsTemplateCheck() {
        launchWithStatuses("3", "", "3", "");
        assertElfinPay(false);

        // Template status 1 would show the disabled dialog if checked. Only the single time is
        // cleared, so an unchanged template_apk_req with no dialog shows that the template check
        // was skipped.
        TestServer.set("template.status", "1");
        used.edit().putLong("single_apk_req", 0).commit();
        long templateWindow = used.getLong("template_apk_req", 0);
        launch(false);
        assertElfinPay(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(templateWindow, used.getLong("template_apk_req", 0));
    }

    @Test
    public void failedChecksRetryFiveTimesAndFailedCodesStillLeave() throws Exception {
        // With the server stopped, the test expects retry toasts numbered 1 to 5 plus one more,
        // six in all, and the jump still happens.
        TestServer.stopped(() -> {
            launch(false);
            TestServer.await(() -> ShadowToast.shownToastCount() >= 6);
            for (int i = 1; i <= 5; i++) {
                assertTrue(ShadowToast.showedToast("第" + i + "次重试：无法连接服务器"));
            }
            assertElfinPay(false);
            assertEquals(6, ShadowToast.shownToastCount());
        });
    }

    @Test
    public void leavingBeforeTheDelayedJumpOpensNothing() {
        // Request times an hour ahead keep both checks from running.
        long later = System.currentTimeMillis() + 3_600_000;
        used.edit().putLong("template_apk_req", later).putLong("single_apk_req", later).commit();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        Fragment f = c.get().getSupportFragmentManager().getFragments().get(0);
        // Both fragment flags are read by reflection. The activity is destroyed once both are
        // true, and a further second of looper time shows that no jump fires.
        TestServer.await(() -> (boolean) ReflectionHelpers.getField(f, "isBlackListAcquireComplete")
                && (boolean) ReflectionHelpers.getField(f, "isSendMsg"));
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsDialogWithRetryAndSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Offline, the dialog shows during setup, so it is read without waiting; its setting
        // button opens the data roaming settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(false);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.id_tv_setting).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Retrying while still offline swaps in a new dialog; retrying after the network is
        // restored continues to ElfinPayActivity.
        first.findViewById(R.id.id_tv_reset).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing() && !first.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        second.findViewById(R.id.id_tv_reset).performClick();
        assertElfinPay(false);
    }
}
