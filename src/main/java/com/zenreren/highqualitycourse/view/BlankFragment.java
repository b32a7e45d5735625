/*
 * Shows one subject's resource list, fetched from a web service, in a pull-to-refresh list;
 * tapping an item opens the playback activity. A load starts when the fragment becomes visible
 * while attached (setUserVisibleHint), or in onCreateView when it was marked visible earlier, and
 * again on each pull. An empty resourceInfoList marks "not yet loaded", and isgettingData marks a
 * request in flight. getData sends a pipe-separated query, and on a result it replaces the list,
 * builds a new adapter, closes the progress dialog through mHandler and stops the refresh
 * animation. setSubject must be called before any load, because getData calls equals on subject.
 */
package com.zenreren.highqualitycourse.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.adapter.CloudBodAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.LiveOffCallBack;
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.ui.CloudBodPlayActivity;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link BlankFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlankFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "BlankFragment";
    /**
     * Supplied through setContext and used as the dialog context in mCallBack.
     */
    private Context mContext;
    public void setContext(Context context){

        this.mContext=context;
    }


    private String mParam1;
    private String mParam2;

    /**
     * Replaced on each successful load; while it is empty, becoming visible triggers a fetch.
     */
    private List<BodRes> resourceInfoList = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    @BindView(R.id.gridview_broadcast_teach)
    PullToRefreshListView mlistview;

    /**
     * Set at the start of getData and cleared on both success and error, unless the page was left
     * meanwhile. onCreateView checks it to avoid a second request while one is in flight.
     */
    private boolean isgettingData;

    private String subject;

    /**
     * Mirrors the last value passed to setUserVisibleHint, so onCreateView can start the load when
     * visibility arrived before the view existed.
     */
    private boolean isUserVisible=false;

    public BlankFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BlankFragment.
     */
    public static BlankFragment newInstance(String param1, String param2) {
        // The two strings are stored in the arguments bundle under ARG_PARAM1 and ARG_PARAM2.
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate: isUserVisible " + isUserVisible + "  subject  " + subject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.i(TAG, "onCreateView: isUserVisible " + isUserVisible);
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        // Binding fills mlistview; init below uses it, so it has to run after this.
        ButterKnife.bind(this, view);

        // Loads only when nothing is loaded yet, the page is visible and no request is running.
        if (resourceInfoList.size() == 0) {
            if (isUserVisible) {
                if (!isgettingData) {
                    //这里要对加载中的状态进行标志位控制，防止重复性的网络请求
                    Log.i(TAG, "onCreateView: 正在获取数据 + subject " + subject);
                    AbDialogUtil.showProgressDialog(getActivity(), -1, "正在获取数据...");
                    getData();
                }
            }
        }
        // Runs on every view creation, so a recreated view gets its listeners again and, if data
        // already exists, its adapter.
        init();
        return view;
    }

    private void init() {

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                Intent intentPlayer = new Intent(getActivity(), CloudBodPlayActivity.class);
                // The refreshable list puts its header at position 0, so row i maps to list index
                // i - 1; for example, the first data row has i = 1 and index 0. BodRes is passed
                // as a Parcelable extra under the key "Resource".
                intentPlayer.putExtra("Resource", (Parcelable) resourceInfoList.get(i - 1));
                startActivity(intentPlayer);

                Log.i(TAG, "onItemClick: i " + i);
            }
        });

        // A pull reloads without showing the progress dialog and without checking isgettingData.
        mlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                getData();
            }
        });

        // Data left from an earlier load is shown at once; otherwise the adapter is set when the
        // request succeeds.
        if (resourceInfoList.size() > 0) {

            CloudBodAdapter adapter = new CloudBodAdapter(getActivity().getApplicationContext(), resourceInfoList, null);
            mlistview.setAdapter(adapter);

        }
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Forwards the uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Both buttons only dismiss the dialog, and touching outside it does not close it.
     */
    private void showCloseDialog(Context context) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, "确定要退出吗?", "退出", "取消");

        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {

                confirmDialog.dismiss();

            }

            @Override
            public void doCancel() {

                confirmDialog.dismiss();

            }
        });
    }

    /**
     * Any message closes the progress dialog; the load callbacks post message 0 when they finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AbDialogUtil.removeDialog(getActivity());
        }
    };

    /**
     * Position and type are ignored; each call opens the close dialog on mContext.
     */
    private LiveOffCallBack mCallBack = new LiveOffCallBack() {
        @Override
        public void deleteCall(int position, int type) {

            showCloseDialog(mContext);
        }

    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isUserVisible = isVisibleToUser;

        Log.i(TAG, "setUserVisibleHint: isVisibleToUser " + isVisibleToUser + "   subject " + subject);

        if (isVisibleToUser) {
            Log.i(TAG, "setUserVisibleHint: getdata isUserVisible " + isUserVisible);

            // Before attach, getActivity is null and nothing is fetched here. onCreateView picks
            // the load up through isUserVisible. This path does not check isgettingData.
            if (resourceInfoList.size() == 0) {
                if (getActivity() != null) {

                    AbDialogUtil.showProgressDialog(getActivity(), -1, "正在获取数据...");
                    getData();

                }
            }
        }
    }

    /**
     * On success it parses the content into resourceInfoList and sets a new adapter; onFinish and
     * onFailure both end the refresh animation and clear isgettingData.
     */
    AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
        @Override
        public void onSuccess(int statusCode, String content) {

            Log.i(TAG, "onSuccess: content " + content);

            resourceInfoList = DataFormat.getInstance().getBodResList(content);

            CloudBodAdapter adapter = new CloudBodAdapter(getActivity().getApplicationContext(), resourceInfoList, null);
            mlistview.setAdapter(adapter);
        }

        @Override
        public void onStart() {

        }

        // Closes the dialog through mHandler, stops the pull animation and clears the in-flight
        // flag.
        @Override
        public void onFinish() {

            mHandler.sendEmptyMessage(0);
            mlistview.onRefreshComplete();
            isgettingData = false;
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {

            Log.i(TAG, "onFailure: ");

            isgettingData = false;
            mlistview.onRefreshComplete();
            AbDialogUtil.removeDialog(getActivity());
            AbToastUtil.showToast(getActivity(), "获取数据失败，请检查网络连接!");
        }
    };


    private void getData() {
        // Set before the request goes out, so onCreateView skips a second load while this one
        // runs.
        isgettingData = true;

        // The match is turned into an empty subject, and the field keeps that empty value for
        // later loads.
        if (subject.equals("其它")) {
            subject = "";
        }

        String param = "";

        // Query format: user id, subject, then five empty fields; for user "u1" and subject "Math"
        // it is "u1|Math|||||".
        param = CurrentUser.UserID + "|" + subject + "|||||";

        String method = "GetCollectionDir";

        // Calls the Resource.ashx endpoint with method GetCollectionDir and the query built above,
        // and gets back a string response.
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class).randomHttp("CourseCenter/MCC/Resource.ashx", method, param)
                .compose(Transformer.switchSchedulers()).subscribe(new CommonObserver<String>() {
            @Override
            protected void onError(String errorMsg) {
                KLog.w(errorMsg);
                if (getActivity() == null) return; // the page was left: nothing to show

                isgettingData = false;
                mlistview.onRefreshComplete();
                AbDialogUtil.removeDialog(getActivity());
                AbToastUtil.showToast(getActivity(), "获取数据失败，请检查网络连接!");
                mHandler.sendEmptyMessage(0);
            }

            @Override
            protected void onSuccess(String response) {
                KLog.w(response);
                if (getActivity() == null) return; // the page was left: nothing to show

                // The parser builds a new list, which replaces the old reference instead of
                // changing it in place.
                resourceInfoList = DataFormat.getInstance().getBodResList(response);

                CloudBodAdapter adapter = new CloudBodAdapter(getActivity().getApplicationContext(), resourceInfoList, null);
                mlistview.setAdapter(adapter);

                // Closes the progress dialog, ends the pull-to-refresh animation and allows the
                // next load.
                mHandler.sendEmptyMessage(0);
                mlistview.onRefreshComplete();
                isgettingData = false;
            }
        });

    }


    /**
     * Interaction callback from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Carries a Uri from the fragment to its host.
         */
        void onFragmentInteraction(Uri uri);
    }
}
