/*
 * Robolectric tests for the main screen and the screens it opens: the live list, the cloud page,
 * search, upcoming lives, the seat refreshes and the expired-token dialog, all against
 * StandInServer. Each test first sets up a user through TestLogin. It then taps views and reads
 * what was started from the activity shadow's queue of started intents. Server state and several
 * static fields (lockCalls, ConstDefine values) carry over from test to test in the same run. For
 * that reason, tests that count server calls compare against a count taken first, not against
 * fixed totals.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.authentication.base.TokenManager;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.TestLogin;
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.model.FileInfo;
import com.zenreren.highqualitycourse.model.ShowInfo;
import com.zenreren.highqualitycourse.view.SlidingTabStripView;
import com.zenreren.pulltorefreshmenuview.refresh.PullToRefreshMenuView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import standin.StandInServer;

import static com.zenreren.highqualitycourse.TestLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, search and upcoming lives, behind the lock gate on the stand-in server. Its
 * data: 一元一次方程 and Unit 3 Reading are live now, 牛顿第一定律 and 春 are upcoming, 有理数 is over;
 * the student stu01 listens in G0701.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Runs what the test left queued: a bound click re-enables clicks (a static flag) only then. */
    @After
    public void frame() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Course names of a list's rows (header rows skipped). */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter rather than the visible children, so rows scrolled off screen are
        // counted too. A null adapter gives an empty list, and items that are not ClassroomInfo
        // are skipped.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) instanceof ClassroomInfo) out.add(((ClassroomInfo) a.getItem(i)).getCourseName());
        return out;
    }

    static ListView liveList(MainActivity a) {
        // The id belongs to the PullToRefreshMenuView wrapper; the ListView that owns the adapter
        // is its refreshable view.
        return ((PullToRefreshMenuView) a.findViewById(R.id.main_classlive_listview)).getRefreshableView();
    }

    static MainActivity startMain(String user) {
        // The session must exist before the activity is created, since its setup issues the first
        // requests with it.
        TestLogin.behindLockGate(user);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the first live-list reply has installed an adapter, so callers can read
        // rows without waiting themselves.
        until(() -> liveList(a).getAdapter() != null);
        return a;
    }

    static Class<?> opened(Activity a) {
        // Returns null when nothing was started. Robolectric's getNextStartedActivity removes the
        // intent it returns, so two calls in a row never report the same start.
        Intent next = shadowOf(a).getNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap; bound clicks are debounced until the next frame, so the frame runs first. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** A finger drag down the view, from y0 to y1. */
    static void drag(View v, int y0, int y1) {
        // All events share down time t. Moves come every 10 ms and step y linearly: for a drag
        // from 10 to 500 the moves go to 59, 108, … 500, and the up lands at t+120 on 500.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    static int seats(String sys) {
        // Counts the refresh entries for one system and user tch01 in the server's lockCalls log.
        // The log only grows during the run, so callers compare against an earlier count.
        return java.util.Collections.frequency(StandInServer.get().lockCalls, "RefreshLockPoint " + sys + "|tch01");
    }

    @Test
    public void seatsAreKeptAliveEachMinute() {
        // Baselines are taken before the screen starts because earlier tests have already added
        // refresh calls for tch01.
        int live = seats("D63"), cloud = seats("D40");
        startMain("tch01");
        // Starting the screen must add exactly one refresh for each of the two systems.
        until(() -> seats("D63") == live + 1 && seats("D40") == cloud + 1);
        // The replies that schedule the next calls may come later: the clock goes on in steps.
        until(() -> {
            // Moves the main-looper clock one second per poll, so the scheduled next refresh is
            // reached in small steps instead of one jump.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return seats("D63") == live + 2 && seats("D40") == cloud + 2;
        });
    }

    @Test
    public void liveNowListForeshowIconPullDownAndRowOpensThePlayer() {
        MainActivity a = startMain("tch01");
        ListView list = liveList(a);
        // tch01 sees both courses that are live now, in server order.
        assertEquals(Arrays.asList("一元一次方程", "Unit 3 Reading"), names(list));
        assertEquals(R.drawable.foreshow_has,
                shadowOf(a.findViewById(R.id.iv_liveforeshow).getBackground()).getCreatedFromResId());

        // A reload installs a new adapter object, so a change in adapter identity shows that the
        // reply has arrived.
        ListAdapter before = list.getAdapter();
        PullToRefreshMenuView pull = a.findViewById(R.id.main_classlive_listview);
        // Dragging 490 px down from the top starts a refresh right away, before any reply arrives.
        drag(pull, 10, 500);
        assertTrue(pull.isRefreshing());
        // The wait ends only when both the new adapter is in and the refresh indicator has
        // stopped.
        until(() -> list.getAdapter() != before && !pull.isRefreshing());
        assertEquals(Arrays.asList("一元一次方程", "Unit 3 Reading"), names(list));

        // Position 1 is the second course, so no header row comes before the courses. The player
        // receives the ClassroomInfo as the serializable extra "VideoInfo".
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Unit 3 Reading", ((ClassroomInfo) play.getSerializableExtra("VideoInfo")).getCourseName());
    }

    @Test
    public void theLiveListIsAskedAtTheServicePathWithItsSlashes() {
        // A thread-safe list is used because the interceptor runs on OkHttp's threads while the
        // test reads on the main thread.
        List<String> paths = new CopyOnWriteArrayList<>();
        // Replaces the client RxHttpUtils uses. Each request's encoded path, with its slashes and
        // case, is recorded before the request goes on unchanged.
        RxHttpUtils.getInstance().config().setOkClient(new OkHttpClient.Builder().addInterceptor(c -> {
            paths.add(c.request().url().encodedPath());
            return c.proceed(c.request());
        }).build());
        startMain("tch01");
        // On failure the message lists every path seen.
        assertTrue(paths.toString(), paths.contains("/CourseCenter/MCC/TeleEducation.ashx"));
    }

    @Test
    public void theAvatarShowsTheUsersPhoto() {
        android.widget.ImageView head = startMain("tch02").findViewById(R.id.iv_main_personcenter);
        until(() -> { // Picasso hands its results over in batches, after a delay
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Passes once the image is a loaded drawable rather than the main_person placeholder
            // resource.
            return head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.main_person;
        });
    }

    @Test
    public void studentSeesOnlyHisClassesLiveCourses() {
        MainActivity a = startMain("stu01");
        // The student stu01 gets only the course of his own class, not Unit 3 Reading.
        assertEquals(Arrays.asList("一元一次方程"), names(liveList(a)));
    }

    @Test
    public void buttonsOpenTheirScreensPagesSwitchAndBackTwiceLeaves() {
        MainActivity a = startMain("tch01");
        // buttons and screens are paired by index; opened() consumes each start, so every check
        // sees only its own tap.
        int[] buttons = {R.id.iv_main_personcenter, R.id.iv_addnewlive, R.id.tv_main_cloudbod, R.id.iv_liveforeshow};
        Class<?>[] screens = {PersonCenterActivity.class, AddNewLiveActivity.class, ClassCloudBodActivity.class, LiveForeShowActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(a.findViewById(buttons[i]));
            assertEquals(screens[i], opened(a));
        }
        // Giving the search field focus, not clicking it, is what starts SearchActivity. TAG 1 is
        // the main screen's search; the cloud page's search passes 2.
        a.findViewById(R.id.et).requestFocus();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("TAG", 0));

        click(a.findViewById(R.id.iv_showschoollist));
        // The school list opens as a popup window; its count text and its add button are read from
        // the popup's content view.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("共15所直播学校", ((TextView) popup.findViewById(R.id.tv_schooolCount)).getText().toString());
        popup.findViewById(R.id.iv_addnewschool).performClick();
        assertEquals(AddLiveSchoolActivity.class, opened(a));

        ViewPager pager = a.findViewById(R.id.viewpager);
        TextView live = a.findViewById(R.id.tv_classlive);
        // Switching to the cloud page moves the pager to 1, turns the live tab white and hides the
        // live list. The page's fragment is found by the pager adapter's tag
        // "android:switcher:<pager id>:<position>".
        click(a.findViewById(R.id.tv_classcloudbod));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(a.getResources().getColor(R.color.white), live.getCurrentTextColor());
        assertEquals(View.GONE, a.findViewById(R.id.main_classlive_listview).getVisibility());
        assertTrue(a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").isVisible());
        click(live);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(a.getResources().getColor(R.color.light_blue), live.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_classlive_listview).getVisibility());
        // The live page's own search field also opens SearchActivity when clicked.
        click(a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.classlive_etsearch));
        assertEquals(SearchActivity.class, opened(a));

        a.onBackPressed();
        // The first back press does not finish the screen; only the second one does.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCloudPageListsSubjectsAndTheChosenOnesDirectoriesWhichOpenThePlayer() {
        MainActivity a = startMain("tch01");
        click(a.findViewById(R.id.tv_classcloudbod));
        // The page fragment exists only after the pager has switched to it, which is why the click
        // comes first.
        View page = a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
        ViewGroup strip = page.findViewById(R.id.scrollview_page_layout);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.classcloud_listview)).getRefreshableView();
        List<String> subjects = new ArrayList<>(), dirs = new ArrayList<>();
        until(() -> list.getAdapter() != null);
        // The strip's children are TextViews in the server's subject order.
        for (int i = 0; i < strip.getChildCount(); i++) subjects.add(((TextView) strip.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("语文", "数学", "英语", "物理", "其它"), subjects);
        // Position 0 is a header row, so the directory rows begin at position 1.
        assertEquals(2, list.getAdapter().getCount()); // the header and 静夜思
        list.performItemClick(null, 1, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudBodPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("静夜思(录播教室3)", ((BodRes) play.getParcelableExtra("Resource")).getDirName());

        ListAdapter before = list.getAdapter();
        // Choosing another subject reloads the list with a new adapter; the loop below starts at 1
        // to skip the header.
        strip.getChildAt(1).performClick(); // 数学
        until(() -> list.getAdapter() != before);
        for (int i = 1; i < list.getAdapter().getCount(); i++) dirs.add(((BodRes) list.getAdapter().getItem(i)).getDirName());
        assertEquals(Arrays.asList("一元一次方程(录播教室1)", "有理数的加法(录播教室1)"), dirs);
        page.findViewById(R.id.classlive_etsearch).requestFocus();
        // The cloud page's search passes TAG 2, and the subject chosen on the strip is stored in
        // the static BOD_SEARCH_SUBJECT.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("TAG", 0));
        assertEquals("数学", com.zenreren.highqualitycourse.common.ConstDefine.BOD_SEARCH_SUBJECT);
    }

    @Test
    public void theSubjectStripGivenNewSubjectsShowsOnlyThem() {
        // The strip is built on its own, without an activity, so only initTitleData is tested.
        SlidingTabStripView strip = new SlidingTabStripView(org.robolectric.RuntimeEnvironment.getApplication());
        // Two rounds of titles. The second must replace the first, not append to it: 2 tabs, not
        // 5, with the first new tab checked.
        for (String[] subjects : new String[][]{{"语文", "数学", "英语"}, {"物理", "其它"}}) {
            ArrayList<FileInfo> titles = new ArrayList<>();
            for (String name : subjects) {
                titles.add(new FileInfo());
                titles.get(titles.size() - 1).setFileName(name);
                titles.get(titles.size() - 1).setFileUrl(name);
            }
            ShowInfo info = new ShowInfo();
            info.setFileInfoList(titles);
            strip.initTitleData(info, position -> { });
        }
        ViewGroup tabs = strip.findViewById(R.id.scrollview_page_layout);
        assertEquals(2, tabs.getChildCount());
        assertEquals("物理", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(tabs.getChildAt(0), strip.getCurrentChecked());
    }

    @Test
    public void searchFindsLiveCoursesAndTheCloudScreensDirectoriesAndAnEmptyKeywordClears() {
        MainActivity m = startMain("tch01");
        m.findViewById(R.id.et).requestFocus();
        // The live search intent is taken now, before the cloud activity adds its own starts to
        // the queue.
        Intent live = shadowOf(m).getNextStartedActivity();
        ClassCloudBodActivity c = Robolectric.buildActivity(ClassCloudBodActivity.class).setup().get();
        TabLayout tabs = c.findViewById(R.id.tab_classcloudbod);
        until(() -> { // the tabs are built from a delayed message
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return tabs.getTabCount() > 1;
        });
        tabs.getTabAt(1).select(); // 数学
        c.findViewById(R.id.et_classcloudbod).requestFocus();
        Intent cloud = shadowOf(c).getNextStartedActivity();
        // The same steps run for both intents; the intent alone decides which source is searched
        // and which player a row opens.
        for (Intent intent : new Intent[]{live, cloud}) {
            SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            ListView list = s.findViewById(R.id.main_search_listview);
            TextView et = s.findViewById(R.id.et_livesearch);
            et.setText("方程");
            until(() -> list.getAdapter().getCount() > 0);
            assertEquals(Arrays.asList(intent == live ? "一元一次方程" : "一元一次方程(录播教室1)"), names(list));
            list.getChildAt(0).findViewById(R.id.tv_delete).performClick(); // the adapter has no callback: nothing happens
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals((intent == live ? LivePlayActivity.class : CloudBodPlayActivity.class).getName(),
                    shadowOf(s).getNextStartedActivity().getComponent().getClassName());
            // An empty keyword empties the list at once, without waiting for a reply.
            et.setText("");
            assertEquals(0, list.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // earlier dialogs go
            et.setText("方程"); // cleared again before its reply comes: the reply is dropped
            et.setText("");
            // Waits until the latest dialog is gone; the list must then still be empty, so the
            // late reply for "方程" filled nothing.
            until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
            });
            assertEquals(0, list.getAdapter().getCount());
        }
    }

    @Test
    public void foreShowListsTheUpcomingLivesOrSaysTheServiceFailed() throws Exception {
        // Only the session is set up; MainActivity is not started for this test.
        TestLogin.behindLockGate("tch01");
        LiveForeShowActivity f = Robolectric.buildActivity(LiveForeShowActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) f.findViewById(R.id.liveforeshow_listview)).getRefreshableView();
        until(() -> !names(list).isEmpty());
        // Lives other tests add come after these; the live and ended ones are not listed.
        assertEquals(Arrays.asList("牛顿第一定律", "春"), names(list).subList(0, 2));
        assertTrue(java.util.Collections.disjoint(names(list), Arrays.asList("一元一次方程", "Unit 3 Reading", "有理数")));

        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so requests to that address fail.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) { // a course service that is not there
            com.zenreren.highqualitycourse.common.ConstDefine.WebUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildActivity(LiveForeShowActivity.class).setup();
        // The failed request is reported to the user as a toast.
        until(() -> "获取数据失败，请检查网络连接!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTokenTheServerNoLongerTakesBringsUpTheReloginDialog_onlyOnTheOpenMainScreen() throws Exception {
        MainActivity a = startMain("tch01");
        // A second main screen that has already been destroyed; only the screen that is still open
        // may show the dialog.
        Robolectric.buildActivity(MainActivity.class).setup().destroy(); // a main screen closed since
        // Logs the token out on the server directly, so the next check finds it no longer
        // accepted.
        LoginOperate.call(StandInServer.get().baseUrl(), "Logout", CurrentUser.Token, null);
        // check is private; it is called through reflection so the test does not wait for it to
        // run on its own.
        Method check = TokenManager.class.getDeclaredMethod("check");
        check.setAccessible(true);
        check.invoke(TokenManager.getInstance());
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已失效，请重新登录", shadowOf(dialog).getTitle().toString());
        // Exactly one AlertDialog is shown, so the destroyed screen raised none.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == AlertDialog.class).count());
        // The negative button finishes the open main screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(a.isFinishing());
    }
}
