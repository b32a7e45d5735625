/* Stand-in for Android-PickerView 3.x's OptionsPickerView (served by no registry): one or two linked wheels of
 * options (the second wheel lists options2Items.get(first choice)); "确定" reports the chosen indexes. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private NumberPicker wheel1, wheel2;

    private OptionsPickerView(Builder b) {
        super(b.context);
        builder = b;
        style(b.titleText, b.titleColor, b.titleBgColor, b.cancelColor, b.submitColor, b.bgColor, b.backgroundId, b.contentTextSize, b.textColorCenter);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, final List<List<T>> options2Items) {
        wheels.removeAllViews();
        wheel1 = addWheel();
        fill(wheel1, options1Items, builder.label1, builder.option1);
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel();
            fill(wheel2, options2Items.get(wheel1.getValue()), builder.label2, builder.option2);
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fill(wheel2, options2Items.get(newVal), builder.label2, 0));
        }
    }

    private static void fill(NumberPicker wheel, List<?> items, String label, int selected) {
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            texts[i] = (o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o)) + (label != null ? label : "");
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(Math.max(selected, 0), texts.length - 1));
    }

    @Override
    protected void onSubmit() {
        // The third index is always 0 and the view is null in this stub, unlike the library, which
        // passes the third wheel's position and the clicked submit button.
        builder.listener.onOptionsSelect(wheel1 != null ? wheel1.getValue() : 0, wheel2 != null ? wheel2.getValue() : 0, 0, null);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "", label1, label2;
        private int contentTextSize, option1, option2, bgColor, titleBgColor, titleColor, cancelColor, submitColor, textColorCenter;
        private int backgroundId = 0x66000000;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        /** Look only: the wheels draw no divider lines of their own colour. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** Look only: every option carries its label. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * label3 is ignored here, as this stub has no third wheel, unlike the library, which shows
         * it beside the third wheel's options.
         */
        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            return this;
        }

        /** The colour of the mask around the picker. */
        public Builder setBackgroundId(int color) {
            backgroundId = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
