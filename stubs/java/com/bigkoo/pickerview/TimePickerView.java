/* Stand-in for Android-PickerView 3.x's TimePickerView (served by no registry): wheels for year, month, day,
 * hour, minute and second within the range; "确定" reports the chosen Date. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final Builder builder;
    private final NumberPicker[] wheel = new NumberPicker[6];

    private TimePickerView(Builder b) {
        super(b.context);
        builder = b;
        style("", 0, 0, 0, 0, 0, b.backgroundId, b.contentSize, 0);
        int[] max = {b.end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            final String label = LABELS[i];
            wheel[i] = addWheel();
            wheel[i].setMinValue(i == 0 ? b.start.get(Calendar.YEAR) : i < 3 ? 1 : 0);
            wheel[i].setMaxValue(max[i]);
            wheel[i].setFormatter(value -> value + label);
        }
        NumberPicker.OnValueChangeListener days = (picker, oldVal, newVal) -> updateDays();
        wheel[0].setOnValueChangedListener(days);
        wheel[1].setOnValueChangedListener(days);
        setDate(b.date != null ? b.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        Calendar c = clamp((Calendar) date.clone());
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < 6; i++) wheel[i].setValue(c.get(fields[i]) + (i == 1 ? 1 : 0));
        updateDays();
        wheel[2].setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheel[0].getValue(), wheel[1].getValue() - 1, 1);
        wheel[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar clamp(Calendar c) {
        if (c.before(builder.start)) return (Calendar) builder.start.clone();
        if (c.after(builder.end)) return (Calendar) builder.end.clone();
        return c;
    }

    @Override
    protected void onSubmit() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheel[0].getValue(), wheel[1].getValue() - 1, wheel[2].getValue(), wheel[3].getValue(), wheel[4].getValue(), wheel[5].getValue());
        // The view passed is null in this stub, unlike the library, which passes the clicked
        // submit button.
        builder.listener.onTimeSelect(clamp(c).getTime(), null);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date, start, end;
        private int contentSize, backgroundId = 0x66000000;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            start = Calendar.getInstance();
            start.set(1900, 0, 1, 0, 0, 0);
            end = Calendar.getInstance();
            end.set(2100, 11, 31, 23, 59, 59);
        }

        /** Look only: every value carries its label. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Look only: the wheels draw no divider lines of their own colour. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        /** The colour of the mask around the picker. */
        public Builder setBackgroundId(int color) {
            backgroundId = color;
            return this;
        }

        /** The picker always shows as a dialog, so no parent view is needed. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
