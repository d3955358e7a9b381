/*
 * Robolectric tests of the branch manager's home screen: the coach list grouped by hall, the hall
 * drawer, adding, editing and removing coaches, surviving recreation, and the centre and profile
 * screens. Each test seeds halls and staff into the server State, logs in through
 * AppTestBase.login to get the home intent, builds BranchMainActivity, and switches bottom tabs to
 * reach the fragment under test. Screens the fragment starts for a result are built by open and
 * answered by handBack, since nothing runs them on its own. server.failNext makes one request
 * fail, to check that a form stays usable after an error.
 */
package com.cynolia.stick.vrnkq.home_branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_branch.fragment.FragmentBranchHallCenter;
import com.cynolia.stick.vrnkq.home_branch.fragment.FragmentCoachManage;
import com.cynolia.stick.vrnkq.home_coach.CoachMainActivity;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentStudent;
import com.cynolia.stick.vrnkq.login.AccountMangerActivity;
import com.cynolia.stick.vrnkq.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** B1 branch home, B2 coach list, B3 add, B4 edit, B5 remove a coach, B6 centre, B7 profile. */
public class BranchCoachTest extends AppTestBase {

    /**
     * The counter is static, so it goes on rising across every test in the run, and each phone()
     * call yields a new number.
     */
    private static int serial;

    /** A fresh phone for this run. */
    static String phone() {
        // The count is zero-padded to four digits: the third call gives "1395005" + "0003" =
        // "13950050003".
        return "1395005" + String.format("%04d", ++serial);
    }

    /** Branch 2 as the server has it now (other tests may rename it). */
    static State.Hall branch2() {
        // The lock covers only the map read. The Hall object itself is returned, so later field
        // reads see its current values.
        synchronized (server.state()) {
            return server.state().halls.get("2");
        }
    }

    /** A manager of branch 2 and of a new branch whose id contains "2"; one coach works there. */
    private static String[] twoBranchManager() {
        // The loop draws ids until one contains "2" without being "2" itself, e.g. "12" or "20".
        // The edit test needs such an id to check that hall "2" is not taken as ticked just
        // because "2" occurs in it. The level "1" staff member gets halls "2" and the new one, and
        // the level "2" member only the new one. Only the manager's phone gets an account. The
        // method returns {phone, new hall id, new hall name}.
        String phone = phone();
        State state = server.state();
        synchronized (state) {
            String id;
            do {
                id = state.nextId("hall");
            } while (!id.contains("2") || id.equals("2"));
            State.Hall hall = new State.Hall();
            hall.id = id;
            hall.parentId = "1";
            hall.name = "第二分馆" + id;
            state.halls.put(id, hall);
            staff(state, "1", "赵馆长", phone, "2," + id);
            staff(state, "2", "钱教练", phone(), id);
            state.ensureAccount(phone);
            return new String[]{phone, id, hall.name};
        }
    }

    /**
     * The caller must already hold the State lock. Every staff member gets head hall "1" as
     * hallId, and their branch halls as the comma-separated branchHallIds string.
     */
    private static State.Staff staff(State state, String level, String name, String phone, String halls) {
        State.Staff s = new State.Staff();
        s.id = state.nextId("staff");
        s.hallId = "1";
        s.branchHallIds = halls;
        s.level = level;
        s.name = name;
        s.phone = phone;
        s.createTime = String.valueOf(State.now());
        s.age = "30";
        s.sex = "男";
        state.staff.put(s.id, s);
        return s;
    }

    private static BranchMainActivity home(String phone) {
        return Robolectric.buildActivity(BranchMainActivity.class, login(phone, "123456")).setup().get();
    }

    /**
     * Returns the first fragment of the given type among the home's fragments, or fails with an
     * AssertionError naming the type.
     */
    private static <T extends Fragment> T tab(BranchMainActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /** The coach tab, shown, with its list loaded. */
    private static FragmentCoachManage coachTab(BranchMainActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item2);
        FragmentCoachManage tab = tab(home, FragmentCoachManage.class);
        // The switch to the tab and the loading of its list both complete later. The wait is
        // therefore for the tab to be visible and to have at least one hall group.
        waitFor(() -> !tab.isHidden() && list(tab).getExpandableListAdapter().getGroupCount() > 0);
        return tab;
    }

    private static ExpandableListView list(FragmentCoachManage tab) {
        return tab.getView().findViewById(R.id.recycler);
    }

