/*
 * Tests for the options screen on ElfinPayActivity, which also supply open, field, options and
 * start to the other test classes. open waits until the option list has loaded and the due-time
 * text is showing. Form fields are found by the view tag equal to their script Name, and options
 * parses the saved config file. start makes the device look rooted, grants overlay permission and
 * clicks start, then waits for the float view. tearDown restores TestServer settings and stops
 * MqBridge so that a running script does not spill into the next test.
 */
package com.ds.daisi.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cyjh.mobileanjian.ipc.utils.RootUtil;
import com.cyjh.mq.sdk.MqBridge;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.TestServer;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.RegisterCodeActivity;
import com.ds.daisi.entity.MsgItem;
import com.ds.daisi.services.TimerService;
import com.ds.daisi.util.FileUtils;
import com.ds.daisi.view.ElfinFloatView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionFragmentTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    @After
    public void tearDown() {
        TestServer.restore();
        MqBridge.stop();
    }

    static AppContext app() {
        return AppContext.getInstance();
    }

    public static ActivityController<ElfinPayActivity> open() {
        var c = Robolectric.buildActivity(ElfinPayActivity.class).setup();
        Activity a = c.get();
        // Loading is taken as done when ll_option_ui_parent is gone and tv_option_duetime is
        // visible.
        TestServer.await(() -> a.findViewById(R.id.ll_option_ui_parent) == null
                && a.findViewById(R.id.tv_option_duetime).getVisibility() == View.VISIBLE);
        return c;
    }

    public static <T extends View> T field(View root, String name) {
        return root.findViewWithTag(name);
    }

    public static JSONObject options() throws Exception {
        // Throws if the config file is missing or does not hold a JSON object.
        return new JSONObject(FileUtils.readTextFile(app().mScript.getCfgFile()));
    }

    /** Starts on a rooted device (an su binary in a folder RootUtil searches) with overlay permission. */
    public static ElfinFloatView start(Activity a) throws Exception {
        // Adding the files directory to RootUtil's search folders and creating an empty "su" there
        // makes the root check pass. ShadowSettings then grants overlay permission.
        RootUtil.SU_DIRS.add(app().getFilesDir().getPath());
        new File(app().getFilesDir(), "su").createNewFile();
        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.btn_option_start).performClick();
        TestServer.await(() -> app().mElfinFloatView != null && app().mElfinFloatView.isAttachedToWindow());
        return app().mElfinFloatView;
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formIsBuiltFromTheScriptRestoresSavedOptionsOnEachBuildAndSavesThemOnStop() throws Exception {
        Files.writeString(app().mScript.getCfgFile().toPath(),
                "{\"mode\":2,\"auto_sell\":true,\"count\":\"25\"}");
        var c = open();
        Activity a = c.get();

        // Opening the screen leaves non-empty script.lc, script.prop, script.atc and script.ui
        // files together in one directory.
        for (String ext : new String[] {"lc", "prop", "atc", "ui"}) {
            assertTrue(new File(app().mScript.getLcFile().getParentFile(), "script." + ext).length() > 0);
        }
        assertEquals("试用中，每次可试用30分钟", ((TextView) a.findViewById(R.id.tv_option_duetime)).getText().toString());
        // Posting MsgItem(1004) makes the screen build the form again from the script. The checks
        // below read the rebuilt form, which must still hold the values restored from the config
        // file.
        EventBus.getDefault().post(new MsgItem(1004));
        View root = a.getWindow().getDecorView();
        EditText count = field(root, "count");
        assertEquals("25", count.getText().toString());
        assertEquals("勇者", ((EditText) field(root, "role")).getText().toString());
        assertTrue(((CheckBox) field(root, "auto_fight")).isChecked());
        CheckBox sell = field(root, "auto_sell");
        assertTrue(sell.isChecked());
        Spinner mode = field(root, "mode");
        // The spinner shows "省电" because the saved mode is 2.
        assertEquals("省电", mode.getSelectedItem());

        count.setText("7");
        sell.setChecked(false);
        mode.setSelection(0);
        // Pausing and stopping the activity saves the form. The write is awaited until the new
        // count "7" appears in the file.
        c.pause().stop();
        TestServer.await(() -> FileUtils.readTextFile(app().mScript.getCfgFile()).contains("\"7\""));
        JSONObject saved = options();
        assertEquals("勇者", saved.getString("role"));
        assertFalse(saved.getBoolean("auto_sell"));
        assertEquals(0, saved.getInt("mode"));
    }

    @Test
    public void startShowsTheFloatWindowWhichRunsTheScriptUntilTheTrialEnds() throws Exception {
        TestServer.set("app.DailyTryTimes", "100000");
        TestServer.get().setPayState(1, 1);
        Activity a = open().get();
        ElfinFloatView floatView = start(a);

        // The key spelling "sciprt_user_type" is used as the app stores it. After start the user
        // type is "1" and a try has been counted.
        assertEquals("1", app().mSharedUsed.getString("sciprt_user_type", null));
        assertTrue(Integer.parseInt(app().mSharedUsed.getString("script_try_count", "0")) > 0);
        // Starting the float window sends the activity's task to the back.
        assertTrue(shadowOf(a).isTaskMovedToBack());
        Button run = floatView.findViewById(R.id.btn_float_run);
        run.performClick();
        assertTrue(MqBridge.isRunning());
        assertEquals(TimerService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("停止", run.getText().toString());

        // The TimerService is started by hand. The script is still running at 59 s of looper time
        // and has stopped at 60 s, with the trial-ended toast and the button back to "运行".
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(MqBridge.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MqBridge.isRunning());
        assertEquals("试用时间已到，脚本已停止", ShadowToast.getTextOfLatestToast());
        assertEquals("运行", run.getText().toString());
    }

    @Test
    public void startStopsAtFreezeMissingOverlayPermissionAndNoTryLeft() throws Exception {
        // A unique account name that TestServer is told to treat as frozen.
        String account = "frozen_" + System.nanoTime();
        TestServer.set("frozen", account);
        TestServer.set("app.DailyTryTimes", "0");
        Activity a = open().get();
        View startButton = a.findViewById(R.id.btn_option_start);

        // With the frozen account saved, start only shows the frozen toast and opens no screen.
        app().getSharedPreferences("user_message", 0).edit().putString("account", account).commit();
        startButton.performClick();
        awaitToast("账号已被冻结");
        assertNull(shadowOf(app()).getNextStartedActivity());

        // With an empty account, and before start() grants overlay permission, clicking start
        // opens the overlay-permission settings screen and creates no float view.
        app().getSharedPreferences("user_message", 0).edit().putString("account", "").commit();
        startButton.performClick();
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app()).getNextStartedActivity().getAction());
        assertNull(app().mElfinFloatView);

        ElfinFloatView floatView = start(a);
        // With a daily allowance of 0 the try count is "0", so run is refused with a toast and
        // MqBridge never starts.
        assertEquals("0", app().mSharedUsed.getString("script_try_count", null));
        floatView.findViewById(R.id.btn_float_run).performClick();
        assertEquals("今天的试用次数已用完", ShadowToast.getTextOfLatestToast());
        assertFalse(MqBridge.isRunning());
    }

    @Test
    public void withoutRootTheHelperAppIsDownloadedThroughTheProxyAndInstalled() throws Exception {
        // SU_DIRS is copied and then cleared so that no su is found. The HTTP proxy properties
        // send downloads to TestServer's port. The finally block restores both.
        var dirs = new ArrayList<>(RootUtil.SU_DIRS);
        RootUtil.SU_DIRS.clear();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(TestServer.get().port()));
        try {
            Activity a = open().get();
            a.findViewById(R.id.btn_option_start).performClick();
            // The positive button of the first dialog leads to the download dialog. The first
            // child of that dialog's custom view is the download button.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();

            TextView button = (TextView) ((ViewGroup) download.findViewById(android.R.id.custom)).getChildAt(0);
            button.performClick();
            TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download lands as youxifengwo.apk in the files directory and is opened with an
            // APK install view intent. The dialog closes and the button reads "100%".
            assertTrue(new File(app().getFilesDir(), "youxifengwo.apk").length() > 0);
            assertFalse(download.isShowing());
            assertEquals("100%", button.getText().toString());
        } finally {
            RootUtil.SU_DIRS.addAll(dirs);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void moreTimeOpensTheRegistrationCodeWhichTheServerRefuses() {
        Activity a = open().get();
        a.findViewById(R.id.btn_option_getmoretime).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(RegisterCodeActivity.class.getName(), intent.getComponent().getClassName());

        // RegisterCodeActivity is built from the very intent the button started. The server
        // refuses the code with a toast and the activity stays open.
        Activity reg = Robolectric.buildActivity(RegisterCodeActivity.class, intent).setup().get();
        ((EditText) reg.findViewById(R.id.et_reg_code)).setText("ABCD-1234");
        reg.findViewById(R.id.btn_reg_code_submit).performClick();
        awaitToast("注册码无效");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void parserAppliesTheFieldRulesAndSkipsUnknownKeys() throws Exception {
        Activity a = open().get();
        // The UI file replaces the script's own form. The "Activity" object repeats the TextView
        // key three times, and the test expects all three views, so the parser keeps every
        // repeated entry.
        Files.writeString(app().mScript.getUiFile().toPath(), "{\"Other\":{\"TextView\":{\"Name\":\"other\"}},"
                + "\"Activity\":{\"TextView\":{\"Name\":\"big\",\"TextSize\":18,\"Color\":\"red\"},"
                + "\"TextView\":{\"Name\":\"small\",\"TextSize\":5},\"TextView\":{\"Name\":\"zero\",\"TextSize\":0},"
                + "\"LinearLayout\":{\"Unknown\":[1,{\"a\":2}],\"LinearLayout\":{\"EditText\":"
                + "{\"Name\":\"num\",\"MaxLength\":3,\"InputNumber\":true,\"Width\":150}}},"
                + "\"EditText\":{\"Name\":\"free\",\"MaxLength\":0,\"InputNumber\":\"yes\"}}}");
        EventBus.getDefault().post(new MsgItem(1004));
        View root = a.getWindow().getDecorView();
        float sp = a.getResources().getDisplayMetrics().scaledDensity;

        // The "Other" branch is not built, and the default "count" field is gone because the UI
        // file was replaced.
        assertNull(field(root, "other"));
        assertNull(field(root, "count"));
        // TextSize is in sp: 18 stays 18, 5 gives 10, and 0 falls back to 14.
        assertEquals(18 * sp, ((TextView) field(root, "big")).getTextSize(), 0.01);
        assertEquals(10 * sp, ((TextView) field(root, "small")).getTextSize(), 0.01);
        assertEquals(14 * sp, ((TextView) field(root, "zero")).getTextSize(), 0.01);
        EditText num = field(root, "num");
        // MaxLength 3 cuts "12345" to "123". InputNumber true sets the number input class, and
        // Width 150 becomes the minimum width.
        num.setText("12345");
        assertEquals("123", num.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, num.getInputType());
        assertEquals(150, num.getMinWidth());
        // The LinearLayout two levels above the nested field is horizontal.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) num.getParent().getParent()).getOrientation());
        EditText free = field(root, "free");
        // MaxLength 0 sets no limit, and the string "yes" for InputNumber leaves a text input.
        free.setText("123456789");
        assertEquals("123456789", free.getText().toString());
        assertTrue((free.getInputType() & InputType.TYPE_CLASS_TEXT) != 0);
    }
}
