/*
 * Robolectric tests that drive each presenter through TestServer and record what reaches its view.
 * Every view is a dynamic proxy that stores each call in got, keyed by tag plus method name. A
 * test then waits until got holds the expected number of entries and compares them. One test runs
 * against live answers and one with the server stopped. The last test feeds each Volley error type
 * straight into VolleyStrRequestManager's listeners and checks both the mapped messages and the
 * request log file.
 */
package com.ds.daisi.net;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.volley.*;
import com.cyjh.share.bean.response.*;
import com.cyjh.share.mvp.presenter.*;
import com.cyjh.share.mvp.view.*;
import com.ds.daisi.*;
import com.ds.daisi.constant.Constants;
import com.ds.daisi.entity.*;
import com.ds.daisi.mvp.presenters.*;
import com.ds.daisi.mvp.views.*;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyStrRequestManager;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Context app = AppContext.getInstance();
    /**
     * Calls of the same name on views with the same tag overwrite each other. That is why the two
     * TemplatePresenter views use tags "t" and "s".
     */
    private final Map<String, Object> got = new HashMap<>();

    @Before
    public void setUp() {
        TestServer.get();
    }

    @After
    public void tearDown() {
        AppStatisticsPresenter.getStatisticsPresenter().cleanCallback();
        TestServer.restore();
    }

    private <T> T view(Class<T> type, String tag) {
        // Arguments are stored as "" when there are none, as the value itself when there is one,
        // and otherwise as a list. For example, a two-argument call (0, "99") becomes [0, "99"],
        // matching payCheckResult below. Every call returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            got.put(tag + m.getName(), a == null ? "" : a.length == 1 ? a[0] : Arrays.asList(a));
            return null;
        });
    }

    private <T> T got(String key) {
        return (T) got.get(key);
    }

    /**
     * Sends twelve requests, each answered by one view call. The account is stored under
     * user_message after registering and before the checks that follow.
     */
    private void sendAll(String account) {
        new TemplatePresenter(view(TemplateView.class, "t")).singleApkOrTemplateChecked("t", app, URLConstant.TEMPLATE_MANAGER);
        new TemplatePresenter(view(TemplateView.class, "s")).singleApkOrTemplateChecked("s", app, URLConstant.MONOMER_INSTALLATION_PACKAGE);
        AccountUser user = new AccountUser();
        user.phone = account;
        user.password = user.bindphone = "1";
        user.type = "1";
        new AccountPresenter(view(AccountView.class, "")).register(app, user);
        app.getSharedPreferences("user_message", Context.MODE_PRIVATE).edit().putString("account", account).commit();
        VerifyPermissionPresenter verify = new VerifyPermissionPresenter(view(VerifyPermissionView.class, ""));
        verify.checkedUserFreeze(app);
        verify.getScriptTryCount(app);
        new PayCheckPresenter(view(PayCheckView.class, "")).checkPay(app);
        new RegisterCodePresenter(view(RegisterCodeView.class, "")).checkRegCode(app, "X");
        BlackListPresenter black = new BlackListPresenter(view(BlackListView.class, ""));
        black.isSetBlackList(app);
        black.getCodes(app);
        new AppStartupPresenter(view(AppStartupView.class, "")).loadAd(app);
        new TemplateVerifyPresenter(view(TemplateVerifyView.class, "")).loadAd(app);
        new NoticeDetailsPresenter(view(NoticeDetailsView.class, "")).loadAd(app, 1);
    }

    @Test
    public void presentersHandServerAnswersToTheirViews() {
        // nanoTime gives a fresh account name on each run.
        String account = "net" + System.nanoTime();
        TestServer.set("single.status", "1");
        TestServer.set("single.remark", "停用了");
        TestServer.set("frozen", account);
        TestServer.set("template.verify.Status", "2");
        TestServer.get().setPayState(0, 99);
        AppStatisticsPresenter.getStatisticsPresenter().setCallback(view(AppStatisticsPresenter.OnCallback.class, ""))
                .loadAd(app, 1, 3, System.nanoTime());
        sendAll(account);
        // Thirteen entries are expected: twelve from sendAll plus the statistics callback set up
        // just before.
        TestServer.await(() -> got.size() == 13);

        assertEquals("3", this.<TemplateStatus>got("tapkCheckedResult").status);
        TemplateStatus single = got("sapkCheckedResult");
        assertEquals("1 停用了", single.status + " " + single.remark);
        assertEquals("注册成功", this.<AccountResult>got("registerResult").Msg);
        assertEquals("0", this.<AccountResult>got("accountCheckedResult").Code);
        AccountResult tries = got("getTryCountResult");
        assertTrue(tries.Code.equals("1") && tries.TryCount.matches("\\d+"));
        assertEquals(Arrays.asList(0, "99"), got("payCheckResult"));
        assertEquals("0", this.<AccountResult>got("regCodeResult").Code);
        assertEquals("", got("setBlackListResult"));
        assertTrue(this.<String>got("getLotteryArray").contains("A1B2C3"));
        AppStartupResponse up = got("startupSuc");
        // Concatenating the values compares three fields in one assertion.
        assertEquals("stub-engine-token 2 3", up.AuthorInfo.EngineToken + " " + up.AuthorInfo.AdList.size() + " " + up.AppInfo.DailyTryTimes);
        assertEquals(2, this.<TemplateResponse>got("templateVerifySuccess").Status);
        NoticeBean notice = got("onSuc");
        assertEquals("系统公告 1700000000", notice.NoticeTitle + " " + notice.NoticeTime);
        assertTrue(this.<String>got("onCallbackSuc").contains("\"Count\":1"));
    }

    @Test
    public void presentersReportFailedRequestsToTheirViews() throws IOException {
        // Twelve failures are expected, since the statistics request is not sent in this test.
        TestServer.stopped(() -> {
            sendAll("nobody");
            TestServer.await(() -> got.size() == 12);
        });

        String e = app.getString(R.string.network_no_connection_error);
        // The array holds key and expected value pairs. An expected "" matches a call with no
        // arguments or with an empty string.
        String[] want = {"terrorMsg", "10" + e, "serrorMsg", "11" + e, "accountRequestError", e,
                "accountCheckedResult", "-1" + e, "getTryCountResult", e, "payCheckFail", e, "regCodeResult", "-1" + e,
                "getBlackError", "", "getLotteryByFail", e, "startupFail", e, "templateVerifyFailure", e, "onFail", ""};
        for (int i = 0; i < want.length; i += 2) {
            Object v = got.get(want[i]);
            // An AccountResult is compared as Code followed by Msg; for accountCheckedResult the
            // test expects Code "-1" and the no-connection text as Msg.
            assertEquals(want[i], want[i + 1], v instanceof AccountResult r ? r.Code + r.Msg : v);
        }
    }

    @Test
    public void managerMapsEachErrorAndLogsEveryRequest() throws IOException {
        List<String> res = new ArrayList<>();
        // The overrides record the manager's final messages, so the mapping can be checked without
        // any view.
        VolleyStrRequestManager manager = new VolleyStrRequestManager(app) {
            @Override
            public void onRequestErrorRes(String msg) {
                res.add(msg);
            }

            @Override
            public void onRequestSuccessRes(String msg) {
                res.add("ok " + msg);
            }
        };
        // The listeners are taken from the manager's fields and called directly, so no request is
        // sent.
        Response.ErrorListener errors = (Response.ErrorListener) manager.mVolleyErrorListener;
        NetworkResponse response = new NetworkResponse(500, "boom".getBytes(), false, 7, Collections.emptyList());
        for (VolleyError error : new VolleyError[] {new ServerError(), new NoConnectionError(), new NetworkError(),
                new ParseError(), new AuthFailureError(), new TimeoutError(), new VolleyError(), new ServerError(response)}) {
            errors.onErrorResponse(error);
        }
        Response.Listener<String> success = (Response.Listener<String>) manager.mVolleySuccessListener;
        success.onResponse("hello");

        List<String> expected = new ArrayList<>();
        // Ids are listed in the order of the errors above. The plain VolleyError maps to the retry
        // message, and a ServerError maps to the server message whether or not it carries a
        // response.
        for (int id : new int[] {R.string.network_server_error, R.string.network_no_connection_error,
                R.string.network_network_error, R.string.network_parse_error, R.string.network_auth_failure_error,
                R.string.network_timeout_error, R.string.network_again_error, R.string.network_server_error}) {
            expected.add(app.getString(id));
        }
        expected.add("ok hello");
        assertEquals(expected, res);

        File log = new File(Constants.getSaveFilePath(app, "NetworkMessage", "NetworkReqLog.txt"));
        // Nine "request end" markers, for eight errors and one success, split the text into ten
        // parts.
        TestServer.await(() -> read(log).split("request end", -1).length == 10);
        String text = read(log);
        // Only the first six errors are checked for the error-message block; the ServerError
        // carrying a response is checked below through its status code and body.
        for (String msg : expected.subList(0, 6)) {
            assertTrue(msg, text.contains("network request error message\n" + msg + "\n"));
        }
        assertTrue(text.contains("Server response status code:\t500\nreturn error message:\tboom"));
        assertTrue(text.contains(manager.networkTime + "\nnetwork request successful response message\nhello\n"));
    }

    private static String read(File file) {
        try {
            // A missing file reads as "", so the await keeps polling. IOException is wrapped as
            // unchecked so that read needs no throws clause.
            return file.exists() ? Files.readString(file.toPath()) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
