package com.ds.daisi.activity.news;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyjh.mq.service.IpcService;
import com.cyjh.share.bean.ILFYBean;
import com.cyjh.share.bean.response.AppRelatedInfo;
import com.cyjh.share.bean.response.AppStartupResponse;
import com.cyjh.share.bean.response.AuthorRelatedInfo;
import com.cyjh.share.bean.response.TemplateResponse;
import com.cyjh.share.counttimer.SecondTimer;
import com.cyjh.share.manager.ActivitysManager;
import com.cyjh.share.manager.VariableAndConstantsManager;
import com.cyjh.share.mvp.presenter.AppStartupPresenter;
import com.cyjh.share.mvp.presenter.AppStatisticsPresenter;
import com.cyjh.share.mvp.presenter.TemplateVerifyPresenter;
import com.cyjh.share.mvp.view.AppStartupView;
import com.cyjh.share.mvp.view.TemplateVerifyView;
import com.cyjh.share.util.ToastUtils;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.activity.BaseActivity;
import com.ds.daisi.entity.ParamsWrap;
import com.ds.daisi.listener.IFLYADListener;
import com.ds.daisi.manager.DialogManager;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.GlideUtils;
import com.ds.daisi.util.IntentUtils;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：闪屏界面Activity
 */
public class SplashAppActivity extends BaseActivity implements View.OnClickListener, TemplateVerifyView, AppStartupView {
    /**
     * 关闭按钮可直接跳转的秒数
     */
    public static final int CLOSE_DIRECT_JUMP_SECONDS = 4;
    /***
     * 8秒后跳转
     */
    public static final int AD_SHOW_TIME = 8;
    /**
     * Handler message codes 15 to 18 must stay distinct from one another.
     */
    public static final int BG_DISPLAY_SUCCESS_STATIS_MESSAGE = 18;
    /**
     * Timeout in ticks for the whole ad-loading phase, started in loadILFYAd.
     */
    public static final int TIMED_PAGE = 20;
    /**
     * 讯飞广告显示统计
     */
    public static final int ILFY_DISPLAY_SUCCESS_REQ_MESSAGE = 15;
    /**
     * 加载后台广告
     */
    public static final int LOAD_BACKGROUND_MESSAGE = 16;
    /**
     * 加载 讯飞广告
     */
    private static final int ILFYAD_NET_REQUEST_MESSAGE = 17;
    /**
     * 应用被停用标识
     */
    private static final int APP_CLOSED = 0;
    /**
     * 应用能使用
     */
    private static final int APP_PASS = 1;
    /**
     * 应用再过多少天会失效
     */
    private static final int APP_WILL_DEACTIVATED = 2;
    /**
     * 权限请求码
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * 小圆点总数
     */
    private static final int CIRCLE_TOTAL_COUNT = 6;
    /**
     * 默认值
     */
    private static final int DEFAULT_VALUE = 0;
    /**
     * 运动轨迹间隔100毫秒
     */
    private static final int CYCLE_TIME_DOT = 100;
    /**
     * 8dp
     */
    private static final float CIRCLE_SIZE_VALUE = 8.0F;
    private static final String COLOR_GRAY = "#bababa";
    private static final String COLOR_BLUE = "#3c7ac5";
    /**
     * 小圆点集合
     */
    private List<ImageView> imageViewLists = new ArrayList<>();
    private ImageView mImgAdFullScreen;
    private LinearLayout mLinearCircleDot;
    /**
     * 广告类型
     */
    private int adILFYType = 0;
    private TextView mTvAdMark;
    private TextView mTvCloseAd;
    private AppStartupPresenter mStartupPresenter;
    private TemplateVerifyPresenter mTemplateVerifyPresenter;
    /**
     * 广告已展示的秒数
     */
    private int countAdTimer = 0;
    private NativeDataRef adItem;
    private boolean isClickerFirst = false;
    private boolean isLoadCompleteStartup = false;
    private boolean isLoadCompleteTemplateVerify = false;
    private CloseButtonTimer mCloseAdTimer;
    private GradientDrawable mGrayGradientDrawable;
    private GradientDrawable mBlueGradientDrawable;
    private SmallBallPollingRunnable mPollingRunnable;
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS};
    private int currentDotCounts;
    /**
     * 权限提示框关闭后，返回界面时重新检查权限
     */
    private boolean isRecheckPermissions = false;
    private MyHandler mHandler = new MyHandler(this);

    /***
     * 取消关闭定时器
     */
    private void cancelCloseTimer() {
        // countAdTimer is reset only when a timer existed.
        if (mCloseAdTimer != null) {
            mCloseAdTimer.cancel();
            countAdTimer = 0;
            mCloseAdTimer = null;
        }
    }

    private void clickXunFeiAd(View view) {
        isClickerFirst = true;
        adItem.onClick(view);
        // Action type 3 gets an explicit move to the next page 300 ms after the click. Other types
        // rely on onResume after the user returns.
        if (adILFYType == 3) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toCall();
                }
            }, 300);
        }
    }

    /**
     * 展示广告
     */
    private void displayAd() {
        // adItem is non-null only for an iFLYTEK ad. Null means the backend-configured image, and
        // this also decides which statistics message is sent below.
        if (null != adItem) {
            adItem.onExposure(mImgAdFullScreen);
            if (!TextUtils.isEmpty(adItem.getAdSourceMark())) {
                mTvAdMark.setText(String.format(getString(R.string.ad_source_mark), adItem.getAdSourceMark()));
                mTvAdMark.setVisibility(View.VISIBLE);
            }
            adILFYType = adItem.getActionType();
        }
        displayEightSecond();
        removePollingRunnable();
        mImgAdFullScreen.setOnClickListener(this);
        mImgAdFullScreen.setVisibility(View.VISIBLE);
        //发送广告显示统计
        if (null != adItem) {
            mHandler.obtainMessage(ILFY_DISPLAY_SUCCESS_REQ_MESSAGE).sendToTarget();
        } else {
            mHandler.obtainMessage(BG_DISPLAY_SUCCESS_STATIS_MESSAGE).sendToTarget();
        }
        // The close text appears 300 ms after the ad is shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvCloseAd.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    /**
     * 弹窗消息
     */
    private void displayDialogMessage(final int notePass, String message) {
        AlertDialog mAlertDialog = DialogManager.getInstance().showMessageDialog(this, R.layout.dialog_version_inspection, R.style.Theme_Dialog);
        // The dialog cannot be cancelled, so the confirm button is the only way out.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        TextView mTvVersionMessage = mAlertDialog.findViewById(R.id.id_tv_message);
        // For APP_CLOSED, the fixed disabled text replaces the server message.
        if (notePass == APP_CLOSED) {
            mTvVersionMessage.setText(getString(R.string.version_disable));
        } else {
            mTvVersionMessage.setText(message);
        }
        TextView mTvKnownTips = mAlertDialog.findViewById(R.id.id_tv_known);
        mTvKnownTips.setOnClickListener(new VersionKnownListener(mAlertDialog, notePass));
    }

    /**
     * 显示8秒
     */
    private void displayEightSecond() {
        // Swaps the 20-tick loading timeout for the 8-tick display timer and zeroes countAdTimer,
        // so the close-button threshold counts from the moment the ad appears.
        cancelCloseTimer();
        mCloseAdTimer = new CloseButtonTimer(AD_SHOW_TIME);
        mCloseAdTimer.start();
    }

    /**
     * 展示全屏广告
     */
    private void displayFullScreenAD(String url) {
        //判断是否为gif图片
        if (url.endsWith(".gif")) {
            RequestOptions options = GlideUtils.getDefaultOption();
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
            GlideUtils.loadGif(this, url, mImgAdFullScreen, options);
        } else {
            RequestOptions options = GlideUtils.getDefaultOption();
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            GlideUtils.load(this, url, mImgAdFullScreen, options);
        }
        displayAd();
    }

    private void init() {
        AppContext.getInstance().initEngine();
        initView();
        initAfter();
        initListener();
    }

    private void initAfter() {
        // 创建6个小圆点并开始轮播
        initDot();
        mPollingRunnable = new SmallBallPollingRunnable();
        mPollingRunnable.start();
        //加载启动页
        mStartupPresenter = new AppStartupPresenter(this);
        mStartupPresenter.loadAd(this);
        // 启动验证模版信息
        mTemplateVerifyPresenter = new TemplateVerifyPresenter(this);
        mTemplateVerifyPresenter.loadAd(this);
    }

    /**
     * 创建小圆点
     */
    private void initDot() {
        mLinearCircleDot.removeAllViews();
        // Clearing first keeps exactly CIRCLE_TOTAL_COUNT dots if this runs again.
        imageViewLists.clear();
        //依次创建小圆点
        for (int index = DEFAULT_VALUE; index < CIRCLE_TOTAL_COUNT; index++) {
            ImageView view = new ImageView(this);
            //设置小球的大小以及圆角
            GradientDrawable mGradientDrawable = new GradientDrawable();
            mGradientDrawable.setShape(GradientDrawable.OVAL);
            mGradientDrawable.setCornerRadius(AppDeviceUtils.getDipToPx(this, CIRCLE_SIZE_VALUE));
            mGradientDrawable.setSize(AppDeviceUtils.getDipToPx(this, CIRCLE_SIZE_VALUE), AppDeviceUtils.getDipToPx(this, CIRCLE_SIZE_VALUE));
            //默认第一个显示颜色是蓝色
            if (index == DEFAULT_VALUE) {
                mGradientDrawable.setColor(Color.parseColor(COLOR_BLUE));
                // The first dot's drawable and the last gray one are kept and shared by every dot
                // during polling. Recolouring either one recolours every dot that shows it.
                mBlueGradientDrawable = mGradientDrawable;
            } else {
                mGradientDrawable.setColor(Color.parseColor(COLOR_GRAY));
                if (index == 5) {
                    mGrayGradientDrawable = mGradientDrawable;
                }
            }
            view.setImageDrawable(mGradientDrawable);
            LinearLayout.LayoutParams mLayoutParamsAd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置间距
            mLayoutParamsAd.setMargins(0, 0, AppDeviceUtils.getDipToPx(this, CIRCLE_SIZE_VALUE), 0);
            mLinearCircleDot.addView(view, mLayoutParamsAd);
            //添加到集合中
            imageViewLists.add(view);
        }
    }

    private void initListener() {
        mTvCloseAd.setOnClickListener(this);
    }

    private void initView() {
        mImgAdFullScreen = findViewById(R.id.iv_splash_ad_fullscreen);
        mTvAdMark = findViewById(R.id.tv_splash_ad_mark);
        mLinearCircleDot = findViewById(R.id.id_ll_dot);
        mTvCloseAd = findViewById(R.id.tv_close_ad);
    }

    private void loadAdMessage() {
        // Ad loading needs both the startup reply and the template reply. Whichever callback
        // arrives second starts it, and clearing both flags here means the request is sent only
        // once per pair.
        if (isLoadCompleteStartup && isLoadCompleteTemplateVerify) {
            isLoadCompleteTemplateVerify = false;
            isLoadCompleteStartup = false;
            mHandler.obtainMessage(ILFYAD_NET_REQUEST_MESSAGE).sendToTarget();
        }
    }

    private void loadAdOrCallNextPage() {
        // Ad-free accounts skip both ad sources and go straight to the payment activity.
        if (!ParamsWrap.getParamsWrap().isFreeAd()) {
            loadAdMessage();
        } else {
            IntentUtils.toCallElfinPayActivity(this);
            finish();
        }
    }

    /**
     * 加载讯飞广告,拉取不到广告调用后台广告
     */
    private void loadILFYAd() {
        ILFYBean displayILFYAd = ParamsWrap.getParamsWrap().displayILFYAd(1, "YOUR_IFLY_AD_UNIT_ID");
        // When iFLYTEK is not enabled, the background ad is loaded through the handler instead;
        // the timeout below starts either way.
        if (displayILFYAd.isDisplay) {
            IFLYNativeAd mIFLYNativeAd = new IFLYNativeAd(this, displayILFYAd.key, mNativeListener);
            mIFLYNativeAd.setParameter("app_ver", AppDeviceUtils.getVersionName(this));
            mIFLYNativeAd.loadAd();
        } else {
            mHandler.obtainMessage(SplashAppActivity.LOAD_BACKGROUND_MESSAGE).sendToTarget();
        }
        // This is the timeout for the whole loading phase: if neither ad source gets an image on
        // screen, onFinish moves on after TIMED_PAGE (20) ticks. It is assigned without
        // cancelCloseTimer, so no earlier timer may still be running.
        mCloseAdTimer = new CloseButtonTimer(TIMED_PAGE);
        mCloseAdTimer.start();
    }

    /***
     * 点击后台广告
     */
    private void onClickImgBackGroundAd() {
        AppStatisticsPresenter.getStatisticsPresenter().setCallback(new AppStatisticsPresenter.OnCallback() {
            @Override
            public void onCallbackSuc(Object obj) {
                AppStatisticsPresenter.getStatisticsPresenter().cleanCallback();
                ParamsWrap.getParamsWrap().onClickBackgroundAdOpera(SplashAppActivity.this);
            }
        }).loadAd(this, 1, 3, ParamsWrap.getParamsWrap().mBackgroundSetAdInfo.Id);
    }

    private void onClickImgFullScreenAd(View view) {
        // Only the first tap counts. Cancelling the timer stops onFinish from navigating while the
        // ad's target is open, and onResume moves on once the user comes back.
        if (isClickerFirst) {
            return;
        }
        isClickerFirst = true;
        cancelCloseTimer();
        if (null != adItem) {
            clickXunFeiAd(view);
        } else {
            onClickImgBackGroundAd();
        }
    }

    /**
     * 打开应用信息去同意权限
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("没有授权的权限，请到 “应用信息 -> 权限”" + " 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isRecheckPermissions = true;
            }
        });
    }

    /***
     * 移除点点运行
     */
    private void removePollingRunnable() {
        if (null != mPollingRunnable) {
            // Stops the dot animation once an ad is on screen.
            mHandler.removeCallbacks(mPollingRunnable);
            mPollingRunnable = null;
        }
    }

    /***
     * 请求尚未授予的运行时权限
     */
    private void requestSystemPermissions() {
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (mPermissionList.isEmpty()) {
            // 未授予的权限为空，表示都授予了
            init();
        } else {
            // 请求权限方法
            String[] requestPermissions = mPermissionList.toArray(new String[0]);//将List转为数组
            ActivityCompat.requestPermissions(this, requestPermissions, PERMISSIONS_REQUEST_CODE);//立即请求
        }
    }

    private void resetFlag() {
        isClickerFirst = false;
        adItem = null;
    }

    /**
     * 跳转到下一个全屏广告界面
     */
    private void toCall() {
        IntentUtils.toCallFullscreenTwoAdActivity(this);
        finish();
    }

    @Override
    public void finish() {
        // Every finish plays the slide transition, including the early exit in onCreate.
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash_ad_fullscreen:
                onClickImgFullScreenAd(mImgAdFullScreen);
                break;
            case R.id.tv_close_ad:
                // 4秒的时间. After a click on the ad, whose target may never open, it goes on.
                if (countAdTimer < CLOSE_DIRECT_JUMP_SECONDS && !isClickerFirst) {
                    onClickImgFullScreenAd(mImgAdFullScreen);
                } else {
                    toCall();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash2);

        // 不是任务栈的根Activity时直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0及以上需要动态申请权限
            requestSystemPermissions();
        } else {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending dot polls, delayed navigations and queued ad messages so none of them run
        // against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mStartupPresenter != null) {
            mStartupPresenter.onCancel();
        }
        //定时器去除
        cancelCloseTimer();
        //还原标识
        resetFlag();
        if (mTemplateVerifyPresenter != null) {
            mTemplateVerifyPresenter.onCancel();
        }
        // A click's statistics request that failed or is still pending keeps its callback.
        AppStatisticsPresenter.getStatisticsPresenter().cleanCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back are reported as unhandled without reaching super. Back goes to the
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                boolean isAllGranted = true;
                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    // 如果所有的权限都授予了
                    init();
                } else {
                    // 弹出对话框，引导用户到应用信息界面，手动设置权限
                    openAppDetails();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isRecheckPermissions) {
            isRecheckPermissions = false;
            requestSystemPermissions();
        }
        //点击广告后返回时进入下一个界面
        if (isClickerFirst) {
            toCall();
        }
    }

    /**
     * 控制主页关闭按钮
     *
     */
    private class CloseButtonTimer extends SecondTimer {

        private CloseButtonTimer(int seconds) {
            super(seconds);
        }

        public void onFinish() {
            toCall();
        }

        @Override
        protected void onTick(int secondsUntilFinished) {
            // The close-button check reads countAdTimer, which counts ticks since the current
            // timer started.
            countAdTimer++;
        }
    }

    /***
     * 弱引用持有Activity，避免Handler导致内存泄漏
     */
    private static class MyHandler extends Handler {
        private WeakReference<SplashAppActivity> mWeakReference;

        private MyHandler(SplashAppActivity mSplashActivity) {
            mWeakReference = new WeakReference<>(mSplashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity only weakly, and messages that arrive after it has
            // been collected are dropped.
            final SplashAppActivity activity = mWeakReference.get();
            //弱引用判断下 ，看对象是否存在
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 讯飞广告显示统计
                case ILFY_DISPLAY_SUCCESS_REQ_MESSAGE:
                    Log.e("zzz", "SplashActivity--MyHandler--讯飞广告请求统计");
                    AppStatisticsPresenter.getStatisticsPresenter()
                            .loadAd(activity, 2, 2, 1L);
                    break;
                case LOAD_BACKGROUND_MESSAGE:// 加载后台广告
                    Log.e("zzz", "SplashActivity--LOAD_BACKGROUND_MESSAGE--加载后台广告");
                    if (ParamsWrap.getParamsWrap().isDisplayBackgroundSetAd(1)) {
                        String displayImgUrl = ParamsWrap.getParamsWrap().mBackgroundSetAdInfo.ImageUrl;
                        Log.e("zzz", "SplashActivity--LOAD_BACKGROUND_MESSAGE--加载后台广告: " + displayImgUrl);
                        //判断当前地址不为空
                        if (!TextUtils.isEmpty(displayImgUrl)) {
                            activity.displayFullScreenAD(displayImgUrl);
                        } else {
                            activity.toCall();
                        }
                    } else {
                        activity.toCall();
                    }
                    break;
                case ILFYAD_NET_REQUEST_MESSAGE:// 加载讯飞广告
                    Log.e("zzz", "SplashActivity--ILFYAD_NET_REQUEST_MESSAGE--加载讯飞广告");
                    activity.loadILFYAd();
                    break;
                case BG_DISPLAY_SUCCESS_STATIS_MESSAGE:
                    Log.e("zzz", "SplashActivity--BG_DISPLAY_SUCCESS_STATIS_MESSAGE--后台广告显示统计");
                    AppStatisticsPresenter.getStatisticsPresenter()
                            .loadAd(activity, 1, 2, ParamsWrap.getParamsWrap().mBackgroundSetAdInfo.Id);
                    break;
                default:
                    break;
            }

        }
    }

    /***
     * 小圆点轮播任务
     */
    private class SmallBallPollingRunnable implements Runnable {
        @Override
        public void run() {
            currentDotCounts++;
            for (int index = 0; index < imageViewLists.size(); index++) {
                // The blue dot moves one place per run and wraps at the list size. With 6 dots,
                // the 7th run (currentDotCounts 7, 7 % 6 = 1) lights index 1.
                if (index == currentDotCounts % imageViewLists.size()) {
                    imageViewLists.get(index).setImageDrawable(mBlueGradientDrawable);
                } else {
                    imageViewLists.get(index).setImageDrawable(mGrayGradientDrawable);
                }
            }
            // Removing before posting keeps at most one pending post, so calling start() while it
            // is already running does not double the speed.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);
        }

        /**
         * 运动开始
         */
        public void start() {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);
        }
    }

    /**
     * 讯飞广告加载回调
     */
    private IFLYADListener mNativeListener = new IFLYADListener() {
        @Override
        public void onAdFailed(AdError error) {
            Log.e("zzz", "SplashActivity---onAdFailed，开始加载后台配置的广告---3" + error.getMessage() + "," + error.getErrorDescription());
            // Falls back to the backend-configured ad through the same message used when iFLYTEK
            // is not enabled.
            mHandler.obtainMessage(SplashAppActivity.LOAD_BACKGROUND_MESSAGE).sendToTarget();
        }

        @Override
        public void onAdLoaded(NativeDataRef adItem) {
            // Must be set before displayFullScreenAD so that displayAd treats this as an iFLYTEK
            // ad.
            SplashAppActivity.this.adItem = adItem;
            Log.e("zzz", "SplashActivity---onAdLoaded---2" + SplashAppActivity.this.adItem.getImgUrl());
            displayFullScreenAD(SplashAppActivity.this.adItem.getImgUrl());
        }
    };

    /**
     * 启动信息请求失败
     */
    @Override
    public void startupFail(String errorMessage) {
        ToastUtils.showToastLong(this, errorMessage);
        // Without the startup status the app cannot go on; closing leaves the toast to explain.
        finish();
    }

    /**
     * 启动信息请求成功
     */
    @Override
    public void startupSuc(AppStartupResponse messageStartup) {
        AuthorRelatedInfo authorInfo = messageStartup.AuthorInfo;
        // A stopped service pack does not mark startup as complete, so a later template reply
        // loads no ads behind the dialog. The dialog's button then shuts the app down.
        if (authorInfo.ServicePackStatus == APP_CLOSED) {
            displayDialogMessage(APP_CLOSED, authorInfo.ServicePackPrompt);
            return;
        }
        ParamsWrap.getParamsWrap().isFreeAd = authorInfo.IsFreeAd;
        ParamsWrap.getParamsWrap().engineToken = authorInfo.EngineToken;
        AppRelatedInfo appInfo = messageStartup.AppInfo;
        ParamsWrap.getParamsWrap().dailyTryTimes = appInfo.DailyTryTimes;
        ParamsWrap.getParamsWrap().feedbackTips = appInfo.FeedbackTips;
        ParamsWrap.getParamsWrap().onceTryMinute = appInfo.OnceTryMinute;
        ParamsWrap.getParamsWrap().createCollect();

        //  ScriptKey -->Long.parseLong
        if (!TextUtils.isEmpty(appInfo.ScriptKey)) {
            // ScriptKey must be a decimal long; anything else throws NumberFormatException here.
            AppContext.getInstance().tokenKey = Long.parseLong(appInfo.ScriptKey);
        }
        if (null != appInfo.BuyRegCodeConfig) {
            // Entries are appended to the lists held by ParamsWrap, and nothing here clears them
            // first.
            ParamsWrap.getParamsWrap().mBuyRegCodeConfigInfos.addAll(appInfo.BuyRegCodeConfig);
        }
        if (null != appInfo.FlySetting) {
            ParamsWrap.getParamsWrap().mFlySettingInfos.addAll(appInfo.FlySetting);
        }
        if (null != appInfo.RecommendSetting) {
            ParamsWrap.getParamsWrap().mRecommendSettingInfos.addAll(appInfo.RecommendSetting);
        }
        if (null != authorInfo.AdList) {
            ParamsWrap.getParamsWrap().mAdInfos.addAll(authorInfo.AdList);
        }
        isLoadCompleteStartup = true;
        // Any status other than 0, 1 or 2 starts nothing further, and no timer is running yet.
        if (authorInfo.ServicePackStatus == APP_PASS) {
            loadAdOrCallNextPage();
        } else if (authorInfo.ServicePackStatus == APP_WILL_DEACTIVATED) {
            displayDialogMessage(APP_WILL_DEACTIVATED, authorInfo.ServicePackPrompt);
        }
    }

    /**
     * 模板校验失败
     */
    @Override
    public void templateVerifyFailure(String errorMessage) {
        ToastUtils.showToastLong(this, errorMessage);
        finish();
    }

    @Override
    public void templateVerifySuccess(TemplateResponse response) {
        // Status 0 stays incomplete, so a later startup reply loads no ads behind its dialog.
        isLoadCompleteTemplateVerify = response.Status != 0;
        VariableAndConstantsManager.getInstance().templateType = response.TemplateType;
        // Status 0 shows the fixed disabled text and closes the app on confirm. Status 2 shows
        // Remark and continues on confirm, the same way as APP_CLOSED and APP_WILL_DEACTIVATED.
        if (response.Status == 0 || response.Status == 2) {
            displayDialogMessage(response.Status, response.Remark);
        } else if (response.Status == 1) {
            loadAdMessage();
        }
    }

    // 版本提示弹窗的确认按钮监听器
    private class VersionKnownListener implements View.OnClickListener {
        private AlertDialog mAlertDialog;
        private int returnCode;

        private VersionKnownListener(AlertDialog alertDialog, int returnCode) {
            this.mAlertDialog = alertDialog;
            this.returnCode = returnCode;
        }

        @Override
        public void onClick(View v) {
            // A closed app stops both background services and finishes every tracked activity.
            // Otherwise confirming continues to the ad or payment step.
            if (returnCode == APP_CLOSED) {
                mAlertDialog.dismiss();
                stopService(new Intent(SplashAppActivity.this, PhoneStateService.class));
                stopService(new Intent(SplashAppActivity.this, IpcService.class));
                ActivitysManager.getActivitysManager().finishAllActivity();
            } else {
                mAlertDialog.dismiss();
                loadAdOrCallNextPage();
            }
        }
    }
}
