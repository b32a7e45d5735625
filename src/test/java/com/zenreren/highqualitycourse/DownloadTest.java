/*
 * Runs DownloadService under Robolectric, starting it by hand through a ServiceController because
 * startService only records intents here. Resources are served as files written under
 * StandInServer's file root, and a raw socket server stands in for stalling links where partial
 * progress is needed. DownloadActivity screens opened by a test are kept so tearDown can destroy
 * them, and the service is destroyed last. Downloads are checked from every side: bytes on disk,
 * records in DownFileDao, toasts, notifications and the rows of the downloading and finished
 * lists.
 */
package com.zenreren.highqualitycourse;

import static com.zenreren.highqualitycourse.VodTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.zenreren.highqualitycourse.adapter.DownloadingItemAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.download.DownFile;
import com.zenreren.highqualitycourse.download.DownFileDao;
import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.model.Resource;
import com.zenreren.highqualitycourse.services.DownloadService;
import com.zenreren.highqualitycourse.ui.CloudBodPlayActivity;
import com.zenreren.highqualitycourse.ui.DownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** Downloads: the service, the downloading and finished tabs, pause and resume, delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Built on the first start() and reused, so each test has at most one service instance.
     */
    private ServiceController<DownloadService> service;
    private final List<ActivityController<DownloadActivity>> screens = new ArrayList<>();
    /**
     * Start ids handed to startCommand, increasing from 1 as a real start sequence would.
     */
    private int starts;

    @Before
    public void setUp() {
        TestLogin.behindLockGate(CloudVodTest.USER);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the static DAO reference and the shared download list, so records and tasks from
        // an earlier test do not carry into this one.
        DownFileDao.mDownFileDao = null;
        ConstDefine.DownloadList.clear();
        // Media here lasts 60000 ms and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable
        for (ActivityController<DownloadActivity> c : screens) c.pause().stop().destroy(); // off the event bus
        if (service != null) service.destroy();
    }

    /** A file the stand-in serves, of distinct bytes; returns its URL. */
    private static String served(String name, byte[] bytes) throws Exception {
        // Each test's file goes under dltest in the server's file root, and the same relative path
        // is appended to the base URL returned.
        File f = new File(StandInServer.get().fileRoot(), "dltest/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return StandInServer.get().baseUrl() + "dltest/" + name;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // A pattern such as 1, 32, 63 for the first bytes, so a wrong offset or a resume from the
        // wrong place shows up in the comparison.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + i / 7 + 1);
        return b;
    }

    private static Resource res(String course, String url) {
        Resource r = new Resource();
        r.setCourseName(course);
        r.setResUrl(url);
        r.setTypeFlag(1);
        return r;
    }

    /** Hands the service an intent the way startService does. */
    private void start(Intent intent) {
        // Create runs only once; later intents go to the same instance, as repeated startService
        // calls reach one running service.
        if (service == null) service = Robolectric.buildService(DownloadService.class, intent).create();
        // Flags 0 and the next start id, the same arguments a plain start delivers.
        service.withIntent(intent).startCommand(0, ++starts);
    }

    private void hand(Resource r) {
        start(new Intent(ctx, DownloadService.class).putExtra("download_res", r));
    }

    private DownloadActivity openDownloads() {
        screens.add(Robolectric.buildActivity(DownloadActivity.class).setup());
        return screens.get(screens.size() - 1).get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void showTab(DownloadActivity a, int which) {
        // The tab indicator's children are found by their integer tags; the tests use 0 for the
        // finished tab and 1 for the downloading tab.
        a.findViewById(R.id.id_home_download_fragment_indicator).findViewWithTag(which).performClick();
    }

    @Test
    public void handedResourceDownloadsIsListedFinishedAndPlays() throws Exception {
        byte[] content = bytes(300000);
        Resource r = res("数学", served("x_Teacher_1080.mp4", content));
        hand(r); // a fast download may already have toasted its success after this one
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.start_download)));
        // The name the download is expected to be stored under, the course and a form of the file
        // name joined by --.
        String name = "数学--x_教师.mp4";
        File done = new File(AbFileUtil.getFileDownloadDir(ctx) + name);
        // The success toast is the signal that the file is complete, so the byte check follows it.
        waitFor(() -> (name + " Success!").equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(content, Files.readAllBytes(done.toPath()));
        Notification n = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(name, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ctx.getString(R.string.download_over), n.extras.getString(Notification.EXTRA_TEXT));

        // The same resource a second time must be refused with the have_downloaded toast instead
        // of starting a new download.
        hand(r);
        assertEquals(ctx.getString(R.string.have_downloaded), ShadowToast.getTextOfLatestToast());

        DownloadActivity a = openDownloads();
        ListView list = a.findViewById(R.id.id_home_downloaded_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, text(row, R.id.id_downloaded_res_name));
        // The size column must match the platform's own formatting of the 300000 bytes.
        assertEquals(Formatter.formatFileSize(ctx, content.length), text(row, R.id.id_downloaded_file_size));
        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudBodPlayActivity.class.getName(), play.getComponent().getClassName());
        CloudBodPlayActivity p = Robolectric.buildActivity(CloudBodPlayActivity.class, play).setup().get();
        waitFor(() -> players.get(players.size() - 1).isPlaying());
        assertEquals(DataSource.toDataSource(done.getPath()), shadowOf(players.get(players.size() - 1)).getDataSource());
        assertEquals(name, text(p.getWindow().getDecorView(), R.id.tv_cloudbod_coursename));
        // A local file gets no download button.
        assertEquals(View.GONE, p.findViewById(R.id.iv_cloudbod_download).getVisibility());
    }

    @Test
    public void finishedDocumentOpensInAViewerAndDeleteRemovesIt() throws Exception {
        hand(res("英语", served("notes.pdf", bytes(20000))));
        File done = new File(AbFileUtil.getFileDownloadDir(ctx) + "英语--notes.pdf");
        // Waits on the DAO rather than a toast, so the record exists before the finished list is
        // built.
        waitFor(() -> DownFileDao.getInstance(ctx).getDownloadSuccessFiles().size() == 1);
        DownloadActivity a = openDownloads();
        ListView list = a.findViewById(R.id.id_home_downloaded_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared through a content URI under the app's fileprovider authority, and the
        // file name is its last segment.
        assertEquals(ctx.getPackageName() + ".fileprovider", view.getData().getAuthority());
        assertEquals(done.getName(), view.getData().getLastPathSegment());

        // Edit mode shows check boxes; checking the only row and deleting must clear the list, the
        // file and the record together.
        a.findViewById(R.id.tv_download_edit).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_downloaded_check_box).performClick();
        a.findViewById(R.id.id_home_downlaoded_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(done.exists());
        assertTrue(DownFileDao.getInstance(ctx).getDownloadSuccessFiles().isEmpty());
    }

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        byte[] content = bytes(200000);
        // The URL is passed through CloudBodPlayActivity.transEncodeUrl before it is saved in the
        // record.
        String url = CloudBodPlayActivity.transEncodeUrl(served("lesson.mp4", content));
        String name = "语文--lesson.mp4", dir = AbFileUtil.getFileDownloadDir(ctx);
        byte[] left = new byte[50000]; // what an earlier run left: unlike the served bytes
        // The partial file sits beside the final name with a .tmp suffix.
        Files.write(new File(dir + name + ".tmp").toPath(), left);
        DownFile f = new DownFile();
        f.setName(name);
        f.setDownUrl(url);
        f.setDownPath(dir + name);
        // A record with state 3 for 50000 of 200000 bytes, which the list must show as paused.
        f.setState(3);
        f.setDownLength(left.length);
        f.setTotalLength(content.length);
        f.setFileType(1);
        DownFileDao.getInstance(ctx).save(f);

        DownloadActivity a = openDownloads();
        // Opening the screen asks for the service; that recorded intent is handed over by hand so
        // the service loads the saved task.
        start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        showTab(a, 1);
        ListView list = a.findViewById(R.id.id_home_downloading_list);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(name, text(row, R.id.id_downloading_res_name));
        assertEquals(ctx.getString(R.string.had_paused), text(row, R.id.id_downloading_download_rate));
        // 50000 of 200000 bytes is 25 percent.
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.id_downloading_download_progress_bar)).getProgress());

        row.findViewById(R.id.id_downloading_operate_btn).performClick();
        File done = new File(dir + name);
        waitFor(done::exists);
        // Expected content: the first 50000 bytes as the .tmp file held them, then the served
        // bytes from offset 50000 on, so a download from zero would not match.
        byte[] expected = Arrays.copyOf(left, content.length);
        System.arraycopy(content, left.length, expected, left.length, content.length - left.length);
        assertArrayEquals(expected, Files.readAllBytes(done.toPath()));
        showTab(a, 0);
        ListView finished = a.findViewById(R.id.id_home_downloaded_list);
        waitFor(() -> finished.getAdapter().getCount() == 1);
        assertEquals(1, DownFileDao.getInstance(ctx).getDownloadSuccessFiles().size());
    }

    @Test
    public void pauseAllPausesRunningTasksAndDeleteStopsOne() throws Exception {
        // Synchronized because the server thread adds sockets while the finally block closes them
        // on the test thread.
        List<Socket> open = Collections.synchronizedList(new ArrayList<>());
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Every connection gets headers promising 100000 bytes with range support, 1000 zero
            // bytes, and nothing more, so each task stays in progress at 1 percent.
            Thread t = new Thread(() -> { // a link that sends 1000 of 100000 bytes, then stalls
                try {
                    while (true) {
                        Socket s = slow.accept();
                        open.add(s);
                        InputStream in = s.getInputStream();
                        // Reads the request once before answering; its content is not checked.
                        in.read(new byte[8192]);
                        OutputStream out = s.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\nAccept-Ranges: bytes\r\n\r\n".getBytes());
                        out.write(new byte[1000]);
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            // A daemon thread cannot keep the JVM alive; once the server socket closes, accept
            // throws and the loop ends in the empty catch.
            t.setDaemon(true);
            t.start();
            String base = "http://127.0.0.1:" + slow.getLocalPort() + "/";
            hand(res("物理", base + "a.mp4"));
            hand(res("物理", base + "b.mp4"));
            DownloadActivity a = openDownloads();
            showTab(a, 1);
            ListView list = a.findViewById(R.id.id_home_downloading_list);
            // Both tasks must have received their 1000 bytes, 1 percent of 100000, before pause
            // all is pressed.
            waitFor(() -> list.getChildCount() == 2 && progress(list, 0) == 1 && progress(list, 1) == 1);

            a.findViewById(R.id.id_home_downlaoding_pause_all).performClick();
            for (int i = 0; i < 2; i++) {
                DownloadTask task = (DownloadTask) list.getAdapter().getItem(i);
                // After pause all, each task's controller reports status 2, its row shows
                // had_paused and its record holds state 3.
                assertEquals(2, task.controller.getStatus());
                assertEquals(ctx.getString(R.string.had_paused), text(list.getChildAt(i), R.id.id_downloading_download_rate));
                assertEquals(3, DownFileDao.getInstance(ctx).getDownFile(task.url).getState());
            }

            // Read before deletion, because afterwards position 0 holds the other task.
            DownloadTask first = (DownloadTask) list.getAdapter().getItem(0);
            a.findViewById(R.id.tv_download_edit).performClick();
            waitFor(() -> list.getChildAt(0).findViewById(R.id.id_downloading_check_box).getVisibility() == View.VISIBLE);
            ((CheckBox) list.getChildAt(0).findViewById(R.id.id_downloading_check_box)).setChecked(true);
            a.findViewById(R.id.id_home_downlaoding_delete).performClick();
            waitFor(() -> list.getChildCount() == 1);
            // Deleting a task removes its .tmp file, its DAO record and its notification, while
            // the other task's record stays.
            assertFalse(new File(AbFileUtil.getFileDownloadDir(ctx) + first.storeFileName + ".tmp").exists());
            assertFalse(DownFileDao.getInstance(ctx).query(first.url));
            assertNull(shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(first.notifyId));
            assertTrue(DownFileDao.getInstance(ctx).query(((DownloadTask) list.getAdapter().getItem(0)).url));
        } finally {
            // Closing the stalled sockets ends the connections the tasks still hold.
            for (Socket s : open) s.close();
        }
    }

    @Test
    public void rowsTakeTheEditModeOnRedrawAndANewTaskListStartsUnchecked() throws Exception {
        hand(res("英语", served("words.pdf", bytes(1000))));
        waitFor(() -> DownFileDao.getInstance(ctx).getDownloadSuccessFiles().size() == 1);
        DownloadActivity a = openDownloads();
        ListView list = a.findViewById(R.id.id_home_downloaded_list);
        // The row was drawn before edit mode, so passing it back to getView as the convert view
        // shows whether redrawing picks up the new mode.
        View row = list.getAdapter().getView(0, null, list); // drawn before edit mode
        a.findViewById(R.id.tv_download_edit).performClick();
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, row, list).findViewById(R.id.id_downloaded_check_box).getVisibility());

        DownloadingItemAdapter tasks = new DownloadingItemAdapter(ctx, Arrays.asList(
                new DownloadTask(ctx, "a.mp4", "http://127.0.0.1/a.mp4", 1, 0, false),
                new DownloadTask(ctx, "b.mp4", "http://127.0.0.1/b.mp4", 1, 1, false)));
        // Checking a row of the first list and then giving the adapter a new list must leave the
        // new list's row unchecked.
        tasks.setEditMode(true);
        ((CheckBox) tasks.getView(0, null, list).findViewById(R.id.id_downloading_check_box)).setChecked(true);
        tasks.setData(Arrays.asList(new DownloadTask(ctx, "c.mp4", "http://127.0.0.1/c.mp4", 1, 2, false)));
        assertFalse(((CheckBox) tasks.getView(0, null, list).findViewById(R.id.id_downloading_check_box)).isChecked());
    }

    @Test
    public void restartBySystemWithNoIntentGivesAValidStartResult() {
        service = Robolectric.buildService(DownloadService.class).create();
        // A system restart of a sticky service passes a null intent with START_FLAG_RETRY; the
        // result must still be one of the four start constants.
        int result = service.get().onStartCommand(null, Service.START_FLAG_RETRY, ++starts);
        assertTrue(Arrays.asList(Service.START_STICKY_COMPATIBILITY, Service.START_STICKY, Service.START_NOT_STICKY,
                Service.START_REDELIVER_INTENT).contains(result));
    }

    private static int progress(ListView list, int i) {
        // The progress value of the i-th drawn row, in percent.
        return ((ProgressBar) list.getChildAt(i).findViewById(R.id.id_downloading_download_progress_bar)).getProgress();
    }
}
