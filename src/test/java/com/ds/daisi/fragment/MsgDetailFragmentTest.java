/*
 * Tests for the notice detail screen, which loads one notice by id from TestServer. open passes
 * the id as a long extra keyed by MsgDetailActivity's canonical name. For notice 1 the test checks
 * the title, the formatted time and the HTML sent to the WebView. For an unknown id and for id 0
 * it uses the network request log file to tell whether a request was made.
 */
package com.ds.daisi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.TestServer;
import com.ds.daisi.activity.MsgDetailActivity;
import com.ds.daisi.constant.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MsgDetailFragmentTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    private Activity open(long noticeId) {
        Intent intent = new Intent(AppContext.getInstance(), MsgDetailActivity.class)
                .putExtra(MsgDetailActivity.class.getCanonicalName(), noticeId);
        return Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WebView webView(Activity activity) {
        LinearLayout container = activity.findViewById(R.id.ll_fragment_msg_detail_container);
        // The WebView is taken to be the last child of the detail container.
        return (WebView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void showsTheNoticeFromTheServer() {
        Activity activity = open(1);
        TestServer.await(() -> !text(activity, R.id.id_tv_msg_title).isEmpty());

        assertEquals("系统公告", text(activity, R.id.id_tv_msg_title));
        // The notice time is in seconds, so it is multiplied by 1000 before formatting in the
        // JVM's default time zone. That is 1,700,000,000,000 ms.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000L * 1000));
        assertEquals(time, text(activity, R.id.id_tv_msg_time));
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView(activity)).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.contains("欢迎使用"));
        assertEquals("text/html", loaded.mimeType);
    }

    @Test
    public void unknownNoticeLeavesTheScreenEmpty() {
        // The view does not change for an unknown notice, so the request log file becoming
        // non-empty is the signal that the request has finished.
        File log = new File(Constants.getSaveFilePath(AppContext.getInstance(), "NetworkMessage", "NetworkReqLog.txt"));
        Activity activity = open(99);
        TestServer.await(() -> log.exists() && log.length() > 0);

        assertEquals("", text(activity, R.id.id_tv_msg_title));
        assertEquals(null, shadowOf(webView(activity)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void noticeIdZeroSendsNoRequest() throws InterruptedException {
        File log = new File(Constants.getSaveFilePath(AppContext.getInstance(), "NetworkMessage", "NetworkReqLog.txt"));
        Activity activity = open(0);
        // 25 rounds of a 20 ms sleep plus a looper idle give about 500 ms for any request. The log
        // file must still be absent afterwards.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        assertFalse(log.exists());
        assertEquals("", text(activity, R.id.id_tv_msg_title));
    }
}
