/*
 * Collects the fields of a new live broadcast through six AddDeviceView rows and posts them to a
 * server. In init, each row is registered with one NewLiveChoiceEnum value, so taps reach one
 * shared callback that opens the matching input: the keyboard for the course name, wheel pickers
 * for subject and time, and bottom popups for classroom, teacher and listening classes. Pickers
 * and popups write their choice back into a row's text, and addLive later reads all six texts into
 * one pipe-separated parameter. The popups share popupWindow and addressposition, and the class
 * popup keeps its state in gradeinfolist and classlist, both built once in getData. A reply whose
 * data is "1" closes the screen; any other reply shows a failure toast.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbHttpClient;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.adapter.DownloadingItemAdapter;
import com.zenreren.highqualitycourse.adapter.GradeAdapter;
import com.zenreren.highqualitycourse.adapter.NewLiveAdapter;
import com.zenreren.highqualitycourse.adapter.NewLiveGradeAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.LiveAddressCallback;
import com.zenreren.highqualitycourse.common.NewLiveCallBack;
import com.zenreren.highqualitycourse.common.NewLiveChoiceEnum;
import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.model.LiveAddressInfo;
import com.zenreren.highqualitycourse.model.ProvinceBean;
import com.zenreren.highqualitycourse.view.AddDeviceView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each row view is bound by ButterKnife in onCreate, so the fields below are null until bind has
 * run and must not be used before init.
 */
public class AddNewLiveActivity extends AppCompatActivity {

    private static final String TAG = "AddNewLiveActivity";
    @BindView(R.id.tv_addnewlive_sure)
    TextView tvAddnewliveSure;

    @BindView(R.id.dv_subject)
    AddDeviceView dvsubject;
    @BindView(R.id.dv_coursename)
    AddDeviceView dvcoursename;
    @BindView(R.id.dv_livetime)
    AddDeviceView dvLivetime;
    @BindView(R.id.dv_liveaddress)
    AddDeviceView dvLiveaddress;
    @BindView(R.id.dv_class)
    AddDeviceView dvClass;
    @BindView(R.id.dv_liveteacher)
    AddDeviceView dvLiveteacher;

    @BindView(R.id.iv_close_add)
    ImageView ivCloseAdd;

    /**
     * Holds whichever options picker was built last; initSubjectOptionPicker replaces it each time
     * the subject row is tapped.
     */
    private OptionsPickerView pvOptions;

    /**
     * Holds the most recently shown popup. The sure and cancel listeners dismiss this field, so it
     * points at whichever popup was opened last.
     */
    private PopupWindow popupWindow;
    /**
     * Screen height in pixels, read once in getScreenInfo. Every popup is sized to two thirds of
     * it, e.g. 1920 gives 1920 * 2 / 3 = 1280.
     */
    private int mScreenHeight;
    /**
     * Index last reported by a popup list's callback. The address and teacher popups reset it to 0
     * on opening and read it when sure is pressed.
     */
    private int addressposition;
    private TimePickerView pvTime;
    private AbHttpClient abHttpClient;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<String> subjectlist = new ArrayList<>();
    private ArrayList<String> teacherList = new ArrayList<>();
    private ArrayList<LiveAddressInfo> gradeinfolist = new ArrayList<>();
    /**
     * Classes per grade, keyed by the grade index 0 to 14, so key k lines up with gradeinfolist
     * position k. Each list holds 20 classes whose check flags make up the class selection.
     */
    private HashMap<Integer, ArrayList<LiveAddressInfo>> classlist = new HashMap<>();
    /**
     * Adapter for the right-hand class list. The grade callback and grade item clicks refresh it,
     * so it must be assigned before the class popup is shown.
     */
    private NewLiveAdapter classadapter;
    private NewLiveCallBack mCallBack = new NewLiveCallBack() {


        @Override
        public void choiceCallBack(NewLiveChoiceEnum choiceType) {
            // Each row passes the enum value it was given in init, so choiceType tells which row
            // was tapped.
            Log.i(TAG, "choiceCallBack: choiceType " + choiceType);
            switch (choiceType) {
                case COURSE_NAME:
                    dvcoursename.showSoft(1);
                    break;
                case SUBJECT:
                    // Every branch except the course name closes that field's keyboard first, so
                    // the keyboard is gone before a picker or popup opens.
                    dvcoursename.hidesoft(getApplicationContext());
                    // The subject picker is rebuilt before every show, so pvOptions always lists
                    // subjectlist when this branch runs.
                    initSubjectOptionPicker();
                    pvOptions.show();
                    break;
                case LIVE_ADDRESS:

                    dvcoursename.hidesoft(getApplicationContext());
                    showAddressPopup(null);
                    break;
                case TEACHER:
                    dvcoursename.hidesoft(getApplicationContext());
                    showTeacherChoicePopup();
                    break;
                case LIVE_TIME:
                    dvcoursename.hidesoft(getApplicationContext());
                    // Resets the wheel to the current moment on each opening instead of keeping
                    // the last choice.
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case CLASS:
                    dvcoursename.hidesoft(getApplicationContext());
                    showClassChoicePopup();
                    break;
            }
        }
    };

    AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
        @Override
        public void onStart() {
            //获取数据中
        }

        @Override
        public void onFinish() {
            //获取数据完成
            AbDialogUtil.removeDialog(AddNewLiveActivity.this);
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            //获取数据成功会调用这里
            try {
                // A reply without a "data" key, or one that is not JSON, throws JSONException,
                // falls through the catch and ends at the failure toast. Only a "data" value of
                // exactly "1" closes the screen.
                if (new JSONObject(content).getString("data").equals("1")) {
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AbToastUtil.showToast(getApplicationContext(), "添加直播失败");
        }

        @Override
        public void onFailure(int statusCode, String content,
                              Throwable error) {
            //下载数据失败会调用这里
            AbToastUtil.showToast(getApplicationContext(), "上传数据失败，请检查网络连接!");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_live);
        ButterKnife.bind(this);
        // ButterKnife.bind must come before init, because init calls methods on the bound row
        // views.
        init();
    }

    private void init() {
        getScreenInfo();
        // Grades and classes are built here, once per activity, so check marks made in the class
        // popup last until the screen is closed.
        getData();
        abHttpClient = new AbHttpClient(getApplicationContext());
        dvsubject.setCallBack(mCallBack, NewLiveChoiceEnum.SUBJECT);
        dvcoursename.setCallBack(mCallBack, NewLiveChoiceEnum.COURSE_NAME);
        dvLivetime.setCallBack(mCallBack, NewLiveChoiceEnum.LIVE_TIME);
        dvClass.setCallBack(mCallBack, NewLiveChoiceEnum.CLASS);
        dvLiveaddress.setCallBack(mCallBack, NewLiveChoiceEnum.LIVE_ADDRESS);
        dvLiveteacher.setCallBack(mCallBack, NewLiveChoiceEnum.TEACHER);

        // Fills the province and city lists that initOptionPicker feeds to its two-level picker.
        initOptionData();

        // Builds pvTime now, because the LIVE_TIME branch calls pvTime.setDate and show without
        // checking for null.
        initTimePicker();
        // Subject wheel entries. Their order is the order the picker shows, and the selected index
        // reads from this list.
        subjectlist.add("语文");
        subjectlist.add("数学");
        subjectlist.add("外语");
        subjectlist.add("地理");
        subjectlist.add("历史");
        subjectlist.add("政治");
        subjectlist.add("生物");

    }

    private void getScreenInfo() {
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int mscreenWidth = wm.getDefaultDisplay().getWidth();
        // Raw pixel height of the default display. The popup heights are derived from it.
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        Log.i(TAG, "getScreenInfo: mScreenHeight " + mScreenHeight);
    }

    private void getData() {

        // Builds 15 grade entries labelled 1 to 15. Only index 0 starts focused, matching
        // lastgrade's start value of 0.
        for (int i = 0; i < 15; i++) {
            LiveAddressInfo addinfo = new LiveAddressInfo();

            addinfo.setAddress(String.format("%d年级", i + 1));
            if (i == 0) {
                addinfo.setIsfocus(true);

            } else {
                addinfo.setIscheck(false);
                addinfo.setIsfocus(false);
            }
            gradeinfolist.add(addinfo);

        }

        // Builds 20 classes for each of the 15 grades, all unchecked and unfocused. The label
        // pairs grade i+1 with class j+1, e.g. i=2, j=4 gives grade 3, class 5.
        for (int i = 0; i < 15; i++) {
            ArrayList<LiveAddressInfo> liveAddressInfos = new ArrayList<>();
            for (int j = 0; j < 20; j++) {
                LiveAddressInfo addinfo = new LiveAddressInfo();

                addinfo.setAddress(String.format("%d年级%d班", i + 1, j + 1));
                addinfo.setIscheck(false);
                addinfo.setIsfocus(false);
                liveAddressInfos.add(addinfo);

            }
            classlist.put(i, liveAddressInfos);
        }

    }

    private void showAddressPopup(View parentview) {
        // The first classroom below starts checked, so resetting to 0 keeps the index and the
        // default check together if no item is tapped.
        addressposition = 0;

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_livechoice, null);

        view.measure(0, 0);

        TextView tvsure = view.findViewById(R.id.tv_addresschoice_sure);

        TextView tvcancel = view.findViewById(R.id.tv_addresschoice_cancel);
        // Full width, two thirds of the screen tall, anchored to the bottom by showAtLocation
        // below.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, (mScreenHeight * 2 / 3));


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside or the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A fresh list of 20 classrooms is built on every opening, so a tap in an earlier opening
        // leaves nothing behind.
        final List<LiveAddressInfo> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LiveAddressInfo addinfo = new LiveAddressInfo();

            addinfo.setAddress(String.format("教室%d", i + 1));
            if (i == 0) {
                addinfo.setIscheck(true);

            } else {
                addinfo.setIscheck(false);
            }
            list.add(addinfo);

        }

