/*
 * Base for the app's fragments: subclasses supply a layout id, which onCreateView inflates, and
 * get the application context once attached.
 */
package com.ds.daisi.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.daisi.AppContext;
import com.ds.daisi.log.CommonLog;

/**
 * Fragment 基类：加载 getFragmentLayoutId() 的布局
 */
public abstract class BaseFragement extends Fragment {

    protected AppContext appContext;
    protected CommonLog commonLog = new CommonLog();
    protected ProgressDialog progressDialog;

    public abstract int getFragmentLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // appContext stays null until onAttach runs.
        appContext = AppContext.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getFragmentLayoutId(), container, false);
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog is set or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
