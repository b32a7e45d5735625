/* Stand-in for Android-PickerView's BasePickerView (served by no registry): a bottom sheet over a mask, shown as a
 * dialog, with a "取消" button, a title and a "确定" button above a row of wheels (NumberPickers). */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheels;
    private final Dialog dialog;
    private final FrameLayout mask;
    private final LinearLayout content, bar;
    private final TextView title;
    private final Button btnCancel, btnSubmit;
    private int textSize, textColorCenter = Color.BLACK;

    public BasePickerView(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mask = new FrameLayout(context);
        mask.setOnClickListener(v -> dismiss());
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(v -> dismiss());
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        btnSubmit = new Button(context);
        btnSubmit.setText("确定");
        btnSubmit.setOnClickListener(v -> {
            onSubmit();
            dismiss();
        });
        bar.addView(btnCancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);
        wheels = new LinearLayout(context);
        content.addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content.addView(wheels, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mask.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(mask);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Colours and sizes from a builder; a colour of 0 keeps the default. */
    protected void style(String titleText, int titleColor, int titleBgColor, int cancelColor, int submitColor, int bgColor,
                         int maskColor, int contentTextSize, int textColorCenter) {
        title.setText(titleText);
        if (titleColor != 0) title.setTextColor(titleColor);
        if (titleBgColor != 0) bar.setBackgroundColor(titleBgColor);
        if (cancelColor != 0) btnCancel.setTextColor(cancelColor);
        if (submitColor != 0) btnSubmit.setTextColor(submitColor);
        if (bgColor != 0) wheels.setBackgroundColor(bgColor);
        mask.setBackgroundColor(maskColor);
        this.textSize = contentTextSize;
        if (textColorCenter != 0) this.textColorCenter = textColorCenter;
    }

    protected NumberPicker addWheel() {
        // Each wheel is a platform NumberPicker, unlike Android-PickerView, which draws its own
        // WheelView, so the look and scrolling differ from the library's.
        NumberPicker p = new NumberPicker(context);
        p.setWrapSelectorWheel(false);
        p.setTextColor(textColorCenter);
        if (textSize > 0) p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        wheels.addView(p, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    /** Called when "确定" is tapped, before the picker closes. */
    protected void onSubmit() {
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
