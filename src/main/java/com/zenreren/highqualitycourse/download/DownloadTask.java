/*
 * Links one downloadable file to its FILEDOWN record and, while a list row is showing it, to that
 * row's progress views. The downloader reports progress through onProgressChange, which stores the
 * sizes and then calls invalidate. invalidate refreshes the views and the record if the row's
 * ProgressBar tag still equals storeFileName. Otherwise it only writes the record. The download
 * state comes from the controller's status, and refreshDownloadList also works out the speed from
 * the time and the bytes between two refreshes.
 */
package com.zenreren.highqualitycourse.download;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.netroid.toolbox.FileDownloader;

public class DownloadTask  {

    private static final String TAG = "***DownloadTask***";
    /**
     * String storeFileName 文件名，用于保存至本地
     */
    public String storeFileName;

    /**
     * String url 文件下载的url
     */
    public String url;

    /**
     * long fileSize
     */
    public long fileSize;

    /**
     * long downloadedSize
     */
    public long downloadedSize;

    /**
     * 状态：3 为暂停，0 为初始
     */
    public int state;

    /* 文件类型 */
    public int resFlag = -1;
    /**
     * 文件 对应的文件下载控制，可用于暂停，继续
     */
    public FileDownloader.DownloadController controller;

    /**
     * This field and the view fields below must be set before a visible refresh; invalidate checks
     * only mProgress for null.
     */
    public Button mBtnOperate ;

    public CheckBox mCheckbox;

    public ImageView resTypeImg;

    public ProgressBar mProgress;

    public TextView mProgressNum;

    public TextView mDownloadRate;

    public int notifyId = 0;


    private Context mContext;
    private long mCurTime = 0;
    private long mPrevTime = 0;
    /**
     * Byte count at the last visible refresh, used to find how many bytes arrived since then.
     */
    private long mPrevDownloadSize = 0;
    private DownFile mDownFile;

    private DownFileDao mFileDao;

    /**
     * With isdownload true, a record with state 2 is inserted straight away. With false, no record
     * exists until newFileDao or setDownFileDao is called.
     */
    public DownloadTask(Context context, String fileName, String fileUrl, int resFlag, int notifyId, boolean isdownload) {
        this.mContext = context;
        this.storeFileName = fileName;
        this.url = fileUrl;
        this.resFlag = resFlag;
        this.notifyId = notifyId;
        if(isdownload){
            mDownFile = new DownFile();
            mDownFile.setName(fileName);
            mDownFile.setDownPath(AbFileUtil.getFileDownloadDir(mContext) + fileName);
            mDownFile.setDownUrl(fileUrl);
            mDownFile.setFileType(resFlag);
            mDownFile.setState(ConstDefine.downInProgress);
            mFileDao = DownFileDao.getInstance(mContext);
            mFileDao.save(mDownFile);
        }

    }


    /**
     * mDownFile must already be set, by the constructor with isdownload true, by newFileDao or by
     * setDownFileDao. Otherwise the setters below throw a NullPointerException.
     */
    public void onProgressChange(long fileSize, long downloadedSize) {
        // Sizes are stored before invalidate because both refresh paths read these fields.
        this.fileSize = fileSize;
        this.downloadedSize = downloadedSize;

        mDownFile.setDownLength(downloadedSize);
        mDownFile.setTotalLength(fileSize);

        invalidate();
    }

    /**
     * Does nothing if a record is already attached, so calling it again never inserts a second
     * row.
     */
    public void newFileDao(){
        if(mDownFile == null){
            Log.i(TAG, "newFileDao: " );
            mDownFile = new DownFile();
            mDownFile.setName(storeFileName);
            mDownFile.setDownPath(AbFileUtil.getFileDownloadDir(mContext) + storeFileName);
            mDownFile.setDownUrl(url);
            mDownFile.setFileType(resFlag);
            mDownFile.setState(ConstDefine.downInProgress);
            mFileDao = DownFileDao.getInstance(mContext);
            mFileDao.save(mDownFile);
        }
    }

    public void invalidate() {
        // A view whose tag is a different file name means the row now shows another task, so only
        // the database is written.
        if(mProgress != null && TextUtils.equals((CharSequence) mProgress.getTag(), storeFileName)){
            refreshDownloadList();
        }else{
            refreshDBData();
        }
    }

    /**
     * Used when there is no controller. It reads the state field, which this class never sets
     * itself. The view fields must be non-null here. Other values of state leave the views
     * unchanged.
     */
    public void initFirstPauseFile(){
        Log.i(TAG, "initFirstPauseFile: fileSize " + fileSize);
        if (state == ConstDefine.downLoadPause) {
            //如果文件大小存在则刷新进度条
            if (fileSize != 0)
                mProgress.setProgress((int) ((downloadedSize * 100) / fileSize));
            mProgressNum.setText(Formatter.formatFileSize(mContext, downloadedSize) + "/" + Formatter.formatFileSize(mContext, fileSize));

            mPrevTime = 0;
            //暂停下载显示为  下载按钮
            mBtnOperate.setBackgroundResource( R.drawable.download_start);
            //暂停显示为  暂停下载
            mDownloadRate.setText(mContext.getResources().getString(R.string.had_paused));
        }else if(state == ConstDefine.undownLoad){
            //初始未进行下载
            mProgressNum.setText("");
            mPrevTime = 0;
            //显示为  下载按钮
            mBtnOperate.setBackgroundResource(R.drawable.download_start);
            mDownloadRate.setText("");
        }
    }

