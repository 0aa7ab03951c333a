/*
 * Login screen: validates the typed account and password, hashes the password with MD5Util and
 * sends the request through AccountPresenter, then reacts in loginResult according to how the
 * screen was opened. State shared between calls lives in the "user_message" SharedPreferences: the
 * last successful account, an is_login flag and the studio checkbox state. initData restores that
 * state when the view is built, and onResume reloads the saved account into the field each time
 * the page returns. The entry type comes from the newInstance arguments read in onCreate, and it
 * decides whether a successful login stays put, finishes the activity or opens ElfinPayActivity.
 */
package com.ds.daisi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.FindPasswordActivity;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.MD5Util;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录
 */
public class LoginFragment extends AccountViewImpl implements View.OnClickListener {

    private Button mBtnLogin;
    private TextView mTvForgetPassword;
    private AccountPresenter accountPresenter;
    private EditText mEtUserAccount;
    private EditText mEtUserPassword;
    private ImageView mImgClearEdit;
    private AccountUser accountUser;
    //登录入口类型
    private int typeLogin;
    private SharedPreferences mSharePre;
    private String account;
    /**
     * Sent as usertype: "2" when the studio box is checked, "1" otherwise.
     */
    public static final String USER_STUDIO = "2";
    public static final String USER_NORMAL = "1";
    private CheckBox mCbStudio;
    //支付进入登录标志
    public static final int LOGIN_BY_PAY = 1;
    //悬浮窗进入登录标志
    public static final int LOGIN_BY_FLOAT = 2;
    //注册进入登录标志
    public static final int LOGIN_BY_REGISTER = 3;
    //主页面进入登录标志
    public static final int LOGIN_BY_MAIN = 4;

    private void initEvent() {
        mTvForgetPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mEtUserAccount.setOnClickListener(this);
        mImgClearEdit.setOnClickListener(this);
    }

    private void initView(View view) {
        mTvForgetPassword = view.findViewById(R.id.id_forget_password);
        mBtnLogin = view.findViewById(R.id.id_login);
        mEtUserAccount = view.findViewById(R.id.id_phone_number);
        mEtUserPassword = view.findViewById(R.id.id_input_password);
        mImgClearEdit = view.findViewById(R.id.id_img_clear_edittext);
        mCbStudio = view.findViewById(R.id.id_cb_studio);
    }

    private void initData() {
        accountPresenter = new AccountPresenter(this);
        accountUser = new AccountUser();
        // Needs an attached activity; mSharePre is also read in onResume, which runs after
        // onViewCreated.
        mSharePre = getActivity().getSharedPreferences("user_message", Context.MODE_PRIVATE);
        boolean isStudio = mSharePre.getBoolean("is_studio", false);
        if (isStudio) {
            mCbStudio.setChecked(true);
        }
        account = mSharePre.getString("account", "");
        Logger.e("account：" + account);
        mEtUserAccount.setText(account);
        // A prefilled account is made non-focusable so the keyboard does not open on it; tapping
        // the field or the clear icon makes it editable again.
        if (!TextUtils.isEmpty(account)) {
            mEtUserAccount.setFocusable(false);
        }
    }

    public static LoginFragment newInstance(int typeLogin) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LoginFragment.class.getCanonicalName(), typeLogin);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void loginResult(AccountResult result) {
        super.loginResult(result);
        // Only codes "1" and "-1" give feedback; any other code is ignored without a message.
        if (result.Code.equals(String.valueOf(1))) {
            ToastUtils.showToastShort(getActivity(), result.Msg);
            SharedPreferences.Editor edit = mSharePre.edit();
            // Saves the account from the submitted request rather than the current field text, so
            // edits made after submitting do not change what is stored.
            edit.putString("account", accountUser.phone);
            edit.putBoolean("is_login", true);
            edit.apply();
            switch (typeLogin) {
                //预付费进入登录
                case LOGIN_BY_PAY:
                    // The pay entry keeps this screen open after a successful login.
                    break;
                //悬浮窗进入登录
                case LOGIN_BY_FLOAT:
                    getActivity().finish();
                    break;
                //注册进入登录
                case LOGIN_BY_REGISTER:
                    getActivity().startActivity(new Intent(getActivity(), ElfinPayActivity.class));
                    break;
                //主页面进入登录
                case LOGIN_BY_MAIN:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        } else if (result.Code.equals(String.valueOf(-1))) {
            ToastUtils.showToastShort(getActivity(), result.Msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_forget_password:
                startActivity(new Intent(getActivity(), FindPasswordActivity.class));
                break;
            case R.id.id_login:
                // This local variable shadows the account field.
                String account = mEtUserAccount.getText().toString();
                String password = mEtUserPassword.getText().toString();
                // Account and password pass the same checks: non-empty, accepted by
                // isValidAccountOrPassword, no space, and 6 to 18 characters; "abc12" (5
                // characters) is rejected before any request is sent.
                if (!TextUtils.isEmpty(account) && AppDeviceUtils.isValidAccountOrPassword(account) && !account.contains(" ")
                        && account.length() >= 6 && account.length() <= 18) {
                    if (!TextUtils.isEmpty(password) && AppDeviceUtils.isValidAccountOrPassword(password) && !password.contains(" ")
                            && password.length() >= 6 && password.length() <= 18) {
                        accountUser.phone = account;
                        // 密码MD5加密
                        accountUser.password = MD5Util.MD5(password);
                        accountUser.packagename = getActivity().getPackageName();
                        accountUser.type = "0";
                        // commit() writes the studio choice synchronously before the request is
                        // sent, so the checkbox is restored as chosen on the next visit even if
                        // the login fails.
                        if (mCbStudio.isChecked()) {
                            accountUser.usertype = USER_STUDIO;
                            //保存工作室状态
                            mSharePre.edit().putBoolean("is_studio", true).commit();
                        } else {
                            accountUser.usertype = USER_NORMAL;
                            mSharePre.edit().putBoolean("is_studio", false).commit();
                        }
                        accountPresenter.login(getActivity(), accountUser);
                    } else {
                        ToastUtils.showToastLong(getActivity(), R.string.again_input_password);
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_account);
                }
                break;
            case R.id.id_phone_number:
                mEtUserAccount.setFocusable(true);
                mEtUserAccount.setFocusableInTouchMode(true);
                // Removing the listener makes this a one-time switch; later taps go straight to
                // normal editing.
                mEtUserAccount.setOnClickListener(null);
                mEtUserAccount.requestFocus();
                break;
            case R.id.id_img_clear_edittext:
                mEtUserAccount.setFocusable(true);
                mEtUserAccount.setFocusableInTouchMode(true);
                mEtUserAccount.setOnClickListener(null);
                mEtUserAccount.requestFocus();
                // Unlike a tap on the field, the clear icon also empties the text.
                mEtUserAccount.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeLogin = getArguments().getInt(LoginFragment.class.getCanonicalName(), -1);
        }
        Logger.e("onCreate" + typeLogin);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginFragment.class.getCanonicalName());
        // Replaces whatever is in the field with the stored account on every resume; the null
        // check covers a resume before the view fields have been found.
        account = mSharePre.getString("account", "");
        if (mEtUserAccount != null) {
            mEtUserAccount.setText(account);
        }
        Logger.e("onResume" + mEtUserAccount);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LoginFragment.class.getCanonicalName());
    }
}
