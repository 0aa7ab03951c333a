/*
 * First step of password recovery: the click handler validates the entered account and asks
 * AccountPresenter for its bound phone. The presenter calls bindPhoneResult back, which on success
 * moves to step two in the same container.
 */
package com.ds.daisi.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.ToastUtils;

/**
 * 忘记密码第一步：输入账号，查询绑定的手机号
 */
public class FindPasswordOneFragment extends AccountViewImpl implements View.OnClickListener {

    private EditText mEtAccount;
    private AccountPresenter accountPresenter;
    private String account;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_find_password_one;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtAccount = view.findViewById(R.id.id_find_account);
        view.findViewById(R.id.id_find_next).setOnClickListener(this);
        // Created after the views exist, with this fragment as the view that receives results.
        accountPresenter = new AccountPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Kept in a field because bindPhoneResult needs it to build the next step.
        account = mEtAccount.getText().toString();
        if (!AppDeviceUtils.isValidAccountOrPassword(account)) {
            ToastUtils.showToastLong(getActivity(), R.string.again_input_account);
            return;
        }
        AccountUser accountUser = new AccountUser();
        accountUser.phone = account;
        // Type "2" selects the bound-phone query on the shared account endpoint.
        accountUser.type = "2";
        accountPresenter.bindPhone(getActivity(), accountUser);
    }

    @Override
    public void bindPhoneResult(AccountResult result) {
        if ("1".equals(result.Code)) {
            // Code "1" means found, and the back-stack entry lets Back return to this step; any
            // other code shows the server message.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_find_password, FindPasswordTwoFragment.newInstance(result.BindPhone, account))
                    .addToBackStack(FindPasswordOneFragment.class.getCanonicalName())
                    .commit();
        } else {
            ToastUtils.showToastLong(getActivity(), result.Msg);
        }
    }
}
