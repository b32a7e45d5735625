package com.zenreren.highqualitycourse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.TestLogin;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.view.EditTextSearch;
import com.zenreren.pulltorefreshmenuview.refresh.PullToRefreshMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zenreren.highqualitycourse.TestLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, search and upcoming lives, behind the lock gate on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void login() {
        TestLogin.behindLockGate(StandInData.TEACHER);
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof ClassroomInfo) out.add(((ClassroomInfo) item).getCourseName());
        }
        return out;
    }

    private static MainActivity startMain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshMenuView) a.findViewById(R.id.main_classlive_listview)).getRefreshableView();
        until(() -> list.getAdapter() != null && a.getSupportFragmentManager() != null);
        return a;
    }

    private static Class<?> opened(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void liveListForeshowRefreshAndRowOpensThePlayer() {
        MainActivity a = startMain();
        PullToRefreshMenuView pull = a.findViewById(R.id.main_classlive_listview);
        ListView list = pull.getRefreshableView();
        assertEquals(StandInData.courseNames(1), names(list));
        assertEquals(R.drawable.foreshow_has,
                shadowOf(a.findViewById(R.id.iv_liveforeshow).getBackground()).getCreatedFromResId());

        ListAdapter before = list.getAdapter();
        drag(pull, 0, 400);
        until(() -> list.getAdapter() != before && !pull.isRefreshing());
        assertEquals(StandInData.courseNames(1), names(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(LivePlayActivity.class, classOf(play));
        assertEquals(names(list).get(0), ((ClassroomInfo) play.getSerializableExtra("VideoInfo")).getCourseName());
    }

    /** A finger drag from y0 to y1 at the list's left edge. */
    static void drag(View v, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    @Test
    public void buttonsOpenTheirScreensAndThePagesSwitch() {
        MainActivity a = startMain();
        a.findViewById(R.id.iv_main_personcenter).performClick();
        assertEquals(PersonCenterActivity.class, opened(a));
        a.findViewById(R.id.iv_addnewlive).performClick();
        assertEquals(AddNewLiveActivity.class, opened(a));
        a.findViewById(R.id.tv_main_cloudbod).performClick();
        assertEquals(ClassCloudBodActivity.class, opened(a));
        a.findViewById(R.id.iv_liveforeshow).performClick();
        assertEquals(LiveForeShowActivity.class, opened(a));
        a.findViewById(R.id.et).requestFocus();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class, classOf(search));
        assertEquals(1, search.getIntExtra("TAG", 0));

        ViewPager pager = a.findViewById(R.id.viewpager);
        TextView live = a.findViewById(R.id.tv_classlive);
        a.findViewById(R.id.tv_classcloudbod).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(a.getResources().getColor(R.color.white), live.getCurrentTextColor());
        live.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(a.getResources().getColor(R.color.light_blue), live.getCurrentTextColor());

        a.findViewById(R.id.iv_showschoollist).performClick();
        TextView count = shadowOf(org.robolectric.shadows.ShadowApplication.getInstance()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_schooolCount);
        assertEquals("共15所直播学校", count.getText().toString());

        a.onBackPressed();
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchFindsLiveCoursesAndDirectoriesAndEmptyClears() {
        Intent intent = new Intent().putExtra("TAG", 1);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent.setClassName("com.zenreren.highqualitycourse", SearchActivity.class.getName())).setup().get();
        ListView list = s.findViewById(R.id.main_search_listview);
        EditTextSearch et = s.findViewById(R.id.et_livesearch);
        et.setText(StandInData.LIVE_KEYWORD);
        until(() -> list.getAdapter().getCount() > 0);
        assertEquals(StandInData.liveMatches(StandInData.LIVE_KEYWORD), names(list));
        et.setText("");
        assertEquals(0, list.getAdapter().getCount());
        list.getAdapter().getCount();
    }
}
