/*
 * Lets the user enter a registration code, optionally prefilled from the EXTRA_REG_CODE extra, and
 * submits the trimmed text through RegisterCodePresenter; empty input shows a toast and sends
 * nothing. The result message is always shown. When Code is "1", the current trimmed field text is
 * written in UTF-8 to the regCode file in the app files directory, replacing earlier content, and
 * the screen closes.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.mvp.presenters.RegisterCodePresenter;
import com.ds.daisi.mvp.views.RegisterCodeView;
import com.ds.daisi.util.ToastUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 输入注册码获取更多时间：服务器校验通过后保存到文件 regCode
 */
public class RegisterCodeActivity extends BaseActivity implements RegisterCodeView, View.OnClickListener {

    public static final String EXTRA_REG_CODE = RegisterCodeActivity.class.getCanonicalName();
    private EditText mEtRegCode;
    private RegisterCodePresenter mRegisterCodePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        mEtRegCode = findViewById(R.id.et_reg_code);
        // A missing extra yields null, which setText shows as an empty field.
        mEtRegCode.setText(getIntent().getStringExtra(EXTRA_REG_CODE));
        findViewById(R.id.btn_reg_code_submit).setOnClickListener(this);
        mRegisterCodePresenter = new RegisterCodePresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming means input made only of spaces counts as empty.
        String regCode = mEtRegCode.getText().toString().trim();
        if (TextUtils.isEmpty(regCode)) {
            ToastUtils.showToastLong(this, R.string.reg_code_empty);
            return;
        }
        mRegisterCodePresenter.checkRegCode(this, regCode);
    }

    @Override
    public void regCodeResult(AccountResult result) {
        ToastUtils.showToastLong(this, result.Msg);
        // Calling equals on the literal keeps a null Code from throwing.
        if ("1".equals(result.Code)) {
            try {
                // writeStringToFile overwrites rather than appends, so only the latest accepted
                // code is kept.
                FileUtils.writeStringToFile(new File(getFilesDir(), "regCode"), mEtRegCode.getText().toString().trim(),
                        StandardCharsets.UTF_8);
            } catch (IOException e) {
                ToastUtils.showToastLong(this, e.getMessage());
                // On a write failure the error message is shown and the screen stays open.
                return;
            }
            finish();
        }
    }
}
