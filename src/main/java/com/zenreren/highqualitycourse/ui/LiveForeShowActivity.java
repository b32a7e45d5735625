/*
 * Lists upcoming live classes in a pull-to-refresh list. init shows a progress dialog, then calls
 * getData on start and on each pull. getData picks the web method from the user type and requests
 * it. On success it parses the response with ConstDefine.LIVE_NOT_START into foreShowInfoList and
 * rebuilds the adapter; on both success and error it ends the refresh animation and removes the
 * dialog. foreShowInfoList is shared with removeItem and disposeLive, which index it by position
 * and by mliveIndex.
 */
package com.zenreren.highqualitycourse.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbRequestParams;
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
import com.zenreren.highqualitycourse.adapter.LiveForeShowAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.view.ConfirmDialog;
import com.zenreren.highqualitycourse.view.SlideCutListView;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class LiveForeShowActivity extends AppCompatActivity implements SlideCutListView.RemoveListener{

    private static final String TAG = "LiveForeShowActivity";
    @BindView(R.id.iv_liveforeshow_return)
    ImageView ivLiveforeshowReturn;
    @BindView(R.id.liveforeshow_listview)
    PullToRefreshListView liveforeshowListview;


    /**
     * Read by showCloseDialog and disposeLive: mliveIndex selects the live in foreShowInfoList,
     * and option_mode 2 selects delete wording and the delete method name.
     */
    private int mliveIndex;
    private int option_mode;


    /**
     * Replaced by a new parsed list on each successful load, so removeItem and disposeLive work on
     * the latest data.
     */
    private List<ClassroomInfo> foreShowInfoList =new ArrayList<>();
    private LiveForeShowAdapter adapter;



    /**
     * Any message, whatever its what value, only removes the progress dialog; the failure paths
     * send 0.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AbDialogUtil.removeDialog(LiveForeShowActivity.this);

        }

    };

    /**
     * String-response callback that follows the same steps as getData's observer: success replaces
     * the list and adapter, finish removes the dialog, and failure ends the refresh, signals the
     * handler and shows a toast.
     */
    AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
        // 获取数据成功会调用这里
        @Override
        public void onSuccess(int statusCode, String content) {
            Log.i(TAG, "abStringHttpResponseListener onSuccess: content "+content);
            // clear empties the previous list object, which the previous adapter still holds,
            // before the field is pointed at the newly parsed list.
            foreShowInfoList.clear();
            foreShowInfoList = DataFormat.getInstance().getLiveInfo(content, ConstDefine.LIVE_NOT_START);
            adapter =new LiveForeShowAdapter(getApplicationContext(),foreShowInfoList,null);
            liveforeshowListview.setAdapter(adapter);

            liveforeshowListview.onRefreshComplete();

        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            AbDialogUtil.removeDialog(LiveForeShowActivity.this);
        }

        // 失败，调用
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            Log.i(TAG, "onFailure: ");
            liveforeshowListview.onRefreshComplete();

            mHandler.sendEmptyMessage(0);
            AbToastUtil.showToast(getApplicationContext(), "获取数据失败，请检查网络连接!");
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fore_show);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The dialog stays open until a success or error callback removes it.
        AbDialogUtil.showProgressDialog(this,-1,"正在获取数据...");
        // PULL_FROM_START enables only pulling down from the top to refresh, with no pull-up at
        // the end.
        liveforeshowListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        liveforeshowListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();

            }
        });

        getData();

    }

    private void getData() {

        Log.i(TAG, "getData: CurrentUser.GroupID "+ CurrentUser.GroupID);
        String params="";
        String method="";
        //学生
        if(CurrentUser.UserType==2)
        {
            method="GetListenClassCourse";
            params=CurrentUser.GroupID;
        }
        else
        {
            method="GetAllCourse";
            params="1";
        }

        // Sends the chosen method and parameter to the TeleEducation handler under
        // ConstDefine.WebUrl; the callbacks below update the list views.
        RxHttpUtils.getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .randomHttp("CourseCenter/MCC/TeleEducation.ashx",method,params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String error) {

                        // Ends the pull animation so the user can pull again, and closes the
                        // dialog through both the handler and a direct call.
                        KLog.w(error);
                        liveforeshowListview.onRefreshComplete();
                        mHandler.sendEmptyMessage(0);
                        AbToastUtil.showToast(getApplicationContext(),"获取数据失败，请检查网络连接!");
                        AbDialogUtil.removeDialog(LiveForeShowActivity.this);
                    }

                    @Override
                    protected void onSuccess(String content) {

                        KLog.w(content);
                        foreShowInfoList.clear();
                        // A new adapter is built on each load instead of updating the old one,
                        // with null as its third argument.
                        foreShowInfoList = DataFormat.getInstance().getLiveInfo(content, ConstDefine.LIVE_NOT_START);
                        adapter =new LiveForeShowAdapter(getApplicationContext(),foreShowInfoList,null);
                        liveforeshowListview.setAdapter(adapter);

                        liveforeshowListview.onRefreshComplete();
                        AbDialogUtil.removeDialog(LiveForeShowActivity.this);

                    }
                });

    }


    @OnClick(R.id.iv_liveforeshow_return)
    public void onClick() {
        finish();
    }


    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {

        // Drops the swiped row's data at position; position must be within the current list.
        foreShowInfoList.remove(position);
    }


    private void showCloseDialog() {

        // option_mode 2 gives delete wording; any other value gives close wording.
        String tips =null;
        if(option_mode==2)
            tips= "课堂正在直播，确定删除?";
        else
            tips="课堂正在直播，确定关闭?";

        final ConfirmDialog confirmDialog = new ConfirmDialog(this, tips,"退出","取消");
        // The dialog can only be left through its buttons: confirm shows a progress dialog,
        // dismisses, and calls disposeLive; cancel only dismisses.
        confirmDialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
        confirmDialog.show();

        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {

                AbDialogUtil.showProgressDialog(LiveForeShowActivity.this,-1,"正在处理...");
                confirmDialog.dismiss();
                disposeLive();


            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();

            }
        });
    }

    private void disposeLive() {
        // mliveIndex must be a valid index into foreShowInfoList, or get throws
        // IndexOutOfBoundsException.
        Log.i(TAG, "disposeLive: liveid "+foreShowInfoList.get(mliveIndex).getLiveID());


        // The method name stays empty unless option_mode is 2; the request parameters hold that
        // name and the selected live's id.
        String methodName="";
        if(option_mode==2)
            methodName="DeleteECCLive";
        AbRequestParams params = new AbRequestParams();
        params.put("method", methodName);
        params.put("Params", foreShowInfoList.get(mliveIndex).getLiveID());

    }
}
