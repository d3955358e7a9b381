/*
 * Robolectric tests of the parent home. Each test seeds a fresh class and student, logs in with
 * the student's phone, and builds ParentMainActivity from the intent login produced. They check
 * that the three bottom tabs hide and show in turn and survive recreation. They also check that
 * the timetable list shows its header and notices and sends each row to its screen. newStudent,
 * home and fragment are package-visible so PayTest can reuse them.
 */
package com.cynolia.stick.vrnkq.home_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentCoursearrangement;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentGameCenter;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentParentCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** P1–P3: the parent home, its timetable with the coach's notices, and a notice read. */
public class ParentTest extends AppTestBase {

    /**
     * A static counter mixed into phone numbers, so two students made in the same microsecond
     * still differ.
     */
    private static int serial;

    /** A student (in a new class of branch 2, with a time slot on Monday and Wednesday) whose parent's phone logs in. */
    static State.Student newStudent(boolean complete) {
        State state = server.state();
        synchronized (state) {
            State.Clazz c = new State.Clazz();
            c.id = state.nextId("class");
            c.hallId = "2";
            c.name = "亲子班" + c.id;
            // The days are given as "3,1", out of order, and the timetable test expects Monday's
            // row before Wednesday's.
            c.timeTable.add(new State.TimeSlot("3,1", "1578304800", "1578310200"));
            state.classes.put(c.id, c);
            State.Student s = new State.Student();
            s.id = state.nextId("student");
            s.hallId = "2";
            s.name = "学员" + s.id;
            s.sex = "女";
            // Takes the microsecond clock plus the counter, modulo 10^7, padded to seven digits
            // after "1370"; for example, a remainder of 1234567 gives 13701234567. The clock part
            // keeps repeated runs from reusing earlier phones.
            s.phone = String.format("1370%07d", (System.nanoTime() / 1000 + ++serial) % 10000000);
            // isComplete is stored as the string "1" or "0"; every test shown passes true.
            s.isComplete = complete ? "1" : "0";
            state.students.put(s.id, s);
            state.joinClass(s, c);
            // The account is keyed by the student's phone, so the parent logs in with it.
            state.ensureAccount(s.phone);
            return s;
        }
    }

    /** Logs the student's parent in and opens the home the login screen went to. */
    static ActivityController<ParentMainActivity> home(State.Student s) {
        Intent next = login(s.phone, State.DEFAULT_PASSWORD);
        assertEquals(ParentMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ParentMainActivity.class, next).setup();
    }

    /**
     * Unlike the coach helper, this version casts to the requested type, so callers get the
     * concrete fragment class.
     */
    static <T extends Fragment> T fragment(ParentMainActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void homeHasThreeTabsAndSendsTheDeviceToken() {
        State.Student s = newStudent(true);
        State.Account account = server.state().account(s.phone);
        // A non-empty earlier value makes the wait below prove that the home sent a new
        // registration that overwrote it.
        account.deviceTokens = "earlier";
        ParentMainActivity home = home(s).get();
        // The push stand-in gives no token, so the registration carries what AppConstants holds.
        waitFor(() -> "".equals(account.deviceTokens));

        Fragment course = fragment(home, FragmentCoursearrangement.class);
        Fragment games = fragment(home, FragmentGameCenter.class);
        Fragment centre = fragment(home, FragmentParentCenter.class);
        // Only the first tab shows at start; each later selection must hide the other two.
        assertFalse(course.isHidden());
        assertTrue(games.isHidden() && centre.isHidden());
        BottomNavigationView nav = home.findViewById(R.id.parent_navigation);
        nav.setSelectedItemId(R.id.item2);
        waitFor(() -> !games.isHidden());
        assertTrue(course.isHidden() && centre.isHidden());
        nav.setSelectedItemId(R.id.item3);
        waitFor(() -> !centre.isHidden());
        assertTrue(course.isHidden() && games.isHidden());
    }

    /** A recreated home (rotation, restore) keeps one of each tab, and the one shown. */
    @Test
    public void recreatedHomeKeepsOneOfEachTab() {
        ActivityController<ParentMainActivity> controller = home(newStudent(true));
        ((BottomNavigationView) controller.get().findViewById(R.id.parent_navigation)).setSelectedItemId(R.id.item3);
        waitFor(() -> !fragment(controller.get(), FragmentParentCenter.class).isHidden());
        controller.recreate();
        ParentMainActivity home = controller.get();
        // Three fragments in frame_content after recreate() shows that the restored tabs were
        // reused, not doubled.
        assertEquals(3, home.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.frame_content).count());
        Fragment centre = fragment(home, FragmentParentCenter.class);
        assertTrue(!centre.isHidden() && fragment(home, FragmentCoursearrangement.class).isHidden());
        ((BottomNavigationView) home.findViewById(R.id.parent_navigation)).setSelectedItemId(R.id.item1);
        waitFor(() -> !fragment(home, FragmentCoursearrangement.class).isHidden() && centre.isHidden());
    }

