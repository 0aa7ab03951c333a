/*
 * Runs the first registration step: the user enters an account and a password, each is checked
 * locally, and the presenter is asked whether the account already exists. onClick fills
 * accountUser and keeps the MD5 hash of the password in a field. The presenter's answer arrives in
 * checkedAccountDuplicatedResult, which reads that shared state. If the account is free, the
 * callback copies the hash into accountUser and swaps this fragment for RegisterTwoFragment, so
 * the callback relies on an earlier click.
 */
package com.ds.daisi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.activity.TermsOfServiceActivity;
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
 * 注册界面（第一步）的Fragment子界面.
 *
 */
public class RegisterOneFragment extends AccountViewImpl implements View.OnClickListener {

    private EditText mEdUserAccount;
    private EditText mEdUserPassword;
    private Button mBtnNextStep;
    /**
     * Created fresh in initData on each view creation; onClick sets phone and type, the callback
     * adds the password, and the same object is then handed to step two.
     */
    private AccountUser accountUser;
    private AccountPresenter accountPresenter;
    /**
     * Holds the hash between the click and the duplicate-check callback, so the duplicate check is
     * sent without any password.
     */
    private String md5AfterPassword;
    /**
     * Compared with result.Code: "1" means the account is already taken.
     */
    private static final  String  DUPLICATED_ACCOUNT = "1";
    private static final String licenseText ="点击下一步，同时同意<font color= '#3E81C7'><b>《服务协议》</b></font>";
    private  TextView mTvLicense;

    public static  RegisterOneFragment  newInstance(){

        return  new RegisterOneFragment();
    }

    private void initView(View view){

        mEdUserAccount= view.findViewById(R.id.id_user_account);
        mEdUserPassword= view.findViewById(R.id.id_user_password);
        mBtnNextStep= view.findViewById(R.id.id_step_next);
        mTvLicense = view.findViewById(R.id.id_tv_license);
        // fromHtml turns the font and b tags into styled text, so the agreement title shows
        // coloured and bold after the plain prefix.
        mTvLicense.setText(Html.fromHtml(licenseText));
    }

    private  void  initEvent(){

        mTvLicense.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
    }

    private void initData(){

        accountUser = new AccountUser();
        accountPresenter = new AccountPresenter(this);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_register_one;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so Umeng analytics times this page under the class's
        // canonical name.
        MobclickAgent.onPageStart(RegisterOneFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RegisterOneFragment.class.getCanonicalName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, because the listeners attach to the views it looks
        // up; initData creates the presenter before any click can reach it.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.id_step_next:

                String accountText = mEdUserAccount.getText().toString();
                String passwordText = mEdUserPassword.getText().toString();

                // Length must be 6 to 18 inclusive: "abc12" (5) is rejected, while 18 characters
                // pass. Spaces are rejected explicitly before the AppDeviceUtils check runs.
                if(TextUtils.isEmpty(accountText)  ||  accountText.length() <6 || accountText.length()>18 || accountText.contains(" ") || !AppDeviceUtils.isValidAccountOrPassword(accountText)){

                    ToastUtils.showToastLong(getActivity(),R.string.again_input_account);
                    return;
                }
                if(TextUtils.isEmpty(passwordText) || passwordText.length() <6 || passwordText.length()>18|| passwordText.contains(" ") || !AppDeviceUtils.isValidAccountOrPassword(passwordText)){

                    ToastUtils.showToastLong(getActivity(),R.string.again_input_password);
                    return;
                }
                accountUser.phone = accountText ;
                accountUser.type = "7";
                md5AfterPassword = MD5Util.MD5(passwordText);
                Logger.e("注册界面：" + accountUser.toString());
                // The answer is delivered to checkedAccountDuplicatedResult below.
                accountPresenter.checkedAccountDuplicated(accountUser ,getActivity());
                break;

            case R.id.id_tv_license:

                //点击跳转到《服务条例》
                 Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
    @Override
    public void checkedAccountDuplicatedResult(AccountResult result) {
        super.checkedAccountDuplicatedResult(result);
        // A null or empty Code does nothing, so the user stays on this step with no message.
        if(!TextUtils.isEmpty(result.Code)){
            // String.valueOf on a String returns that same string, so this compares Code with "1".
            if(result.Code.equals(String.valueOf(DUPLICATED_ACCOUNT))){

                ToastUtils.showToastLong(getActivity(),result.Msg);

            }else{
                //登录密码经过MD5加密之后传给服务器
                accountUser.password = md5AfterPassword;
                // Any non-empty code other than "1" counts as an available account.
                replaceFragment(accountUser);
            }
        }
    }
    private void replaceFragment(AccountUser visitorUser) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        RegisterTwoFragment fragment =RegisterTwoFragment.newInstance(visitorUser);
        transaction.replace(R.id.id_fl_register , fragment);
        // Putting the transaction on the back stack means Back pops it and shows step one again.
        transaction.addToBackStack(RegisterOneFragment.class.getCanonicalName());
        transaction.commit();
    }
}
