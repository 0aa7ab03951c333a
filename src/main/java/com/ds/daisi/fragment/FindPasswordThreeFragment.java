/*
 * Last step of password recovery: receives an AccountUser through its arguments, sets a hashed new
 * password on it and sends it through AccountPresenter. alterAndFindPasswordResult shows the reply
 * and closes the activity on success.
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
import com.ds.daisi.util.MD5Util;
import com.ds.daisi.util.ToastUtils;

/**
 * 忘记密码第三步：设置新密码
 */
public class FindPasswordThreeFragment extends AccountViewImpl implements View.OnClickListener {

    private EditText mEtNewPassword;
    private AccountPresenter accountPresenter;
    private AccountUser accountUser;

    public static FindPasswordThreeFragment newInstance(AccountUser accountUser) {
        FindPasswordThreeFragment fragment = new FindPasswordThreeFragment();
        Bundle bundle = new Bundle();
        // The class's canonical name is the bundle key, matched by the read in onCreate.
        bundle.putParcelable(FindPasswordThreeFragment.class.getCanonicalName(), accountUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_find_password_three;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from arguments rather than kept only in memory, since arguments are restored when
        // the system recreates the fragment.
        accountUser = getArguments().getParcelable(FindPasswordThreeFragment.class.getCanonicalName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtNewPassword = view.findViewById(R.id.id_new_password);
        view.findViewById(R.id.id_btn_confirm_password).setOnClickListener(this);
        accountPresenter = new AccountPresenter(this);
    }

    @Override
    public void onClick(View v) {
        String password = mEtNewPassword.getText().toString();
        if (!AppDeviceUtils.isValidAccountOrPassword(password)) {
            ToastUtils.showToastLong(getActivity(), R.string.again_input_password);
            return;
        }
        // The MD5 digest is sent in place of the typed text, after the same validity check used
        // for accounts.
        accountUser.password = MD5Util.MD5(password);
        // Type "3" selects setting the password on the shared endpoint.
        accountUser.type = "3";
        accountPresenter.alterAndFindPassword(getActivity(), accountUser);
    }

    @Override
    public void alterAndFindPasswordResult(AccountResult result) {
        // The message is shown on both success and failure; only Code "1" finishes the activity.
        ToastUtils.showToastLong(getActivity(), result.Msg);
        if ("1".equals(result.Code)) {
            getActivity().finish();
        }
    }
}
