/*
 * A labelled input row: it inflates a layout holding an icon, a name label and an edit field, and
 * fills the icon and name from XML attributes. The field starts with no input type, so tapping it
 * shows no keyboard. On each finger lift, onTouch either switches the field to text input (for the
 * course-name row) or calls back to the host with the row's choice type, so the host can supply
 * the value and write it with setText. setCallBack must run before the user taps the field,
 * because onTouch calls the stored callback directly.
 */
package com.zenreren.highqualitycourse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.NewLiveCallBack;
import com.zenreren.highqualitycourse.common.NewLiveChoiceEnum;

public class AddDeviceView extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = "AddDeviceView";

    /**
     * The edit field whose input type onTouch switches between none and plain text.
     */
    private EditText et_value;


    private ImageView ivdeviceicon;
    private TextView tvdeviceName;

    /**
     * Set with type_index by setCallBack and told which row was tapped.
     */
    private NewLiveCallBack callBack = null;//回调

    /**
     * Picks the branch in onTouch: only COURSE_NAME allows typing; any other value, including
     * null, takes the callback branch.
     */
    private NewLiveChoiceEnum type_index;

    public AddDeviceView(Context context)
    {
        super(context);
    }

    public AddDeviceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Styleable indices 0 (icon) and 1 (name) are read below; the icon id defaults to 0 when
        // the attribute is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeviceView);
//获得自定义属性

        String devicename=a.getString(1);
        int deviceicon=a.getResourceId(0, 0);


        int inputType=a.getInt(3,InputType.TYPE_NULL);

        a.getString(4);

        a.recycle();

        Log.i(TAG, "AddDeviceView: inputType "+inputType + "  devicename "+devicename);

//填充到布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.adddeviceview, null);
//获得id
        ivdeviceicon = view.findViewById(R.id.iv_devices_icon);
        tvdeviceName = view.findViewById(R.id.tv_devices_name);
        et_value = view.findViewById(R.id.et_devices);


        // With no input type the keyboard does not open on the first tap; onTouch sets the real
        // type on each finger lift.
        et_value.setInputType(InputType.TYPE_NULL);


        tvdeviceName.setText(devicename);
        // If no icon attribute was given, deviceicon is 0, and a resource id of 0 clears the
        // background.
        ivdeviceicon.setBackgroundResource(deviceicon);


        // Touches on the field go to onTouch before the EditText's own handling.
        et_value.setOnTouchListener(this);
        et_value.setHint("输入...");
//由于继承 线性布局 属性, 设置好属性后, 添加到View
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout was inflated with a null root, so its XML root layout params were dropped;
        // full width and wrapped height are set here before adding it.
        view.setLayoutParams(params);
        this.addView(view);
    }

    //显示输入框
    public void showSoft(int value){
        Log.i(TAG, "showSoft: value "+value);
        // Changes only the field's input type; the keyboard itself is not requested here.
        et_value.setInputType(value);
    }

    //点击隐藏键盘
    public void hidesoft(Context context){
        // Uses the field's window token, so the field must be attached to a window for the
        // keyboard to close.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_value.getWindowToken(), 0);
    }

    //获得输入框内容
    public String getText(){
        // Leading and trailing whitespace is removed, so a field holding only spaces returns an
        // empty string.
        return et_value.getText().toString().trim();
    }

    //赋值
    public void setText(String value){
        et_value.setText(value);
    }

    public void setTextview(String value){
        tvdeviceName.setText(value);
    }

    //拦截输入框的点击，非课程名称时禁止输入并回调
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        Log.i(TAG, "onTouch: callBack "+type_index);

        switch (motionEvent.getAction()){

            case MotionEvent.ACTION_UP://抬起事件

                // Only ACTION_UP reaches this point; the other actions below do nothing.
                if(type_index!=NewLiveChoiceEnum.COURSE_NAME)
                {
                    ((EditText) view).setInputType(InputType.TYPE_NULL);
                    if (view.equals(et_value))
                    {
                        // Passes this row's type so a single callback can serve several rows.
                        callBack.choiceCallBack(type_index);
                    }
                }
                else
                {
                    ((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT);
                }

                break;

            case MotionEvent.ACTION_MOVE://移动事件
                break;

            case MotionEvent.ACTION_DOWN://按下事件
                break;

            case MotionEvent.ACTION_CANCEL:
                break;


        }

        // Returning false lets the EditText still handle the touch itself, for focus and cursor
        // placement.
        return false;
    }

    //设置回调
    public void setCallBack(NewLiveCallBack callBack,NewLiveChoiceEnum type) {

        // Both values are stored together; the type is the value later passed to choiceCallBack.
        this.callBack = callBack;
        type_index=type;
    }

}
