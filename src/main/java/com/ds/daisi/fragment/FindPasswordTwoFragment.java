/*
 * Second step of password recovery: shows the bound phone number with its middle four digits
 * masked, lets the user request an SMS code, and passes the collected AccountUser on to
 * FindPasswordThreeFragment once a code has been requested and entered. The bound phone and the
 * account arrive as newInstance arguments and are read in onCreate, before onViewCreated builds
 * the masked text. A send click fills the shared accountUser, starts a 60-second SubmitTimeCounter
 * and asks AccountPresenter for a code. codesResult stores the server reply, and the next-step
 * click checks that reply's ExpireDate against the clock before adding step three.
 */
package com.ds.daisi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.timer.CountTimer;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 忘记密码第二步
 */
public class FindPasswordTwoFragment extends AccountViewImpl implements View.OnClickListener {

    private Button mBtnNextStep;
    private Button mBtnSendCode;
    private AccountPresenter accountPresenter;
    private TextView mTvGetPhone;
    private EditText mEtVerifyCode;
    /**
     * Locks the send button during the countdown; created in initData, and cancelled both in
     * onDestroy and when moving on to step three.
     */
    private SubmitTimeCounter submitTimeCounter;
    /**
     * 60000 ms in total with 1000 ms ticks gives about sixty button updates before onFinish
     * re-enables sending.
     */
    private static final int TOTAL_TIME = 1000 * 60;
    private static final int INTERVAL_TIME = 1000;
    /**
     * Set by a send click and cleared only by SubmitTimeCounter.onFinish, so taps during the
     * countdown send no further request.
     */
    private boolean isClickerVerifyCode = false;
    private AccountUser accountUser;
    private String bindPhone;
    private static final String STAR_STAR = "****";
    private static final String AREA_CODE_PHONE = "+86";
    /**
     * Reply from the last successful code request; it stays null until codesResult sees Code "1",
     * and the next-step click requires it.
     */
    private AccountResult accountResult;
    private String userAccount;

    private void initEvent() {
        mBtnSendCode.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
    }

    private void initView(View view) {
        mBtnNextStep = view.findViewById(R.id.btn_step_two);
        mBtnSendCode = view.findViewById(R.id.id_send_codes);
        mTvGetPhone = view.findViewById(R.id.id_phone_message);
        mEtVerifyCode = view.findViewById(R.id.id_input_codes);
        //带星号的手机号
        StringBuilder starPhone = new StringBuilder();
        // Keeps characters 0-2 and 7-10, so bindPhone needs at least 11 characters; for
        // 13812345678 the text becomes 138****5678.
        starPhone.append(bindPhone.substring(0, 3));
        starPhone.append(STAR_STAR);
        starPhone.append(bindPhone.substring(7, 11));
        String phoneStar = starPhone.toString();
        Logger.e("带星号的手机号：" + phoneStar);
        String verifyMessage = getString(R.string.verify_message,  phoneStar);
        // Colours both the "+86" prefix and the masked number inside the formatted message.
        mTvGetPhone.setText(getTextPartColor(verifyMessage, AREA_CODE_PHONE, phoneStar));
    }

    private void initData() {
        accountUser = new AccountUser();
        accountPresenter = new AccountPresenter(this);
        submitTimeCounter = new SubmitTimeCounter(TOTAL_TIME, INTERVAL_TIME);
    }

