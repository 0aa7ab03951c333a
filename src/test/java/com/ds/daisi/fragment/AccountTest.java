/*
 * End-to-end tests of register, login and find-password, run against TestServer. Each test drives
 * real activities by filling views and clicking buttons, then reads toasts, started activities and
 * SharedPreferences. The helpers chain together: registered walks both register steps and waits
 * for the activity to finish, and findStepTwo, sendCode and toStepThree walk the find-password
 * fragments in order. Network steps wait with TestServer.await polls, and name() gives every
 * registration a fresh account so that tests never share server state.
 */
package com.ds.daisi.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.TestServer;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.FindPasswordActivity;
import com.ds.daisi.activity.LoginActivity;
import com.ds.daisi.activity.RegisterActivity;
import com.ds.daisi.activity.TermsOfServiceActivity;

import java.io.Serializable;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PASSWORD = "pw_123";
    /**
     * The inputs that every account and password check must refuse: empty, 5 characters, 19
     * characters, one with a space and one with a hyphen.
     */
    private static final String[] BAD = {"", "abc12", "abcdefghij123456789", "abc 123", "abc-123"};
    private final AppContext app = AppContext.getInstance();

    @Before
    public void setUp() {
        // Calls TestServer.get() before each test for its side effect; the returned value is
        // ignored.
        TestServer.get();
    }

    @After
    public void tearDown() {
        TestServer.restore();
    }

    private static String name() {
        // A base-36 form of System.nanoTime() after "u", so each call gives a new account name.
        // For example, a nanoTime of 36 gives "u10".
        return "u" + Long.toString(System.nanoTime(), 36);
    }

    private static void fill(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Resets ShadowToast first so that the await waits for a toast produced by this click. Without
     * the reset, an older toast would end the wait at once.
     */
    private static String toastAfter(Activity a, int button) {
        ShadowToast.reset();
        click(a, button);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * For each bad value it fills the field, clicks the button and expects the message string as
     * the newest toast. The value itself is the assertion message, so a failure names the input
     * that got through.
     */
    private void refuses(Activity a, int button, int field, int message, String... bad) {
        for (String value : bad) {
            fill(a, field, value);
            assertEquals(value, app.getString(message), toastAfter(a, button));
        }
    }

    /**
     * A valid password is filled first, so only the account can be refused. The account is then
     * set to PASSWORD, which is accepted as an account, before the password values are tried.
     */
    private void refusesBoth(Activity a, int button, int account, int password) {
        fill(a, password, PASSWORD);
        refuses(a, button, account, R.string.again_input_account, BAD);
        fill(a, account, PASSWORD);
        refuses(a, button, password, R.string.again_input_password, BAD);
    }

    private void refusesCode(Activity a, int message, String code) {
        refuses(a, R.id.btn_step_two, R.id.id_input_codes, message, code);
    }

    /**
     * Each call takes one activity off Robolectric's queue of started activities, so the calls
     * must follow the order in which the activities were started.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The extra is stored under the activity class's canonical name. extra may be null, as several
     * tests pass.
     */
    private <T extends Activity> T open(Class<T> type, Serializable extra) {
        Intent intent = new Intent(app, type).putExtra(type.getCanonicalName(), extra);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * type is a LoginFragment entry code such as LOGIN_BY_MAIN or LOGIN_BY_REGISTER.
     */
    private Activity loginScreen(int type, String account, String password) {
        Activity a = open(LoginActivity.class, type);
        fill(a, R.id.id_phone_number, account);
        fill(a, R.id.id_input_password, password);
        return a;
    }

    private static Activity toStepTwo(Activity a, String account) {
        fill(a, R.id.id_user_account, account);
        fill(a, R.id.id_user_password, PASSWORD);
        click(a, R.id.id_step_next);
        // The bind-phone field appears only once step two is shown, which marks that step one was
        // accepted.
        TestServer.await(() -> a.findViewById(R.id.id_bind_phone_number) != null);
        return a;
    }

    /**
     * jumpType goes in as the RegisterActivity extra. The wait ends when the activity is finishing
     * after registration completes.
     */
    private String registered(String jumpType) {
        String account = name();
        Activity a = toStepTwo(open(RegisterActivity.class, jumpType), account);
        fill(a, R.id.id_bind_phone_number, "13800138000");
        click(a, R.id.id_btn_complete);
        TestServer.await(a::isFinishing);
        return account;
    }

    private FragmentActivity findStepTwo(String account) {
        FragmentActivity a = open(FindPasswordActivity.class, null);
        fill(a, R.id.id_find_account, account);
        click(a, R.id.id_find_next);
        TestServer.await(() -> a.findViewById(R.id.id_send_codes) != null);
        return a;
    }

    /** Sends a code and returns it as the bound phone's SMS shows it. */
    private static String sendCode(FragmentActivity a, String account) {
        // The fragment is looked up before the click so that its private "accountResult" field can
        // be polled through reflection. The code is then read from what TestServer recorded for
        // this account.
        Object two = a.getSupportFragmentManager().findFragmentById(R.id.fl_find_password);
        click(a, R.id.id_send_codes);
        TestServer.await(() -> ReflectionHelpers.getField(two, "accountResult") != null);
        return TestServer.get().sentCode(account);
    }

    private static void toStepThree(FragmentActivity a, String code) {
        fill(a, R.id.id_input_codes, code);
        click(a, R.id.btn_step_two);
        // Step three is reached only when the new-password field exists. A valid password is
        // filled in advance so that callers only need to click confirm.
        TestServer.await(() -> a.findViewById(R.id.id_new_password) != null);
        fill(a, R.id.id_new_password, "new_password_12345");
    }

    @Test
    public void registerLogsInAndOpensPayWhenFromLogin() {
        // The license link opens the terms screen, and a register started from login opens the pay
        // screen. A register with no jump type starts nothing, which the assertNull on the emptied
        // queue confirms.
        click(open(RegisterActivity.class, null), R.id.id_tv_license);
        assertEquals(TermsOfServiceActivity.class.getName(), started());
        registered("login");
        assertEquals(ElfinPayActivity.class.getName(), started());
        registered(null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginSavesTheAccountBroadcastsAndActsByEntry() {
        String account = registered(null);
        SharedPreferences prefs = app.getSharedPreferences("user_message", Context.MODE_PRIVATE);
        // Preferences are cleared so that the account and login flag checked below can only come
        // from this login.
        prefs.edit().clear().commit();
        // A one-element array lets the anonymous receiver change the count from inside onReceive.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter(OptionFragment.ACTION_IS_LOGIN));

        Activity main = loginScreen(LoginFragment.LOGIN_BY_MAIN, account, PASSWORD);
        // On the main entry the test clicks the checkbox itself. When coming from register it is
        // already checked.
        click(main, R.id.id_cb_studio);
        assertEquals("登录成功", toastAfter(main, R.id.id_login));
        assertEquals(1, broadcasts[0]);
        assertTrue(main.isFinishing());
        assertEquals(account, prefs.getString("account", null));
        assertTrue(prefs.getBoolean("is_login", false));

        Activity fromRegister = loginScreen(LoginFragment.LOGIN_BY_REGISTER, account, PASSWORD);
        assertTrue(((CheckBox) fromRegister.findViewById(R.id.id_cb_studio)).isChecked());
        assertEquals("登录成功", toastAfter(fromRegister, R.id.id_login));
        assertEquals(ElfinPayActivity.class.getName(), started());
        // From the register entry a successful login opens the pay screen and the activity does
        // not finish.
        assertFalse(fromRegister.isFinishing());
    }

    @Test
    public void findPasswordThenLogInWithTheNewPassword() {
        String account = registered(null);
        click(open(LoginActivity.class, null), R.id.id_forget_password);
        assertEquals(FindPasswordActivity.class.getName(), started());

        FragmentActivity a = findStepTwo(account);
        // The bound phone 13800138000 appears with its first 3 and last 4 digits kept:
        // 138****8000.
        assertEquals("验证码将发送到绑定的手机 +86 138****8000", text(a, R.id.id_phone_message));
        String code = sendCode(a, account);
        // The code with an extra "1" passes to step three but is refused at confirm, and the
        // activity stays open. Popping the back stack returns to step two so that the real code
        // can be entered.
        toStepThree(a, code + "1");
        assertEquals("验证码错误或已过期", toastAfter(a, R.id.id_btn_confirm_password));
        assertFalse(a.isFinishing());
        a.getSupportFragmentManager().popBackStackImmediate();
        toStepThree(a, code);
        // With a valid code, the new password still goes through the same BAD checks.
        refuses(a, R.id.id_btn_confirm_password, R.id.id_new_password, R.string.again_input_password, BAD);
        fill(a, R.id.id_new_password, "new_password_12345");
        assertEquals("密码修改成功", toastAfter(a, R.id.id_btn_confirm_password));
        assertTrue(a.isFinishing());

        Activity login = loginScreen(LoginFragment.LOGIN_BY_MAIN, account, "new_password_12345");
        assertEquals("登录成功", toastAfter(login, R.id.id_login));
    }

    @Test
    public void malformedInputIsRefusedLocally() {
        // The same BAD set is used for the login account and password, for register step one and
        // for the find-password account.
        refusesBoth(open(LoginActivity.class, null), R.id.id_login, R.id.id_phone_number, R.id.id_input_password);
        Activity register = open(RegisterActivity.class, null);
        refusesBoth(register, R.id.id_step_next, R.id.id_user_account, R.id.id_user_password);
        refuses(open(FindPasswordActivity.class, null), R.id.id_find_next, R.id.id_find_account,
                R.string.again_input_account, BAD);
        // The refused phone numbers are: empty, 10 digits, 12 digits, one starting with 12, and
        // one with a letter.
        refuses(toStepTwo(register, name()), R.id.id_btn_complete, R.id.id_bind_phone_number,
                R.string.phone_wrong_format, "", "1380013800", "138001380001", "12800138000", "1380013800a");
    }

    @Test
    public void serverRefusalsAreShown() {
        String account = registered(null);
        Activity register = open(RegisterActivity.class, null);
        fill(register, R.id.id_user_account, account);
        fill(register, R.id.id_user_password, PASSWORD);
        // Each server refusal appears as a toast: an account that already exists, a wrong password
        // and an unknown account.
        assertEquals("该账号已被注册", toastAfter(register, R.id.id_step_next));

        Activity login = loginScreen(LoginFragment.LOGIN_BY_MAIN, account, "wrong_pw");
        assertEquals("账号或密码错误", toastAfter(login, R.id.id_login));
        Activity find = open(FindPasswordActivity.class, null);
        fill(find, R.id.id_find_account, name());
        assertEquals("账号不存在", toastAfter(find, R.id.id_find_next));
    }

    @Test
    public void codeMustBeSentAndUnexpired() {
        String account = registered(null);
        FragmentActivity a = findStepTwo(account);
        // A code typed before any was sent gives clicker_send_codes, and a blank code gives
        // not_input_codes.
        refusesCode(a, R.string.clicker_send_codes, "123456");
        refusesCode(a, R.string.not_input_codes, " ");
        // A code.seconds of -60 makes the sent code already expired, so it is refused with
        // pin_timeout. The send button still counts down from 60 s.
        TestServer.set("code.seconds", "-60");
        String code = sendCode(a, account);
        assertEquals("60秒重新获取", text(a, R.id.id_send_codes));
        refusesCode(a, R.string.pin_timeout, code);

        // After 60 s of main-looper time the countdown ends and the button shows send_codes again.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.send_codes), text(a, R.id.id_send_codes));
    }
}
