/*
 * Binds each DownloadTask to one row of the downloading list and hands the row's progress bar,
 * text views, type icon, button and checkbox to the task itself, so the task can redraw its own
 * row through invalidate(). The row button works in one of two ways. If the task has no
 * controller, the button takes it out of ConstDefine.DownloadList and posts it on the default
 * EventBus. Otherwise it switches the controller between downloading and paused. In edit mode the
 * button gives way to a checkbox whose state is kept by position in the static isSelected list,
 * which the constructor and setData rebuild with one unchecked flag per task.
 */
package com.zenreren.highqualitycourse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbToastUtil;
import com.netroid.toolbox.FileDownloader;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.DownloadModel;
import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.model.Resource;
import com.zenreren.highqualitycourse.services.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

@SuppressLint("NewApi")
public class DownloadingItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<DownloadTask> mDataList;
    private boolean mbIsEdit = false;
    /**
     * Static, so every adapter shares one list and each new adapter replaces it. Entry i is the
     * checked state of task i, so it must have as many entries as mDataList or getView throws on
     * get(position).
     */
    public static List<Boolean> isSelected = null;
    private static String TAG = "DownloadingItemAdapter";

    public DownloadingItemAdapter(Context context, List<DownloadTask> datas) {
        mContext = context;
        mDataList = datas;
        // A null task list leaves the flag list empty, so getCount reports zero rows and getView
        // is never asked for a flag.
        isSelected = new ArrayList<>();
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); ++i) {
                isSelected.add(false);
            }
        }
    }

    /**
     * Starts the flags afresh, one unchecked flag per task, as the constructor does.
     */
    public void setData(List<DownloadTask> datas) {
        mDataList = datas;
        // Clearing keeps the same list object, so code that holds a reference to isSelected sees
        // the new flags.
        isSelected.clear();
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); ++i) {
                isSelected.add(false);
            }
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public DownloadTask getItem(int position) {
        // With a null list this returns null, and getView then returns the row without binding it.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_downloading, null);
        }

        final DownloadTask task = getItem(position);
        if (task != null) {
            TextView txvTaskName = convertView.findViewById(R.id.id_downloading_res_name);
            txvTaskName.setText(task.storeFileName);

            Log.i(TAG, "********getView()******task.storeFileName = " + task.storeFileName);
            // The task keeps references to this row's views. A recycled row can still be
            // referenced by the task it showed before, so updates that look up the row by its tag
            // find only the current task.
            task.mProgress = convertView.findViewById(R.id.id_downloading_download_progress_bar);
            // The bar is cleared here, and task.invalidate() at the end of the bind then redraws
            // it from the task.
            task.mProgress.setProgress(0);
            //给mprogress设置tag用于单独更新item中的进度条
            task.mProgress.setTag(task.storeFileName);
            task.mProgressNum = convertView.findViewById(R.id.id_downloading_received_progress_num);
            task.mDownloadRate = convertView.findViewById(R.id.id_downloading_download_rate);
            task.resTypeImg = convertView.findViewById(R.id.id_downloading_res_type_img);
            // resource type icons are consecutive drawables, indexed by resFlag
            task.resTypeImg.setBackgroundResource(R.drawable.filetype_video + task.resFlag - 1);

            task.mBtnOperate = convertView.findViewById(R.id.id_downloading_operate_btn);
            task.mBtnOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: getView ");
                    // A null controller sends the task out through a DownloadModel on the
                    // EventBus, and whatever subscribes to it handles the task. The task is
                    // removed from ConstDefine.DownloadList first.
                    if (task.controller == null){
                        DownloadModel downloadModel =new DownloadModel();
                        downloadModel.downloadTask =task;
                        ConstDefine.DownloadList.remove(task);
                        EventBus.getDefault().post(downloadModel);
                    }else {
                        switch (task.controller.getStatus()) {
                            case FileDownloader.DownloadController.STATUS_DOWNLOADING:
                                task.controller.pause();
                                task.invalidate();
                                break;
                            case FileDownloader.DownloadController.STATUS_PAUSE:
                                task.controller.resume();
                                task.invalidate();
                                break;
                            // Any status other than downloading or paused leaves the click with no
                            // effect.
                            default:
                                break;
                        }
                    }
                }
            });
            task.mCheckbox = convertView.findViewById(R.id.id_downloading_check_box);
            if (mbIsEdit) {
                task.mBtnOperate.setVisibility(View.GONE);
                task.mCheckbox.setVisibility(View.VISIBLE);
                // The listener reads the row's position from this tag, not from a captured
                // variable, so a recycled checkbox writes the flag of the task it now shows.
                task.mCheckbox.setTag(position);
                // A listener left on a recycled checkbox may fire here. The tag already holds the
                // new position, and the value it writes is the one just read, so the flag stays
                // the same.
                task.mCheckbox.setChecked(isSelected.get(position));
                task.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = (int) buttonView.getTag();
                        isSelected.set(position, isChecked);
                    }
                });
            } else {
                // Outside edit mode the checkbox keeps the listener it was given earlier, but it
                // is hidden, so the flags are not touched.
                if (task.mCheckbox != null)
                    task.mCheckbox.setVisibility(View.GONE);
                if (task.mBtnOperate != null)
                    task.mBtnOperate.setVisibility(View.VISIBLE);
            }
            task.invalidate();

        }
        return convertView;
    }

    /**
     * Runs three checks in order: external storage must be mounted, the task must not be null, and
     * the file must not already be downloaded. If all pass, it starts DownloadService with a
     * Resource built from the task's URL and file name.
     */
    private void startDownService(DownloadTask task) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AbToastUtil.showToast(mContext, "没找到存储卡");
            return;
        }

        if (task == null) {
            Log.i(TAG, "***the resource is null, start download failure ~!!***");
            return;
        }

        Resource mRes = new Resource();
        mRes.setResUrl(task.url);
        mRes.setResName(task.storeFileName);

        // 检查本地是不已下载
        String strFilePath = AbFileUtil.getFileDownloadDir(mContext) + getFileName(mRes.getResUrl());
        // The path is the download directory plus the last URL path segment. A URL with no path
        // segments yields the literal name "null".
        if (fileIsExists(strFilePath)) {
            // 已下载则提示用户已下载
            Toast.makeText(mContext, R.string.have_downloaded, Toast.LENGTH_SHORT).show();
        } else {
            // 未下载则开启服务下载
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("download_res", mRes);
            mContext.startService(intent);
        }
    }

    /**
     * 获取URL路径中的文件名称
     * Get File Name from its URL
     */
    private String getFileName(String strUrl) {
        String strName = "";
        Uri uri = Uri.parse(strUrl);

        if (uri != null) {
            List<String> listSegs = uri.getPathSegments();

            if (listSegs == null || listSegs.isEmpty()) {
                strName = "null";
                return strName;
            }

            strName = listSegs.get(listSegs.size() - 1);
        }

        return strName;
    }

    /**
     * Returns true only when File.exists() reports true. Any exception while checking counts as
     * not existing.
     */
    private boolean fileIsExists(String strFile) {
        boolean b = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            b = false;
        }
        return b;

    }

    /**
     * Only stores the flag. The list does not change until the caller requests a redraw, for
     * example with notifyDataSetChanged.
     */
    public void setEditMode(boolean bIsEdit) {
        mbIsEdit = bIsEdit;
    }

}
