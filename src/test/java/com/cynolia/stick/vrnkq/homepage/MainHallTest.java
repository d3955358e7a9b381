/*
 * Exercises the main hall manager's home, employee list and forms, branch list and forms, and
 * centre with Robolectric, logging in with a fixed account and talking to the server that
 * AppTestBase provides. Some helpers drive the UI: they switch tabs, tap toolbar actions, pick
 * dialog entries, and run choosers and feed their results back. Others write staff and branches
 * straight into the server's State, so a test can check that the app shows them only after a
 * refresh or a returned result. Lists, menus and details arrive asynchronously, hence the many
 * waits, and settle draws frames so animated views finish moving. The tests rely on data the
 * server starts with: hall "1" as the logged-in hall, hall "2" as its first branch, and staff "1"
 * and "2".
 */
package com.cynolia.stick.vrnkq.homepage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.general.ChooseCoachActivity;
import com.cynolia.stick.vrnkq.general.ChooseCuratorActivity;
import com.cynolia.stick.vrnkq.homepage.addFG.AddFGActivity;
import com.cynolia.stick.vrnkq.homepage.addFG.UpdateFGActivity;
import com.cynolia.stick.vrnkq.homepage.addYG.AddStaffActivity;
import com.cynolia.stick.vrnkq.homepage.addYG.UpdateEmployeeActivity;
import com.cynolia.stick.vrnkq.homepage.fragment.FragmentEmployeeList;
import com.cynolia.stick.vrnkq.homepage.fragment.FragmentMainHallCenter;
import com.cynolia.stick.vrnkq.homepage.fragment.HAFragment;
import com.cynolia.stick.vrnkq.login.AccountMangerActivity;
import com.cynolia.stick.vrnkq.login.LoginActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import stubserver.State;

/** Issue 4, M1-M11: the main-hall manager's screens against the stand-in server. */
public class MainHallTest extends AppTestBase {

    /** Logs in as the main hall and opens its home, with the drawer's branches loaded. */
    private static MainActivity home() {
        return homeController().get();
    }