        PullToRefreshListView pullToRefreshListView = view.findViewById(R.id.newlive_listview);

        NewLiveGradeAdapter adapter = new NewLiveGradeAdapter(getApplicationContext(), list, new LiveAddressCallback() {
            @Override
            public void addressCallback(int position, boolean ischeck) {
                // Only the tapped position is kept; the ischeck value is ignored here.
                addressposition = position;

            }
        });
        pullToRefreshListView.setAdapter(adapter);
        popupWindow.showAtLocation(dvLiveaddress, Gravity.BOTTOM, 0, 0);
        // One listener serves both buttons and tells them apart by comparing the clicked view with
        // the two captured TextViews.
        View.OnClickListener btnOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 实现popupWindow.dismiss()方法的OnClickListener事件
                if (view.equals(tvsure)) {

                    // addressposition is reset to 0, the item checked by default, when the popup
                    // opens, and then follows this list's taps.
                    dvLiveaddress.setText(list.get(addressposition).getAddress());
                    popupWindow.dismiss();
                } else if (view.equals(tvcancel)) {
                    popupWindow.dismiss();
                }

            }
        };
        tvsure.setOnClickListener(btnOnClickListener);
        tvcancel.setOnClickListener(btnOnClickListener);
        Log.i(TAG, "showAddressPopup: view.getMeasuredHeight() " + view.getMeasuredHeight());

    }

    private void showTeacherChoicePopup() {
        // Same flow as the classroom popup: same layout, same sizing, and index 0 checked by
        // default, with a list of 20 teacher names instead.
        addressposition = 0;

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_livechoice, null);

        view.measure(0, 0);

        TextView tvsure = view.findViewById(R.id.tv_addresschoice_sure);

        TextView tvcancel = view.findViewById(R.id.tv_addresschoice_cancel);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, (mScreenHeight * 2 / 3));


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final List<LiveAddressInfo> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LiveAddressInfo addinfo = new LiveAddressInfo();

            addinfo.setAddress(String.format("李老师%d", i + 1));
            if (i == 0) {
                addinfo.setIscheck(true);

            } else {
                addinfo.setIscheck(false);
            }
            list.add(addinfo);

        }

        PullToRefreshListView pullToRefreshListView = view.findViewById(R.id.newlive_listview);

        NewLiveGradeAdapter adapter = new NewLiveGradeAdapter(getApplicationContext(), list, new LiveAddressCallback() {
            @Override
            public void addressCallback(int position, boolean ischeck) {
                addressposition = position;

            }
        });
        pullToRefreshListView.setAdapter(adapter);
        // Anchored to the address row as well; with Gravity.BOTTOM the anchor view only supplies
        // the window token, so the popup still sits at the screen's bottom.
        popupWindow.showAtLocation(dvLiveaddress, Gravity.BOTTOM, 0, 0);
        View.OnClickListener btnOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 实现popupWindow.dismiss()方法的OnClickListener事件
                if (view.equals(tvsure)) {

                    // As with the address popup, this indexes the 20-name list with this list's
                    // last tap, or 0.
                    dvLiveteacher.setText(list.get(addressposition).getAddress());
                    popupWindow.dismiss();
                } else if (view.equals(tvcancel)) {
                    popupWindow.dismiss();
                }

            }
        };
        tvsure.setOnClickListener(btnOnClickListener);
        tvcancel.setOnClickListener(btnOnClickListener);
        Log.i(TAG, "showTeacherChoicePopup: view.getMeasuredHeight() " + view.getMeasuredHeight());

    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when nothing in the window has focus, so this call needs a
        // focused view.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is the first month. set(year,
        // month, day) keeps the current time-of-day fields.
        startDate.set(2013, 0, 23);
        // The selectable range runs up to one year after the current moment.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the formatted time as the row's text. addLive sends that text unchanged
                // as the StartTime field.
                dvLivetime.setText(getTime(date));
            }
        }).isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null) //非Dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build();


    }

    private String getTime(Date date) {
        // Zero-padded, 24-hour pattern with seconds. A new formatter is created on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }


    private void initOptionData() {
        // Three provinces. Their positions must match the city lists added to options2Items, in
        // the same order.
        options1Items.add(new ProvinceBean(0, "广东", "描述部分", "其他数据"));
        options1Items.add(new ProvinceBean(1, "湖南", "描述部分", "其他数据"));
        options1Items.add(new ProvinceBean(2, "广西", "描述部分", "其他数据"));


        ArrayList<String> options2Items_01 = new ArrayList<>();
        options2Items_01.add("广州");
        options2Items_01.add("佛山");
        options2Items_01.add("东莞");
        options2Items_01.add("珠海");

        ArrayList<String> options2Items_02 = new ArrayList<>();
        options2Items_02.add("长沙");
        options2Items_02.add("岳阳");
        options2Items_02.add("株洲");
        options2Items_02.add("衡阳");

        ArrayList<String> options2Items_03 = new ArrayList<>();
        options2Items_03.add("桂林");
        options2Items_03.add("玉林");


        // options2Items.get(k) holds the cities of options1Items.get(k). The picker and its
        // listener depend on this index pairing.
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_02);
        options2Items.add(options2Items_03);

    }

    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Joins the chosen province's picker text and the chosen city with no separator,
                // e.g. the first province with its second city, and writes the result into the
                // class row.
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2);


                dvClass.setText(tx);

            }
        }).setTitleText("城市选择").setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.lightgray))//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.new_live_choicetop))
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.light_blue))
                .setSubmitColor(getResources().getColor(R.color.light_blue))
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("省", "市", "区")
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();

        // Passing two lists makes a two-level wheel in which the second column follows the first.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器

    }

    private void showTeacherPopup() {

    }

    private void initSubjectOptionPicker() {
        Log.i(TAG, "initSubjectOptionPicker: ");
        // Drops the previous picker so the new builder's listener, which writes to the subject
        // row, is the only one held in pvOptions.
        pvOptions = null;
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // With a single list only options1 matters; it indexes subjectlist directly.
                String tx = subjectlist.get(options1);
                dvsubject.setText(tx);

            }
        }).setTitleText("").setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.lightgray))//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.new_live_choicetop))
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.light_blue))
                .setSubmitColor(getResources().getColor(R.color.light_blue))
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();

        // A single list makes one wheel column of subjects.
        pvOptions.setPicker(subjectlist);

    }

    @OnClick({R.id.tv_addnewlive_sure, R.id.iv_close_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_addnewlive_sure:
                addLive();
                break;
            case R.id.iv_close_add:
                finish();
                break;
        }
    }

    private void addLive() {

        // CourseName|Subject|TeacherID|TeacherName|ClassroomID|ClassroomName|StartTime|EndTime|ListenClass;
        // the form picks names only and one time, so the ids and the end time go empty.
        String para = dvcoursename.getText() + "|" + dvsubject.getText() + "||" + dvLiveteacher.getText() + "||"
                + dvLiveaddress.getText() + "|" + dvLivetime.getText() + "||" + dvClass.getText();
        AbRequestParams params = new AbRequestParams();
        params.put("method", "InsertBroadcastInfo");
        params.put("Params", para);

        // The request is sent before the progress dialog is shown, and onFinish in the listener
        // removes that dialog.
        abHttpClient.post(ConstDefine.WebUrl + "CourseCenter/MCC/Broadcast.ashx?", params, abStringHttpResponseListener);
        AbDialogUtil.showProgressDialog(this, 0, "正在上传数据");
    }

    /**
     * Index of the grade whose classes the right-hand list shows, and whose entry in gradeinfolist
     * has focus.
     */
    private int lastgrade = 0;

    private void showClassChoicePopup() {
        // Focus returns to grade 0 on every opening, but the check flags in gradeinfolist and
        // classlist are left as they were. Earlier choices therefore show again, whichever button
        // closed the popup last time.
        for (int i = 0; i < 15; i++) {

            if (i == 0) {
                gradeinfolist.get(i).setIsfocus(true);
            } else {
                gradeinfolist.get(i).setIsfocus(false);
            }


        }
        lastgrade = 0;
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_classchoice, null);

        view.measure(0, 0);

        TextView tvsure = view.findViewById(R.id.tv_addresschoice_sure);

        TextView tvcancel = view.findViewById(R.id.tv_addresschoice_cancel);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, (mScreenHeight * 2 / 3));


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView gradelistview = view.findViewById(R.id.newlive_grade_list);
        // The grade adapter is given the gradeinfolist field itself, so changes to focus and check
        // flags show after notifyDataSetChanged.
        final GradeAdapter adapter = new GradeAdapter(getApplicationContext(), gradeinfolist, new LiveAddressCallback() {
            @Override
            public void addressCallback(int position, boolean ischeck) {
                addressposition = position;
                // Checking or unchecking a grade sets the same state on all 20 of its classes,
                // then refreshes the focused grade's classes in the right-hand list.
                for (int i = 0; i < classlist.get(position).size(); i++) {


                    if (ischeck) {
                        classlist.get(position).get(i).setIscheck(true);
                    } else {
                        classlist.get(position).get(i).setIscheck(false);
                    }
                }
                classadapter.updateAdapter(classlist.get(lastgrade));


            }
        });
        gradelistview.setAdapter(adapter);
        gradelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the grade that already has focus does nothing. Otherwise focus moves to
                // grade i, the grade list redraws, and the class list switches to grade i's 20
                // classes.
                if (lastgrade != i) {
                    gradeinfolist.get(lastgrade).setIsfocus(false);
                    gradeinfolist.get(i).setIsfocus(true);
                    lastgrade = i;
                    adapter.notifyDataSetChanged();
                    classadapter.updateAdapter(classlist.get(i));
                }
            }
        });



        ListView classlistview = view.findViewById(R.id.newlive_class_list);
        // Starts on grade 0's classes, matching lastgrade's reset to 0 above. The adapter works on
        // classlist's own lists, so checks made in it stay in classlist.
        classadapter = new NewLiveAdapter(getApplicationContext(), classlist.get(0), new LiveAddressCallback() {
            @Override
            public void addressCallback(int position, boolean ischeck) {
                // Only records the position; the check state of the tapped class is kept by the
                // class objects in classlist.
                addressposition = position;

            }
        });
        classlistview.setAdapter(classadapter);
        popupWindow.showAtLocation(dvLiveaddress, Gravity.BOTTOM, 0, 0);

        View.OnClickListener btnOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 实现popupWindow.dismiss()方法的OnClickListener事件
                if (view.equals(tvsure)) {
                    StringBuilder classes = new StringBuilder();
                    // Walks the grades in key order 0 to 14 and joins every checked class with
                    // commas. For example, grade 1 class 2 and grade 3 class 1 checked give those
                    // two labels in that order. With nothing checked the row text becomes empty.
                    for (int i = 0; i < classlist.size(); i++) {
                        for (LiveAddressInfo info : classlist.get(i)) {
                            if (info.ischeck()) classes.append(classes.length() > 0 ? "," : "").append(info.getAddress());
                        }
                    }
                    dvClass.setText(classes.toString());
                    popupWindow.dismiss();
                } else if (view.equals(tvcancel)) {
                    popupWindow.dismiss();
                }

            }
        };
        tvsure.setOnClickListener(btnOnClickListener);
        tvcancel.setOnClickListener(btnOnClickListener);
        Log.i(TAG, "showClassChoicePopup: view.getMeasuredHeight() " + view.getMeasuredHeight());

    }


    private void showLiveFilePopup(View parentview) {

        // Shows a bottom popup of download entries in the same two-thirds-height window as the
        // other popups.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_livefile, null);

        view.measure(0, 0);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, (mScreenHeight * 2 / 3));


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ArrayList<DownloadTask> mDownloadList = new ArrayList<DownloadTask>();
        // Builds five DownloadTask entries that share one source URL. Their stored names are
        // numbered 0 to 4, and each task gets its loop index as one of its arguments.
        for (int i = 0; i < 5; i++) {
            String url = "http://203.0.113.67:8002/LGFTP/Teacher/20170623_161123/Data/PC/mrthy.rmvb";
            String storeFileName = String.format("文件-%d", i);
            mDownloadList.add(new DownloadTask(getApplicationContext(), storeFileName, url, 1, i, false));
        }

        PullToRefreshListView pullToRefreshListView = view.findViewById(R.id.list_livefile);


        // Unlike the choice popups, this one has no sure or cancel handling; it is closed only by
        // a touch outside or the back key.
        DownloadingItemAdapter mAdapter = new DownloadingItemAdapter(getApplicationContext(), mDownloadList);
        pullToRefreshListView.setAdapter(mAdapter);
        popupWindow.showAtLocation(dvLiveaddress, Gravity.BOTTOM, 0, 0);
        Log.i(TAG, "showLiveFilePopup: view.getMeasuredHeight() " + view.getMeasuredHeight());

    }

}
