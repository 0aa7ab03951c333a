/*
 * Drives SplashAppActivity against the stub server. It covers the permission request, the startup
 * and template-verify replies, the own and iFlytek ad slots, and the hand-off to
 * FullscreenTwoAdActivity and then to the pay screen. launch resets shared singletons and builds
 * the activity. Tests then advance app time with idle, wait for network replies with
 * TestServer.await, and read started activities in order through next. Settings changed on the
 * server and the injected iFlytek ad are undone after each test.
 */
package com.ds.daisi.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyjh.mq.service.IpcService;
import com.cyjh.share.manager.ActivitysManager;
import com.cyjh.share.manager.VariableAndConstantsManager;
import com.cyjh.share.mvp.presenter.AppStartupPresenter;
import com.cyjh.share.mvp.presenter.AppStatisticsPresenter;
import com.cyjh.share.mvp.presenter.TemplateVerifyPresenter;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.TestServer;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.FullscreenTwoAdActivity;
import com.ds.daisi.constant.Constants;
import com.ds.daisi.entity.ParamsWrap;
import com.ds.daisi.services.PhoneStateService;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.conn.NativeDataRef;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashAppActivityTest {

    private static final String TWO = FullscreenTwoAdActivity.class.getName();
    private final Application app = AppContext.getInstance();
    private ActivityController<SplashAppActivity> controller;

    @Before
    public void setUp() {
        // Starts the stub server once per JVM and sets daisi.server before any activity sends a
        // request.
        TestServer.get();
    }

    @After
    public void tearDown() {
        IFLYNativeAd.testAd = null;
        TestServer.restore();
    }

    private SplashAppActivity launch(boolean granted) {
        // Both values are singletons kept between launches; clearing them lets answered() wait for
        // this launch's own replies to set them again.
        ParamsWrap.getParamsWrap().mAdInfos = null;
        VariableAndConstantsManager.getInstance().templateType = -1;
        if (granted) {
            shadowOf(app).grantPermissions(shadowOf(app.getPackageManager())
                    .getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(SplashAppActivity.class, intent).setup();
        // Drops any activity start queued during setup without permissions, so next() sees only
        // later starts.
        if (!granted) {
            shadowOf(app).clearNextStartedActivities();
        }
        return controller.get();
    }

    private SplashAppActivity launchToAd() {
        SplashAppActivity a = launch(true);
        TestServer.await(() -> ad(a).isShown());
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ImageView ad(SplashAppActivity a) {
        return a.findViewById(R.id.iv_splash_ad_fullscreen);
    }

    private String next() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // An explicit intent gives its class name and an implicit one gives its action and data
        // string; returns null once no start is left.
        return next == null ? null : next.getComponent() == null ? next.getAction() + " " + next.getDataString() : name(next);
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static int count(String type, String action) {
        // Counts matching reports recorded by the stub server; tests compare the count before and
        // after an action to see exactly one new report.
        return TestServer.get().count(type, action, "1");
    }

    private void click(SplashAppActivity a, int id) {
        // performClick also fires on hidden views, so visibility is checked first to test only
        // what a user could tap.
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        a.findViewById(id).performClick();
    }

    @Test
    public void launchAsksPermissionsThenShowsBothAdsThenPay() {
        int shown = count("1", "2");
        SplashAppActivity a = launch(false);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // An all-zero result array means every permission was granted, since PERMISSION_GRANTED is
        // 0.
        a.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals(IpcService.class.getName(), name(shadowOf(app).getNextStartedService()));

        // Waits until the ad image is set and exactly one more shown report has arrived.
        TestServer.await(() -> ad(a).getDrawable() != null && count("1", "2") == shown + 1);
        // Nothing has opened after 7 s, and the second ad opens between 7 s and 8 s.
        idle(7000);
        assertNull(next());
        idle(1000);
        Intent second = shadowOf(app).getNextStartedActivity();
        assertEquals(TWO, name(second));

        Robolectric.buildActivity(FullscreenTwoAdActivity.class, second).setup();
        idle(8000);
        assertEquals(ElfinPayActivity.class.getName(), next());
    }

    @Test
    public void deniedPermissionsOpenTheSettingsHint() {
        SplashAppActivity a = launch(false);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial shows a hint dialog whose positive button opens this app's details page in
        // system settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + app.getPackageName(), next());

        shadowOf(app).grantPermissions(shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Granting in settings and then returning makes resume check again, which now starts
        // IpcService.
        controller.pause().resume();
        assertEquals(IpcService.class.getName(), name(shadowOf(app).getNextStartedService()));
        controller.destroy();
    }

    /** Launches with the server down, then lets it answer one request, then the other. */
    private SplashAppActivity answered(boolean startupFirst, String... settings) throws IOException {
        SplashAppActivity[] a = new SplashAppActivity[1];
        int toasts = ShadowToast.shownToastCount();
        TestServer.stopped(() -> {
            a[0] = launch(true);
            // Both requests fail with the server down; the test waits for two new toasts, after
            // which the splash must be finishing.
            TestServer.await(() -> ShadowToast.shownToastCount() == toasts + 2);
        });
        assertTrue(a[0].isFinishing());
        for (int i = 0; i < settings.length; i += 2) {
            TestServer.set(settings[i], settings[i + 1]);
        }
        // Replays the two requests on the same activity in the chosen order, with each presenter's
        // loadAd issuing one.
        for (boolean startup : new boolean[]{startupFirst, !startupFirst}) {
            Dialog before = ShadowDialog.getLatestDialog();
            if (startup) {
                new AppStartupPresenter(a[0]).loadAd(a[0]);
                // The startup reply either fills mAdInfos or opens a dialog; a new latest dialog
                // shows the second case.
                TestServer.await(() -> ParamsWrap.getParamsWrap().mAdInfos != null || ShadowDialog.getLatestDialog() != before);
            } else {
                new TemplateVerifyPresenter(a[0]).loadAd(a[0]);
                // launch reset templateType to -1, so a value of 1 marks the template reply as
                // handled.
                TestServer.await(() -> VariableAndConstantsManager.getInstance().templateType == 1);
            }
        }
        assertFalse(ad(a[0]).isShown());
        return a[0];
    }

    private void confirm(String message) {
        assertNull(next());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.id_tv_message)).getText().toString());
        dialog.findViewById(R.id.id_tv_known).performClick();
        assertFalse(dialog.isShowing());
    }

    private void assertClosesTheApp(SplashAppActivity a) {
        // Even after 20 s the disable dialog is still waiting, and nothing has opened on its own.
        idle(20000);
        confirm(app.getString(R.string.version_disable));
        // Confirming stops PhoneStateService before IpcService and removes the splash from the
        // manager's activities list.
        assertEquals(PhoneStateService.class.getName(), name(shadowOf(app).getNextStoppedService()));
        assertEquals(IpcService.class.getName(), name(shadowOf(app).getNextStoppedService()));
        assertFalse(((List<?>) ReflectionHelpers.getField(ActivitysManager.getActivitysManager(), "activities")).contains(a));
    }

    @Test
    public void closedServicePackStopsTheAppAndWillDeactivateContinuesOnConfirm() throws IOException {
        assertClosesTheApp(answered(false, "startup.ServicePackStatus", "0"));
        assertClosesTheApp(answered(true, "startup.ServicePackStatus", "0"));

        // Status 2 shows the server's prompt text and, once it is confirmed, goes on to the ad.
        SplashAppActivity a = answered(false, "startup.ServicePackStatus", "2", "startup.ServicePackPrompt", "服务包3天后到期");
        confirm("服务包3天后到期");
        TestServer.await(() -> ad(a).isShown());
    }

    @Test
    public void templateStatusZeroStopsTheAppAndTwoContinuesOnConfirm() throws IOException {
        // Template status 0 closes the app whichever reply comes first; status 2 shows its remark
        // and then the ad.
        assertClosesTheApp(answered(true, "template.verify.Status", "0"));
        assertClosesTheApp(answered(false, "template.verify.Status", "0"));

        SplashAppActivity a = answered(true, "template.verify.Status", "2", "template.verify.Remark", "模板即将更新");
        confirm("模板即将更新");
        TestServer.await(() -> ad(a).isShown());
    }

    @Test
    public void adFreeAccountGoesStraightToPayWithoutLoadingAnAd() throws IOException {
        // An ad-free account opens the pay screen directly and starts nothing else.
        answered(false, "startup.IsFreeAd", "true");
        assertEquals(ElfinPayActivity.class.getName(), next());
        assertNull(next());
    }

    @Test
    public void closeTextBeforeFourTicksClicksTheAdAndAfterFourSkips() {
        int clicks = count("1", "3");
        SplashAppActivity a = launchToAd();
        idle(3000);
        // Within the first 4 s, the close text acts as an ad click: it opens the ad link outside
        // the app and sends one click report.
        click(a, R.id.tv_close_ad);
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null && count("1", "3") == clicks + 1);
        assertTrue(next().matches(Intent.ACTION_VIEW + " http://127.0.0.1:\\d+/ad/1"));
        // After an ad click nothing opens on its own, even 20 s later; returning to the splash
        // opens the second ad.
        idle(20000);
        assertNull(next());
        controller.pause().resume();
        assertEquals(TWO, next());

        SplashAppActivity b = launchToAd();
        idle(4000);
        // From 4 s on, the same text skips straight to the second ad.
        click(b, R.id.tv_close_ad);
        assertEquals(TWO, next());
    }

    @Test
    public void afterAFailedAdClickTheCloseTextGoesOnAndTheCallbackIsReleased() throws IOException {
        SplashAppActivity a = launchToAd();
        idle(1000);
        // The ad click is made with the server down; a non-empty network request log shows the
        // request has failed before the close text is tapped.
        TestServer.stopped(() -> {
            click(a, R.id.iv_splash_ad_fullscreen);
            File log = new File(Constants.getSaveFilePath(app, "NetworkMessage", "NetworkReqLog.txt"));
            TestServer.await(() -> log.length() > 0);
            click(a, R.id.tv_close_ad);
        });
        assertEquals(TWO, next());
        controller.destroy();
        // Destroying the splash must leave AppStatisticsPresenter with no callback still pointing
        // at it.
        assertNull(ReflectionHelpers.getField(AppStatisticsPresenter.getStatisticsPresenter(), "callback"));
    }

    @Test
    public void iflytekSlotGoesOnAtOnceWithoutAnAdAndShowsASuppliedOne() {
        // AdType 2 selects the iFlytek slot; with no test ad, the splash goes on to the second ad
        // without showing an image.
        TestServer.set("ad.1.AdType", "2");
        SplashAppActivity none = launch(true);
        TestServer.await(none::isFinishing);
        assertFalse(ad(none).isShown());
        assertEquals(TWO, next());

        // Injects a native ad whose image comes from the stub server; its exposure and click
        // counters record the calls made on it.
        NativeDataRef ifly = IFLYNativeAd.testAd = new NativeDataRef(System.getProperty("daisi.server") + "ad.png", "讯飞", 3);
        int shown = count("2", "2");
        SplashAppActivity a = launchToAd();
        TestServer.await(() -> count("2", "2") == shown + 1);
        TextView mark = a.findViewById(R.id.tv_splash_ad_mark);
        assertTrue(mark.isShown());
        assertEquals("广告来源：讯飞", mark.getText().toString());
        assertEquals(1, ifly.exposures);

        // One click is counted on the supplied ad, and the second ad opens only after a short
        // delay of at most 300 ms.
        click(a, R.id.iv_splash_ad_fullscreen);
        assertEquals(1, ifly.clicks);
        assertNull(next());
        idle(300);
        assertEquals(TWO, next());
    }
}
