/*
 * Robolectric tests of the coach home, run against the stub server whose State they seed and
 * inspect while holding its monitor. Each test logs a coach in, builds CoachMainActivity from the
 * intent that login returned, and then polls with waitFor until the asynchronous loads fill the
 * drawer, class lists or expandable groups. The drawer test clears the static
 * AppConstants.branchHalls cache before and after it runs, so no branch list carries over between
 * tests. The notice test removes a seed class partway through and puts it back in a finally block,
 * so later tests still find it.
 */
package com.cynolia.stick.vrnkq.home_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentCoachCenter;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentKQ;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentStudent;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import stubserver.State;

/** C1, C2: the coach home, its drawer of branch halls, the day's classes and their notices. */
public class CoachHomeTest extends CoachTestBase {

    /**
     * Compares each adapter position's class-name text and returns the first match, or -1 when the
     * name is absent. Rows can move when the list reloads, so callers look the position up again
     * right before they click.
     */
    private static int classRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(list, i), R.id.tv_className))) {
                return i;
            }
        }
        return -1;
    }

    /** C1: a coach of two branches sees both in the drawer; picking one shows its classes. */
    @Test
    public void drawerListsCoachBranchesAndSwitchesTheVisibleTab() {
        // State is read and written by the tests and served back to the app, so every access here
        // holds its monitor.
        State state = server.state();
        State.Hall hall = new State.Hall();
        synchronized (state) {
            hall.id = state.nextId("hall");
            // The new hall's id is appended to its name, so the name stays distinct from other
            // halls and the drawer assertion can match it exactly.
            hall.parentId = "1";
            hall.name = "二号分馆" + hall.id;
            state.halls.put(hall.id, hall);
        }
        // branchHallIds is a comma list of branch 2 and the new hall, so the drawer is expected to
        // list exactly two entries, the seed branch first.
        State.Staff coach = newCoach("刘教练", "2," + hall.id);
        State.Clazz other = newClass(coach.id, "二馆学员");
        synchronized (state) {
            // newClass always files a class under branch 2. Moving it here leaves the coach with
            // no class in the first branch, which is why the home opens with the no-classes toast
            // checked below.
            other.hallId = hall.id;
        }
        // A new start of the app: no halls cached from an earlier coach in this process.
        AppConstants.branchHalls.clear();
        // The intent login returns is the one the login screen started, so the home is built the
        // way the app would open it.
        CoachMainActivity activity = Robolectric.buildActivity(CoachMainActivity.class,
                login(coach.phone, State.DEFAULT_PASSWORD)).setup().get();
        NavigationView drawer = activity.findViewById(R.id.navigation);
        // The drawer menu fills only after the branch request answers, so a plain assertion right
        // after setup() could see an empty menu.
        waitFor(() -> drawer.getMenu().size() == 2);
        assertEquals("示例分馆", drawer.getMenu().getItem(0).getTitle().toString());
        assertEquals(hall.name, drawer.getMenu().getItem(1).getTitle().toString());
        expectToast("没有查询到您的班级！");

        // The attendance tab's toolbar carries the drawer's toggle.
        Fragment kq = fragment(activity, FragmentKQ.class);
        // The toolbar is reached through the parent of its title view.
        Toolbar toolbar = (Toolbar) kq.getView().findViewById(R.id.toolbar_title).getParent();
        assertNotNull(toolbar.getNavigationIcon());

        // Runs the menu item with id 1. The following asserts confirm that this is the new hall:
        // its one class and its name appear on the attendance tab.
        drawer.getMenu().performIdentifierAction(1, 0);
        RecyclerView list = kq.getView().findViewById(R.id.recycler_classlist);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(other.name, text(row(list, 0), R.id.tv_className));
        assertEquals(hall.name, ((TextView) kq.getView().findViewById(R.id.tv_branch_hall_name)).getText().toString());

        // The classes tab lists the coach's classes under each of its branches.
        ((BottomNavigationView) activity.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item2);
        Fragment classes = fragment(activity, FragmentStudent.class);
        ExpandableListView groups = classes.getView().findViewById(R.id.recycler_studentlist);
        // Switching tabs hides one fragment and shows the other; the classes tab must also hold
        // two groups, one per branch of the coach.
        waitFor(() -> !classes.isHidden() && kq.isHidden() && groups.getExpandableListAdapter().getGroupCount() == 2);
        // Group 1 is the second branch, and its first child is the class moved into the new hall.
        assertEquals(other.name, ((ClassesBean) groups.getExpandableListAdapter().getChild(1, 0)).getName());
        ((BottomNavigationView) activity.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item3);
        waitFor(() -> !fragment(activity, FragmentCoachCenter.class).isHidden() && classes.isHidden());
        // Cleared again so the next test does not start with this coach's halls cached.
        AppConstants.branchHalls.clear();
    }

    /** A recreated home (rotation, restore) keeps one of each tab, and the one shown. */
    @Test
    public void recreatedHomeKeepsOneOfEachTab() {
        ActivityController<CoachMainActivity> controller = home();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item2);
        waitFor(() -> !fragment(controller.get(), FragmentStudent.class).isHidden());
        // recreate() tears the activity down and restores it from saved state, so the fragment
        // manager already holds the restored tabs when the new activity starts.
        controller.recreate();
        CoachMainActivity activity = controller.get();
        // Exactly three fragments in frame_content shows that the recreated home reused the
        // restored tabs rather than adding a second set.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.frame_content).count());
        Fragment classes = fragment(activity, FragmentStudent.class);
        assertTrue(!classes.isHidden() && fragment(activity, FragmentKQ.class).isHidden());
        ((BottomNavigationView) activity.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item1);
        waitFor(() -> !fragment(activity, FragmentKQ.class).isHidden() && classes.isHidden());
    }

    /** C2: today's weekday is checked and lists the class; a notice reaches its parents. */
    @Test
    public void dayClassNoticeReachesParentsAndARefusalIsShown() {
        CoachMainActivity activity = home().get();
        RadioGroup days = activity.findViewById(R.id.radio_group);
        // The weekday is taken in GMT+8. Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday, so index weekday - 1 maps Sunday to rb7 and Monday to rb1; for example,
        // Wednesday is 4, giving buttons[3], which is rb3.
        int weekday = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK);
        int[] buttons = {R.id.rb7, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6};
        assertEquals(buttons[weekday - 1], days.getCheckedRadioButtonId());
        RecyclerView list = activity.findViewById(R.id.recycler_classlist);
        waitFor(() -> classRow(list, "少儿初级班") >= 0);

        State state = server.state();
        State.Student student = studentNamed("陈小明");
        int before;
        synchronized (state) {
            // The count before sending lets the later check prove that a new inform was stored.
            before = state.informs.size();
        }
        row(list, classRow(list, "少儿初级班")).findViewById(R.id.ll_sendinform).performClick();
        // The dialog's text is captured so the stored inform's content can be compared with what
        // the coach saw.
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        confirm();
        expectToast("消息推送成功！");
        synchronized (state) {
            // reduce((a, b) -> b) keeps the last inform the stream yields for this student; get()
            // fails the test if there is none.
            State.Inform last = state.informs.values().stream().filter(i -> i.studentId.equals(student.id))
                    .reduce((a, b) -> b).get();
            assertTrue(state.informs.size() > before);
            assertEquals(message, last.content);
            assertEquals("1", last.classId);
        }

        // The server refuses a notice for a class it no longer has: its message shows, not success.
        waitFor(() -> classRow(list, "少儿初级班") >= 0);
        // The dialog opens while the class still exists, so the refusal comes from the server when
        // confirm is pressed, not from the screen.
        row(list, classRow(list, "少儿初级班")).findViewById(R.id.ll_sendinform).performClick();
        State.Clazz clazz;
        synchronized (state) {
            clazz = state.classes.remove("1");
        }
        try {
            // Clearing the toasts first means only a toast raised by this confirm can satisfy the
            // check.
            ShadowToast.reset();
            confirm();
            expectToast("班级不存在");
        } finally {
            // The class goes back even if the assertion fails, because later tests in the same run
            // use this seed class.
            synchronized (state) {
                state.classes.put("1", clazz);
            }
        }
    }
}
