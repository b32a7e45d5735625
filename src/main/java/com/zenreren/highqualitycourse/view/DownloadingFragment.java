/*
 * Lists downloads still in progress, lets the user pause them all, and in edit mode select and
 * delete them. onCreateView registers with the default EventBus and starts DownloadService.
 * createView then posts the integer 1 on the bus as a request for the current list, which arrives
 * as an ArrayList of DownloadTask in getDownloadList. That handler merges the incoming tasks with
 * the shared ConstDefine.DownloadList after pruning it of finished and duplicate entries.
 * Selection flags live in the static DownloadingItemAdapter.isSelected list, kept index-aligned
 * with mDownloadList, and the host EditInterface toggles modes and hears about deletions.
 */
package com.zenreren.highqualitycourse.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.adapter.DownloadingItemAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.EditInterface;
import com.zenreren.highqualitycourse.download.DownFile;
import com.zenreren.highqualitycourse.download.DownFileDao;
import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.services.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 下载中列表
 */
public class DownloadingFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "*DownloadingFragment*";
    private ListView mListView;
    private LinearLayout mEditLayout;
    private TextView mPauseAll;//全部暂停
    private TextView mSelectAll;//全选
    private TextView mDelete;//删除
    private Context mContext;
    private EditInterface mActivity;
    private boolean mbIsEditMode;
    private boolean isAllSelected = false;
    private boolean isshow = true;
    private DownloadingItemAdapter mAdapter;
    private DownFileDao mFileDao;//数据库操作
    /**
     * Starts empty so the adapter has a list before the first getDownloadList call, which may
     * replace this reference with the received list.
     */
    private ArrayList<DownloadTask> mDownloadList = new ArrayList<DownloadTask>();

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement EditInterface, or this cast throws ClassCastException.
        mActivity = (EditInterface) activity;
        mContext = getActivity().getApplicationContext();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 启动下载服务
        Intent intent = new Intent();
        intent.setClass(mContext, DownloadService.class);
        getActivity().startService(intent);
        mFileDao = DownFileDao.getInstance(mContext);
        return createView();
    }

    private View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_downloading, null);
        mListView = view.findViewById(R.id.id_home_downloading_list);

        mPauseAll = view.findViewById(R.id.id_home_downlaoding_pause_all);
        mPauseAll.setOnClickListener(this);
        mSelectAll = view.findViewById(R.id.id_home_downlaoding_select_all);
        mSelectAll.setOnClickListener(this);
        mDelete = view.findViewById(R.id.id_home_downlaoding_delete);
        mDelete.setOnClickListener(this);

        mEditLayout = view.findViewById(R.id.id_home_downloading_edit_layout);

        mAdapter = new DownloadingItemAdapter(mContext, mDownloadList);
        mListView.setAdapter(mAdapter);
        // 向Service请求数据,正在下载的列表
        postToRefreshData();
        return view;
    }

    /**
     * Posts an Integer of value 1 on the default bus for any subscriber of that type; it is
     * public, so other classes can trigger the same request.
     */
    public void postToRefreshData() {
        int event=1;
        EventBus.getDefault().post(event);
        Log.i(TAG, "***EventBus.getDefault().post(event)***");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mPauseAll)) {
            pauseAll();
        } else if (v.equals(mSelectAll)) {
            // Toggles every flag for the current task count; setting the adapter again redraws the
            // rows.
            if (isAllSelected == false) {
                for (int i = 0; i < mDownloadList.size(); i++) {
                    DownloadingItemAdapter.isSelected.set(i, true);
                }
                mSelectAll.setText("取消全选");
                isAllSelected = true;
            } else {
                for (int i = 0; i < mDownloadList.size(); i++) {
                    DownloadingItemAdapter.isSelected.set(i, false);
                }
                mSelectAll.setText("全 选");
                isAllSelected = false;
            }
            mListView.setAdapter(mAdapter);
        } else if (v.equals(mDelete)) {
            if (mDownloadList != null && mDownloadList.size() != 0) {
                DownloadTask task = null;
                int count = 0;
                // For each flagged task, the task itself is posted on the bus for DownloadTask
                // subscribers. Its partial file, storeFileName plus .tmp in the download
                // directory, is deleted, and its DAO record is removed by URL. The task and its
                // flag then leave both lists at the same index, and i-- rechecks the index that
                // shifts down.
                for (int i = 0; i < mDownloadList.size(); i++) {
                    if (DownloadingItemAdapter.isSelected.get(i)) {
                        task = mDownloadList.get(i);
                        EventBus.getDefault().post(task);
                        count++;
                        File f_tmp = new File(AbFileUtil.getFileDownloadDir(mContext) + task.storeFileName + ".tmp");
                        f_tmp.delete();
                        mFileDao.delete(task.url);
                        mDownloadList.remove(i);
                        DownloadingItemAdapter.isSelected.remove(i);
                        i--;
                    }
                }
                // No flagged task means only a toast; otherwise the activity is notified and a new
                // adapter is built over the remaining tasks.
                if (count == 0) {
                    Toast.makeText(mContext, "未选择删除项，请选择删除～！！", Toast.LENGTH_SHORT).show();
                } else {
                    mActivity.downloadFileEdit();
                    mAdapter = new DownloadingItemAdapter(getActivity(), mDownloadList);
                    mListView.setAdapter(mAdapter);
                }
            } else {
                Toast.makeText(mContext, "下载记录为空～！！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void pauseAll() {
        // Tasks with a controller are paused, and invalidate is called on every task, including
        // those without one.
        for (int i = 0; i < mDownloadList.size(); i++) {
            DownloadTask task = mDownloadList.get(i);
            if (task.controller != null) {
                task.controller.pause();
            }
            task.invalidate();
        }
    }

    // 接收服务发来的正在下载列表,并将数据传递给DownloadingItemAdapter适配器
    @Subscriber
    public void getDownloadList(ArrayList<DownloadTask> download_list) {
        // With no locally held tasks, the received list becomes mDownloadList itself. Otherwise,
        // local tasks already finished or already received are pruned, and the rest are placed
        // ahead of the received ones. Example: local [A,B,C], a finished file named B and received
        // [C,D] give local [A,C], then [A] after removeSameTask, and a final list [A,C,D].
        Log.e(TAG, "***getDownloadList(ArrayList<DownloadTask> download_list)***  " + download_list.size());
        if (ConstDefine.DownloadList.size() == 0) { // 本地进度数据为空，直接赋值
            mDownloadList = download_list;
        } else {
            Log.i(TAG, "getDownloadList: ConstDefine.DownloadList.size() " + ConstDefine.DownloadList.size());
            mDownloadList.clear();
            //判断将要下载的文件在本地是否存在，存在就执行删除操作
            removeDownloadedFiles();
            mDownloadList.addAll(download_list);//将下载中的文件添加到列表中
            removeSameTask(download_list);
            mDownloadList.addAll(0, ConstDefine.DownloadList);
        }
        mAdapter.setData(mDownloadList);
        mAdapter.notifyDataSetChanged();
    }

    //判断将要下载的文件在本地是否存在，存在就执行删除操作
    private void removeDownloadedFiles() {
        // Finished record names are compared case-insensitively with each local task's
        // storeFileName; the break removes at most one local task per finished record.
        List<DownFile> downloadedFiles = mFileDao.getDownloadSuccessFiles();
        for (int j = 0; j < downloadedFiles.size(); j++) {
            for (int i = 0; i < ConstDefine.DownloadList.size(); i++) {
                if (downloadedFiles.get(j).getName().equalsIgnoreCase(ConstDefine.DownloadList.get(i).storeFileName)) {
                    ConstDefine.DownloadList.remove(i);
                    break;
                }
            }
        }
    }

    //从ConstDefine.DownloadList中移除已在下载列表中的任务
    private void removeSameTask(ArrayList<DownloadTask> download_list) {
        ArrayList<Long> removeList = new ArrayList<Long>();
        // Exact storeFileName matches against the received tasks remove local tasks in place, at
        // most one per received task.
        for (int j = 0; j < download_list.size(); j++) {
            for (int i = 0; i < ConstDefine.DownloadList.size(); i++) {
                if (download_list.get(j).storeFileName.equals(ConstDefine.DownloadList.get(i).storeFileName)) {
                    ConstDefine.DownloadList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Expects createView to have run and the flag list to cover every task. It clears all flags
     * and the select-all label, swaps the bars, and passes the mode to the adapter before setting
     * it again to redraw.
     */
    public void setEditMode(boolean isEditMode) {
        mbIsEditMode = isEditMode;
        for (int i = 0; i < mDownloadList.size(); i++) {
            DownloadingItemAdapter.isSelected.set(i, false);
        }
        mSelectAll.setText("全 选");
        isAllSelected = false;
        if (mbIsEditMode)
            setupEditMode();
        else
            cancelEditMode();
        mAdapter.setEditMode(mbIsEditMode);
        mListView.setAdapter(mAdapter);
    }

    private void setupEditMode() {
        // Entering edit mode pauses every task before hiding the pause-all button; leaving edit
        // mode shows the button again.
        pauseAll();
        mPauseAll.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
    }

    private void cancelEditMode() {
        mEditLayout.setVisibility(View.GONE);
        mPauseAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView, so list and task events stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
