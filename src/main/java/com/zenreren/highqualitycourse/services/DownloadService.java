/*
 * Runs course-resource downloads in the background through a Netroid FileDownloader. It keeps one
 * notification for each task and a list of active tasks that screens receive over EventBus.
 * onStartCommand either turns a Resource extra into a new DownloadTask, queued in mTaskList and
 * handed to the downloader by startDownload, or, on the first start without one, rebuilds
 * unfinished tasks from DownFileDao without starting them. Screens restart a task by posting a
 * DownloadModel, ask for the list by posting an untagged Integer, and drop a task by posting the
 * DownloadTask itself. onCreate must run first, since it builds the downloader, save directory,
 * lists and DAO that the handlers use.
 */
package com.zenreren.highqualitycourse.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.DownloadModel;
import com.zenreren.highqualitycourse.download.DownFile;
import com.zenreren.highqualitycourse.download.DownFileDao;
import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.download.MyNotification;
import com.zenreren.highqualitycourse.download.Netroid;
import com.zenreren.highqualitycourse.model.Resource;
import com.zenreren.highqualitycourse.ui.CloudBodPlayActivity;
import com.zenreren.highqualitycourse.util.ToolUtil;
import com.netroid.Listener;
import com.netroid.NetroidError;
import com.netroid.NetroidLog;
import com.netroid.RequestQueue;
import com.netroid.request.FileDownloadRequest;
import com.netroid.toolbox.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DownloadService extends Service {
    private static final String TAG = "***DownloadService***";
    /**
     * The field initializer runs once the Service object exists, so this is the service itself,
     * used as the Context for files, toasts and notifications.
     */
    private Context mContext = this;

    private FileDownloader mDownloader;
    /*** 保存文件的目录 */
    private String mSaveDirPath;
    /**
     * FIFO of tasks waiting to be handed to the downloader; onStartCommand appends to the tail and
     * startDownload takes from the head with poll.
     */
    private LinkedList<DownloadTask> mTaskList;
    /**
     * Tasks shown to screens: added when handed to the downloader or restored from the database,
     * removed on success or on a clear request. The same list object is posted over EventBus, so
     * subscribers holding it see later changes.
     */
    private ArrayList<DownloadTask> mDownloadList;
    // 用于管理通知栏
    private NotificationManager mNotificationManager;
    // 消息通知栏ID
    private int mNotifyId = 0;
    private DownFileDao mFileDao;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes before anything else so the @Subscriber methods below can receive
        // events as soon as the service exists; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 实例化Netroid下载类
        RequestQueue queue = Netroid.newRequestQueue(getApplicationContext(), null);
        // The second argument is the number of downloads Netroid runs in parallel, and each
        // request it builds asks for the uncompressed body before the default preparation runs.
        mDownloader = new FileDownloader(queue, 2) {
            @Override
            public FileDownloadRequest buildRequest(String storeFilePath, String url) {
                return new FileDownloadRequest(storeFilePath, url) {
                    @Override
                    public void prepare() {
                        // 请求不压缩的原始数据
                        addHeader("Accept-Encoding", "identity");
                        super.prepare();
                    }
                };
            }
        };

        // mkdir creates only the last directory level, so the parent of the download directory
        // must already exist.
        mSaveDirPath = AbFileUtil.getFileDownloadDir(mContext);
        File downloadDir = new File(mSaveDirPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        mTaskList = new LinkedList<DownloadTask>();
        mDownloadList = new ArrayList<DownloadTask>();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mFileDao = DownFileDao.getInstance(mContext);
    }


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private String getFileName(String url) {
        Uri uri = Uri.parse(url);
        String name = "";
        if (uri != null) {
            List<String> paths = uri.getPathSegments();
            if (paths != null && !paths.isEmpty()) {
                name = paths.get(paths.size() - 1);
            } else {
                name = "null";
            }
        }
        return name;
    }

    /**
     * 文件保存在下载目录下，名称中不保留目录分隔符
     */
    private static String toStoreFileName(String name) {
        // Example: Math/Unit1--a.mp4 becomes Math_Unit1--a.mp4, so the whole name stays a single
        // file inside the save directory.
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Makes the database restore in onStartCommand run only once per service instance, on the
     * first start that carries no resource.
     */
    private boolean shouldReadNotDownloaded = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "*****onStartCommand***** begin mDownloadList.size() " + mDownloadList.size());
        // Nothing can be queued from a null intent, which the system delivers when it recreates
        // the service after a sticky return.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Resource res = intent.getParcelableExtra("download_res");
        if (res != null) {
            String url = res.getResUrl();
            String fileName = getFileName(url);
            // For type flag 1, only the first label in this order that the name contains is
            // replaced, at all of its occurrences; a name holding both Screen and Combine gets
            // only Screen swapped.
            if (res.getTypeFlag() == 1 && !TextUtils.isEmpty(fileName)) {
                if (fileName.contains("Teacher_1080")) {
                    fileName = fileName.replace("Teacher_1080", "教师");
                } else if (fileName.contains("Student_1080")) {
                    fileName = fileName.replace("Student_1080", "学生");
                } else if (fileName.contains("Screen")) {
                    fileName = fileName.replace("Screen", "屏幕");
                } else if (fileName.contains("Combine")) {
                    fileName = fileName.replace("Combine", "三画面");
                } else if (fileName.contains("Scr_Cmp")) {
                    fileName = fileName.replace("Scr_Cmp", "三画面");
                }
            }
            // Course name and file name are joined with -- and then flattened, so the same file
            // under two courses is stored under two names.
            String storeFileName = toStoreFileName(res.getCourseName() + "--" + fileName);
            // The converted URL is the key for both the DAO lookup and the new task, so it must be
            // converted before either.
            url = CloudBodPlayActivity.transEncodeUrl(url);
            // A true query only shows the have_downloaded message; otherwise any record for the
            // URL is deleted before a fresh task is queued and started.
            if (!mFileDao.query(url)) {
                Toast.makeText(this, R.string.start_download, Toast.LENGTH_SHORT).show();
                mFileDao.delete(url);
                // Each new task takes the next notification id, so concurrent downloads get
                // separate notifications; restored tasks below pass false as the last argument
                // instead of true.
                DownloadTask task = new DownloadTask(mContext, storeFileName, url, res.getTypeFlag(), mNotifyId, true);
                mTaskList.add(task);
                mNotifyId++;
                startDownload();
            } else {
                showToast(getString(R.string.have_downloaded));
            }
        } else {
            if (shouldReadNotDownloaded) {
                shouldReadNotDownloaded = false;
                List<DownFile> fileList = mFileDao.getDownloadingFiles();
                Log.i(TAG, "onStartCommand: fileList.size() " + fileList.size());
                if (fileList != null) {
                    for (int i = 0; i < fileList.size(); i++) {
                        DownFile file = fileList.get(i);
                        // A non-null controller means the downloader already holds this path and
                        // URL, so only entries it lacks are rebuilt with their saved size, state
                        // and progress; they are listed but not started.
                        FileDownloader.DownloadController controller = mDownloader.get(file.getDownPath(), file.getDownUrl());
                        if (controller == null) {
                            DownloadTask task = new DownloadTask(getApplicationContext(), file.getName(), file
                                    .getDownUrl(), file.getFileType(), mNotifyId, false);
                            task.fileSize = file.getTotalLength();
                            task.state = file.getState();
                            task.downloadedSize = file.getDownLength();
                            task.setDownFileDao(file);
                            mDownloadList.add(task);
                            mNotifyId++;
                        }
                    }
                }
            }
        }

        // A screen that asked before the service ran gets the list now, as getEvent posts it.
        EventBus.getDefault().post(mDownloadList);
        Log.i(TAG, "*****onStartCommand***** over mDownloadList.size() " + mDownloadList.size());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Takes one task from the head of mTaskList, hands it to the downloader and lists it; returns
     * null without side effects when the queue is empty.
     */
    private FileDownloader.DownloadController startDownload() {
        Log.i(TAG, "startDownload: ");
        if (mTaskList.size() == 0) {
            return null;
        }
        final DownloadTask task = mTaskList.poll();
        String downloadUrl = task.url;
        // In internet mode only the request URL is rewritten; task.url keeps the original, and
        // that is the URL the completed DownFile stores.
        if (ConstDefine.isInternet) {
            downloadUrl = ToolUtil.replaceWithInternetIp(task.url);
        }
        final MyNotification myNotification = new MyNotification(this, mNotificationManager, task);

        // The save path is plain concatenation, so mSaveDirPath must end with a separator; the
        // listener handles callbacks for this task only.
        task.controller = mDownloader.add(mSaveDirPath + task.storeFileName, downloadUrl, new Listener<Void>() {
            @Override
            public void onPreExecute() {
                task.invalidate();
            }

            @Override
            public void onSuccess(Void response) {
                showToast(task.storeFileName + " Success!");
                myNotification.downloaded();
                // Removing the task and reposting the list lets screens drop it; the completed
                // DownFile and the updateDownloadRecord event then inform other subscribers.
                mDownloadList.remove(task);
                EventBus.getDefault().post(mDownloadList);

                DownFile file = new DownFile();
                file.setName(task.storeFileName);
                file.setDownPath(mSaveDirPath + task.storeFileName);
                file.setDownUrl(task.url);
                file.setFileType(task.resFlag);
                file.setState(ConstDefine.downloadComplete);
                file.setDownLength(task.downloadedSize);
                file.setTotalLength(task.fileSize);

                EventBus.getDefault().post(file);
                EventBus.getDefault().post(Integer.valueOf(1), "updateDownloadRecord");
            }

            @Override
            public void onError(NetroidError error) {
                showToast("网络异常，请检查网络连接～！！");
                // Pausing keeps the request attached to the task through its controller instead of
                // leaving it running.
                task.controller.pause();
                task.invalidate();
                NetroidLog.e(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Only logs the size of the file now on disk, formatted for display, then
                // refreshes the task.
                File mfile = new File(mSaveDirPath + task.storeFileName);
                String size = Formatter.formatFileSize(mContext, mfile.length());
                NetroidLog.e("onFinish size : " + size);
                task.invalidate();
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
                System.out.println("-----------fileSize " + fileSize + "  -----downloadedSize " + downloadedSize);
                // Each progress callback feeds both the notification and the task with the same
                // total and downloaded byte counts.
                myNotification.downloading(fileSize, downloadedSize);
                task.onProgressChange(fileSize, downloadedSize);
            }
        });
        mDownloadList.add(task);
        return task.controller;
    }

    /**
     * 接收下载任务消息，重新加入下载器
     */
    @Subscriber
    public void startTask(DownloadModel downloadModel) {
        // Restarts an existing task posted inside a DownloadModel, giving it a fresh notification
        // id and a new controller with the same callbacks as startDownload.
        final DownloadTask task = downloadModel.downloadTask;
        String downloadUrl = task.url;
        if (ConstDefine.isInternet) {
            downloadUrl = ToolUtil.replaceWithInternetIp(task.url);
        }
        Log.i(TAG, "startTask: task.state  " + task.state);
        // Post-increment: with the counter at 3 the task gets id 3 and the next task gets 4.
        task.notifyId = mNotifyId++;
        final MyNotification myNotification = new MyNotification(this, mNotificationManager, task);

        task.controller = mDownloader.add(mSaveDirPath + task.storeFileName, downloadUrl, new Listener<Void>() {
            @Override
            public void onPreExecute() {
                task.invalidate();
            }

            @Override
            public void onSuccess(Void response) {
                showToast(task.storeFileName + " Success!");
                myNotification.downloaded();
                mDownloadList.remove(task);
                EventBus.getDefault().post(mDownloadList);

                DownFile file = new DownFile();
                file.setName(task.storeFileName);
                file.setDownPath(mSaveDirPath + task.storeFileName);
                file.setDownUrl(task.url);
                file.setFileType(task.resFlag);
                file.setState(ConstDefine.downloadComplete);
                file.setDownLength(task.downloadedSize);
                file.setTotalLength(task.fileSize);

                EventBus.getDefault().post(file);
                EventBus.getDefault().post(Integer.valueOf(1), "updateDownloadRecord");
            }

            @Override
            public void onError(NetroidError error) {
                showToast("网络异常，请检查网络连接～！！");
                task.controller.pause();
                task.invalidate();
                NetroidLog.e(error.getMessage());
            }

            @Override
            public void onFinish() {
                File mfile = new File(mSaveDirPath + task.storeFileName);
                String size = Formatter.formatFileSize(mContext, mfile.length());
                NetroidLog.e("onFinish size : " + size);
                task.invalidate();
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
                System.out.println("-----------fileSize " + fileSize + "  -----downloadedSize " + downloadedSize);
                myNotification.downloading(fileSize, downloadedSize);
                task.onProgressChange(fileSize, downloadedSize);
            }
        });
        // 添加到数据库和下载列表
        if (task.state != ConstDefine.downLoadPause) {
            task.newFileDao();
            if (!mDownloadList.contains(task)) mDownloadList.add(task);
        }
    }

    @Subscriber
    public void getEvent(Integer in) {
        // Any Integer posted without a tag lands here and is answered with the current task list;
        // the tagged Integer posts in this service do not reach it.
        Log.i(TAG, "getEvent: mDownloadList size " + mDownloadList.size());
        EventBus.getDefault().post(mDownloadList);
    }

    @Subscriber
    public void getClearNotifyMsg(DownloadTask task) {
        // Cancels the task's notification, discards its controller so the downloader drops it, and
        // delists it; a task never handed to the downloader has no controller and is only removed
        // from the list.
        mNotificationManager.cancel(task.notifyId);
        if (task.controller != null) task.controller.discard();
        mDownloadList.remove(task);
    }

    @Subscriber(tag = "stopDnService")
    public void stopDownloadService(Integer in) {
        // Triggered by an Integer posted with the stopDnService tag; the value itself is ignored.
        this.stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "***DownloadService Destroyed***");
        // Tears down what onCreate set up: notifications, every downloader request, the task list,
        // then the EventBus registration.
        mNotificationManager.cancelAll();
        mDownloader.clearAll();
        mDownloadList.clear();
        mDownloadList = null;
        EventBus.getDefault().unregister(this);
        stopSelf();
        super.onDestroy();
    }

}
