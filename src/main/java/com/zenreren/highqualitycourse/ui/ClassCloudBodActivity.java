/*
 * Loads the list of subject names from the web API and builds one tab page per subject.
 * getAllSubject runs the request. On success, analysisSubject appends the names to listsubject. On
 * either success or error, mHandler gets message 0, which closes the dialog and posts message 1
 * after 300 ms. Message 1 calls initfragment, but only if at least one name arrived. The subject
 * of the selected tab is kept in ConstDefine.BOD_SEARCH_SUBJECT. Focusing the search box opens
 * SearchActivity instead of accepting input here.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.adapter.TitleFragmentPagerAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.util.ToolUtil;
import com.zenreren.highqualitycourse.view.BlankFragment;
import com.zenreren.highqualitycourse.view.EditTextSearch;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCloudBodActivity extends BaseActivity {

    @BindView(R.id.iv_classcloudbod_return)
    ImageView ivClasscloudbodReturn;//返回
    @BindView(R.id.et_classcloudbod)
    EditTextSearch etClasscloudbod;//搜索
    @BindView(R.id.classlive_listview)
    PullToRefreshListView classliveListview;//list
    @BindView(R.id.tab_classcloudbod)
    TabLayout tabClasscloudbod;//tab
    @BindView(R.id.classcloudbod_viewpager)
    ViewPager classcloudbodViewpager;
    private static final String TAG = "ClassCloudBodActivity";
    /**
     * Subject names in tab order; initfragment relies on index i here matching fragment and tab i.
     */
    private List<ClassroomInfo> classroomInfoList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> listsubject = new ArrayList<>();

    /**
     * Message 0 ends loading and message 1 builds the pages, so pages are built 300 ms after the
     * dialog is removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AbDialogUtil.removeDialog(ClassCloudBodActivity.this);
                    mHandler.sendEmptyMessageDelayed(1, 300);
                    break;
                case 1:
                    // An empty list, from a failed or empty response, leaves the pager without an
                    // adapter.
                    if (listsubject.size() > 0) {
                        initfragment();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_cloud_bod);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        getAllSubject();
        // Only a gain of focus (b true) starts SearchActivity with extra "TAG" set to 2.
        etClasscloudbod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Intent intent = new Intent(ClassCloudBodActivity.this, SearchActivity.class);
                    intent.putExtra("TAG", 2);
                    startActivity(intent);
                    // Clearing focus lets the next tap be a new focus gain, so the search screen
                    // can open again.
                    etClasscloudbod.clearFocus();
                }
            }
        });
    }

    @OnClick(R.id.iv_classcloudbod_return)
    public void onClick() {
        finish();

    }

    /**
     * 获取科目
     */
    private void getAllSubject() {
        Log.i(TAG, "getData: ");
        AbRequestParams params = new AbRequestParams();
        params.put("method", "GetAllSubject");//要调用的方法
        params.put("Params", "1");
        // The request is sent with 1 as the argument and the result arrives as a raw string;
        // switchSchedulers is what allows the callbacks to touch the list and handler.
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class).getAllSubject(1)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        // Posting 0 on error as well makes sure the dialog is closed even when no
                        // subjects load.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        KLog.w(result);

                        analysisSubject(result, listsubject);
                        mHandler.sendEmptyMessage(0);

                    }
                });
    }

    /**
     * 科目接口回调
     */
    AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
        @Override
        public void onSuccess(int i, String s) {
            Log.i(TAG, "onSuccess: content " + s);
            analysisSubject(s, listsubject);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onFailure(int i, String s, Throwable throwable) {
            mHandler.sendEmptyMessage(0);
            Log.i(TAG, "onFailure: ");
        }
    };

    /**
     * 解析科目
     *
     * @param content
     * @param listsubject the names are added to it (ClassCloudFragment fills its strip from it too)
     */
    public static void analysisSubject(final String content, List<String> listsubject) {
        boolean isempty = false;
        try {
            // A JSON null under "data" matches equals(null), so nothing is added; a missing "data"
            // key throws JSONException, which is caught below.
            if (new JSONObject(content).get("data").equals(null)) {//没数据
            } else {
                JSONArray jsonObjs = new JSONObject(content).getJSONArray("data");
                for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
                    // Falls back to "SubjectName" when "Subject" is missing or empty.
                    String optSubject = jsonObj.optString("Subject");
                    if (TextUtils.isEmpty(optSubject)) {
                        optSubject = jsonObj.optString("SubjectName");
                    }
                    String Subject = ToolUtil.decodeJson(optSubject);
                    if (!Subject.equals("")) {//科目名不为空
                        listsubject.add(Subject);
                    } else {
                        isempty = true;
                    }
                    Log.i(TAG, "analysisSubject: Subject " + Subject);
                }
                // "其它" is added once, after every named subject, however many entries were empty;
                // entries decoding to "Math", "" and "Art" give Math, Art, 其它.
                if (isempty) {
                    listsubject.add("其它");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * fragment 数据
     */

    private void initfragment() {
        // Appends to fragments, so each run of initfragment adds pages; fragment i gets subject i.
        for (int i = 0; i < listsubject.size(); i++) {
            BlankFragment fragment = new BlankFragment();
            fragment.setSubject(listsubject.get(i));
            fragments.add(fragment);
        }
        if (listsubject.size() > 0) {
            // onPageSelected does not fire for the page shown first, so subject 0 is stored here.
            ConstDefine.BOD_SEARCH_SUBJECT = listsubject.get(0);
        }
        // The adapter takes listsubject as the tab titles, so titles and fragments line up by
        // index.
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getFragmentManager(), fragments, listsubject);
        classcloudbodViewpager.setAdapter(adapter);
        tabClasscloudbod.setupWithViewPager(classcloudbodViewpager);
        classcloudbodViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index i from the pager maps straight into listsubject, which is why the two
                // lists must stay the same size.
                ConstDefine.BOD_SEARCH_SUBJECT = listsubject.get(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
