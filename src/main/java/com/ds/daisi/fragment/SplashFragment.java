/*
 * Drives startup: once permissions are settled, it checks connectivity and starts up to three
 * server requests: a package status check, a blacklist lookup and a code fetch. Replies come back
 * through the TemplateView and BlackListView callbacks. These set shared boolean flags and post
 * messages to mHandler, which queues the second status check and the code retry. Two preference
 * timestamps skip each status check for two hours after its last result. Moving on goes through
 * toMainActivity, which checkedCallMain limits to one launch. RunnableTask animates six dots on
 * the same handler until onDestroy clears it.
 */
package com.ds.daisi.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyjh.mq.sdk.MqBridge;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.entity.TemplateStatus;
import com.ds.daisi.manager.DialogManager;
import com.ds.daisi.mvp.presenters.BlackListPresenter;
import com.ds.daisi.mvp.presenters.TemplatePresenter;
import com.ds.daisi.mvp.views.BlackListView;
import com.ds.daisi.mvp.views.TemplateView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.services.TimerService;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.NetworkUtils;
import com.ds.daisi.util.ScriptVerifyUtils;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen. Asks for runtime permissions, then checks the network and runs the blacklist and
 * code requests. When both have finished it opens ElfinPayActivity. Alongside, it checks the
 * template package first, then the single package, and can show a server message or shut the app
 * down.
 */
public class SplashFragment extends BaseFragement implements TemplateView, BlackListView {

    // 随机间隔时间（分钟）
    public static final int AN_HOUR = 60;
    /**
     * Together with AN_HOUR this gives a whole number of minutes from 30 to 89, since
     * Math.random() is below 1 and the int cast truncates.
     */
    public static final int HALF_AN_HOUR = 30;
    //间隔时间
    public static final int DELAY_500_MILLIS = 500;

    /**
     * Drawable of the first dot. The animation reuses this one object for whichever dot is
     * highlighted.
     */
    private GradientDrawable mBlueGradientDrawable;
    /**
     * Drawable of the last dot. The animation reuses it for every dot that is not highlighted.
     */
    private GradientDrawable mGrayGradientDrawable;

    //服务器返回的状态
    private static final int APP_CLOSED = 0X01;
    /**
     * Status codes parsed from TemplateStatus.status in apkCheckedResult.
     */
    private static final int APP_USE_TIPS = 0X02;
    private static final int APP_START = 0X03;
    private LinearLayout mLinearCircleDot;
    /**
     * Holds the dots in layout order. The animation indexes it by currentDotCounts modulo its
     * size.
     */
    private List<ImageView> imageViewLists = new ArrayList<>();
    /**
     * Only grows, by one per animation tick. Its value modulo the dot count picks the highlighted
     * dot.
     */
    private int currentDotCounts;
    private static final int CIRCLE_TOTAL_COUNT = 6;
    private static final float CIRCLE_SIZE_VALUE = 8f;
    private static final int CYCLE_TIME_DOT = 100;

    /**
     * Message codes for mHandler. errorMsg also reads them as the two-character prefix of error
     * text.
     */
    public static final int SINGLE_APK_MESSAGE = 11;
    public static final int TEMPLATE_APK_MESSAGE = 10;

    //用来标识，是否是开机自动执行，默认是false
    private boolean isBootRun;

