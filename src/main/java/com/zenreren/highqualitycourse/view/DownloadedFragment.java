/*
 * Shows the files whose download has finished as a list. Outside edit mode a tap opens a file; in
 * edit mode the user can select and delete files, and otherwise a storage bar shows device usage.
 * onCreateView registers with the default EventBus, loads finished records from DownFileDao and
 * drops records whose file is gone, then createView builds the list and the storage text. The host
 * activity, cast to EditInterface in onAttach, switches modes through setEditMode and is told
 * through downloadFileEdit after a delete. Selection lives in the static
 * DownloadedItemAdapter.isSelected list, indexed in step with mListDownFile, so every add or
 * remove here touches both.
 */
package com.zenreren.highqualitycourse.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.adapter.DownloadedItemAdapter;
import com.zenreren.highqualitycourse.common.EditInterface;
import com.zenreren.highqualitycourse.download.DownFile;
import com.zenreren.highqualitycourse.download.DownFileDao;
import com.zenreren.highqualitycourse.ui.CloudBodPlayActivity;
import com.zenreren.highqualitycourse.util.OpenFileUtils;
import com.zenreren.highqualitycourse.util.StorageUtil;
import com.zenreren.highqualitycourse.util.ToolUtil;

import java.io.File;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DownloadedFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    private static final  String TAG = "***DownloadedFragment***";
    private ListView mListView;
    private LinearLayout mEditLayout;
    private FrameLayout mStorageLayout;
    private TextView mStorageInfo;
    private TextView mSelectAll;
    private TextView mDelete;
    private ProgressBar mProgress;
    private Context mContext;
    private EditInterface mActivity;
    /**
     * Gates both handlers: taps open files only while this is false, and the select-all and delete
     * buttons act only while it is true.
     */
    private boolean mbIsEditMode;
    /**
     * Tracks the select-all toggle; setEditMode resets it to false along with every selection
     * flag.
     */
    private boolean isAllSelected = false;
    private List<DownFile> mListDownFile;//下载完成的文件列表
    private DownloadedItemAdapter mAdapter;
    private StorageUtil mStorageUtil;
    private DownFileDao mFileDao;
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement EditInterface, or this cast throws ClassCastException.
        mActivity = (EditInterface)activity;
        // The DAO, storage helper, first adapter and toasts all receive the application context
        // rather than the activity.
        mContext =  getActivity().getApplicationContext();
        super.onAttach(activity);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // 注册EventBus
        EventBus.getDefault().register(this);
        mFileDao = DownFileDao.getInstance(mContext);
        //获取下载完成的文件列表
        mListDownFile = mFileDao.getDownloadSuccessFiles();
        //判断文件是否存在
        for (int i = 0; i < mListDownFile.size(); i++) {
            DownFile downfile = mListDownFile.get(i);
            File file = new File(downfile.getDownPath());
            if(!file.exists()){
                //文件不存在，删除数据库对应记录，并删除列表项
                mFileDao.delete(downfile.getDownUrl());
                mListDownFile.remove(i);
                i--;
            }
        }
        //获取当前存储设备的存储情况
        mStorageUtil = StorageUtil.getInstance(mContext);

        return createView();
    }

    private View createView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_downloaded, null);
        mListView = view.findViewById(R.id.id_home_downloaded_list);

        mEditLayout = view.findViewById(R.id.id_home_downloaded_edit_layout);
        mStorageLayout = view.findViewById(R.id.id_home_downloaded_storage_progress_layout);

        mSelectAll = view.findViewById(R.id.id_home_downlaoded_select_all);
        mSelectAll.setOnClickListener(this);
        mDelete= view.findViewById(R.id.id_home_downlaoded_delete);
        mDelete.setOnClickListener(this);

        mStorageInfo = view.findViewById(R.id.id_home_downloaded_storage_text);
        //已占用2.56G，剩余123G可用
        mStorageInfo.setText("已占用" + Formatter.formatFileSize(mContext, mStorageUtil.getUsedSize())
                + "，剩余" + Formatter.formatFileSize(mContext,mStorageUtil.getAvailableSize()) + "可用");

        mProgress = view.findViewById(R.id.id_home_downloaded_storage_progress);
        // Usage is scaled to per-mille, so 3 GB used of 12 GB gives 3*1000/12 = 250; the check
        // avoids dividing by a zero total and leaves the bar at its default.
        if (mStorageUtil.getTotalSize() > 0)
            mProgress.setProgress((int)(mStorageUtil.getUsedSize() * 1000 / mStorageUtil.getTotalSize()));

        // The adapter is built over mListDownFile; onClick rebuilds it after deletions, and
        // refreshList passes the list again with setData.
        mAdapter = new DownloadedItemAdapter(mContext, mListDownFile);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }
    /**
     * 判断是否有Activity能处理该Intent
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // In edit mode this handler does nothing, so a tap opens a file only outside edit mode.
        if (!mbIsEditMode) {

            ListView list = (ListView) parent;
            // 获取Listview所选项的内容
            DownFile df = (DownFile) list.getItemAtPosition(position);
            System.out.println("------------------***DownPath = "
                    + df.getDownPath()+ "***");
            File file = new File(df.getDownPath());

            // Only the value 1 from ToolUtil.whatFileType goes to the in-app player, with the
            // local path as videoUrl and isFromDownload set; any other value hands the file to
            // OpenFileUtils.
            int fileType = ToolUtil.whatFileType(df.getDownPath());
            // skip into the play interface
            if (fileType == 1) { // Video play
                final Intent intent = new Intent(mContext, CloudBodPlayActivity.class);
                intent.putExtra("isFromDownload", true);
                intent.putExtra("videoUrl", df.getDownPath());
                startActivity(intent);
            } else {
                // 打开文档
                OpenFileUtils fileUtils = new OpenFileUtils(mContext);
                fileUtils.openFile(file);
            }
        }
    }

    @Override
    public void onClick(View v){
        //事件处理
        if (mbIsEditMode) {
            // Select-all sets every flag for the current list size and relabels the button;
            // setting the adapter again redraws the rows with the new flags.
            if (v.equals(mSelectAll)){
                if( isAllSelected == false){
                    for (int i = 0; i < mListDownFile.size(); i++) {
                        DownloadedItemAdapter.isSelected.set(i, true);
                    }
                    mSelectAll.setText("全不选");
                    isAllSelected = true;
                }
                else {
                    for (int i = 0; i < mListDownFile.size(); i++) {
                        DownloadedItemAdapter.isSelected.set(i, false);
                    }
                    mSelectAll.setText("全 选");
                    isAllSelected = false;
                }
                mListView.setAdapter(mAdapter);
            }
            else if (v.equals(mDelete)) {
                if(mListDownFile!=null && mListDownFile.size()!=0){
                    DownFile downfile=null;
                    int count = 0;
                    // For each flagged row, the code deletes the file on disk and the DAO record
                    // by download URL, then removes the row from both the list and the flag list
                    // at the same index. i-- rechecks the index the next row shifts into. With
                    // flags [true,false,true] over three files, the first and third go and only
                    // the second remains.
                    for(int i=0;i<mListDownFile.size();i++){
                        if(DownloadedItemAdapter.isSelected.get(i)){
                            downfile = mListDownFile.get(i);
                            count++;
                            File file = new File(downfile.getDownPath());
                            file.delete();
                            mFileDao.delete(downfile.getDownUrl());
                            mListDownFile.remove(i);
                            DownloadedItemAdapter.isSelected.remove(i);
                            i--;
                        }
                    }
                    // count stays 0 when nothing was flagged, so only a toast appears and the
                    // activity is not notified.
                    if (count==0){
                        Toast.makeText(mContext, "未选择删除项，请选择删除～！！", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // After at least one delete the activity hears about it through
                        // downloadFileEdit, and a fresh adapter is built over the shortened list.
                        mActivity.downloadFileEdit();
                        mAdapter = new DownloadedItemAdapter(getActivity(), mListDownFile);
                        mListView.setAdapter(mAdapter);
                    }
                }
                else{
                    Toast.makeText(mContext, "已下载记录为空～！！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Expects createView to have run and the static flag list to hold an entry for each file,
     * since it writes every index up to the list size. It clears all flags and the select-all
     * label, swaps the bottom bars, then passes the mode to the adapter before setting it again to
     * redraw.
     */
    public void setEditMode(boolean isEditMode){
        mbIsEditMode = isEditMode;
        for(int i = 0 ; i < mListDownFile.size() ; i ++){
            DownloadedItemAdapter.isSelected.set(i, false);
        }
        mSelectAll.setText("全 选");
        isAllSelected = false;
        if(mbIsEditMode)
            setupEditMode();
        else
            cancelEditMode();
        mAdapter.setEditMode(mbIsEditMode);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The edit buttons take the storage bar's place; cancelEditMode reverses the swap.
     */
    private void setupEditMode(){
        mStorageLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
    }

    private void cancelEditMode(){
        mEditLayout.setVisibility(View.GONE);
        mStorageLayout.setVisibility(View.VISIBLE);
    }

    @Subscriber
    public void refreshList(DownFile file) {
        // 接收下载完成的文件，加入到下载完成列表mListDownFile
        mListDownFile.add(file);
        // Appending a false flag keeps the static flag list the same length as the file list, so
        // later index-based loops stay aligned.
        DownloadedItemAdapter.isSelected.add(false);
        mAdapter.setData(mListDownFile);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView, so the bus stops delivering DownFile events
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
