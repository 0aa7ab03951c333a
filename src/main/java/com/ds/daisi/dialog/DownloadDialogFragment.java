/*
 * Alert dialog fragment with a title, a message and a single progress button as its custom view.
 * Tapping the button passes that same button to the listener given to newInstance, which can then
 * show progress on it through setProgress.
 */
package com.ds.daisi.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.cyjh.share.view.SubmitProcessButton;
import com.ds.daisi.R;

/**
 * 下载辅助应用的对话框，按钮显示下载进度
 */
public class DownloadDialogFragment extends DialogFragment {

    private OnDownloadClickListener onDownloadClickListener;

    public interface OnDownloadClickListener {
        void downloadOnClick(SubmitProcessButton downloadButton);
    }

    public static DownloadDialogFragment newInstance(OnDownloadClickListener listener) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.onDownloadClickListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the click listener hands on this exact instance, the one shown in the
        // dialog.
        final SubmitProcessButton downloadButton = new SubmitProcessButton(getActivity());
        downloadButton.setText(R.string.download_helper);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button starts with the download label, and its text changes only when the
                // listener calls setProgress.
                onDownloadClickListener.downloadOnClick(downloadButton);
            }
        });
        // setView places the button below the message inside the alert.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.download_helper_title)
                .setMessage(R.string.download_helper_message)
                .setView(downloadButton)
                .create();
    }
}
