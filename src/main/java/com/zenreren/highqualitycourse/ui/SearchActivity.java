/*
 * Runs a live course search whose results follow the search field as it is typed in. Each text
 * change empties mListSearchAll and, for non-empty text, getSearchData sends one request through
 * RxHttpUtils. The "TAG" extra in mTag picks both the server endpoint and the player a tapped row
 * opens. successHttp parses the reply with DataFormat into ClassroomInfo rows, which SearchAdapter
 * shows with the typed text marked. mListSearchAll is shared by the adapter and the row click
 * listener. Every request shows a progress dialog, which mhandler removes 200 ms after the request
 * ends.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.adapter.SearchAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.view.EditTextSearch;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.zenreren.pulltorefreshmenuview.refresh.PullToRefreshBase;
import com.zenreren.pulltorefreshmenuview.refresh.SwipeMenuListView;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private static final String TAG = "SearchActivity";

    @BindView(R.id.et_livesearch)
    EditTextSearch etLivesearch;
    @BindView(R.id.linearlayout_searchtitle)
    LinearLayout linearlayoutSearchtitle;
    @BindView(R.id.tv_searchcancel)
    TextView tvSearchcancel;
    /**
     * The same view as etLivesearch, looked up again by id in init; the search listener is
     * attached to this reference.
     */
    private EditTextSearch mEditTextSearch;
    /**
     * Holds the rows on screen. Row positions from onItemClick index into it, so it must match
     * what the adapter shows.
     */
    private List<ClassroomInfo> mListSearchAll = new ArrayList<>();
    private SearchAdapter mAdapter;
    @BindView(R.id.main_search_listview)
    ListView mainSearchListview;

    private SwipeMenuListView swipeMenuListView;

    private String mSearchStr;
    private int mMinPage;
    private int mMaxPage;
    /**
     * 1 searches live courses and opens LivePlayActivity, 2 searches resource directories and
     * opens CloudBodPlayActivity, and -1 means the extra was absent.
     */
    private int mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        mTag = getIntent().getIntExtra("TAG", -1);
        init();

    }

    private void init() {
        mEditTextSearch = findViewById(R.id.et_livesearch);
        mEditTextSearch.setFocusable(true);
        mEditTextSearch.setFocusableInTouchMode(true);
        mEditTextSearch.requestFocus();
        mEditTextSearch.setOnSearchListener(new EditTextSearch.OnSearchListener() {
            @Override
            public void onSearch() {

            }

            @Override
            public void afterTextChange(Editable editable) {

                // The list is emptied before any request, so an empty field leaves an empty list
                // and sends nothing.
                mListSearchAll.clear();
                String text = mEditTextSearch.getText().toString();
                Log.i(TAG, "text = " + text);
                if (text.length() > 0) {
                    getSearchData(text);
                }
                // Runs even when a request was sent, so old rows disappear at once and the new
                // ones appear when successHttp runs.
                mAdapter.setMatchSubString(text);
                mAdapter.notifyDataSetChanged();
            }
        });

        mainSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Log.i(TAG, "onItemClick: i " + i);
                // Any tag other than 1 or 2 makes a tap do nothing.
                if (mTag == 2) {
                    Intent intentCloudBod = new Intent(SearchActivity.this, CloudBodPlayActivity.class);
                    // successHttp copied DirName into CourseName, so this maps the row back into
                    // the BodRes the cloud player expects.
                    BodRes bodRes = new BodRes();
                    bodRes.setDirID(mListSearchAll.get(i).getDirID());
                    bodRes.setDirName(mListSearchAll.get(i).getCourseName());
                    bodRes.setLecturerName(mListSearchAll.get(i).getLecturerName());
                    intentCloudBod.putExtra("Resource", bodRes);
                    startActivity(intentCloudBod);
                } else if (mTag == 1) {
                    Intent intentLive = new Intent(SearchActivity.this, LivePlayActivity.class);
                    // ClassroomInfo is Serializable, which is how the extra is put into the Intent.
                    intentLive.putExtra("VideoInfo", mListSearchAll.get(i));
                    startActivity(intentLive);
                }
            }
        });

        mAdapter = new SearchAdapter(getApplicationContext(), mListSearchAll, null);
        mainSearchListview.setAdapter(mAdapter);

    }


    /**
     * Builds the endpoint, method and pipe-separated argument string from mTag. For example, tag 1
     * with "java" sends "1|50|java", and tag 2 with user ID u and subject S sends "u|S|||||java".
     * Any other tag leaves all three strings empty, and the request is still sent.
     */
    private void getSearchData(String searchStr) {
        mSearchStr = searchStr;
        mMinPage = 1;
        mMaxPage = 1;

        String method = "";
        String strparam = "";
        String url = "";
        if (mTag == 1) {
            url = "CourseCenter/MCC/TeleEducation.ashx";
            method = "GetCourseBySearch";
            strparam = "1|50|" + encodeJson(searchStr);
        } else if (mTag == 2) {
            url = "CourseCenter/MCC/Resource.ashx";
            method = "GetCollectionDir";
            // For the "其它" subject the subject slot is left empty, giving "u||||||java". The
            // string keeps the same six separators.
            if (ConstDefine.BOD_SEARCH_SUBJECT.equals("其它")) {
                strparam = CurrentUser.UserID + "||||||" + encodeJson(searchStr);
            } else {
                strparam = CurrentUser.UserID + "|" + ConstDefine.BOD_SEARCH_SUBJECT + "|||||" + encodeJson(searchStr);
            }
        }

        Log.i(TAG, "getSearchData: method " + method + "  strparam : " + strparam + "  mTag: " + mTag);

        // A dialog opens on every keystroke that sends a request. Both the success path and the
        // error path remove it through mhandler.
        AbDialogUtil.showProgressDialog(this, -1, "载入中，请稍后..");

        RxHttpUtils
                .getSInstance().baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .randomHttp(url, method, strparam)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        failHttp();

                    }

                    @Override
                    protected void onSuccess(String dataBean) {
                        KLog.w(dataBean);
                        // A reply for text the field no longer holds only removes the dialog.
                        if (searchStr.equals(mEditTextSearch.getText().toString())) successHttp(dataBean); else failHttp();
                    }
                });
    }


    AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
        @Override
        public void onStart() {
            // 显示进度框
            AbDialogUtil.showProgressDialog(SearchActivity.this, -1, "载入中，请稍后..");
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "onFinish: ");
            mhandler.sendEmptyMessageDelayed(0, 200);
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            Log.i(TAG, "onSuccess: content " + content);
            mListSearchAll.clear();

            if (mTag == 2) {
                List<BodRes> bodResList = DataFormat.getInstance().getBodResList(content);
                for (int i = 0; i < bodResList.size(); i++) {
                    BodRes bodRes = bodResList.get(i);
                    ClassroomInfo classRoomInfo = new ClassroomInfo();

                    classRoomInfo.setCourseName(bodRes.getDirName());
                    classRoomInfo.setDirID(bodRes.getDirID());
                    classRoomInfo.setLecturerName(bodRes.getLecturerName());
                    classRoomInfo.setLiveTime(bodRes.getCreatedTime());
                    classRoomInfo.setClassroomName(bodRes.getClassroomName());
                    mListSearchAll.add(classRoomInfo);
                }
                mAdapter.updateAdapter(mListSearchAll, false);
            } else if (mTag == 1) {
                mListSearchAll = DataFormat.getInstance()
                        .getSearchLiveInfo(content);

                mAdapter.updateAdapter(mListSearchAll, true);
            }
            mAdapter.notifyDataSetChanged();


        }

        @Override
        public void onFailure(int statusCode, String content,
                              Throwable error) {

            mhandler.sendEmptyMessageDelayed(0, 200);
        }
    };


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    /**
     * It is created on the main thread, so the dialog is removed on the UI thread. Every message
     * does the same thing, whatever its what value.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 取消对话框
            AbDialogUtil.removeDialog(SearchActivity.this);
        }
    };

    /**
     * Percent-encodes the text as UTF-8, so user input cannot add separators to strparam. For
     * example, "a b|c" becomes "a+b%7Cc". It returns null if the charset is rejected.
     */
    private String encodeJson(String str) {
        String strEncodeStr = null;
        try {
            strEncodeStr = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strEncodeStr;
    }

    /**
     * Rebuilds the rows from a reply. Tag 2 replies are BodRes lists converted field by field into
     * ClassroomInfo, and tag 1 replies are parsed straight into ClassroomInfo.
     */
    private void successHttp(String content) {
        mListSearchAll.clear();

        // CreatedTime fills the LiveTime slot, so resource rows can use the same time column as
        // live rows.
        if (mTag == 2) {
            List<BodRes> bodResList = DataFormat.getInstance().getBodResList(content);
            for (int i = 0; i < bodResList.size(); i++) {
                BodRes bodRes = bodResList.get(i);
                ClassroomInfo classRoomInfo = new ClassroomInfo();

                classRoomInfo.setCourseName(bodRes.getDirName());
                classRoomInfo.setDirID(bodRes.getDirID());
                classRoomInfo.setLecturerName(bodRes.getLecturerName());
                classRoomInfo.setLiveTime(bodRes.getCreatedTime());
                classRoomInfo.setClassroomName(bodRes.getClassroomName());
                mListSearchAll.add(classRoomInfo);
            }
            mAdapter.updateAdapter(mListSearchAll, false);
        } else if (mTag == 1) {
            // This replaces the list instead of filling it, and the new list is passed to
            // updateAdapter. onItemClick reads the field, so tap positions refer to this new list.
            mListSearchAll = DataFormat.getInstance()
                    .getSearchLiveInfo(content);

            mAdapter.updateAdapter(mListSearchAll, true);
        }
        mAdapter.notifyDataSetChanged();
        // The dialog is removed only after the rows are updated.
        mhandler.sendEmptyMessageDelayed(0, 200);
    }


    /**
     * Only removes the dialog. The rows stay as afterTextChange left them, which is empty.
     */
    private void failHttp() {
        mhandler.sendEmptyMessageDelayed(0, 200);
    }

    @OnClick(R.id.tv_searchcancel)
    public void onClick() {
        finish();
    }
}