    /**
     * Logs in with the main hall's account, checks that the next screen is MainActivity, and waits
     * for the drawer menu, whose branch items are filled after setup. The controller is returned
     * so tests can pause, resume or recreate the home.
     */
    private static ActivityController<MainActivity> homeController() {
        Intent intent = login("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        NavigationView nav = controller.get().findViewById(R.id.nav_home);
        waitFor(() -> nav.getMenu().size() > 0);
        return controller;
    }

    private static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bnv_home)).setSelectedItemId(item);
        // Idling the main looper lets the tab switch's fragment change and toolbar update run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an add action of toolbar2 and returns the screen it starts. */
    private static Intent addAction(MainActivity main, int item) {
        Toolbar bar = main.findViewById(R.id.toolbar);
        // Each tab shows its own add action, possibly only after its content loads, so the item
        // must exist and be visible before performIdentifierAction runs its handler as a tap
        // would.
        waitFor(() -> bar.getMenu().findItem(item) != null && bar.getMenu().findItem(item).isVisible());
        bar.getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The centre tab's name, gym and location, as shown. */
    private static String centre(MainActivity main) {
        // Switches to the centre tab on every call and reads from the decor view, where the
        // fragment's views live. Joining with "|" lets one assertEquals compare name, gym and
        // location together.
        tab(main, R.id.item_3);
        View root = main.getWindow().getDecorView();
        return text(root, R.id.tv_name) + "|" + text(root, R.id.tv_gym) + "|" + text(root, R.id.tv_location);
    }

    /** Runs a second of frames, drawing the screen so that the drawer's slide moves on. */
    private static void settle(Activity activity) {
        // 60 frames of 16 ms make about one second (960 ms). Drawing each frame lets views that
        // advance their animation while drawing, such as the drawer and the swipe menu, keep
        // moving. The decor must already be laid out, because Bitmap.createBitmap rejects a zero
        // width or height.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Shared by every test in the class, so each call to phone gets a new suffix.
     */
    private static int phones = 0;

    /** A phone no other test uses. */
    private static String phone() {
        // The number is "1370", then the current microsecond count modulo 1000 as three digits,
        // then the counter as four. With 42 and counter 1 this gives 13700420001, eleven digits;
        // past 9999 calls the counter adds a fifth digit.
        return String.format("1370%03d%04d", (System.nanoTime() / 1000) % 1000, ++phones);
    }

    /** An employee of the main hall put straight into the server's state. */
    private static State.Staff staffOnServer(String name, String level, String branchIds) {
        State state = server.state();
        // The id is taken and the record put under the state's lock, so other code that locks the
        // state sees both steps or neither.
        synchronized (state) {
            State.Staff s = new State.Staff();
            s.id = state.nextId("staff");
            // Hall "1" is the logged-in hall; branchIds may be null for an employee with no
            // branch, as m4 uses.
            s.hallId = "1";
            s.branchHallIds = branchIds;
            s.level = level;
            s.name = name;
            s.phone = phone();
            s.age = "30";
            s.sex = "男";
            s.createTime = String.valueOf(State.now());
            state.staff.put(s.id, s);
            return s;
        }
    }

    /** The home on its employee tab, with the list loaded. */
    private static MainActivity employeeTab() {
        MainActivity main = home();
        tab(main, R.id.item_2);
        waitFor(() -> employees(main).getExpandableListAdapter().getGroupCount() > 0);
        return main;
    }

    private static ExpandableListView employees(MainActivity main) {
        return main.findViewById(R.id.expandable_listview);
    }

    /** The row of that employee as the list draws it, or null. */
    private static View row(MainActivity main, String name) {
        ExpandableListView list = employees(main);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                if (text(row, R.id.tv_name).equals(name)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void pullToRefresh(MainActivity main) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it runs the same reload as a pull gesture, without touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    /** Picks an entry of the latest single- or multi-choice dialog, then closes it with OK. */
    private static void choose(int... positions) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Positions are clicked in order; if the dialog is still showing afterwards, OK confirms
        // them, otherwise a click has already closed it.
        for (int p : positions) {
            dialog.getListView().performItemClick(null, p, p);
        }
        if (dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills an employee form with a coach of that name and phone. */
    private static void fillStaff(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_age)).setText("26");
        // Sex entry 0 and position entry 1 are picked; the branch is left unset.
        form.findViewById(R.id.ll_sex).performClick();
        choose(0);
        form.findViewById(R.id.ll_position).performClick();
        choose(1);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
    }

    private static void save(Activity screen) {
        // ll_right is the toolbar's right-hand action; it saves the forms and confirms the
        // choosers.
        screen.findViewById(R.id.ll_right).performClick();
    }

    private static String toast() {
        // The latest toast is never cleared here, so after a request the tests wait for one
        // specific text rather than any toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A branch of the main hall put straight into the server's state. */
    private static State.Hall branchOnServer(String name, String province, String city, String area) {
        State state = server.state();
        synchronized (state) {
            State.Hall hall = new State.Hall();
            hall.id = state.nextId("hall");
            // parentId "1" makes the new hall a branch of the logged-in hall; address and
            // description are empty strings, not null.
            hall.parentId = "1";
            hall.name = name;
            hall.province = province;
            hall.city = city;
            hall.area = area;
            hall.address = "";
            hall.description = "";
            state.halls.put(hall.id, hall);
            return hall;
        }
    }

    /** The branch list, opened from the centre tab, with its rows loaded. */
    private static BranchHallListActivity branchList(MainActivity main) {
        tab(main, R.id.item_3);
        // The branch list opens from the centre tab's branch row; it is built from the started
        // intent, and the test waits for its rows.
        main.findViewById(R.id.ll_branch_hall).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BranchHallListActivity.class.getName(), intent.getComponent().getClassName());
        BranchHallListActivity list = Robolectric.buildActivity(BranchHallListActivity.class, intent).setup().get();
        waitFor(() -> branches(list).size() > 0);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<GetAllBranchHall.GetAllBranchHallBean.DataBean> branches(BranchHallListActivity list) {
        SwipeMenuRecyclerView recycler = list.findViewById(R.id.recycler);
        // SwipeMenuRecyclerView wraps the adapter it was given, so getOriginAdapter is needed to
        // reach BranchHallListAdapter and its data list.
        return ((BranchHallListAdapter) recycler.getOriginAdapter()).getData();
    }

    private static int position(BranchHallListActivity list, String name) {
        List<GetAllBranchHall.GetAllBranchHallBean.DataBean> data = branches(list);
        // Returns the first index whose name matches, or -1 when none does.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of that branch as the list draws it. */
    private static View branchRow(BranchHallListActivity list, String name) {
        SwipeMenuRecyclerView recycler = list.findViewById(R.id.recycler);
        int position = position(list, name);
        // Scrolling and settling give the row a laid-out view holder. Without one, or with
        // position -1, the lookup returns null and reading itemView throws.
        recycler.scrollToPosition(position);
        settle(list);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Swipes the branch's row open and taps its menu item (0 edit, 1 delete). */
    private static void swipeMenu(BranchHallListActivity list, String name, int item) {
        View row = branchRow(list, name);
        ((SwipeMenuRecyclerView) list.findViewById(R.id.recycler)).smoothOpenRightMenu(position(list, name));
        settle(list);
        // The first SwipeMenuView in the row that has children is used, and its child at the given
        // index is tapped.
        for (SwipeMenuView menu : descendants((ViewGroup) row, SwipeMenuView.class)) {
            if (menu.getChildCount() > 0) {
                menu.getChildAt(item).performClick();
                return;
            }
        }
        throw new AssertionError("no swipe menu");
    }

    private static <T> List<T> descendants(ViewGroup root, Class<T> type) {
        // Searches depth first; the root itself is never included, but matching view groups are,
        // together with their own descendants.
        List<T> found = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (type.isInstance(v)) {
                found.add(type.cast(v));
            }
            if (v instanceof ViewGroup) {
                found.addAll(descendants((ViewGroup) v, type));
            }
        }
        return found;
    }

    /** Runs a chooser started by the screen: taps rows, confirms when it needs to, hands back its result. */
    private static void chooseOn(Activity screen, Class<? extends Activity> chooser, int... rows) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(chooser.getName(), intent.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(chooser, intent).setup().get();
        RecyclerView recycler = c.findViewById(R.id.recycler_coach);
        // Rows come from the server, so the test waits for them and then settles so that each row
        // has a view holder to click.
        waitFor(() -> recycler.getAdapter().getItemCount() > 0);
        settle(c);
        for (int row : rows) {
            recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        // A chooser that finished on a tap needs nothing more; one still open is confirmed with
        // save, and either way it must end up finishing.
        if (!c.isFinishing()) {
            save(c);
        }
        assertTrue(c.isFinishing());
        // The chooser's result intent is handed back to the screen with RESULT_OK, as on a normal
        // return.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
    }

    @Test
    public void m1HomeTabsDrawerAndAddActions() {
        MainActivity main = home();
        Toolbar bar = main.findViewById(R.id.toolbar);
        DrawerLayout drawer = main.findViewById(R.id.dl_home);
        NavigationView nav = main.findViewById(R.id.nav_home);
        assertEquals("示例分馆", nav.getMenu().getItem(0).getTitle().toString());
        // The toggle opens the drawer; picking a branch shows it in the title and closes it.
        descendants(bar, ImageButton.class).get(0).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Picking the first branch puts its name in the toolbar title and closes the drawer, which
        // the next settle lets finish.
        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(0).getItemId(), 0);
        assertEquals("示例分馆", ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString());
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Tab 0: add branch.
        assertEquals(AddFGActivity.class.getName(), addAction(main, R.id.item_1).getComponent().getClassName());
        assertFalse(bar.getMenu().findItem(R.id.item_2).isVisible());

        // Tab 1: the employee list, and add staff with the drawer's branches.
        tab(main, R.id.item_2);
        assertTrue(main.findViewById(R.id.expandable_listview).isShown());
        Intent add = addAction(main, R.id.item_2);
        assertFalse(bar.getMenu().findItem(R.id.item_1).isVisible());
        assertEquals(AddStaffActivity.class.getName(), add.getComponent().getClassName());
        // The staff form receives one branch per drawer entry in its branchList extra.
        assertEquals(nav.getMenu().size(), ((List<?>) add.getSerializableExtra("branchList")).size());

        // Tab 2: the centre, with no toolbar2 and no add action.
        tab(main, R.id.item_3);
        // The centre tab hides the toolbar entirely.
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(main.findViewById(R.id.btn_exit).isShown());
    }

    @Test
    public void m1bRecreatedHomeHoldsOneFragmentPerTab() {
        ActivityController<MainActivity> controller = homeController();
        // Recreating from the employee tab restores the fragments; each type must appear once, so
        // none is added again on top of a restored one.
        tab(controller.get(), R.id.item_2);
        controller.recreate();
        MainActivity main = controller.get();
        for (Class<?> type : new Class<?>[]{HAFragment.class, FragmentEmployeeList.class, FragmentMainHallCenter.class}) {
            assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count());
        }
        // After recreation the employee tab is still the one showing, and its list loads again.
        waitFor(() -> employees(main).isShown() && employees(main).getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(AddStaffActivity.class.getName(), addAction(main, R.id.item_2).getComponent().getClassName());
        tab(main, R.id.item_3);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        assertTrue(main.findViewById(R.id.btn_exit).isShown());
    }

    @Test
    public void m2EmployeesGroupedAndRefreshed() throws Exception {
        MainActivity main = employeeTab();
        ExpandableListAdapter a = employees(main).getExpandableListAdapter();
        // The first group's header is built directly from the adapter to check its title.
        assertEquals("馆长", ((TextView) a.getGroupView(0, true, null, employees(main))).getText().toString());
        View coach = row(main, "张教练");
        assertEquals("13800000003", text(coach, R.id.tv_phone));
        assertEquals("示例分馆", text(coach, R.id.tv_gym));
        assertTrue(text(coach, R.id.tv_time).startsWith("工龄:"));

        String name = "刷新员工" + phone();
        // An employee written straight into the server's state is absent from the loaded list
        // until a refresh fetches it; the spinner stops once the refresh ends.
        staffOnServer(name, "2", "2");
        assertNull(row(main, name));
        pullToRefresh(main);
        waitFor(() -> row(main, name) != null);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void m3AddEmployeeChecksFieldsAndRecoversFromRefusal() {
        MainActivity main = employeeTab();
        Intent intent = addAction(main, R.id.item_2);
        AddStaffActivity add = Robolectric.buildActivity(AddStaffActivity.class, intent).setup().get();

        // Saving an incomplete form raises one prompt per missing field, in a fixed order: name,
        // age, sex, position, then phone.
        save(add);
        assertEquals("请输入员工姓名！", toast());
        String name = "新员工" + phone();
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        save(add);
        assertEquals("请输入员工年龄！", toast());
        ((EditText) add.findViewById(R.id.et_age)).setText("26");
        save(add);
        assertEquals("请选择员工性别！", toast());
        add.findViewById(R.id.ll_sex).performClick();
        choose(1);
        save(add);
        assertEquals("请选择员工职位！", toast());
        add.findViewById(R.id.ll_position).performClick();
        choose(1);
        save(add);
        assertEquals("请输入员工联系方式！", toast());
        add.findViewById(R.id.ll_gym).performClick();
        choose(0);

        // A phone another coach has is refused: the message shows, the spinner is gone and
        // "完成" sends again.
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000003");
        save(add);
        waitFor(() -> "该手机号已被其他员工使用".equals(toast()));
        assertNotEquals(View.VISIBLE, add.findViewById(R.id.avi).getVisibility());
        assertFalse(add.isFinishing());
        String phone = phone();
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        // failNext makes the next addEmployees request fail, shown as the timeout toast while the
        // loading view is up; a further save then succeeds.
        server.failNext("addEmployees");
        save(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.avi).getVisibility());
        waitFor(() -> "连接超时！".equals(toast()));
        save(add);
        waitFor(add::isFinishing);
        assertEquals("员工添加成功！", toast());
        // The record is read back from the server; sex entry 1 and branch entry 0 gave the values
        // checked below.
        State.Staff added = server.state().staffByPhone(phone, "2");
        assertEquals(name, added.name);
        assertEquals("女", added.sex);
        assertEquals("2", added.branchHallIds);

        // Returning RESULT_OK to the home makes the employee list reload, and the new name then
        // appears.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> row(main, name) != null);
    }

    @Test
    public void m3bAddEmployeeLeftWhileSending() {
        ActivityController<AddStaffActivity> controller = Robolectric.buildActivity(AddStaffActivity.class,
                addAction(employeeTab(), R.id.item_2)).setup();
        String phone = phone();
        fillStaff(controller.get(), "离开员工" + phone, phone);
        save(controller.get());
        // The screen is destroyed while its request is still out.
        controller.pause().stop().destroy();
        // An exception in the answer's callback would end the app: RxJava hands it on here.
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this handler instead of ending the run; the list
        // stays empty if the late answer is dropped quietly.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Waits until the server has stored the employee, then another 500 ms so its answer
            // reaches the destroyed screen.
            waitFor(() -> server.state().staffByPhone(phone, "2") != null);
            long answered = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > answered);
        } finally {
            // Setting null restores RxJava's default handling for the tests that follow.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void m3cEmployeeFormInAddModeSendsAgainAfterRefusalAndFailure() {
        login("13800000001", "123456");
        // Built with an empty intent after logging in; the checks below show that the form then
        // adds a new employee.
        UpdateEmployeeActivity add = Robolectric.buildActivity(UpdateEmployeeActivity.class, new Intent()).setup().get();
        String name = "表单员工" + phone();
        fillStaff(add, name, "13800000003");
        save(add);
        waitFor(() -> "该手机号已被其他员工使用".equals(toast()));
        String phone = phone();
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        server.failNext("addEmployees");
        save(add);
        // This form's timeout toast has no trailing mark, unlike AddStaffActivity's.
        waitFor(() -> "连接超时".equals(toast()));
        save(add);
        waitFor(add::isFinishing);
        assertEquals("员工添加成功！", toast());
        assertEquals(name, server.state().staffByPhone(phone, "2").name);
    }

    @Test
    public void m4EditEmployeeWithoutBranch() {
        // A null branch list gives an employee with no branch. Once loaded, the edit form shows
        // its placeholder for the gym, hence the wait.
        State.Staff s = staffOnServer("待修改" + phone(), "2", null);
        String old = s.name;
        MainActivity main = employeeTab();
        row(main, old).findViewById(R.id.tv_update).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UpdateEmployeeActivity edit = Robolectric.buildActivity(UpdateEmployeeActivity.class, intent).setup().get();
        View form = edit.getWindow().getDecorView();
        assertEquals("教练", text(form, R.id.tv_positions));
        waitFor(() -> "去选择".equals(text(form, R.id.tv_gym)));
        edit.findViewById(R.id.ll_gym).performClick();
        // Picking the first branch sets the record's branchHallIds to "2", the existing branch's
        // id.
        choose(0);
        assertEquals("示例分馆", text(form, R.id.tv_gym));
        String name = "已修改" + phone();
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        save(edit);
        waitFor(edit::isFinishing);
        assertEquals("员工信息修改成功！", toast());
        assertEquals("2", s.branchHallIds);

        // After RESULT_OK the list reloads: the new name is present and the old one is gone.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> row(main, name) != null);
        assertNull(row(main, old));
    }

    @Test
    public void m5DeleteEmployee() {
        State.Staff s = staffOnServer("待删除" + phone(), "1", "2");
        MainActivity main = employeeTab();
        // The row's delete action removes the employee from both the list and the server without a
        // further dialog.
        row(main, s.name).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "员工删除成功！".equals(toast()));
        assertNull(row(main, s.name));
        assertFalse(server.state().staff.containsKey(s.id));
    }

    @Test
    public void m6BranchListFromCentre() {
        BranchHallListActivity list = branchList(home());
        // The existing branch's row shows its manager's name and phone.
        View row = branchRow(list, "示例分馆");
        assertEquals("李馆长", text(row, R.id.tv_manage_name));
        assertEquals("13800000002", text(row, R.id.tv_phone));
    }

    @Test
    public void m7AddBranchWithCuratorCoachesAndRegion() {
        MainActivity main = home();
        Intent intent = addAction(main, R.id.item_1);
        AddFGActivity add = Robolectric.buildActivity(AddFGActivity.class, intent).setup().get();
        View form = add.getWindow().getDecorView();
        // A save with no name is refused straight away.
        save(add);
        assertEquals("分馆名字不能为空!", toast());

        String name = "新分馆" + phone();
        ((EditText) add.findViewById(R.id.et_fgname)).setText(name);
        add.findViewById(R.id.ll_address).performClick();
        // Accepting the region dialog's preset gives text of three parts joined by "-"; the first
        // and last are later compared with the saved province and area.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] region = text(form, R.id.tv_address).split("-");
        assertEquals(3, region.length);
        add.findViewById(R.id.ll_curator).performClick();
        // Row 0 of the curator chooser and of the coach chooser are picked; after saving, staff
        // "1" and "2" both work in the new branch.
        chooseOn(add, ChooseCuratorActivity.class, 0);
        assertEquals("李馆长", text(form, R.id.tv_curator));
        add.findViewById(R.id.ll_coach).performClick();
        chooseOn(add, ChooseCoachActivity.class, 0);
        assertEquals("张教练", text(form, R.id.tv_coach));
        // The first addHallBranch request fails with the timeout toast, and the second save goes
        // through.
        server.failNext("addHallBranch");
        save(add);
        waitFor(() -> "连接超时！".equals(toast()));
        save(add);
        waitFor(add::isFinishing);
        assertEquals("分馆添加成功！", toast());

        State.Hall hall = server.state().halls.values().stream().filter(h -> h.name.equals(name)).findFirst().get();
        assertEquals(region[0], hall.province);
        assertEquals(region[2], hall.area);
        assertTrue(server.state().worksIn(server.state().staff.get("1"), hall.id));
        assertTrue(server.state().worksIn(server.state().staff.get("2"), hall.id));

        NavigationView nav = main.findViewById(R.id.nav_home);
        // Returning RESULT_OK reloads the drawer, where the new branch comes last; the branch list
        // shows it too.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> nav.getMenu().getItem(nav.getMenu().size() - 1).getTitle().toString().equals(name));
        assertTrue(position(branchList(main), name) >= 0);
    }

    @Test
    public void m8EditBranchSavedWithoutRegion() {
        // Empty province, city and area give a branch with no region.
        State.Hall hall = branchOnServer("无地区分馆" + phone(), "", "", "");
        BranchHallListActivity list = branchList(home());
        // Swipe menu item 0 opens the edit form for that branch.
        swipeMenu(list, hall.name, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        UpdateFGActivity edit = Robolectric.buildActivity(UpdateFGActivity.class, intent).setup().get();
        String name = "改名分馆" + phone();
        ((EditText) edit.findViewById(R.id.et_fgname)).setText(name);
        ((EditText) edit.findViewById(R.id.et_gym_intro)).setText("新的简介");
        server.failNext("updateBranchHall");
        save(edit);
        waitFor(() -> "连接超时！".equals(toast()));
        save(edit);
        waitFor(edit::isFinishing);
        assertEquals("分馆信息修改成功！", toast());
        // The same hall object is updated by the save, and its province stays empty because no
        // region was chosen.
        assertEquals(name, hall.name);
        assertEquals("新的简介", hall.description);
        assertEquals("", hall.province);

        // RESULT_OK back on the list reloads it with the new name.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> position(list, name) >= 0);
    }

    @Test
    public void m9DeleteBranchButNotTheHallsOwn() {
        State.Hall hall = branchOnServer("待删分馆" + phone(), "江苏省", "苏州市", "吴中区");
        BranchHallListActivity list = branchList(home());
        // Deleting hall "2", the existing branch, is refused with a toast and the hall stays on
        // the server; the new branch is then removed from both the list and the server.
        swipeMenu(list, "示例分馆", 1);
        assertEquals("该道馆不能删除！", toast());
        assertTrue(server.state().halls.containsKey("2"));

        swipeMenu(list, hall.name, 1);
        waitFor(() -> "分馆删除成功！".equals(toast()));
        assertEquals(-1, position(list, hall.name));
        assertFalse(server.state().halls.containsKey(hall.id));
    }

    @Test
    public void m10CentreShowsTheHallAndExitLogsOut() {
        MainActivity main = home();
        State.Hall hall = server.state().halls.get("1");
        // The centre shows the manager name, the hall name, and the region and address run
        // together with no separator.
        assertEquals(hall.managerName + "|" + hall.name + "|" + hall.province + hall.city + hall.area + hall.address,
                centre(main));
        main.findViewById(R.id.iv_icon).performClick();
        assertEquals(CuratorResumeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Exit finishes the home, removes the stored password from the "login" preferences, and
        // starts the login screen.
        main.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
        assertNull(main.getSharedPreferences("login", Context.MODE_PRIVATE).getString("password", null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void m11EditHallProfileWithNewLogo() throws Exception {
        ActivityController<MainActivity> home = homeController();
        MainActivity main = home.get();
        centre(main);
        main.findViewById(R.id.iv_icon).performClick();
        CuratorResumeActivity resume = Robolectric.buildActivity(CuratorResumeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View form = resume.getWindow().getDecorView();
        // The profile form opens with the hall's manager name filled in.
        assertEquals(server.state().halls.get("1").managerName, text(form, R.id.edt_curator_resume_owner));

        resume.findViewById(R.id.rl_account_and_pwd).performClick();
        Intent account = shadowOf(resume).getNextStartedActivity();
        assertEquals(AccountMangerActivity.class.getName(), account.getComponent().getClassName());
        // The account row opens account management with user level "1".
        assertEquals("1", account.getStringExtra("user_level"));

        // A picked picture is uploaded and becomes the logo once the profile is saved.
        resume.findViewById(R.id.iv_club_logo).performClick();
        Intent pick = shadowOf(resume).getNextStartedActivity();
        File picture = new File(resume.getCacheDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(resume).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked file is handled asynchronously; the test goes on only once the latest dialog
        // has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        String owner = "新馆长" + phone();
        ((EditText) resume.findViewById(R.id.edt_curator_resume_owner)).setText(owner);
        ((EditText) resume.findViewById(R.id.edt_curator_resume_place)).setText("新街口1号");
        resume.findViewById(R.id.tv_curator_resume_city).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The centre shows the region with no separators, so the hyphens are removed to build the
        // expected text.
        String region = text(form, R.id.tv_curator_resume_city).replace("-", "");
        save(resume);
        waitFor(resume::isFinishing);
        assertEquals("修改成功！", toast());
        State.Hall hall = server.state().halls.get("1");
        assertEquals(owner, hall.managerName);
        // The saved logo path is one the upload produced, and the server holds a file under it.
        assertTrue(hall.logoPath.startsWith("upload/"));
        assertTrue(server.state().files.containsKey(hall.logoPath));

        String shown = owner + "|" + hall.name + "|" + region + "新街口1号";
        // Pausing and resuming reloads the centre and sets AppConstants.avatarPath to the new
        // logo.
        home.pause().resume();
        assertEquals(shown, centre(main));
        assertEquals(hall.logoPath, AppConstants.avatarPath);
        // avatarPath is static and shared, so it is cleared before a fresh home is opened. This
        // shows that a new login and home load the logo again rather than keeping the old value.
        AppConstants.avatarPath = "";
        assertEquals(shown, centre(home()));
        assertEquals(hall.logoPath, AppConstants.avatarPath);
    }
}
