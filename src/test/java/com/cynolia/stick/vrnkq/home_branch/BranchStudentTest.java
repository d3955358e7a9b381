/*
 * Tests adding a student from the branch home's popup, the class member screen, and editing a
 * member, all against the stub server's shared State. Helpers from BranchClassTestBase create
 * classes and students and build started activities from their intents. Results that a chooser or
 * editor would return are fed back by hand through receiveResult. Each test seeds its own classes
 * or students by name and restores any State it empties.
 */
package com.cynolia.stick.vrnkq.home_branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.general.ChooseExpClassActivity;
import com.cynolia.stick.vrnkq.general.ChooseStudentActivity1;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.home_coach.StudentDetailsActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;

/** B12 add student, B13 class students, B14 edit student. */
public class BranchStudentTest extends BranchClassTestBase {

    @Test
    public void addStudentFromThePopupJoinsTheChosenClass() {
        State.Clazz clazz = newClass("B12少儿班");
        AppConstants.cachedClassGroups.clear(); // a chooser another test left open keeps its list
        // The home screen is built with the intent that login returns.
        BranchMainActivity home = Robolectric.buildActivity(BranchMainActivity.class, login("13800000002", "123456")).setup().get();
        ExpandableListView classes = home.findViewById(R.id.recycler_studentlist);
        waitFor(() -> hasClass(classes, "B12少儿班"));
        // Popup item 1 leads to the add-student form.
        AddStudentActivity add = open(AddStudentActivity.class, popupItem(home, 1));
        // The form fills danNames from the server; waiting for it means the belt picker used below
        // has entries.
        waitFor(() -> ReflectionHelpers.getField(add, "danNames") != null);

        // Each submit names the first missing field, in the order name, age, sex, phone, so the
        // fields are filled one toast at a time.
        submitExpecting(add, "请输入学员姓名");
        ((EditText) add.findViewById(R.id.et_name)).setText("王小虎");
        submitExpecting(add, "请输入学员年龄");
        add.findViewById(R.id.ll_age).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the date picker writes a ten-character date into the age text, in the form
        // 2016-01-01.
        waitFor(() -> ((TextView) add.findViewById(R.id.tv_age)).length() == 10);
        submitExpecting(add, "请输入学员性别");
        add.findViewById(R.id.ll_sex).performClick();
        // Entry 0 in the sex dialog is stored as 男.
        pickInDialog(0);
        submitExpecting(add, "请输入联系方式");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13912120012");
        add.findViewById(R.id.ll_belt).performClick();
        // Belt entry 1; the belt is never named by the submit checks above.
        pickInDialog(1);

        add.findViewById(R.id.ll_Class).performClick();
        Intent choose = shadowOf(add).getNextStartedActivity();
        // The chooser is built from the intent the form started. Its result intent is then handed
        // back to the form, since nothing returns it on its own here.
        ChooseExpClassActivity chooser = open(ChooseExpClassActivity.class, choose);
        ExpandableListView tree = chooser.findViewById(R.id.recycler_classlist);
        waitFor(() -> hasClass(tree, "B12少儿班"));
        clickClass(tree, "B12少儿班");
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, result(chooser));
        assertEquals("B12少儿班", ((TextView) add.findViewById(R.id.tv_class)).getText().toString());

        // A request that fails leaves 完成 working for another try.
        server.failNext("addClassStudent");
        // The first 完成 hits the injected failure and shows the timeout toast. The second must
        // succeed and close the form.
        add.findViewById(R.id.ll_right).performClick();
        waitFor(() -> "连接超时！".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.ll_right).performClick();
        waitFor(add::isFinishing);
        // Looked up by this test's own phone number. The student's first class id must be the
        // chosen class.
        State.Student added = server.state().studentsOfPhone("13912120012").get(0);
        assertEquals("王小虎", added.name);
        assertEquals("2", added.hallId);
        assertEquals("男", added.sex);
        assertEquals(clazz.id, added.classIds.get(0));

