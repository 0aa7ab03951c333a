// Stand-in for the script engine's UI helper (the engine cannot be had here). Its .uip layout is
// taken to be a flat JSON object of option name to default text: one labelled text field per name.
// configViewFromJson fills the fields, saveToConfigFile writes them back as the same kind of object.
package com.cyjh.mobileanjian.ipc.uip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UipHelper {

    private final Context context;
    private final Map<String, EditText> fields = new LinkedHashMap<>();
    private LinearLayout root;

    public UipHelper(Context context) {
        this.context = context;
    }

    /** Builds the layout; it is added to parent when one is given. */
    public LinearLayout parseLayoutFromJson(String json, ViewGroup parent) {
        fields.clear();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        try {
            JSONObject layout = new JSONObject(json);
            for (Iterator<String> names = layout.keys(); names.hasNext(); ) {
                String name = names.next();
                LinearLayout row = new LinearLayout(context);
                TextView label = new TextView(context);
                label.setText(name);
                EditText field = new EditText(context);
                field.setTag(name);
                field.setText(layout.optString(name));
                row.addView(label);
                row.addView(field);
                root.addView(row);
                fields.put(name, field);
            }
        } catch (JSONException e) {
            root.removeAllViews();
        }
        if (parent != null) {
            parent.addView(root);
        }
        return root;
    }

    public void configViewFromJson(String json) {
        try {
            JSONObject values = new JSONObject(json);
            for (Map.Entry<String, EditText> field : fields.entrySet()) {
                if (values.has(field.getKey())) {
                    field.getValue().setText(values.getString(field.getKey()));
                }
            }
        } catch (JSONException e) {
            // a broken options file leaves the defaults
        }
    }

    public void saveToConfigFile(String path) throws IOException, JSONException {
        JSONObject values = new JSONObject();
        for (Map.Entry<String, EditText> field : fields.entrySet()) {
            values.put(field.getKey(), field.getValue().getText().toString());
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(values.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The current layout for the orientation flag (2 landscape, 1 portrait), taken off its old parent. */
    public View transform(int flag) {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        root.setOrientation(flag == 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        return root;
    }
}