    /**
     * With no controller, only the views are changed and nothing is written to the database.
     */
    private void refreshDownloadList(){
        if(controller == null){
            initFirstPauseFile();
        }else{
            if (controller.getStatus() == FileDownloader.DownloadController.STATUS_WAITING) {
                mPrevTime = 0;
                //排队状态
                mBtnOperate.setBackgroundResource(R.drawable.download_waiting);
                mDownloadRate.setText(mContext.getResources().getString(R.string.wait_to_download));
                mDownFile.setState(ConstDefine.downInProgress);
            } else if (controller.getStatus() == FileDownloader.DownloadController.STATUS_DOWNLOADING) {
                //查询当前的系统时间，first为0时，默认为0
                mPrevTime = mCurTime;
                mCurTime = System.currentTimeMillis();

                long downloadSize = downloadedSize - mPrevDownloadSize;
                //当前进度减去前一次进度为上次刷新至此次刷新的文件大小
                //速度 = 文件大小 / 时间
                long timeDelay = mCurTime - mPrevTime;
                // A speed is shown only when there is an earlier timestamp, some time has passed,
                // and the byte count has grown. Otherwise the last text stays.
                if (mPrevTime != 0 && timeDelay != 0 && downloadSize > 0) {
                    //1s能下载多少
                    mDownloadRate.setText(rateFormatter(timeDelay, downloadSize));
                }

                //下载按钮显示为  暂停
                mBtnOperate.setBackgroundResource(R.drawable.download_pause);
                mDownFile.setState(ConstDefine.downInProgress);
            } else if (controller.getStatus() == FileDownloader.DownloadController.STATUS_PAUSE) {

                mPrevTime = 0;
                //暂停下载显示为  下载按钮
                mBtnOperate.setBackgroundResource(R.drawable.download_start);
                //暂停显示为  暂停下载
                mDownloadRate.setText(mContext.getResources().getString(R.string.had_paused));
                mDownFile.setState(ConstDefine.downLoadPause);
            } else if (controller.getStatus() == FileDownloader.DownloadController.STATUS_SUCCESS) {
                //success
                Log.e(TAG, "***STATUS_SUCCESS***");
                mDownFile.setState(ConstDefine.downloadComplete);
                mPrevTime = 0;
            }

            // A zero fileSize means the total is unknown; the check also keeps the division below
            // from failing.
            if (fileSize != 0) {
                //如果文件大小存在则刷新进度条
                mProgress.setProgress((int) ((downloadedSize * 100) / fileSize));
            } else {
                mProgress.setProgress(0);
            }
            mProgressNum.setText(Formatter.formatFileSize(mContext, downloadedSize) + "/" + Formatter.formatFileSize(mContext, fileSize));
            // Updated only on this path, so when the views come back after a database-only
            // refresh, the next difference covers all the bytes since they were last shown.
            mPrevDownloadSize = downloadedSize;
            mFileDao.update(mDownFile);
        }

    }

    /**
     * Adopts an existing record, for example one read through the DAO, without inserting a new
     * one.
     */
    public void setDownFileDao(DownFile downFile) {
        mDownFile = downFile;
        mFileDao = DownFileDao.getInstance(mContext);
    }

    /**
     * With no controller, the record is stored as state 0, not yet started. A live-file task has
     * no record until it is started.
     */
    private void refreshDBData() {
        if (mDownFile == null) return;
        if(controller == null){
            mDownFile.setState(ConstDefine.undownLoad);
            mFileDao.update(mDownFile);
        }else{
            // A status outside these four keeps the old state, but the new sizes are still written
            // below.
            if (controller.getStatus() == FileDownloader.DownloadController.STATUS_WAITING) {
                mDownFile.setState(ConstDefine.downInProgress);
            } else if (controller.getStatus() == FileDownloader.DownloadController.STATUS_DOWNLOADING) {
                mDownFile.setState(ConstDefine.downInProgress);
            } else if (controller.getStatus() == FileDownloader.DownloadController.STATUS_PAUSE) {
                mDownFile.setState(ConstDefine.downLoadPause);
            } else if (controller.getStatus() == FileDownloader.DownloadController.STATUS_SUCCESS) {
                mDownFile.setState(ConstDefine.downloadComplete);
            }
            mFileDao.update(mDownFile);
        }

    }

    /**
     * Turns a byte count over a time in ms into a whole-number rate with truncation. Example:
     * 2097152 bytes in 1000 ms gives 2048 K per second, and since that is at least 1024 it shows
     * as 2 M/s.
     */
    private String rateFormatter(long timeDelay, long downloadSize) {
        long kbSecond = (1000 * downloadSize) / (1024 * timeDelay);
        String size;//每秒多少个K
        if (kbSecond < 1024) {
            size = kbSecond + "K" + "/s";
        } else if (kbSecond < 1024 * 1024) {
            size = (kbSecond / 1024) + "M" + "/s";
        } else {
            size = (kbSecond / 1024 / 1024) + "G" + "/s";
        }
        return size;
    }
}