        // ClassStudentActivity reads its class from these two extras.
        Intent intent = new Intent().putExtra("class_id", clazz.id).putExtra("class_name", clazz.name);
        ClassStudentActivity members = open(ClassStudentActivity.class, intent);
        RecyclerView list = members.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("王小虎", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aFailedBeltListLeavesTheFormUsable() {
        State state = server.state();
        // The belts are copied before clearing, so the finally block can restore them for later
        // tests that share the server.
        Map<String, State.Dan> dans = new LinkedHashMap<>(state.dans);
        synchronized (state) {
            state.dans.clear();
        }
        try {
            login("13800000002", "123456");
            AddStudentActivity add = open(AddStudentActivity.class, new Intent());
            // With no belts on the server, the form shows this toast after opening.
            waitFor(() -> "暂无可选的卡类型，请先进行添加！".equals(ShadowToast.getTextOfLatestToast()));
            add.findViewById(R.id.ll_belt).performClick();
            // The belt picker, with nothing to offer, answers at once with a toast, which is read
            // without waiting.
            assertEquals("没有可选的带段。", ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(R.id.et_name)).setText("无带段");
            ((TextView) add.findViewById(R.id.tv_age)).setText("2016-01-01");
            ((TextView) add.findViewById(R.id.tv_sex)).setText("女");
            ((EditText) add.findViewById(R.id.et_phone)).setText("13912120013");
            // Age, sex and phone were set straight into the views, bypassing the pickers; saving
            // must still work with no belt.
            add.findViewById(R.id.ll_right).performClick();
            waitFor(add::isFinishing);
            // The student is saved with an empty belt rank.
            assertEquals("", state.studentsOfPhone("13912120013").get(0).danRank);
        } finally {
            synchronized (state) {
                state.dans.putAll(dans);
            }
        }
    }

    @Test
    public void classStudentsAreAddedOpenedEditedAndDeleted() {
        // One student is already a member; the other is only in the library and will be added from
        // the chooser.
        State.Clazz clazz = newClass("B13班");
        State.Student member = newStudent("班里的", clazz);
        State.Student free = newStudent("库里的B13", null);
        login("13800000002", "123456");
        Intent intent = new Intent().putExtra("class_id", clazz.id).putExtra("class_name", clazz.name);
        ClassStudentActivity screen = open(ClassStudentActivity.class, intent);
        SwipeMenuRecyclerView list = screen.findViewById(R.id.recycler);
        // Only the member shows at first.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        ((android.view.View) row(list, 0).findViewById(R.id.tv_name).getParent()).performClick();
        // The row's click listener is on the name's parent. It opens StudentDetailsActivity with
        // the member's id.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(StudentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(member.id, details.getStringExtra("student_id"));

        screen.findViewById(R.id.ll_addStudents).performClick();
        // Picks the library student in the chooser; the list then shows two rows.
        choose(screen, ChooseStudentActivity1.class, R.id.recycler_tag_student, "库里的B13", true);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // free is the server's own record here, so the assertion sees the class id the server
        // added.
        assertTrue(free.classIds.contains(clazz.id));

        // B14: the swipe menu's 编辑 opens the student; a saved change shows in the list.
        swipeMenuItem(list, 0, 0).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        UpdateStudentActivity update = open(UpdateStudentActivity.class, edit);
        EditText name = update.findViewById(R.id.et_name);
        waitFor(() -> "班里的".equals(name.getText().toString()));
        // Along with the name, the remaining class times are set to 7 and then checked on the
        // server record.
        name.setText("改过的");
        ((EditText) update.findViewById(R.id.et_rest_class_times)).setText("7");
        update.findViewById(R.id.ll_right).performClick();
        waitFor(update::isFinishing);
        assertEquals("7", member.restTimes);
        // The editor's result is delivered by hand, after which the list shows the new name.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> "改过的".equals(((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString()));

        // 删除 by swipe, down to an empty class.
        swipeMenuItem(list, 0, 1).performClick();
        // Each delete removes row 0. After two deletes the class has no students on the server
        // either.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        swipeMenuItem(list, 0, 1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.state().studentsOf(clazz.id).isEmpty());
    }

    /** Item n (0 编辑, 1 删除) of the right swipe menu of a row, swiped open. */
    private static android.view.View swipeMenuItem(RecyclerView list, int position, int n) {
        // Scrolling the row's swipe layout by the menu's width shows the menu at once, without the
        // animation. The caller clicks the returned item itself.
        android.view.View swiped = row(list, position);
        android.view.ViewGroup menu = swiped.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        swiped.scrollTo(menu.getWidth(), 0);
        return menu.getChildAt(n);
    }
}