    @Test
    public void timetableAndNoticesOpenTheirScreens() {
        State.Student s = newStudent(true);
        State state = server.state();
        String unpaid, paid;
        State.Inform notice;
        synchronized (state) {
            // The returned inform is kept so its read flag can be checked after the detail screen
            // opens.
            notice = state.addInform(s, state.classes.get(s.classIds.get(0)), null, "课前通知", "请带好护具", null);
            unpaid = state.addFeeNotice(s.id, "夏季联赛", "体育馆", new String[]{"报名费", "50.00"});
            paid = state.addFeeNotice(s.id, "冬季联赛", "体育馆", new String[]{"报名费", "30.00"});
            state.markFeePaid(paid);
        }
        ParentMainActivity home = home(s).get();
        FragmentCoursearrangement course = fragment(home, FragmentCoursearrangement.class);
        RecyclerView list = course.getView().findViewById(R.id.recycler);
        // The header (the timetable) and the three notices, the newest first.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Fetches the header row so it is bound before its timetable list is looked up.
        row(list, 0);
        RecyclerView table = course.getView().findViewById(R.id.recycler_header);
        // One timetable row per day of the slot, so the "3,1" slot gives two rows.
        assertEquals(2, table.getAdapter().getItemCount());
        View monday = row(table, 0);
        assertEquals("一", text(monday, R.id.tv_days));
        assertEquals("亲子班" + s.classIds.get(0), text(monday, R.id.tv_class_name));
        assertEquals("三", text(row(table, 1), R.id.tv_days));

        View noticeRow = row(list, 3);
        assertEquals("课前通知", text(noticeRow, R.id.tv_title));
        // The read marker is visible while the notice is unread and turns INVISIBLE once it is
        // read, as the end of the test checks.
        assertEquals(View.VISIBLE, noticeRow.findViewById(R.id.iv_read).getVisibility());
        assertEquals("您报名的:夏季联赛 活动就要开始了，请您前往缴费！", text(row(list, 2), R.id.tv_content));

        // An unpaid fee opens the pay screen with the notice id under "id", while a paid fee opens
        // the order under "uid".
        row(list, 2).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(GameApply2PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("id"));
        row(list, 1).performClick();
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(GameApplySuccessActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(paid, order.getStringExtra("uid"));

        // P3: the notice opens its detail, which marks it read; back on the list it shows read.
        row(list, 3).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(InformDetailsActivity.class.getName(), detail.getComponent().getClassName());
        InformDetailsActivity details = Robolectric.buildActivity(InformDetailsActivity.class, detail).setup().get();
        waitFor(() -> text(details, R.id.tv_title).equals("课前通知"));
        assertEquals("请带好护具", text(details, R.id.tv_content));
        assertTrue(text(details, R.id.tv_class_startime).startsWith("上课时间：20"));
        assertTrue(notice.read);
        // Returning RESULT_OK from the detail screen makes the home reload, and the row then shows
        // the notice as read.
        shadowOf(home).receiveResult(detail, Activity.RESULT_OK, null);
        waitFor(() -> row(list, 3).findViewById(R.id.iv_read).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void unknownNoticeShowsNoDetail() {
        login(newStudent(true).phone, State.DEFAULT_PASSWORD);
        // No inform with this id is seeded, so the server finds nothing.
        Intent intent = new Intent().putExtra("id", "999999");
        InformDetailsActivity details = Robolectric.buildActivity(InformDetailsActivity.class, intent).setup().get();
        expectToast("没有查询到学员信息！");
        // The title stays empty when the lookup fails.
        assertEquals("", text(details, R.id.tv_title));
    }
}
