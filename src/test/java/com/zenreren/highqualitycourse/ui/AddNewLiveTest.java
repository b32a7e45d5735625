/*
 * Drives AddNewLiveActivity's form the way a user would and checks the results. tap, pickNext and
 * choose open and answer the subject and time pickers and the list popups, and fill chains them
 * into a complete form. The tests also rebind adapter rows onto other rows' views, as a scrolling
 * ListView does, to check that choices survive. pickNext and choose act on the shadow's latest
 * dialog or popup, so each must follow directly the tap that opened it. Tests that reach server
 * data call TestLogin.behindLockGate first.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.TestLogin;
import com.zenreren.highqualitycourse.adapter.NewLiveGradeAdapter;
import com.zenreren.highqualitycourse.model.LiveAddressInfo;
import com.zenreren.highqualitycourse.view.AddDeviceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.zenreren.highqualitycourse.TestLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-live form behind the lock gate: its pickers and popups, then submit to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddNewLiveTest {

    /** Runs what the test left queued: a bound click re-enables clicks (a static flag) only then. */
    @After
    public void frame() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each form field is a compound view: the outer id picks the field, and the inner et_devices
     * is its text box.
     */
    static EditText field(AddNewLiveActivity a, int id) {
        return a.findViewById(id).findViewById(R.id.et_devices);
    }

    /** A tap on a form field: the field hands it to the form's choice callback. */
    static void tap(AddNewLiveActivity a, int id) {
        EditText et = field(a, id);
        // The UP event reuses the DOWN's downTime t, so the view sees one gesture at point (5,5)
        // inside the field.
        long t = SystemClock.uptimeMillis();
        et.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        et.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Collects v and all of its descendants of the given type depth-first, in child index order,
     * and returns out for chaining. Callers therefore take get(0) as the first such control in the
     * layout.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** On the picker now shown, turns the first wheel by one and taps 确定. */
    static void pickNext() {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // get(0) throws if the dialog holds no NumberPicker. setValue does not fire the
        // value-change listener, so the dialog sees the new value only when its button reads the
        // wheel.
        NumberPicker wheel = find(root, NumberPicker.class, new ArrayList<>()).get(0);
        wheel.setValue(wheel.getValue() + 1);
        // Every button labelled 确定 is clicked, not only the first.
        for (Button b : find(root, Button.class, new ArrayList<>()))
            if ("确定".contentEquals(b.getText())) b.performClick();
    }

    /** In the popup now shown, checks row `row` of list `listId` and taps 确定. */
    static void choose(int listId, int row) {
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = p.getContentView(), list = content.findViewById(listId);
        // PullToRefreshListView wraps a real ListView, and the adapter and header count must come
        // from that inner list.
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        // Adapter positions include header views. For example, with one header, data row 2 is
        // position 3. The row is built fresh with no recycled view, so its click handlers act on
        // that row's own item.
        View r = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        find(r, CompoundButton.class, new ArrayList<>()).get(0).performClick();
        content.findViewById(R.id.tv_addresschoice_sure).performClick();
        // The popup closing after confirmation shows that the choice was accepted.
        assertTrue(!p.isShowing());
    }

    static AddNewLiveActivity fill(String name) {
        // setup runs create, start, postCreate, resume and visible, so the fields exist before
        // they are filled.
        AddNewLiveActivity a = Robolectric.buildActivity(AddNewLiveActivity.class).setup().get();
        field(a, R.id.dv_coursename).setText(name);
        tap(a, R.id.dv_subject);
        pickNext();
        tap(a, R.id.dv_livetime);
        pickNext();
        tap(a, R.id.dv_liveaddress);
        // The row indexes are zero-based: the third room, the second teacher and the fifth class,
        // which the submit test reads back from the fields.
        choose(R.id.newlive_listview, 2);
        tap(a, R.id.dv_liveteacher);
        choose(R.id.newlive_listview, 1);
        tap(a, R.id.dv_class);
        choose(R.id.newlive_class_list, 4);
        return a;
    }

    /**
     * Checks a whole grade and then unchecks one class. The first grade is then bound onto the
     * second grade's row view, and the class choice must survive that rebind.
     */
    @Test
    public void aGradeRowDrawnOntoAnotherGradesRowKeepsTheClassesChosen() {
        TestLogin.behindLockGate("tch01");
        AddNewLiveActivity a = Robolectric.buildActivity(AddNewLiveActivity.class).setup().get();
        tap(a, R.id.dv_class);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView grades = content.findViewById(R.id.newlive_grade_list), classes = content.findViewById(R.id.newlive_class_list);
        // The second grade's row is built before any click, so reusing it below imitates a
        // recycled row that still holds another grade's state.
        View second = grades.getAdapter().getView(1, null, grades);
        find(grades.getAdapter().getView(0, null, grades), CompoundButton.class, new ArrayList<>()).get(0).performClick(); // all of 1年级
        find(classes.getAdapter().getView(0, null, classes), CompoundButton.class, new ArrayList<>()).get(0).performClick(); // but 1年级1班
        grades.getAdapter().getView(0, second, grades); // scrolled: 1年级 drawn onto 2年级's row
        content.findViewById(R.id.tv_addresschoice_sure).performClick();
        StringBuilder chosen = new StringBuilder();
        // The expected text is classes 2 through 20 of 1年级, comma-joined with nothing after the
        // last: 1年级2班,1年级3班,…,1年级20班. Class 1 is missing because of the uncheck above.
        for (int j = 2; j <= 20; j++) chosen.append(j > 2 ? "," : "").append("1年级").append(j).append("班");
        assertEquals(chosen.toString(), field(a, R.id.dv_class).getText().toString());
    }

    /**
     * Rebinding a checked room row onto another row's view must not notify observers. Once a
     * shorter list replaces the data, a click must check the item in the new list.
     */
    @Test
    public void aRoomRowDrawnAgainReportsNothingAndAShorterRoomListTakesACheck() {
        TestLogin.behindLockGate("tch01");
        AddNewLiveActivity a = Robolectric.buildActivity(AddNewLiveActivity.class).setup().get();
        tap(a, R.id.dv_liveaddress);
        ListView lv = ((PullToRefreshListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.newlive_listview)).getRefreshableView();
        // The pull-to-refresh list adds headers, so the ListView wraps the adapter in a
        // HeaderViewListAdapter. Unwrapping reaches NewLiveGradeAdapter and its data positions.
        NewLiveGradeAdapter rooms = (NewLiveGradeAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // A one-element array lets the anonymous observer change a count held by the enclosing
        // method.
        int[] changes = {0};
        rooms.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // The inner call builds row 1's view, and the outer call binds row 0 into it.
        rooms.getView(0, rooms.getView(1, null, lv), lv); // scrolled: the checked 教室1 drawn onto 教室2's row
        assertEquals(0, changes[0]);

        // Row 10 is checked in the long list first, so the adapter has held a check far past the
        // end of the three-item list that follows.
        find(rooms.getView(10, null, lv), CompoundButton.class, new ArrayList<>()).get(0).performClick();
        List<LiveAddressInfo> fewer = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            fewer.add(new LiveAddressInfo());
            fewer.get(i).setAddress("教室" + (i + 1));
        }
        rooms.updateAdapter(fewer);
        find(rooms.getView(1, null, lv), CompoundButton.class, new ArrayList<>()).get(0).performClick();
        // Row 1 must be checked in fewer itself, so checks go to the list the adapter was last
        // given.
        assertTrue(fewer.get(1).ischeck());
    }

    @Test
    public void aFormFieldWithoutAnIconShowsItsName() {
        // The attribute set carries only dv_name, so the view is built with no icon attribute.
        AddDeviceView v = new AddDeviceView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.dv_name, "备注").build());
        assertEquals("备注", ((TextView) v.findViewById(R.id.tv_devices_name)).getText().toString());
    }

    /**
     * Fills a form and checks every field, then confirms the teacher popup again untouched. It
     * then submits an empty form that must be refused, submits two filled forms, and finds both at
     * the end of the upcoming list.
     */
    @Test
    public void eachPickerOrPopupFillsItsFieldAndSubmittedLivesShowAsUpcoming_refusedSubmitKeepsForm() throws Exception {
        TestLogin.behindLockGate("tch01");
        AddNewLiveActivity a = fill("二次函数");
        assertEquals("数学", field(a, R.id.dv_subject).getText().toString());
        // The time field must read yyyy-MM-dd HH:mm:ss. Any other shape throws ParseException and
        // fails the test.
        Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(field(a, R.id.dv_livetime).getText().toString());
        assertTrue(when.after(new Date()));
        assertEquals("教室3", field(a, R.id.dv_liveaddress).getText().toString());
        assertEquals("李老师2", field(a, R.id.dv_liveteacher).getText().toString());
        assertEquals("1年级5班", field(a, R.id.dv_class).getText().toString());
        tap(a, R.id.dv_liveteacher); // confirmed untouched: its checked first row, not another popup's last tap
        // The teacher popup is taken again as the latest popup and confirmed with no row clicked.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_addresschoice_sure).performClick();
        assertEquals("李老师1", field(a, R.id.dv_liveteacher).getText().toString());

        // This is a fresh form with nothing filled in. Its submit must end in the failure toast
        // and leave the activity open.
        AddNewLiveActivity empty = Robolectric.buildActivity(AddNewLiveActivity.class).setup().get();
        empty.findViewById(R.id.tv_addnewlive_sure).performClick();
        until(() -> "添加直播失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!empty.isFinishing());
        a.findViewById(R.id.tv_addnewlive_sure).performClick();
        // a finishing is the sign that its submit succeeded, and it comes after the refused empty
        // form, so one refusal does not block a later submit.
        until(a::isFinishing);
        AddNewLiveActivity b = fill("勾股定理");
        b.findViewById(R.id.tv_addnewlive_sure).performClick();
        until(b::isFinishing);

        // The new list screen loads from the server, so the two lives submitted above must appear
        // in it.
        LiveForeShowActivity f = Robolectric.buildActivity(LiveForeShowActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) f.findViewById(R.id.liveforeshow_listview)).getRefreshableView();
        until(() -> MainScreenTest.names(list).contains("勾股定理"));
        List<String> names = MainScreenTest.names(list);
        // The two new lives must be the last two entries, in submit order. Entries before them are
        // whatever the list already held.
        assertEquals(Arrays.asList("二次函数", "勾股定理"), names.subList(names.size() - 2, names.size()));
    }
}
