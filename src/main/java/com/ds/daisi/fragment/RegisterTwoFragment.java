/*
 * Runs the second registration step and the automatic login after it. The account built in step
 * one arrives as a Parcelable argument. The user binds an 11-character mobile number, and the
 * presenter's register call is made. On success, registerResult changes the same accountUser into
 * a login request. loginResult then saves the account and a logged-in flag to the "user_message"
 * preferences, may open ElfinPayActivity, and finishes the host activity. accountUser is changed
 * at each stage, and mSharePre must have been created in initData before loginResult runs.
 */
package com.ds.daisi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.RegisterActivity;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面（第二步）的Fragment子界面.
 *
 */

public class RegisterTwoFragment extends AccountViewImpl implements View.OnClickListener {


    /**
     * Exact length the trimmed phone string must have.
     */
    public static  final int  PHONE_NUMBER_BITS=11;
    private EditText mEtBindPhone;
    private Button  mBtnComplete;
    private AccountUser accountUser;
    private AccountPresenter accountPresenter;
    private SharedPreferences mSharePre;

    public static  RegisterTwoFragment  newInstance(AccountUser visitorUser){

        Bundle bundle = new Bundle();
        // The canonical class name is the argument key; onCreate reads it back with the same key.
        bundle.putParcelable(RegisterTwoFragment.class.getCanonicalName(),visitorUser);
        RegisterTwoFragment fragment = new RegisterTwoFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    private void initView(View view){

        mEtBindPhone= view.findViewById(R.id.id_bind_phone_number);
        mBtnComplete= view.findViewById(R.id.id_btn_complete);
    }

    private  void  initEvent(){

       mBtnComplete.setOnClickListener(this);
    }

    private void initData(){

        mSharePre = getActivity().getSharedPreferences("user_message", Context.MODE_PRIVATE);
        accountPresenter =new AccountPresenter(this);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_register_two;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountUser stays null if no arguments were set; newInstance always sets them.
        if(getArguments()!= null){

            accountUser = getArguments().getParcelable(RegisterTwoFragment.class.getCanonicalName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(RegisterTwoFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RegisterTwoFragment.class.getCanonicalName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.id_btn_complete:
                // Trimming first means surrounding spaces do not count: eleven digits followed by
                // a space still give length 11.
                String phoneNumber = mEtBindPhone.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber)  || phoneNumber.length() != PHONE_NUMBER_BITS || !AppDeviceUtils.isValidMobile(phoneNumber)){

                    ToastUtils.showToastLong(getActivity(),R.string.phone_wrong_format);
                    return;
                }

                // type "1" replaces the "7" that step one set, and codetype is added for the
                // register call.
                accountUser.bindphone =phoneNumber;
                accountUser.type ="1";
                accountUser.codetype ="1";
                Logger.e("注册用户的信息：" + accountUser.toString());
                accountPresenter.register(getActivity(),accountUser);
                break;
            default:
                break;
        }
    }

    @Override
    public void registerResult(AccountResult result) {

        // Code "1" starts the login, "-1" shows the server's own message, and any other code shows
        // the generic fail_register text.
        if(result.Code.equals(String.valueOf(1))){

            ToastUtils.showToastShort(getActivity(),result.Msg);
            //当注册成功之后进行登录
            accountUser.type="0";
            accountUser.packagename= getActivity().getPackageName();
            accountUser.usertype="1";
            Logger.e("accountUser"+accountUser.toString());
            accountPresenter.login(getActivity(),accountUser);

        }else if(result.Code.equals(String.valueOf(-1))){

            ToastUtils.showToastShort(getActivity(),result.Msg);
        }else{

            ToastUtils.showToastShort(getActivity(),R.string.fail_register);

        }

    }

    @Override
    public void alterAndFindPasswordResult(AccountResult result) {
        // Only delegates to the parent class.
        super.alterAndFindPasswordResult(result);
    }

    @Override
    public void loginResult(AccountResult result) {
        // Any login code other than "1" does nothing, leaving the user on this screen.
        if(result.Code.equals(String.valueOf(1))){

            Logger.e("注册成功后的立即登录:" + result.toString());
            //保存用户的信息进行保存
            SharedPreferences.Editor edit = mSharePre.edit();
            edit.putString("account",accountUser.phone);
            edit.putBoolean("is_login",true);
            // apply writes in the background, so the activity can finish without waiting for the
            // disk write.
            edit.apply();

            //根据跳转来源决定注册成功后是否进入支付界面

            String registerJumpType = ((RegisterActivity) getActivity()).registerJumpType;

            // Only the "login" source opens the payment screen; in every successful case the
            // registration activity then finishes, so Back cannot return to it.
            if(registerJumpType.equals("login")){

                Intent intent = new Intent(getActivity(), ElfinPayActivity.class);
                startActivity(intent);
            }
            getActivity().finish();

        }
    }
}