    /**
     * A saved time of 0 means no result yet, so the matching status check runs at once.
     */
    private static final int DEFAULT_VALUE = 0;
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private TemplatePresenter templatePresenter;
    /**
     * Shared by template and single-package failures, so there are at most five retries in total
     * across both.
     */
    private int countReq = 0;
    /**
     * Set on the first launch of ElfinPayActivity, so the later paths that also call
     * toMainActivity do nothing.
     */
    private boolean checkedCallMain = false;
    /**
     * False until the first code-request failure has been retried. A second failure then moves on
     * instead of retrying again.
     */
    private boolean isRepeat = false;
    /**
     * False when the template check was skipped inside its two-hour window. apkCheckedResult then
     * treats the only result as the single-package one.
     */
    private boolean isCheckApk = true;
    /**
     * Set once the code request has finished, by success or by a second failure. It is one of the
     * two conditions in verifyNetRequest, and it also stops the single-package check from running.
     */
    private boolean isSendMsg = false;
    private boolean isSecondRequestFlag = false;
    private BlackListPresenter initDataPresenter;
    /**
     * Set on both success and error of the blacklist request. It is the other condition in
     * verifyNetRequest.
     */
    private boolean isBlackListAcquireComplete = false;
    /**
     * Notice kept from a template result with APP_USE_TIPS. The single-package result shows it in
     * place of going straight on.
     */
    private String remarkText;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_splash;
    }

    /**
     * 判断网络盘空
     *
     * @param isHasNetwork
     */
    private void isHasNetwork(boolean isHasNetwork) {
        // Offline: a non-cancelable dialog blocks the splash until the user retries. No request is
        // started on this branch.
        if (!isHasNetwork) {
            AlertDialog alertDialog = DialogManager.getInstance().showMessageDialog(getActivity(), R.layout.dialog_network_inspection, R.style.Theme_Dialog);
            alertDialog.setCancelable(false);
            alertDialog.show();
            TextView tvReset = alertDialog.findViewById(R.id.id_tv_reset);
            TextView tvSetting = alertDialog.findViewById(R.id.id_tv_setting);
            tvReset.setOnClickListener(new ResetNetworkListener(alertDialog));
            tvSetting.setOnClickListener(new SettingNetworkListener());
        } else {
            long currentTime = System.currentTimeMillis();
            // Holds the time at which the template check may run again, stored two hours ahead by
            // apkCheckedResult. The default 0 makes the first run check.
            long saveTime = appContext.mSharedUsed.getLong("template_apk_req", DEFAULT_VALUE);
            Logger.e("currentTime=" + currentTime + ",saveTime=" + saveTime);
            if (currentTime >= saveTime) {
                templatePresenter.singleApkOrTemplateChecked(
                        SplashFragment.class.getCanonicalName(),
                        getActivity(),
                        URLConstant.TEMPLATE_MANAGER);
            } else {
                // Inside the window the template result never arrives, so the single-package check
                // is queued directly and its result must go to the second branch of
                // apkCheckedResult.
                isCheckApk = false;
                mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
            }
            // The blacklist and code requests start regardless of which package check ran, and
            // they run alongside it.
            initDataPresenter.isSetBlackList(getActivity());
            initDataPresenter.getCodes(getActivity());
        }

    }

    /**
     * 显示服务器返回信息的弹窗
     *
     * @param type 弹窗的样式
     * @param remark 返回的信息
     */
    private void getDialogMessageByServer(int type, String remark) {
        // Type 1 marks a closed app: tapping the button exits the process. Type 2 marks a notice:
        // tapping it goes on to ElfinPayActivity.
        AlertDialog alertDialog = DialogManager.getInstance().showMessageDialog(getActivity(), R.layout.dialog_version_inspection, R.style.Theme_Dialog);
        alertDialog.setCancelable(false);
        alertDialog.show();
        TextView tvText = alertDialog.findViewById(R.id.id_tv_message);
        // Line breaks are removed first, so a remark made only of "\r\n" counts as empty and a
        // closed app falls back to the built-in text.
        String content = remark.replace("\r\n", "");
        Logger.e("文本提示：" + content.length());
        if (type == 1 && TextUtils.isEmpty(content)){
            tvText.setText(getString(R.string.version_disable));
        } else {
            tvText.setText(content);
        }
        TextView tvKnown = alertDialog.findViewById(R.id.id_tv_known);
        tvKnown.setOnClickListener(new VersionKnownListener(alertDialog, type));
    }

    /**
     * Both package checks report here, and the branch is chosen by isSecondRequestFlag and
     * isCheckApk.
     */
    @Override
    public void apkCheckedResult(TemplateStatus status) {
        if (status != null) {
            // 2小时之后再去获取网络请求
            long nowTime = System.currentTimeMillis() + 3600 * 1000 * 2;
            // The flag alternates on each result. The first result belongs to the template check
            // and the second to the single-package check. Inside the 2-hour window the template
            // check is skipped (isCheckApk false), so the only result is the single-package one.
            if (!isSecondRequestFlag && isCheckApk) {
                isSecondRequestFlag = true;
                // commit() writes synchronously, so the two-hour window is already stored even if
                // the closed-app dialog later ends the process.
                appContext.mSharedUsed.edit().putLong("template_apk_req", nowTime).commit();
                switch (Integer.parseInt(status.status)) {
                    // Falls through on purpose: a notice is stored and the single-package check is
                    // still queued, as for APP_START.
                    case APP_USE_TIPS:
                        remarkText = status.remark;
                    case APP_START:
                        mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
                        break;
                    case APP_CLOSED:
                        getDialogMessageByServer(1, status.remark);
                        break;
                }
            } else {
                isSecondRequestFlag = false;
                // Starts the two-hour window that the SINGLE_APK_MESSAGE handler compares against.
                appContext.mSharedUsed.edit().putLong("single_apk_req", nowTime).commit();
                switch (Integer.parseInt(status.status)) {
                    case APP_START:
                        // A notice from the template step takes precedence, and its dialog leads
                        // on to the main screen only after it is tapped.
                        if(!TextUtils.isEmpty(remarkText)){
                            getDialogMessageByServer(2, remarkText);
                        } else {
                            toMainActivity();
                        }
                        break;
                    case APP_USE_TIPS:
                        String remark = status.remark;
                        // If both remarks are empty, nothing happens here. The jump is then left
                        // to verifyNetRequest once blacklist and codes are done.
                        if (!TextUtils.isEmpty(remarkText)) {
                            getDialogMessageByServer(2, remarkText);
                        } else if (!TextUtils.isEmpty(remark)) {
                            getDialogMessageByServer(2, remark);
                        }
                        break;
                    case APP_CLOSED:
                        getDialogMessageByServer(1, status.remark);
                        break;
                }
            }
        }
    }

    /**
     * Error texts start with "10" or "11", and that prefix picks which check to retry.
     */
    @Override
    public void errorMsg(String msg) {
        //请求次数不超过5次时重试
        String newMsg = msg;
        // Counted before the test, so errors 1 to 5 retry and the sixth only shows the toast.
        countReq++;
        if (msg.startsWith(String.valueOf(SINGLE_APK_MESSAGE)) && countReq <= 5) {
            // Example: for "11timeout" on the second error, the formatted retry text for count 2
            // is followed by "timeout", because substring(2) drops the prefix.
            newMsg = String.format(getString(R.string.req_count_template), countReq) + msg.substring(2);
            mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
        } else if (msg.startsWith(String.valueOf(TEMPLATE_APK_MESSAGE)) && countReq <= 5) {
            newMsg = String.format(getString(R.string.req_count_template), countReq) + msg.substring(2);
            mHandler.obtainMessage(TEMPLATE_APK_MESSAGE).sendToTarget();
        }
        Logger.e("msg:" + newMsg + ",countReq=" + countReq);
        ToastUtils.showToastLong(getActivity(), newMsg);
    }

    /**
     * An error still counts as done for the blacklist, so a failed lookup does not block startup.
     */
    @Override
    public void getBlackError() {
        isBlackListAcquireComplete = true;
        verifyNetRequest();
    }

    /**
     * 首次失败时重新请求一次，再失败则继续进入主界面
     */
    @Override
    public void getLotteryByFail(String msg) {
        // The retry goes through mHandler, which sets isRepeat before it requests again.
        if (!isRepeat){
            mHandler.sendEmptyMessage(CODES_FAIL_MESSAGE);
        } else {
            isSendMsg = true;
            verifyNetRequest();
        }
    }

    @Override
    public void getLotteryArray(String jsonObject) {
        // An empty reply sets no flag, so this path alone never leads to the main screen.
        if (!TextUtils.isEmpty(jsonObject)) {
            ScriptVerifyUtils.saveCodes(jsonObject);
            Logger.e("票据的获取：" + jsonObject);
            isSendMsg = true;
            verifyNetRequest();
        }
    }

    @Override
    public void setBlackListResult(String resultCode) {
        Logger.e("result=" + resultCode);
        isBlackListAcquireComplete = true;
        if (!TextUtils.isEmpty(resultCode)) {
            int randomMinute = (int) (HALF_AN_HOUR + Math.random() * AN_HOUR);
            Logger.e("随机时间：" + randomMinute);
        }
        verifyNetRequest();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View rootView) {
        mLinearCircleDot = rootView.findViewById(R.id.id_ll_dot);
        initCircleDot();
        // Created only once, so a second view creation does not start a second animation loop.
        if (mRunnableTask == null) {
            mRunnableTask = new RunnableTask();
            mRunnableTask.start();
        }
    }

    /**
     * 黑名单和票据请求都完成后，就进行主界面的跳转
     */
    private void verifyNetRequest() {
        // Both flags must be set, whichever callback arrives last. The 500 ms delay is posted on
        // mHandler, so onDestroy can still cancel it.
        if (isBlackListAcquireComplete && isSendMsg) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toMainActivity();
                }
            }, DELAY_500_MILLIS);
        }
    }

    /**
     * 重置网络核心类
     */
    private class ResetNetworkListener implements View.OnClickListener {
        private AlertDialog mAlertDialog;

        public ResetNetworkListener(AlertDialog alertDialog) {
            this.mAlertDialog = alertDialog;
        }

        @Override
        public void onClick(View v) {
            mAlertDialog.dismiss();
            // Runs the same connectivity check again. If the device is still offline, a fresh
            // dialog replaces the dismissed one.
            isHasNetwork(NetworkUtils.isAvailable(getActivity()));
        }
    }

    /**
     * 设置网络核心类
     */
    private class SettingNetworkListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Leaves the network dialog open, so after coming back the user taps reset to check
            // again.
            startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
    }


    /**
     * 知道版本的核心类
     */
    private class VersionKnownListener implements View.OnClickListener {
        private AlertDialog mAlertDialog;
        private int returnCode;

        public VersionKnownListener(AlertDialog alertDialog, int returnCode) {
            this.mAlertDialog = alertDialog;
            this.returnCode = returnCode;
        }

        @Override
        public void onClick(View v) {
            mAlertDialog.dismiss();
            if (returnCode == 1) {
                // Zeroing both timestamps makes the next start run both package checks at once.
                appContext.mSharedUsed.edit().putLong("template_apk_req", 0).commit();
                appContext.mSharedUsed.edit().putLong("single_apk_req", 0).commit();
                getActivity().stopService(new Intent(getActivity(), PhoneStateService.class));
                MqBridge.exit();
                getActivity().stopService(new Intent(getActivity(), TimerService.class));
                getActivity().finish();
                // Ends the whole process after the activity finishes, rather than only closing the
                // screen.
                System.exit(0);
            } else {
                toMainActivity();
            }
        }
    }

    /**
     * 进行页面的跳转
     */
    private void toMainActivity() {
        if (!checkedCallMain) {
            checkedCallMain = true;
            Intent intent = new Intent(getActivity(), ElfinPayActivity.class);
            // Passes the boot-run flag on under the target class's canonical name as the extra
            // key.
            intent.putExtra(ElfinPayActivity.class.getCanonicalName(), isBootRun);
            startActivity(intent);
            getActivity().finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRunnableTask != null) {
            mHandler.removeCallbacks(mRunnableTask);
            mRunnableTask = null;
        }
        // Pending jumps, queued messages and unanswered checks would run without an activity.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels Volley requests tagged with this class's canonical name, the same tag that
        // singleApkOrTemplateChecked receives.
        VolleyRequest.cancel(SplashFragment.class.getCanonicalName());
        initDataPresenter.cancelReq();
    }

    /**
     * 初始化圆点
     */
    private void initCircleDot() {
        // Clearing first keeps a rebuilt view from holding twelve dots or stale ImageViews in the
        // list.
        mLinearCircleDot.removeAllViews();
        imageViewLists.clear();
        for (int i = 0; i < CIRCLE_TOTAL_COUNT; i++) {
            ImageView imageView = new ImageView(getActivity());
            GradientDrawable drawableCircle = new GradientDrawable();
            drawableCircle.setShape(GradientDrawable.OVAL);
            drawableCircle.setCornerRadius(AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE));
            // Each dot is 8 dp square, and the margin below leaves an 8 dp gap to its right.
            drawableCircle.setSize(AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE),
                    AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE));
            if (i == 0) {
                drawableCircle.setColor(Color.parseColor("#3c7ac5"));
                mBlueGradientDrawable = drawableCircle;
            } else {
                drawableCircle.setColor(Color.parseColor("#bababa"));
                // All grey dots share one colour, so the last one's drawable serves as the grey
                // drawable for every dot.
                if (i == 5) {
                    mGrayGradientDrawable = drawableCircle;
                }
            }
            imageView.setImageDrawable(drawableCircle);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE), 0);
            mLinearCircleDot.addView(imageView, layoutParams);
            imageViewLists.add(imageView);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SplashFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SplashFragment.class.getCanonicalName());
    }

    /**
     * 定时轮播的Runnable
     */
    private RunnableTask mRunnableTask;

    /**
     * Ticks every 100 ms. Tick n highlights dot n % 6, so tick 1 lights dot 1 and tick 6 returns
     * to dot 0, a full cycle every 600 ms.
     */
    private class RunnableTask implements Runnable {

        @Override
        public void run() {
            currentDotCounts++;
            for (int i = 0; i < imageViewLists.size(); i++) {
                if (i == currentDotCounts % imageViewLists.size()) {
                    imageViewLists.get(i).setImageDrawable(mBlueGradientDrawable);
                } else {
                    imageViewLists.get(i).setImageDrawable(mGrayGradientDrawable);
                }
            }
            // Removing before posting keeps at most one pending copy, even if start() ran as well.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);
        }

        public void start() {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);

        }
    }

    /**
     * Created without a Looper, so it binds to the thread that built the fragment and handles
     * messages and delayed jumps on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SINGLE_APK_MESSAGE:
                    long currentTime = System.currentTimeMillis();
                    long saveTime = appContext.mSharedUsed.getLong("single_apk_req", DEFAULT_VALUE);
                    Logger.e("SINGLE_APK_MESSAGE:" + "  currentTime=" + currentTime + ",saveTime=" + saveTime);
                    Logger.e("SINGLE_APK_MESSAGE isSendMsg="+isSendMsg+",isCheckApk="+isCheckApk);
                    // Runs the single-package check only after its window has passed and while the
                    // codes are still pending. Once the codes are in, it jumps after 500 ms
                    // instead.
                    if (currentTime >= saveTime && !isSendMsg) {
                        templatePresenter.singleApkOrTemplateChecked(SplashFragment.class.getCanonicalName()
                                , getActivity(), URLConstant.MONOMER_INSTALLATION_PACKAGE);
                    } else {
                        // Inside the window with codes still pending, nothing is done here, and
                        // verifyNetRequest later makes the jump.
                        if (isSendMsg) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toMainActivity();
                                }
                            }, DELAY_500_MILLIS);
                        }
                    }
                    break;
                case TEMPLATE_APK_MESSAGE:
                    templatePresenter.singleApkOrTemplateChecked(SplashFragment.class.getCanonicalName()
                            , getActivity(), URLConstant.TEMPLATE_MANAGER);
                    break;
                case CODES_FAIL_MESSAGE:
                    // Set before the second request, so a second failure makes getLotteryByFail
                    // move on.
                    isRepeat = true;
                    initDataPresenter.getCodes(getActivity());
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Only entries not yet granted are requested at runtime.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    // 彩票的请求
    public static final int CODES_FAIL_MESSAGE = 12;

    private void initRequest() {
        // The engine is initialised before any request starts, on both the pre-M and the
        // permission paths.
        AppContext.getInstance().initEngine();
        isHasNetwork(NetworkUtils.isAvailable(getActivity()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NetworkUtils.isAvailable(getActivity());
        // The presenters must exist before initRequest, because isHasNetwork calls both of them.
        templatePresenter = new TemplatePresenter(this);
        initDataPresenter = new BlackListPresenter(this);
        // Runtime permissions exist from API 23 (M). Older devices have them at install and go
        // straight to the requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            Log.e("zzz", "SplashFragment--低于22");
            initRequest();
        }
    }

    public static SplashFragment newInstance(boolean isBootRun) {
        SplashFragment splashFragment = new SplashFragment();
        Bundle b = new Bundle();
        b.putBoolean(SplashFragment.class.getCanonicalName(), isBootRun);
        splashFragment.setArguments(b);
        return splashFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the flag stored by newInstance under the class's canonical name.
        isBootRun = getArguments().getBoolean(SplashFragment.class.getCanonicalName());
    }

    private void requestPermissions() {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                Log.e("zzz", "permission==" + permission);
                permissionList.add(permission);
            }
        }

        // When everything is already granted, the system dialog is skipped and the requests start
        // at once.
        if (permissionList.isEmpty()) {
            Log.e("zzz", "SplashFrment--permissionList.isEmpty()");
            initRequest();
        } else {
            Log.e("zzz", "SplashFrment--permissionList.请求");
            requestPermissions(permissionList.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            boolean isAllGranted = true;
            // An empty grantResults array, as after a cancelled request, leaves isAllGranted true,
            // and the requests then start.
            for (int grant : grantResults) {
                Log.e("zzz", "grant--" + grant);
                // 判断是否所有的权限都已经授予了
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                Log.e("zzz", "SplashFragment--isAllGranted");
                // 如果所有的权限都授予了, 则初始化请求
                initRequest();
            } else {
                // 显示提示信息
                openAppDetails();
            }
        }
    }

    /**
     * 打开 APP 的详情设置
     */
    private void openAppDetails() {
        // The cancel button does nothing, so the splash stays with no request started until
        // permissions change.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("没有授权的权限，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

}