    private static int group(FragmentCoachManage tab, String hallName) {
        ExpandableListAdapter a = list(tab).getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Each group header is built fresh with a null convertView and read as a TextView. The
            // index of the first header whose text equals the hall name is returned, or -1 when
            // none matches.
            if (((TextView) a.getGroupView(g, true, null, list(tab))).getText().toString().equals(hallName)) {
                return g;
            }
        }
        return -1;
    }

    /** The coach row of that name in the hall's group, as the list draws it; null when absent. */
    private static View row(FragmentCoachManage tab, String hallName, String coach) {
        ExpandableListAdapter a = list(tab).getExpandableListAdapter();
        int g = group(tab, hallName);
        // The g >= 0 check makes a missing hall return null, just like a missing coach.
        for (int c = 0; g >= 0 && c < a.getChildrenCount(g); c++) {
            View row = a.getChildView(g, c, false, null, list(tab));
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(coach)) {
                return row;
            }
        }
        return null;
    }

    private static Toolbar toolbar(Fragment f) {
        // The Toolbar is found as the parent of the title view.
        return (Toolbar) f.getView().findViewById(R.id.toolbar_title).getParent();
    }

    /**
     * Picks an item in the latest support AlertDialog and confirms with the positive button. The
     * main looper is then idled so that work posted by the dialog callbacks has run before the
     * test goes on.
     */
    private static void choose(int item) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(Activity screen, String toast) {
        screen.findViewById(R.id.ll_right).performClick();
        // Unlike the base class's submitExpecting, this waits for the toast, so it also covers
        // screens whose toast appears only after a server reply.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the fragment started, run and finished with RESULT_OK, then handed back. */
    private static <T extends Activity> T open(BranchMainActivity home, Class<T> type) {
        // startActivityForResult is recorded in both the for-result queue and the plain queue. The
        // second call drains the plain queue so that a later getNextStartedActivity does not
        // return this same screen.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void handBack(BranchMainActivity home, Activity screen) {
        assertTrue(screen.isFinishing());
        // A new intent naming the same screen class is passed in place of the started one. No data
        // is returned, only RESULT_OK, which is what makes the list reload.
        Intent started = new Intent(home, screen.getClass());
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
    }

    @Test
    public void homeDrawerListsTheHallsAndPickingOneMovesTheCoachListThere() {
        String[] manager = twoBranchManager();
        BranchMainActivity home = home(manager[0]);
        // A fresh home shows the student tab and keeps the centre tab hidden. Selecting the coach
        // tab must then hide the student tab.
        assertFalse(tab(home, FragmentStudent.class).isHidden());
        assertTrue(tab(home, FragmentBranchHallCenter.class).isHidden());
        FragmentCoachManage tab = coachTab(home);
        assertTrue(tab(home, FragmentStudent.class).isHidden());

        // B2: the halls with their coaches, grouped.
        assertEquals(2, list(tab).getExpandableListAdapter().getGroupCount());
        View seeded = row(tab, branch2().name, "张教练");
        assertEquals("13800000003", ((TextView) seeded.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(row(tab, manager[2], "钱教练") != null);
        assertTrue(row(tab, manager[2], "张教练") == null);

        // The toggle on the tab's toolbar opens the drawer, which lists the manager's halls.
        DrawerLayout drawer = home.findViewById(R.id.dl_branch);
        // Every ImageButton on the toolbar is clicked, and the navigation toggle is one of them.
        for (int i = 0; i < toolbar(tab).getChildCount(); i++) {
            if (toolbar(tab).getChildAt(i) instanceof ImageButton) {
                toolbar(tab).getChildAt(i).performClick();
            }
        }
        // Each pass advances the clock by 100 ms and lets the drawer's scroller step, until the
        // drawer counts as visible at the start edge.
        waitFor(() -> {
            // The drawer slides in on animation frames, which run here as time goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
            return drawer.isDrawerVisible(GravityCompat.START);
        });
        NavigationView nav = home.findViewById(R.id.navigation);
        assertEquals(2, nav.getMenu().size());
        assertEquals(branch2().name, nav.getMenu().getItem(0).getTitle().toString());
        assertEquals(manager[2], nav.getMenu().getItem(1).getTitle().toString());

        ExpandableListView list = list(tab);
        // Picking 1 and then 0 shows the list actually moves each time. If it merely stayed at the
        // top, the first pick would already fail. The menu item ids are the hall indexes, so
        // performIdentifierAction(pick, 0) picks that hall.
        for (int pick : new int[]{1, 0}) {
            nav.getMenu().performIdentifierAction(pick, 0);
            // A 10-pixel-tall layout leaves room for only the top row, so the group of the first
            // visible position is the group the list scrolled to.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 10);
            long top = list.getExpandableListPosition(list.getFirstVisiblePosition());
            assertEquals(pick, ExpandableListView.getPackedPositionGroup(top));
        }
    }

    @Test
    public void addCoachAsksForEachFieldThenListsTheCoachWhoCanLogIn() {
        BranchMainActivity home = home("13800000002");
        FragmentCoachManage tab = coachTab(home);
        toolbar(tab).getMenu().performIdentifierAction(R.id.menu_add_coach, 0);
        AddCoachActivity add = open(home, AddCoachActivity.class);
        String phone = phone();
        String classId;
        State state = server.state();
        // The class is seeded after the form opens but before the class choice is answered, giving
        // the chooser result a real class id to assign.
        synchronized (state) {
            State.Clazz c = new State.Clazz();
            c.id = classId = state.nextId("class");
            c.hallId = "2";
            c.name = "新教练班";
            state.classes.put(c.id, c);
        }

        // Each empty field is refused in a fixed order (name, age, sex, phone). Each submit fills
        // one field and then expects the next field's message.
        submit(add, "姓名不能为空！");
        ((EditText) add.findViewById(R.id.et_name)).setText("孙教练");
        submit(add, "年龄不能为空！");
        ((EditText) add.findViewById(R.id.et_age)).setText("30");
        submit(add, "性别不能为空！");
        add.findViewById(R.id.ll_sex).performClick();
        // Item 1 of the sex dialog is the second choice, which the form shows as 女.
        choose(1);
        assertEquals("女", ((TextView) add.findViewById(R.id.tv_sex)).getText().toString());
        submit(add, "联系方式不能为空！");
        // A phone another coach has is refused with the server's word, and the form stays.
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000003");
        submit(add, "该手机号已被其他员工使用");
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        add.findViewById(R.id.ll_entrytime).performClick();
        // Confirming the date picker unchanged must still fill the entry time in yyyy-MM-dd form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) add.findViewById(R.id.tv_entrytime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        add.findViewById(R.id.ll_gym).performClick();
        choose(0);
        assertEquals("已选择", ((TextView) add.findViewById(R.id.tv_gym)).getText().toString());
        add.findViewById(R.id.ll_chooseClass).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivity();
        // The class chooser itself is not run. Its RESULT_OK is faked with the seeded id in the
        // "classIDs" extra.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("classIDs", classId));
        // A request that fails leaves 完成 working for another try.
        server.failNext("addBranchHallCoach");
        add.findViewById(R.id.ll_right).performClick();
        // String.valueOf keeps the check from failing on a null toast while no toast has been
        // shown yet.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接超时！"));
        submit(add, "教练添加成功！");

        synchronized (state) {
            // The saved coach belongs to head hall "1" with branch "2" only, and the chosen class
            // now has that coach's id as its coachId.
            State.Staff coach = state.staffByPhone(phone, "2");
            assertEquals("1", coach.hallId);
            assertEquals("2", coach.branchHallIds);
            assertEquals(coach.id, state.classes.get(classId).coachId);
        }
        handBack(home, add);
        waitFor(() -> row(tab, branch2().name, "孙教练") != null);
        // The new coach's phone and password log straight into the coach home, so adding the coach
        // also created a usable account.
        assertEquals(CoachMainActivity.class.getName(), login(phone, "123456").getComponent().getClassName());
    }

    @Test
    public void editCoachSavesTheChangeAndTicksNoHallWhoseIdIsOnlyPartOfAnother() {
        String[] manager = twoBranchManager();
        BranchMainActivity home = home(manager[0]);
        FragmentCoachManage tab = coachTab(home);
        row(tab, manager[2], "钱教练").findViewById(R.id.tv_update).performClick();
        UpdateCoachActivity update = open(home, UpdateCoachActivity.class);
        assertEquals("钱教练", ((EditText) update.findViewById(R.id.et_name)).getText().toString());

        // Hall "2" is part of the id of the coach's only hall; the dialog must leave it unticked.
        update.findViewById(R.id.ll_gym).performClick();
        // The hall dialog is opened and dismissed without any choice. If it had ticked hall "2"
        // because "2" occurs in the coach's hall id, saving would add it, and the exact
        // branchHallIds check below would fail.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) update.findViewById(R.id.et_name)).setText("");
        submit(update, "姓名不能为空！");
        ((EditText) update.findViewById(R.id.et_name)).setText("钱大教练");

        server.failNext("updateBranchHallCoach");
        update.findViewById(R.id.ll_right).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接超时！"));
        submit(update, "教练信息修改成功！");

        State state = server.state();
        synchronized (state) {
            // The coach is found by the new name and the hall it works in, since the seeded staff
            // have no fixed id to look up.
            State.Staff coach = state.staff.values().stream()
                    .filter(s -> s.name.equals("钱大教练") && s.branchHallIds.contains(manager[1])).findFirst().get();
            assertEquals(manager[1], coach.branchHallIds);
        }
        handBack(home, update);
        waitFor(() -> row(tab, manager[2], "钱大教练") != null);
    }

    @Test
    public void aRecreatedHomeKeepsOneOfEachTabAsItWas() {
        ActivityController<BranchMainActivity> controller =
                Robolectric.buildActivity(BranchMainActivity.class, login("13800000002", "123456")).setup();
        coachTab(controller.get());
        BranchMainActivity home = controller.recreate().get();
        // After recreation there must be exactly one fragment of each tab type, with no duplicates
        // added on top of the restored ones. The coach tab that was selected before must still be
        // the one shown.
        assertEquals(3, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentStudent || f instanceof FragmentCoachManage
                        || f instanceof FragmentBranchHallCenter).count());
        assertFalse(tab(home, FragmentCoachManage.class).isHidden());
        assertTrue(tab(home, FragmentStudent.class).isHidden());
        ((BottomNavigationView) home.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item3);
        waitFor(() -> !tab(home, FragmentBranchHallCenter.class).isHidden());
        assertTrue(tab(home, FragmentCoachManage.class).isHidden());
    }

    @Test
    public void removeCoachTakesTheCoachOutOfThatHall() {
        String phone = phone();
        State state = server.state();
        State.Staff coach;
        synchronized (state) {
            // This coach works only in hall "2", so deleting it there leaves branchHallIds as an
            // empty string, while the staff record remains in the State.
            coach = staff(state, "2", "周教练", phone, "2");
        }
        BranchMainActivity home = home("13800000002");
        FragmentCoachManage tab = coachTab(home);
        row(tab, branch2().name, "周教练").findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "教练删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(tab, branch2().name, "周教练") == null);
        synchronized (state) {
            assertEquals("", coach.branchHallIds);
        }
    }

    @Test
    public void centreShowsTheBranchAndOpensProfileTagsAndExit() {
        BranchMainActivity home = home("13800000002");
        ((BottomNavigationView) home.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item3);
        FragmentBranchHallCenter centre = tab(home, FragmentBranchHallCenter.class);
        waitFor(() -> !centre.isHidden());
        View v = centre.getView();
        State.Hall branch = branch2();
        // The centre and the drawer header are both compared with the manager that the server
        // records for branch "2".
        String manager = server.state().managerOf("2").name;
        assertEquals(manager, ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(branch.name, ((TextView) v.findViewById(R.id.tv_gym)).getText().toString());
        assertEquals(branch.address, ((TextView) v.findViewById(R.id.tv_location)).getText().toString());
        // The drawer's header shows the same manager.
        View header = ((NavigationView) home.findViewById(R.id.navigation)).getHeaderView(0);
        assertEquals(manager, ((TextView) header.findViewById(R.id.tv_name)).getText().toString());

        v.findViewById(R.id.ll_studentlibrary).performClick();
        assertEquals(StudentLibraryTagsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // B7: the profile shows the branch; its account row opens the account screen of a branch.
        v.findViewById(R.id.iv_icon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BranchInfoInputActivity info = Robolectric.buildActivity(BranchInfoInputActivity.class, intent).setup().get();
        assertEquals(branch2().name, ((TextView) info.findViewById(R.id.edt_branch_name)).getText().toString());
        assertEquals(manager, ((TextView) info.findViewById(R.id.edt_branch_leader)).getText().toString());
        // The profile shows the region as province-city-area joined by "-", taken from the branch
        // record.
        assertEquals(branch.province + "-" + branch.city + "-" + branch.area,
                ((TextView) info.findViewById(R.id.tv_branch_city)).getText().toString());
        // The city row opens the city picker, whose choice it then shows.
        info.findViewById(R.id.tv_branch_city).performClick();
        // The city picker is confirmed without a choice. The assertion checks that the row then
        // shows the picker's first region.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市-北京市-东城区", ((TextView) info.findViewById(R.id.tv_branch_city)).getText().toString());
        info.findViewById(R.id.rl_account_and_pwd).performClick();
        Intent account = shadowOf(info).getNextStartedActivity();
        assertEquals(AccountMangerActivity.class.getName(), account.getComponent().getClassName());
        // The account screen is told it serves a branch manager by the user_level extra "2".
        assertEquals("2", account.getStringExtra("user_level"));

        v.findViewById(R.id.btn_exit).performClick();
        // Exit both starts the login screen and finishes the home.
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
