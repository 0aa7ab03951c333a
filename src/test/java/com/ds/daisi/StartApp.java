/*
 * Builds one activity at a time and follows the newest. Each loop step advances the main looper
 * and passes any in-app activity start to launch. It then compares describe's text snapshot with
 * the previous one, so capture runs once per changed screen. describe and capture both prefer a
 * showing dialog over the activity, texts walks only visible views, and shot numbers the PNG files
 * in the order the screens appear.
 */
package com.ds.daisi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would, under Robolectric: `mvn -q test -Dtest=StartApp` (stub server
 * running, see README). It launches the manifest's launcher activity, or -Dapp.activity=<class>
 * with an optional -Dapp.extra=long:1|int:2|boolean:true|text put under that class's canonical
 * name, grants the runtime permissions as a user would, sets http.agent as Android does, drives
 * the main looper for -Dapp.seconds (default 40, app time) and follows each screen the app opens:
 * it prints the screen's visible texts and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File screens = new File("target/screens");
    /**
     * shot is incremented before each file name, so files start at 01; a screen with zero size
     * still uses up its number.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; sdk_phone64 Build/AP3A)");
        Application app = AppContext.getInstance();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Reports overlay drawing as allowed, as a user would grant it in settings.
        ShadowSettings.setCanDrawOverlays(true);
        screens.mkdirs();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("app.activity");
        if (name != null) {
            // The named class replaces the launcher activity, and its extra, if any, is keyed by
            // that same class name.
            intent = new Intent(app, Class.forName(name));
            putExtra(intent, name, System.getProperty("app.extra"));
        }
        Activity activity = launch(intent);
        String shown = "";
        long seconds = Long.getLong("app.seconds", 40);
        // Runs ten steps per app second, each 100 ms long, so the default of 40 gives 400 steps.
        // The 30 ms real sleep gives background threads, such as network calls, time to post their
        // results.
        for (int step = 0; step < seconds * 10; step++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only starts aimed at this app's package become the current activity; other intents,
            // such as browser or settings, are printed while the current screen stays.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                activity = launch(next);
            } else if (next != null) {
                System.out.println("-> opens outside the app: " + next);
            }
            String now = describe(activity);
            if (!now.equals(shown)) {
                shown = now;
                capture(activity);
            }
        }
    }

    private static void putExtra(Intent intent, String key, String extra) {
        if (extra == null) {
            return;
        }
        // Splits at the first colon only, so "text:a:b" becomes "text" and "a:b". Any prefix other
        // than long, int or boolean stores the whole string, prefix included.
        String[] typed = extra.split(":", 2);
        switch (typed[0]) {
            case "long" -> intent.putExtra(key, Long.parseLong(typed[1]));
            case "int" -> intent.putExtra(key, Integer.parseInt(typed[1]));
            case "boolean" -> intent.putExtra(key, Boolean.parseBoolean(typed[1]));
            default -> intent.putExtra(key, extra);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; setup takes the activity through create, start, resume
        // and visible, as a real launch would.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the user sees: the activity's or the top dialog's texts, and the latest toast. */
    private static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so it counts only while
        // it is showing.
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast part is the latest toast ever shown, so it stays in the snapshot after that
        // toast has gone.
        return activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ": " + texts
                + (toast == null ? "" : " toast: " + toast);
    }

    private static void texts(View view, List<String> into) {
        // A view that is not visible prunes its whole subtree, matching what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private void capture(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Snapshots the showing dialog's window if there is one, otherwise the activity's window.
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        File png = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        System.out.println(describe(activity) + "\n   saved " + png);
        // A view that is not laid out yet has no size, and no zero-size bitmap can be made, so
        // only the text is printed.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