    public static FindPasswordTwoFragment newInstance(String bindPhone,String account) {
        FindPasswordTwoFragment findPasswordTwoFragment = new FindPasswordTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FindPasswordTwoFragment.class.getCanonicalName(), bindPhone);
        bundle.putString(FindPasswordTwoFragment.class.getSimpleName(), account);
        findPasswordTwoFragment.setArguments(bundle);
        return findPasswordTwoFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView only needs bindPhone from onCreate; initData must run before initEvent attaches
        // listeners, because onClick uses accountUser, accountPresenter and submitTimeCounter.
        initData();
        initEvent();
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_find_password_two;
    }

    /**
     * 该方法将一个字符串中某一部分颜色设为其它颜色,该方法最多可支持两处颜色设置
     * 更改颜色的部分由调用者确定
     */
    public SpannableStringBuilder getTextPartColor(String originalData, String oneText, String twoText) {
        // Each text is found by its first occurrence through indexOf, so it is expected to appear
        // in originalData; for "abc+86x" with oneText "+86", the span covers indexes 3 to 6.
        SpannableStringBuilder builder = null;
        //开始位置
        int startOne = originalData.indexOf(oneText);
        //结束位置
        int endOne = startOne + oneText.length();
        //字符串转spannable
        builder = new SpannableStringBuilder(originalData);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after a coloured part take the same
        // colour, while text inserted before it does not.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FC6")),
                startOne, endOne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A null or empty twoText colours only the first part.
        if (!TextUtils.isEmpty(twoText)) {
            int startTwo = originalData.indexOf(twoText);
            int endTwo = startTwo + twoText.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FC6")),
                    startTwo, endTwo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    @Override
    public void codesResult(AccountResult result) {
        // Code is compared as the string "1"; any other value shows a failure toast and leaves
        // accountResult unchanged, so an earlier successful reply stays usable.
        if (result.Code.equals(String.valueOf(1))) {
            this.accountResult = result;
        } else {
            ToastUtils.showToastLong(getActivity(), R.string.get_codes_fail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_send_codes:
                if (!isClickerVerifyCode) {
                    // accountUser is reused across clicks, so the fields set here travel with the
                    // verifycode set in the next-step branch and on to step three.
                    accountUser.phone = userAccount;
                    accountUser.bindphone = bindPhone;
                    accountUser.type = "6";
                    isClickerVerifyCode = true;
                    // The countdown starts before the request is sent, so the button locks
                    // whatever the request's outcome.
                    submitTimeCounter.start();
                    Logger.e("accounter:" + accountUser.toString());
                    accountPresenter.phoneCodes(getActivity(), accountUser);
                }
                break;
            case R.id.btn_step_two:
                String inputVerifyCode = mEtVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(inputVerifyCode)) {
                    ToastUtils.showToastLong(getActivity(), R.string.not_input_codes);
                    return;
                }
                // 判断验证码是否已获取；验证码本身由服务器在设置新密码时校验
                if (accountResult != null) {
                    // ExpireDate is parsed in this pattern using the device's default time zone,
                    // and both times are reduced to whole seconds before they are compared.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currentDate = new Date(System.currentTimeMillis());
                    Logger.e("当前时间：" + currentDate);
                    long currentTime = currentDate.getTime() / 1000;
                    long overTime = 0;
                    try {
                        Date date = formatter.parse(accountResult.ExpireDate);
                        overTime = date.getTime() / 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 比较有效期
                    if (overTime > currentTime) {
                        Logger.e("accounter:" + accountUser.toString());
                        accountUser.verifycode = inputVerifyCode;
                        // The timer is stopped and the send button is restored to its idle text
                        // and background before the step-three fragment is added.
                        submitTimeCounter.cancel();
                        mBtnSendCode.setText(getString(R.string.send_codes));
                        mBtnSendCode.setBackgroundResource(R.drawable.bg_blue_box);
                        replaceFragment(accountUser);
                    } else {
                        ToastUtils.showToastLong(getActivity(), R.string.pin_timeout);
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), R.string.clicker_send_codes);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys match those written by newInstance; a missing value falls back to an empty
            // string.
            bindPhone = getArguments().getString(FindPasswordTwoFragment.class.getCanonicalName(), "");
            userAccount = getArguments().getString(FindPasswordTwoFragment.class.getSimpleName(), "");
        }
    }

    private void replaceFragment(AccountUser accountUser) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This fragment is hidden rather than removed, and the transaction goes on the back stack,
        // so pressing back shows step two again with its entered state.
        transaction.hide(FindPasswordTwoFragment.this);
        transaction.add(R.id.fl_find_password, FindPasswordThreeFragment.newInstance(accountUser));
        transaction.addToBackStack(RegisterOneFragment.class.getCanonicalName());
        transaction.commit();
    }

    class SubmitTimeCounter extends CountTimer {

        public SubmitTimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips UI updates once the fragment has no activity.
            if (getActivity() != null) {
                mBtnSendCode.setBackgroundResource(R.drawable.bg_press_gray);
                // Shows the whole seconds left, rounded down: 59999 ms gives 59.
                mBtnSendCode.setText(millisUntilFinished / 1000 + "秒重新获取");
            }
        }

        @Override
        public void onFinish() {
            mBtnSendCode.setBackgroundResource(R.drawable.bg_blue_box);
            if (isAdded()) {
                mBtnSendCode.setText(getString(R.string.send_codes));
            }
            // Re-enables the send branch of onClick.
            isClickerVerifyCode = false;
        }
    }

    @Override
    public void onDestroy() {
        // Stops further ticks from touching the button after the fragment is destroyed.
        submitTimeCounter.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start here and page end in onPause to the Umeng analytics agent, under the
        // class name.
        MobclickAgent.onPageStart(FindPasswordTwoFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindPasswordTwoFragment.class.getCanonicalName());
    }
}
