/*
 * Shows a floating dialog with a script's settings form, restores saved values into it and writes
 * them back when the user saves. The form comes from one of two sources. If the script's user
 * layout file exists and is non-empty, mUipHelper builds, restores and saves it. Otherwise the UI
 * file's JSON is parsed here into rows of text views, edit texts, checkboxes and spinners. The
 * three widget lists link parsing, parseUIConfigFile and generateUIConfigFile. onCreate must run
 * setContentView, initView, initUIFile and initEvent in that order, because initUIFile writes into
 * views that initView looks up.
 */
package com.ds.daisi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.JsonReader;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyjh.mqm.MiscUtilities;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.entity.MsgItem;
import com.ds.daisi.log.CommonLog;
import com.ds.daisi.util.AppDeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脚本UI配置对话框
 */

public class ScriptUIDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mImageViewSetting;
    private Button mButtonSave;
    private ScrollView mScrollViewUI;
    /**
     * Widgets are added in the order the parser meets them, and the save and restore loops visit
     * them in that order. initUIFile clears the lists before it parses the UI file again, so a
     * rebuild never keeps old widgets here.
     */
    private ArrayList<CheckBox> mArrayListCheckBox;
    private ArrayList<EditText> mArrayListEditText;
    private ArrayList<Spinner> mArrayListSpinner;
    /**
     * Container for the user layout path. initView and the rotation rebuild set its width to 90%
     * of the screen resolution's x value.
     */
    private LinearLayout mUIPLinearLayout;//新增垂直布局
    protected CommonLog commonLog;
    public Context mContext;

    public ScriptUIDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        mArrayListCheckBox = new ArrayList<CheckBox>();
        mArrayListEditText = new ArrayList<EditText>();
        mArrayListSpinner = new ArrayList<Spinner>();
        commonLog = new CommonLog();

        // The window type decides how the dialog can float: APPLICATION_OVERLAY from Android 8.0
        // on, TOAST from 4.4 up to but not including 7.0. Every other level, including 7.0 and 7.1
        // and anything below 4.4, gets PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);// 设置为系统提示
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//4.4到7.0
            if (getWindow() != null) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            }
        } else {//其他版本
            if (getWindow() != null) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    /**
     * Builds the vertical root from the activity object. Each key adds one child in document
     * order. A nested linearlayout key becomes a horizontal row, and unknown keys are skipped
     * whole so the reader stays in step. The streaming reader does not reject repeated names, so
     * several text views can share a key and each becomes its own child. Unlike the other keys,
     * the checkbox key is compared case-sensitively.
     */
    private LinearLayout ParMainLayout(JsonReader reader) throws IOException {
        LinearLayout ll_return = new LinearLayout(this.getContext());

        ll_return.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll_return.setOrientation(LinearLayout.VERTICAL);
        reader.beginObject();
        while (reader.hasNext()) {
            String elementName = reader.nextName();
            //如果遇到线性布局标签
            if (getContext().getString(R.string.ui_linearlayout).equalsIgnoreCase(elementName)) {
                ll_return.addView(ParsHorizontalLayout(reader));
            } else if (getContext().getString(R.string.ui_textview).equalsIgnoreCase(elementName)) {
                ll_return.addView(ParsTextView(reader));
            } else if (getContext().getString(R.string.ui_edittext).equalsIgnoreCase(elementName)) {
                ll_return.addView(ParsEditText(reader));
            } else if (getContext().getString(R.string.ui_checkbox).equals(elementName)) {
                ll_return.addView(ParsCheckBox(reader));
            } else if (getContext().getString(R.string.ui_spinner).equalsIgnoreCase(elementName)) {
                ll_return.addView(ParSpinner(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();


        return ll_return;
    }

    /**
     * Reads one spinner object and registers the spinner only after its closing brace. The name is
     * stored as the tag, and the tag is the key used in the config file.
     */
    private Spinner ParSpinner(JsonReader reader) throws IOException {
        Spinner spinner = new Spinner(getContext());
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int defaultItem = -1;
        reader.beginObject();
        while (reader.hasNext()) {
            String elementName = reader.nextName();
            // A new list is made for each key, so only the items array fills the adapter.
            List<String> itemsList = new ArrayList<String>();
            if (getContext().getString(R.string.ui_name).equalsIgnoreCase(elementName)) {
                spinner.setTag(reader.nextString());
            } else if (getContext().getString(R.string.ui_spinner_items).equalsIgnoreCase(elementName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    itemsList.add(reader.nextString());
                }
                reader.endArray();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, itemsList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // setAdapter resets the selection, so a default read before the items is set again
                if (defaultItem >= 0 && defaultItem < itemsList.size()) {
                    spinner.setSelection(defaultItem, true);
                }
            } else if (getContext().getString(R.string.ui_spinner_defaultitem).equalsIgnoreCase(elementName)) {
                // Handles a default that comes before the items. The value is kept in defaultItem
                // so the items branch can apply it again once the adapter exists.
                defaultItem = reader.nextInt();
                try {
                    spinner.setSelection(defaultItem, true);
                } catch (Exception e) {
                    spinner.setSelection(0);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        mArrayListSpinner.add(spinner);
        return spinner;
    }

    /**
     * Reads one checkbox object. The tag comes from name, the label from the hint key and the
     * initial state from checked. It begins at the normal text size.
     */
    private CheckBox ParsCheckBox(JsonReader reader) throws IOException {
        CheckBox ck = new CheckBox(getContext());
        ck.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ck.setTextSize(getInteger(R.integer.ui_textSize_normal));
        reader.beginObject();
        while (reader.hasNext()) {
            String elementName = reader.nextName();
            if (getContext().getString(R.string.ui_name).equalsIgnoreCase(elementName)) {
                ck.setTag(reader.nextString());
            } else if (getContext().getString(R.string.ui_checkbox_hintcontent).equalsIgnoreCase(elementName)) {
                ck.setText(reader.nextString());
            } else if (getContext().getString(R.string.ui_checkbox_checked).equalsIgnoreCase(elementName)) {
                if (reader.nextBoolean()) {
                    ck.setChecked(true);
                } else {
                    ck.setChecked(false);
                }
            } else if (getContext().getString(R.string.ui_textsize).equalsIgnoreCase(elementName)) {
                // Same size rule as ParsEditText: a size above the minimum is used, the default
                // value keeps the normal size, and anything else is raised to the minimum.
                int size = reader.nextInt();
                if (size > getInteger(R.integer.ui_textsize_min)) {
                    ck.setTextSize(size);
                } else if (size != getInteger(R.integer.ui_textSize_default)) {
                    ck.setTextSize(getInteger(R.integer.ui_textsize_min));
                }
            } else if (getContext().getString(R.string.ui_layout_height).equalsIgnoreCase(elementName)) {
                // Height and width apply only when they exceed the resource defaults; otherwise
                // the view wraps its content.
                int height = reader.nextInt();
                if (height > getInteger(R.integer.ui_default_height)) {
                    ck.setHeight(height);
                }
            } else if (getContext().getString(R.string.ui_layout_width).equalsIgnoreCase(elementName)) {
                int width = reader.nextInt();
                if (width > getInteger(R.integer.ui_default_width)) {
                    ck.setWidth(width);
                }
            } else {
                reader.skipValue();
            }
        }
        mArrayListCheckBox.add(ck);
        reader.endObject();
        return ck;
    }

    /**
     * Reads one single-line edit text, starting at the normal text size. The default content
     * becomes its text, and saving later stores that text under the name tag.
     */
    private EditText ParsEditText(JsonReader reader) throws IOException {
        EditText et = new EditText(getContext());
        et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        et.setTextSize(getInteger(R.integer.ui_textSize_normal));
        et.setSingleLine(true);
        reader.beginObject();
        while (reader.hasNext()) {
            String elementName = reader.nextName();
            if (getContext().getString(R.string.ui_name).equalsIgnoreCase(elementName)) {
                et.setTag(reader.nextString());
            } else if (getContext().getString(R.string.ui_edittext_hintcontent).equalsIgnoreCase(elementName)) {
                et.setHint(reader.nextString());
            } else if (getContext().getString(R.string.ui_textsize).equalsIgnoreCase(elementName)) {
                // For instance, were the minimum 10 and the default 0, a size of 14 would give 14,
                // 5 would become 10, and 0 would leave the normal size.
                int size = reader.nextInt();
                if (size > getInteger(R.integer.ui_textsize_min)) {
                    et.setTextSize(size);
                } else if (size != getInteger(R.integer.ui_textSize_default)) {//size == default 为默认值不修改，其他值按最小值赋值
                    et.setTextSize(getInteger(R.integer.ui_textsize_min));
                }
            } else if (getContext().getString(R.string.ui_layout_height).equalsIgnoreCase(elementName)) {
                int height = reader.nextInt();
                if (height > getInteger(R.integer.ui_default_height)) {
                    et.setHeight(height);
                }
            } else if (getContext().getString(R.string.ui_layout_width).equalsIgnoreCase(elementName)) {
                int width = reader.nextInt();
                if (width > getInteger(R.integer.ui_default_width)) {
                    et.setWidth(width);
                }
            } else if (getContext().getString(R.string.ui_edittext_maxlength).equalsIgnoreCase(elementName)) {
                // A positive value replaces the filter array with a length limit; zero or a
                // negative value leaves input unlimited.
                int maxlength = reader.nextInt();
                if (maxlength > 0) {
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
                }
            } else if (getContext().getString(R.string.ui_edittext_inputnumber).equalsIgnoreCase(elementName)) {
                // A value that is not a boolean is skipped rather than thrown. The field then
                // stays free text and parsing goes on with the next key.
                boolean flag = false;
                try {
                    flag = reader.nextBoolean();
                } catch (Exception e) {
                    flag = false;
                    reader.skipValue();
                }
                if (flag) {
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);//只允许输入数字
                }
            } else if (getContext().getString(R.string.ui_edittext_defaultcontent).equalsIgnoreCase(elementName)) {
                et.setText(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        mArrayListEditText.add(et);
        reader.endObject();
        return et;
    }

    /**
     * Builds one horizontal row, centred vertically, from the same keys as the root. A nested
     * linearlayout key recurses, so rows can nest to any depth the JSON has.
     */
    private LinearLayout ParsHorizontalLayout(JsonReader reader) throws IOException {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        reader.beginObject();
        while (reader.hasNext()) {
            String elementName = reader.nextName();
            if (getContext().getString(R.string.ui_linearlayout).equalsIgnoreCase(elementName)) {
                ll.addView(ParsHorizontalLayout(reader));
            } else if (getContext().getString(R.string.ui_textview).equalsIgnoreCase(elementName)) {
                ll.addView(ParsTextView(reader));
            } else if (getContext().getString(R.string.ui_edittext).equalsIgnoreCase(elementName)) {
                ll.addView(ParsEditText(reader));
            } else if (getContext().getString(R.string.ui_checkbox).equals(elementName)) {
                ll.addView(ParsCheckBox(reader));
            } else if (getContext().getString(R.string.ui_spinner).equalsIgnoreCase(elementName)) {
                ll.addView(ParSpinner(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return ll;
    }

    /**
     * Reads one centred text view with a label, size and optional height and width. It is not
     * added to any widget list, so its text is never saved or restored.
     */
    private TextView ParsTextView(JsonReader reader) throws IOException {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(getInteger(R.integer.ui_textSize_normal));
        reader.beginObject();
        while (reader.hasNext()) {
            String elementName = reader.nextName();
            if (getContext().getString(R.string.ui_name).equalsIgnoreCase(elementName)) {
                tv.setTag(reader.nextString());
            } else if (getContext().getString(R.string.ui_textview_textcontent).equalsIgnoreCase(elementName)) {
                tv.setText(reader.nextString());
            } else if (getContext().getString(R.string.ui_textsize).equalsIgnoreCase(elementName)) {
                int size = reader.nextInt();
                if (size > getInteger(R.integer.ui_textsize_min)) {
                    tv.setTextSize(size);
                } else if (size != getInteger(R.integer.ui_textSize_default)) {//size == default 为默认值不修改，其他值按最小值赋值
                    tv.setTextSize(getInteger(R.integer.ui_textsize_min));
                }
            } else if (getContext().getString(R.string.ui_layout_height).equalsIgnoreCase(elementName)) {
                int height = reader.nextInt();
                if (height > getInteger(R.integer.ui_default_height)) {
                    tv.setHeight(height);
                }
            } else if (getContext().getString(R.string.ui_layout_width).equalsIgnoreCase(elementName)) {
                int width = reader.nextInt();
                if (width > getInteger(R.integer.ui_default_width)) {
                    tv.setWidth(width);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return tv;
    }

    /**
     * Parses the whole UI document. Only top-level keys starting with the activity resource string
     * produce a layout; if several match, the last one replaces the others.
     */
    private LinearLayout ParsUIFile(String json) {
        JsonReader reader = new JsonReader(new StringReader(json));
        LinearLayout ll_return = new LinearLayout(getContext());
        try {
            reader.beginObject();

            while (reader.hasNext()) {
                String elementName = reader.nextName();
                if (elementName.startsWith(getContext().getString(R.string.ui_activity))) {
                    // ll_return changes only after ParMainLayout returns. An exception inside the
                    // activity object therefore leaves the earlier value, an empty layout unless
                    // an earlier activity key was parsed.
                    ll_return = ParMainLayout(reader);
                } else reader.skipValue();
            }
            reader.endObject();
            reader.close();

        } catch (Exception e) {
            // 解析失败时返回已解析出的布局
        }
        return ll_return;
    }

    /**
     * Runs only while the dialog is showing. It dismisses, then after 500 ms resizes, rebuilds the
     * form for the new orientation and shows it again. new Handler() binds to the calling thread's
     * Looper, so this must be called from a thread that has one.
     */
    private void convertScreen(final float width, final float height, final int flag, final boolean isCreateFirst) {
        if (this.isShowing()) {
            ScriptUIDialog.this.dismiss();//关闭
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScriptUIDialog.this.setDialogSize(width, height);
                    ScriptUIDialog.this.initUIFile(flag, isCreateFirst);
                    ScriptUIDialog.this.show();
                }
            }, 500);
        }
    }

    /**
     * Saves the current form. A null or directory target returns without writing. The user layout
     * path passes the config file's path to mUipHelper. Otherwise a JSON object is written in
     * UTF-8 with each widget's tag as key: checkbox state as a boolean, spinner selection as an
     * index, edit text content as a string. For example, checked "auto", spinner "mode" at item 2
     * and edit text "count" holding 5 give {"auto":true,"mode":2,"count":"5"}.
     */
    private void generateUIConfigFile(File configFile) throws Exception {
        if (configFile == null) return;
        if (configFile.isDirectory()) return;
        if (mAppContext.mScript.getUipFile().exists() && mAppContext.mScript.getUipFile().length() > 0) {//用户布局存在
            mAppContext.mUipHelper.saveToConfigFile(mAppContext.mScript.getCfgFile().getAbsolutePath());//保存用户布局配置
        } else {
            JSONObject js = new JSONObject();
            // Every registered widget needs a name entry, because its tag is read with toString.
            // Keys are put for checkboxes, then spinners, then edit texts, so if two widgets share
            // a tag, the later kind overwrites the earlier one.
            for (CheckBox ck : mArrayListCheckBox) {
                js.put(ck.getTag().toString(), ck.isChecked());
            }
            for (Spinner spinner : mArrayListSpinner) {
                js.put(spinner.getTag().toString(), spinner.getSelectedItemPosition());
            }
            for (EditText et : mArrayListEditText) {
                js.put(et.getTag().toString(), et.getText().toString());
            }
            String json = js.toString();
            FileUtils.writeStringToFile(configFile, json, "UTF-8");
        }
    }

    private int getInteger(int resource) {
        return this.getContext().getResources().getInteger(resource);
    }


    /**
     * Registers the rotation callbacks. Landscape uses a 0.9 by 0.8 size with flag 2, portrait 0.9
     * by 0.6 with flag 1, matching the sizes onCreate picks.
     */
    private void initEvent() {
        mAppContext.setScreenConversion(new AppContext.ScreenOrientationConversion() {
            @Override
            public void onLandscapeOrientation() {//横屏时需要处理的事情
                ScriptUIDialog.this.convertScreen(0.9f, 0.8f, 2, false);
            }

            @Override
            public void onPortraitOrientation() {//竖屏时需要处理的事情
                ScriptUIDialog.this.convertScreen(0.9f, 0.6f, 1, false);
            }
        });
    }

    /**
     * Fills the dialog from whichever source exists. isCreateFirst is true only from onCreate.
     * Rotation passes false, which on the user layout path resizes and calls transform with the
     * flag instead of parsing again.
     */
    private void initUIFile(int flag, boolean isCreateFirst) {
        MiscUtilities mc = new MiscUtilities();

        if (mAppContext.mScript.getUipFile().exists() && mAppContext.mScript.getUipFile().length() > 0) {//判断用户UI布局文件是否存在

            String sUiText = mc.LoadUIFile(mAppContext.mScript.getUipFile().getAbsolutePath(), true);
            commonLog.e("转换后>>>" + sUiText);

            // The first build parses the user layout text and then loads the saved config into it.
            if (isCreateFirst) {
                LinearLayout linearlayout = mAppContext.mUipHelper.parseLayoutFromJson(sUiText, null);
                mUIPLinearLayout.removeAllViews();
                mUIPLinearLayout.addView(linearlayout);
                try {
                    parseUIConfigFile(mAppContext.mScript.getCfgFile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mUIPLinearLayout.getLayoutParams();
                layoutParams.width = (int) (0.9f * AppDeviceUtils.getResolution(getContext()).x);
                mUIPLinearLayout.setLayoutParams(layoutParams);
                View linearlayout = mAppContext.mUipHelper.transform(flag);
                mUIPLinearLayout.removeAllViews();
                mUIPLinearLayout.addView(linearlayout);
            }


        } else {
            //解析读取ui文件
            String sUiText = mc.LoadUIFile(mAppContext.mScript.getUiFile().getAbsolutePath(), true);
            commonLog.e("转换后>>>" + sUiText);
            // The Pars methods append to these lists, so they are cleared before a reparse;
            // otherwise the save and restore loops would also visit widgets that were removed.
            mArrayListCheckBox.clear();
            mArrayListEditText.clear();
            mArrayListSpinner.clear();
            LinearLayout linearlayout = ParsUIFile(sUiText);
            // A ScrollView holds one child, so the old content is removed before the new layout
            // goes in. An empty parse keeps the previous content.
            if (linearlayout.getChildCount() > 0) {
                mScrollViewUI.removeViewAt(0);
                mScrollViewUI.addView(linearlayout);
            }
            // Values from the config file then override the defaults from the UI file. This also
            // runs after rotation, so the rebuilt widgets show the saved values rather than edits
            // not yet saved.
            try {
                parseUIConfigFile(mAppContext.mScript.getCfgFile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the views from dialog_scriptui and routes both clicks to onClick. It must run after
     * setContentView, or findViewById finds nothing.
     */
    private void initView() {

        mImageViewSetting = this.findViewById(R.id.scriptui_imageview_setting);
        mButtonSave = this.findViewById(R.id.scriptui_button_savesetting);
        mScrollViewUI = this.findViewById(R.id.scriptui_scrollview);
        mImageViewSetting.setOnClickListener(this);
        mButtonSave.setOnClickListener(this);
        //布局
        mUIPLinearLayout = findViewById(R.id.ll_dialog_ui_parent);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mUIPLinearLayout.getLayoutParams();
        layoutParams.width = (int) (0.9f * AppDeviceUtils.getResolution(getContext()).x);
        mUIPLinearLayout.setLayoutParams(layoutParams);

    }

    /**
     * Loads the saved config into the current form. A null, missing or directory file returns at
     * once and leaves the parsed defaults. The user layout path passes the JSON text to
     * mUipHelper.
     */
    private void parseUIConfigFile(File configFile) throws JSONException {
        if (configFile == null) return;
        if (!configFile.exists()) return;
        if (configFile.isDirectory()) return;
        String json = null;
        try {
            json = FileUtils.readFileToString(configFile, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        commonLog.e("json>>>" + json);
        if (mAppContext.mScript.getUipFile().exists() && mAppContext.mScript.getUipFile().length() > 0) {//判断用户UI布局文件是否存在
            mAppContext.mUipHelper.configViewFromJson(json);
            commonLog.e("configViewFromJson>>>" + json);
        } else {
            // Restores spinners, then checkboxes, then edit texts. A widget whose key is missing
            // from the file, such as one added to the UI file later, keeps its parsed default.
            JSONObject js = new JSONObject(json);

            for (Spinner spinner : mArrayListSpinner) {
                // optInt with the current position as fallback keeps the default when the key is
                // missing. The index is used as stored, so it relies on the items keeping the
                // order they had when saved.
                spinner.setSelection(js.optInt(spinner.getTag().toString(), spinner.getSelectedItemPosition()));
            }
            for (CheckBox ck : mArrayListCheckBox) {
                ck.setChecked(js.optBoolean(ck.getTag().toString(), ck.isChecked()));
            }
            for (EditText et : mArrayListEditText) {
                et.setText(js.optString(et.getTag().toString(), et.getText().toString()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Two buttons share this listener. The settings icon swaps this dialog for SettingDialog,
        // and the save button writes the config.
        switch (v.getId()) {
            case R.id.scriptui_imageview_setting:
                // This dialog is dismissed before the settings dialog is shown. The settings
                // dialog gets the same mContext.
                this.dismiss();
                final SettingDialog settingDialog = new SettingDialog(getContext());
                settingDialog.mContext = mContext;
                settingDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the settings dialog closes, dismiss runs on this dialog again only
                        // if settingDialog.isDismiss() returns true.
                        if (settingDialog.isDismiss()) ScriptUIDialog.this.dismiss();

                    }
                });
                settingDialog.show();
                break;
            case R.id.scriptui_button_savesetting:
                try {
                    // The config file the save writes is the same one parseUIConfigFile reads back
                    // on the next build.
                    generateUIConfigFile(mAppContext.mScript.getCfgFile());
                    // Only a written config is announced; after a failure the dialog stays open
                    // with the user's settings.
                    EventBus.getDefault().post(new MsgItem(1004));//发送消息

                    this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Size follows checkedScreenOrientation: true uses the landscape 0.9 by 0.8 size,
        // otherwise the portrait 0.9 by 0.6 size.
        super.onCreate(savedInstanceState);
        //填充布局
        this.setContentView(R.layout.dialog_scriptui);
        setBlurEffect(0.1f);
        if (mAppContext.checkedScreenOrientation) {
            this.setDialogSize(0.9f, 0.8f);
        } else {
            this.setDialogSize(0.9f, 0.6f);
        }
        initView();
        // The first build always passes flag 2 with isCreateFirst true. On the user layout path
        // the flag matters only for later rotation rebuilds.
        initUIFile(2, true);
        // Rotation callbacks are registered only after the first build, so a rebuild from
        // convertScreen always finds the views from initView in place.
        initEvent();
    }
}
