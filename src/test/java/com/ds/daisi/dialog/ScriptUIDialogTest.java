/*
 * Robolectric tests of the script options dialog that the float window's settings button opens.
 * openDialog opens the pay screen with OptionFragmentTest.open, starts the float view and clicks
 * its settings button, then returns the newest dialog. Each test edits form fields found by their
 * view tag, saves or rotates, and checks the dialog's window size, the config file and the options
 * screen. setUp and tearDown bracket every test with a large daily try allowance and a restore of
 * TestServer settings.
 */
package com.ds.daisi.dialog;

import static com.ds.daisi.fragment.OptionFragmentTest.field;
import static com.ds.daisi.fragment.OptionFragmentTest.options;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.*;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.TestServer;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.fragment.OptionFragmentTest;
import com.ds.daisi.util.AppDeviceUtils;

import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScriptUIDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Sets a very large daily try allowance so that the trial count cannot get in the way of
        // the start and save steps.
        TestServer.set("app.DailyTryTimes", "100000");
    }

    @After
    public void tearDown() {
        // Undoes the TestServer.set values so that they do not carry into other test classes.
        TestServer.restore();
    }

    /**
     * The order matters: the pay activity must be open before start can attach the float view, and
     * only the float view has the settings button. The assertSame check confirms that the dialog
     * is bound to the activity rather than to the application context.
     */
    private ScriptUIDialog openDialog() throws Exception {
        activity = OptionFragmentTest.open().get();
        OptionFragmentTest.start(activity).findViewById(R.id.btn_float_setting).performClick();
        ScriptUIDialog dialog = (ScriptUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, dialog.mContext);
        return dialog;
    }

    /**
     * The expected size is the screen resolution scaled by each fraction and truncated by the int
     * cast. For example, 1080 × 0.9f gives 972.
     */
    private static void assertSize(Dialog dialog, float width, float height) {
        Point screen = AppDeviceUtils.getResolution(dialog.getContext());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals((int) (screen.x * width), params.width);
        assertEquals((int) (screen.y * height), params.height);
    }

    /**
     * Reads the text of the EditText whose view tag equals name.
     */
    private static String text(View form, String name) {
        return ((EditText) field(form, name)).getText().toString();
    }

    @Test
    public void savedOptionsReachTheFileAndTheOptionsScreen() throws Exception {
        ScriptUIDialog dialog = openDialog();
        // In portrait the dialog is 90% of the screen wide and 60% high. After the turn to
        // landscape the later test expects 80% height.
        assertSize(dialog, 0.9f, 0.6f);
        View form = dialog.findViewById(R.id.scriptui_scrollview);
        ((EditText) field(form, "count")).setText("42");
        ((CheckBox) field(form, "auto_sell")).setChecked(true);
        ((Spinner) field(form, "mode")).setSelection(2);
        // Saving closes the dialog and writes the form to the script's config file.
        dialog.findViewById(R.id.scriptui_button_savesetting).performClick();

        assertFalse(dialog.isShowing());
        JSONObject saved = options();
        assertEquals("42", saved.getString("count"));
        // "role" was never edited, yet it is saved with its default value, so the save writes
        // untouched fields as well as edited ones.
        assertEquals("勇者", saved.getString("role"));
        assertTrue(saved.getBoolean("auto_sell"));
        assertEquals(2, saved.getInt("mode"));
        // The options screen below the dialog shows the saved values as well.
        View screen = activity.findViewById(R.id.scrollview_ui);
        assertEquals("42", text(screen, "count"));
        assertTrue(((CheckBox) field(screen, "auto_sell")).isChecked());
        assertEquals(2, ((Spinner) field(screen, "mode")).getSelectedItemPosition());
    }

    @Test
    public void restoresSavedOptionsAndRebuildsAtTheLandscapeSizeOnTurn() throws Exception {
        // The config file is written before the dialog opens, so the form must take its starting
        // values from the file.
        Files.writeString(AppContext.getInstance().mScript.getCfgFile().toPath(),
                "{\"mode\":0,\"auto_sell\":true,\"count\":\"5\"}");
        ScriptUIDialog dialog = openDialog();
        View form = dialog.findViewById(R.id.scriptui_scrollview);
        assertEquals("5", text(form, "count"));
        assertTrue(((CheckBox) field(form, "auto_sell")).isChecked());
        assertEquals(0, ((Spinner) field(form, "mode")).getSelectedItemPosition());
        ((EditText) field(form, "count")).setText("99");

        // Switching to landscape and passing the new configuration to AppContext dismisses the
        // dialog. It returns only after the main looper runs for 500 ms.
        RuntimeEnvironment.setQualifiers("+land");
        AppContext.getInstance().onConfigurationChanged(AppContext.getInstance().getResources().getConfiguration());
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(dialog.isShowing());
        assertSize(dialog, 0.9f, 0.8f);
        // The unsaved edit "99" is gone: the rebuilt form reads "5" from the config file again.
        assertEquals("5", text(dialog.findViewById(R.id.scriptui_scrollview), "count"));
    }

    @Test
    public void anUnreadableNumberFlagKeepsTheFormAndAFailedSaveKeepsTheDialogOpen() throws Exception {
        // The activity opens first, then the UI file is overwritten before start builds the form
        // from it.
        activity = OptionFragmentTest.open().get();
        // InputNumber is given as the string "yes" instead of a boolean, and the CheckBox has no
        // Name.
        Files.writeString(AppContext.getInstance().mScript.getUiFile().toPath(), "{\"Activity\":{\"EditText\":"
                + "{\"InputNumber\":\"yes\",\"Name\":\"free\"},\"CheckBox\":{\"Text\":\"no name\"}}}");
        OptionFragmentTest.start(activity).findViewById(R.id.btn_float_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The "free" field is still built despite the string flag.
        assertNotNull(field(dialog.findViewById(R.id.scriptui_scrollview), "free"));
        dialog.findViewById(R.id.scriptui_button_savesetting).performClick();
        // With this form the save does not complete, so the dialog stays open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void settingsImageOpensTheSettingDialogWithTheSameScreen() throws Exception {
        ScriptUIDialog dialog = openDialog();
        // The settings image closes this dialog and opens a SettingDialog on the same activity.
        // Its positive button, after the main looper idles, starts ElfinPayActivity.
        dialog.findViewById(R.id.scriptui_imageview_setting).performClick();

        assertFalse(dialog.isShowing());
        SettingDialog setting = (SettingDialog) ShadowDialog.getLatestDialog();
        assertTrue(setting.isShowing());
        assertSame(activity, setting.mContext);
        setting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ElfinPayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
