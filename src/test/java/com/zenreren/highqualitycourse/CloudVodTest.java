/*
 * Drives the cloud video-on-demand screens under Robolectric against the server that
 * StandInServer.get() returns, from the subject tabs of ClassCloudBodActivity to the
 * CloudBodPlayActivity player. Every player the app creates is captured in creation order, so the
 * tests can inspect the newest one's data source, play state and position. Most tests reach the
 * player through openDirectory, which waits for tabs, loads the second tab's directory list,
 * clicks its first directory and builds the activity from the intent that was started. Playback
 * timing is moved forward by idling the main looper, and the looper is idled after each test and
 * between clicks.
 */
package com.zenreren.highqualitycourse;

import static com.zenreren.highqualitycourse.VodTesting.viaParcel;
import static com.zenreren.highqualitycourse.VodTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.adapter.TitleFragmentPagerAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.model.Resource;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.zenreren.highqualitycourse.services.DownloadService;
import com.zenreren.highqualitycourse.ui.ClassCloudBodActivity;
import com.zenreren.highqualitycourse.ui.CloudBodPlayActivity;
import com.zenreren.highqualitycourse.ui.ThemeDiscussActivity;
import com.zenreren.highqualitycourse.view.BlankFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.plugins.RxJavaPlugins;

import standin.StandInServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Cloud VOD: subjects and their directories, the player of a directory's streams. */
@RunWith(RobolectricTestRunner.class)
public class CloudVodTest {
    /**
     * Shared with DownloadTest, which logs in as the same user.
     */
    static final String USER = "tch01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener installed in setUp, so it lists every MediaPlayer the app has
     * built in this test, oldest first.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test starts logged in, and storage is reported as mounted so that code which writes
        // to external storage can proceed.
        TestLogin.behindLockGate(USER);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every stream reports 600000 ms (ten minutes) with no preparation delay, so prepare
        // completes at once and the seek arithmetic below has a fixed length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable
    }

    /**
     * For example, "teacher" gives the base URL followed by vod/D1/teacher.mp4, the form the
     * player's data source is compared against.
     */
    private static String stream(String name) {
        return StandInServer.get().baseUrl() + "vod/D1/" + name + ".mp4";
    }

    /**
     * The newest player, because the create listener appends in creation order; callers must first
     * make sure at least one exists.
     */
    private MediaPlayer player() {
        return players.get(players.size() - 1);
    }

    /** The stream list comes from the server, so the player may not exist yet. */
    private boolean playing() {
        return !players.isEmpty() && player().isPlaying();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The directory names the page of this tab lists. */
    private static List<String> directories(ClassCloudBodActivity a, int tab) {
        // Selecting the tab makes its page ask the server for its directories, and instantiateItem
        // then hands back the fragment the pager already holds for that position.
        ViewPager pager = a.findViewById(R.id.classcloudbod_viewpager);
        pager.setCurrentItem(tab);
        BlankFragment page = (BlankFragment) ((TitleFragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, tab);
        List<String> names = new ArrayList<>();
        // The count must be above 1 because position 0 is skipped below, so at least one directory
        // row has to have arrived.
        waitFor(() -> page.getView() != null && list(page).getAdapter() != null && list(page).getAdapter().getCount() > 1);
        ListView list = list(page);
        // Starts at position 1, leaving out the first adapter position, which holds no directory
        // name.
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_className));
        return names;
    }

    private static ListView list(BlankFragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.gridview_broadcast_teach)).getRefreshableView();
    }

    /** Opens the subject's first directory from its page and returns the player it starts. */
    private CloudBodPlayActivity openDirectory() {
        ClassCloudBodActivity a = Robolectric.buildActivity(ClassCloudBodActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab_classcloudbod);
        waitFor(() -> tabs.getTabCount() > 0);
        // Called for its waiting only: it selects tab 1 and returns once that page lists
        // directories, so the click below has a row to hit.
        directories(a, 1);
        ViewPager pager = a.findViewById(R.id.classcloudbod_viewpager);
        BlankFragment page = (BlankFragment) ((TitleFragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
        // Position 1 is the first directory row, the same position directories() starts reading
        // from.
        list(page).performItemClick(null, 1, 0);
        // getNextStartedActivity removes the intent from the queue, so it is read exactly once
        // here.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudBodPlayActivity.class.getName(), open.getComponent().getClassName());
        // The player is built from the intent after it is passed through viaParcel.
        return Robolectric.buildActivity(CloudBodPlayActivity.class, viaParcel(open)).setup().get();
    }

    @Test
    public void oneTabPerSubjectEachListingItsDirectories() {
        ClassCloudBodActivity a = Robolectric.buildActivity(ClassCloudBodActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab_classcloudbod);
        waitFor(() -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // The order must match the server's subject order, with one tab for each subject.
        assertEquals(Arrays.asList("语文", "数学", "英语", "物理", "其它"), titles);
        assertEquals(Arrays.asList("静夜思(录播教室3)"), directories(a, 0));
        assertEquals(Arrays.asList("一元一次方程(录播教室1)", "有理数的加法(录播教室1)"), directories(a, 1));
        // directories(a, 1) ran last and selected the 数学 tab, so the subject the activity stores
        // for searching is that tab's title.
        assertEquals("数学", ConstDefine.BOD_SEARCH_SUBJECT);
    }

    @Test
    public void leavingBeforeASubjectsDirectoriesArriveIsQuiet() throws Exception {
        ActivityController<ClassCloudBodActivity> c = Robolectric.buildActivity(ClassCloudBodActivity.class).setup();
        TabLayout tabs = c.get().findViewById(R.id.tab_classcloudbod);
        waitFor(() -> tabs.getTabCount() > 0);
        // The first page must finish loading before the slow server takes over, so only tab 1's
        // request goes to it.
        directories(c.get(), 0);
        List<Throwable> crashes = new ArrayList<>(); // what the app would die of: Rx hands them here
        RxJavaPlugins.setErrorHandler(crashes::add);
        // An ephemeral local port with a backlog of 5, so the test controls exactly when the reply
        // to tab 1's request arrives.
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // The timeout bounds accept: if the page never sends its request within 15 s, accept
            // throws and the test fails rather than hanging.
            slow.setSoTimeout(15000);
            // Points the app's base URL at the slow socket, so the next request the app makes goes
            // to it.
            ConstDefine.WebUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/";
            ((ViewPager) c.get().findViewById(R.id.classcloudbod_viewpager)).setCurrentItem(1); // 数学's page asks
            try (Socket s = slow.accept()) {
                c.pause().stop().destroy(); // the user goes back meanwhile
                // The request is read only after the activity is destroyed, then answered with an
                // 11-byte body, {"data":[]}, so the reply always lands on a dead screen.
                s.getInputStream().read(new byte[8192]);
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 11\r\n\r\n{\"data\":[]}".getBytes());
            }
            long quiet = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > quiet); // the reply is handled meanwhile
        } finally {
            // Resets the global handler so tests that run later get RxJava's default error
            // handling again.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void directoryPlaysItsStreamsPauseSeekAndSkip() {
        CloudBodPlayActivity p = openDirectory();
        Spinner spinner = p.findViewById(R.id.spinner);
        // The spinner and the player both depend on the server's stream list, so both are awaited
        // together.
        waitFor(() -> spinner.getAdapter() != null && playing());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            labels.add(text(spinner.getAdapter().getView(i, null, spinner), R.id.title));
        assertEquals(Arrays.asList("教师", "学生", "屏幕", "三画面"), labels);
        // The first stream, 教师, plays from the start.
        assertEquals(DataSource.toDataSource(stream("teacher")), shadowOf(player()).getDataSource());
        spinner.setSelection(1);
        // Choosing the second entry must switch the newest player to the student stream and leave
        // it playing.
        waitFor(() -> shadowOf(player()).getDataSource().equals(DataSource.toDataSource(stream("student"))) && player().isPlaying());

        // The play button toggles playback, so while playing it pauses.
        p.findViewById(R.id.iv_cloudbod_play).performClick();
        assertFalse(player().isPlaying());
        SeekBar bar = p.findViewById(R.id.seekBarTime);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // A full drag: start, a user change to 500 and stop; the expected position treats 500 as
        // half of the 600000 ms stream, 300000.
        seek.onStartTrackingTouch(bar);
        seek.onProgressChanged(bar, 500, true);
        seek.onStopTrackingTouch(bar);
        // Runs the seek and restart the stop posts, after which playback must have resumed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player().isPlaying());
        assertEquals(300000, player().getCurrentPosition(), 100);

        // Lets the click debounce expire before the next click is made.
        shadowOf(Looper.getMainLooper()).idle();
        p.findViewById(R.id.iv_cloudbod_back).performClick(); // pauses and goes back 5 s
        assertFalse(player().isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        p.findViewById(R.id.iv_cloudbod_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // From 300000, back takes 5000 off to 295000, and two speed taps inside one second add
        // 10000 more, giving 305000.
        p.findViewById(R.id.iv_cloudbod_speed).performClick(); // taps within a second add up
        // After a second with no tap the added skips are applied at once, hence the one-second
        // idle before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(305000, player().getCurrentPosition(), 50);
        // 305000 ms shown as hours, minutes and seconds: 305 s is 00:05:05.
        assertEquals("00:05:05", text(p.getWindow().getDecorView(), R.id.tv_current_time));
    }

    @Test
    public void touchingTheSeekBarWithoutMovingKeepsThePlace() {
        CloudBodPlayActivity p = openDirectory();
        waitFor(this::playing);
        // Ten seconds of playback puts the position well past 5000 ms, so a jump back to zero
        // would fail the first assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SeekBar bar = p.findViewById(R.id.seekBarTime);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // No onProgressChanged between start and stop, as with a touch that does not move; the
        // position must stay within 100 ms of where it was.
        seek.onStartTrackingTouch(bar);
        long at = player().getCurrentPosition();
        seek.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(at > 5000);
        assertEquals(at, player().getCurrentPosition(), 100);
    }

    @Test
    public void downloadQueuesTheStreamAndDiscussOpensItsBoard() {
        CloudBodPlayActivity p = openDirectory();
        waitFor(this::playing);
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_cloudbod_download).getVisibility());
        p.findViewById(R.id.iv_cloudbod_download).performClick();
        // The click starts DownloadService; under Robolectric the intent is only recorded, so the
        // test reads it back.
        Intent queued = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), queued.getComponent().getClassName());
        Resource res = queued.getParcelableExtra("download_res");
        // The queued resource carries the stream being played, the teacher stream, and the
        // directory name as its course name.
        assertEquals(stream("teacher"), res.getResUrl());
        assertEquals("一元一次方程(录播教室1)", res.getCourseName());

        // Lets the click debounce expire so the discuss click is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        p.findViewById(R.id.iv_cloudbod_disscuss).performClick();
        Intent discuss = viaParcel(shadowOf(app).getNextStartedActivity());
        assertEquals(ThemeDiscussActivity.class.getName(), discuss.getComponent().getClassName());
        Resource topic = discuss.getParcelableExtra("discuss_res");
        // The discussion is keyed by the same resource id as the download.
        assertEquals(res.getResId(), topic.getResId());
        ArrayList<View> title = new ArrayList<>();
        // The board, once built from the intent, must show some text containing "teacher".
        Robolectric.buildActivity(ThemeDiscussActivity.class, discuss).setup().get().getWindow().getDecorView()
                .findViewsWithText(title, "teacher", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
    }

    @Test
    public void directoryWithItsOwnStreamPlaysItDirectly() {
        // A directory that carries its own httpUrl, handed straight to the player under the
        // "Resource" extra with no directory list involved.
        BodRes dir = new BodRes();
        dir.setCourseName("一元一次方程");
        dir.setDirName("一元一次方程(录播教室1)");
        dir.setHttpUrl(stream("teacher"));
        CloudBodPlayActivity p = Robolectric.buildActivity(CloudBodPlayActivity.class,
                viaParcel(new Intent(app, CloudBodPlayActivity.class).putExtra("Resource", dir))).setup().get();
        waitFor(this::playing);
        assertEquals(DataSource.toDataSource(stream("teacher")), shadowOf(player()).getDataSource());
        // The course name, not the directory name, is what the player's title shows.
        assertEquals("一元一次方程", text(p.getWindow().getDecorView(), R.id.tv_cloudbod_coursename));
    }

    @Test
    public void skipBeforeTheDurationIsKnownStaysAtTheStart() {
        // A negative preparation delay keeps the shadow player from finishing preparation, so its
        // duration is never known.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, -1));
        CloudBodPlayActivity p = openDirectory();
        // Only the player's creation is awaited, since it never starts playing here.
        waitFor(() -> !players.isEmpty());
        p.findViewById(R.id.iv_cloudbod_speed).performClick();
        // Waits out the one second in which speed taps add up, so the skip has been applied before
        // checking that time and bar are still at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:00", text(p.getWindow().getDecorView(), R.id.tv_current_time));
        assertEquals(0, ((SeekBar) p.findViewById(R.id.seekBarTime)).getProgress());
    }

    @Test
    public void quotesAndBackslashesInDirectoryAndStreamValuesAreReadAsSent() throws Exception {
        // The Java literal holds one backslash, and the directory name is wrapped in double
        // quotes.
        String dir = "\"双减\"作业设计(录播教室1)", ftp = "ftp://127.0.0.1/D1\\teacher.mp4";
        // URLEncoder turns the quotes and the backslash into percent escapes, so the JSON stays
        // valid; DataFormat must decode them back into the exact values.
        String reply = "{\"data\":[{\"DirName\":\"" + URLEncoder.encode(dir, "UTF-8") + "\",\"FtpUrl\":\""
                + URLEncoder.encode(ftp, "UTF-8") + "\"}]}";
        assertEquals(dir, DataFormat.getInstance().getBodResList(reply).get(0).getDirName());
        assertEquals(ftp, DataFormat.getInstance().getBodResInfoList(reply).get(0).getFtpUrl());
    }
}
