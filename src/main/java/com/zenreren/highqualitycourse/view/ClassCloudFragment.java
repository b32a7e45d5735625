/*
 * Builds the course-cloud page. On creation it fetches the subject names, fills the sliding strip
 * with them and loads the first subject's directory list. The strip calls switchContent when a
 * subject is chosen, which records it in subject and refetches, and pull-to-refresh refetches the
 * same subject. subject ties the strip, the search field and the list together, and replies for an
 * older subject are dropped. Tapping a row opens the player with that row's resource.
 */
package com.zenreren.highqualitycourse.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.model.FileInfo;
import com.zenreren.highqualitycourse.model.ShowInfo;
import com.zenreren.highqualitycourse.ui.ClassCloudBodActivity;
import com.zenreren.highqualitycourse.ui.CloudBodPlayActivity;
import com.zenreren.highqualitycourse.ui.SearchActivity;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.util.SwitchContentInterface;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud page of MainActivity's page switch: the subjects in the strip, as ClassCloudBodActivity
 * loads them, and the chosen subject's directories in the list, as BlankFragment loads them.
 */
public class ClassCloudFragment extends Fragment implements SwitchContentInterface {
    @BindView(R.id.st_classcloud)
    SlidingTabStripView stClasscloud;
    @BindView(R.id.classlive_etsearch)
    EditTextSearch classliveEtsearch;
    @BindView(R.id.classcloud_listview)
    PullToRefreshListView classcloudListview;
    /**
     * Subject names in strip order. Positions passed to switchContent index into this list.
     */
    private List<String> listsubject = new ArrayList<>();
    /**
     * Backs the list adapter and is replaced wholesale on each accepted reply. Item clicks index
     * into it.
     */
    private List<BodRes> resourceInfoList = new ArrayList<>();
    /**
     * Empty until the first subject loads, so a search or refresh before then sends an empty
     * subject.
     */
    private String subject = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_cloud, container, false);
        ButterKnife.bind(this, view);
        // Focus, not a click, opens search. The field acts as a button, and clearFocus lets the
        // next focus fire again.
        classliveEtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b) {//搜索当前科目的目录
                    // The subject travels through a static field in ConstDefine, not the intent.
                    // The extra TAG is 2 here, while the live page passes 1.
                    ConstDefine.BOD_SEARCH_SUBJECT = subject;
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("TAG", 2);
                    startActivity(intent);
                    classliveEtsearch.clearFocus();
                }
            }
        });
        classcloudListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                // Row i is resourceInfoList[i - 1]: the list's header sits at position 0.
                Intent intentPlayer = new Intent(getActivity(), CloudBodPlayActivity.class);
                intentPlayer.putExtra("Resource", (Parcelable) resourceInfoList.get(i - 1));
                startActivity(intentPlayer);
            }
        });
        classcloudListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refetches only the current subject. Both callbacks call onRefreshComplete, which
                // ends the spinner.
                getData();
            }
        });
        // Started here, so every view creation reloads the subjects and then the first subject's
        // list.
        getAllSubject();
        return view;
    }

    /**
     * 获取科目，填入科目条，并显示第一个科目
     */
    private void getAllSubject() {
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class).getAllSubject(1)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        // Parses the reply into listsubject, the same list that switchContent
                        // indexes.
                        ClassCloudBodActivity.analysisSubject(result, listsubject);
                        ArrayList<FileInfo> titles = new ArrayList<>();
                        for (String name : listsubject) {
                            FileInfo info = new FileInfo();
                            info.setFileName(name);
                            // Each strip entry carries the subject name as both its label and its
                            // url.
                            info.setFileUrl(name);
                            titles.add(info);
                        }
                        ShowInfo showInfo = new ShowInfo();
                        showInfo.setFileInfoList(titles);
                        showInfo.setFileCount(titles.size());
                        stClasscloud.initTitleData(showInfo, ClassCloudFragment.this);
                        // With no subjects nothing is loaded and the list stays empty.
                        if (listsubject.size() > 0) {
                            switchContent(0);
                        }
                    }
                });
    }

    @Override
    public void switchContent(int position) {
        // The position comes from the strip, which was built from listsubject in the same order.
        subject = listsubject.get(position);
        getData();
    }

    /**
     * 获取当前科目的目录；"其它" is sent as no subject, as BlankFragment does.
     */
    private void getData() {
        // Captured so the reply can be compared with whatever subject is current when it arrives.
        final String asked = subject;
        // Seven pipe-separated fields: user id, subject, then five empty ones. For user 7 and
        // subject A this is 7|A|||||, and for 其它 it is 7||||||.
        String param = CurrentUser.UserID + "|" + (asked.equals("其它") ? "" : asked) + "|||||";
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class).randomHttp("CourseCenter/MCC/Resource.ashx", "GetCollectionDir", param)
                .compose(Transformer.switchSchedulers()).subscribe(new CommonObserver<String>() {
            @Override
            protected void onError(String errorMsg) {
                KLog.w(errorMsg);
                // Failure also ends the pull spinner, so the list does not stay stuck in its
                // refreshing state.
                classcloudListview.onRefreshComplete();
                AbToastUtil.showToast(getActivity(), "获取数据失败，请检查网络连接!");
            }

            @Override
            protected void onSuccess(String response) {
                // Called before the subject check, so even a dropped reply ends the spinner.
                classcloudListview.onRefreshComplete();
                // A reply for a subject left meanwhile is dropped, so the list matches the strip.
                if (asked.equals(subject)) {
                    resourceInfoList = DataFormat.getInstance().getBodResList(response);
                    // A fresh adapter per reply is bound to the new list, so rows and item clicks
                    // agree.
                    classcloudListview.setAdapter(new CloudBodAdapter(getActivity().getApplicationContext(), resourceInfoList, null));
                }
            }
        });
    }
}
