/*
 * Drives the class, student and leader choosers the way their callers open them, and checks the
 * answer in the result intent under the key each caller reads: classID for one class, classIDs for
 * several, data for picked leaders. Tests create their own classes and students on the shared
 * server, log in, and clear the static class-group lists so a chooser loads afresh. Where the
 * caller's reaction matters, the chooser's result is fed back to it with receiveResult.
 */
package com.cynolia.stick.vrnkq.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.home_branch.BranchClassTestBase;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchLeader;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_branch.AddStudentActivity;
import com.cynolia.stick.vrnkq.home_branch.UpdateStudentActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/** G: the choosers answer under the keys their callers read. */
public class ChoosersTest extends BranchClassTestBase {

    @Test
    public void classChooserKeepsTheStudentsClassOnDoneAndForgetsItsListWithItsCaller() {
        State.Clazz clazz = newClass("G单选班");
        State.Student student = newStudent("G学员", clazz);
        login("13800000002", "123456");
        // Cleared so the chooser loads this test's classes instead of reusing a list an earlier
        // test left behind.
        AppConstants.cachedClassGroups.clear();
        Intent edit = new Intent().putExtra("class_id", clazz.id).putExtra("student_id", student.id);
        ActivityController<UpdateStudentActivity> controller = Robolectric.buildActivity(UpdateStudentActivity.class, edit).setup();
        UpdateStudentActivity update = controller.get();
        TextView className = update.findViewById(R.id.tv_class);
        // The editor loads the student in the background; waiting for the class name ensures that
        // load is done before the chooser opens.
        waitFor(() -> "G单选班".equals(className.getText().toString()));
        update.findViewById(R.id.ll_Class).performClick();
        Intent choose = shadowOf(update).getNextStartedActivity();
        ChooseExpClassActivity chooser = open(ChooseExpClassActivity.class, choose);
        waitFor(() -> hasClass(chooser.findViewById(R.id.recycler_classlist), "G单选班"));
        chooser.findViewById(R.id.ll_right).performClick();
        // receiveResult hands the chooser's result to the editor, as the framework would when the
        // chooser finishes, and the editor must then show the chosen class.
        shadowOf(update).receiveResult(choose, android.app.Activity.RESULT_OK, result(chooser));
        assertEquals("G单选班", className.getText().toString());
        assertEquals(clazz.id, result(chooser).getStringExtra("classID"));
        // Destroying the editor is what the second half tests: a chooser opened later from another
        // screen must list a class created after the first load, so the shared list can't outlive
        // its caller.
        controller.pause().stop().destroy();

        newClass("G后来的班");
        AddStudentActivity add = open(AddStudentActivity.class, new Intent());
        add.findViewById(R.id.ll_Class).performClick();
        ChooseExpClassActivity again = open(ChooseExpClassActivity.class, shadowOf(add).getNextStartedActivity());
        waitFor(() -> hasClass(again.findViewById(R.id.recycler_classlist), "G后来的班"));
    }

    @Test
    public void multipleChoiceRefusesClassesWithACoachAndMatchesWholeIds() {
        login("13800000002", "123456");
        AppConstants.cachedClassGroups.clear();
        State.Clazz free = newClass("G空班");
        ChooseExpClassActivity chooser = open(ChooseExpClassActivity.class, new Intent());
        ExpandableListView list = chooser.findViewById(R.id.recycler_classlist);
        waitFor(() -> hasClass(list, "G空班"));
        // Clicking the seeded class that already has a coach must raise the refusal toast and
        // leave that class unselected, so 完成 returns only the free class's id.
        clickClass(list, "少儿初级班");
        assertEquals("该班级已有教练，请选择其它班级！", ShadowToast.getTextOfLatestToast());
        clickClass(list, "G空班");
        chooser.findViewById(R.id.ll_right).performClick();
        assertEquals(free.id, result(chooser).getStringExtra("classIDs"));

        // The coach's own classes come in as "11": class 1 is not among them.
        AppConstants.classGroups.clear();
        // With "11" as the held ids, a substring match would find "1" inside it. The assertions
        // need class 1 treated as not held, so clicking it is refused and 完成 returns no classIDs.
        ChooseExpClassActivity1 held = open(ChooseExpClassActivity1.class, new Intent().putExtra("classIDs", "11"));
        ExpandableListView tree = held.findViewById(R.id.recycler_classlist);
        waitFor(() -> hasClass(tree, "少儿初级班"));
        clickClass(tree, "少儿初级班");
        assertEquals("该班级已有教练，请选择其它班级！", ShadowToast.getTextOfLatestToast());
        held.findViewById(R.id.ll_right).performClick();
        assertNull(result(held).getStringExtra("classIDs"));
    }

    @Test
    public void eachOpeningPreselectsTheIdsItIsGiven() {
        State.Clazz first = newClass("G先选的班");
        State.Clazz second = newClass("G后选的班");
        login("13800000002", "123456");
        AppConstants.cachedClassGroups.clear();
        // singleChoice with classId preselects that class, and a click on another row answers at
        // once with classID, without 完成.
        Intent single = new Intent().putExtra("singleChoice", true).putExtra("classId", first.id);
        ChooseExpClassActivity chooser = open(ChooseExpClassActivity.class, single);
        ExpandableListView list = chooser.findViewById(R.id.recycler_classlist);
        waitFor(() -> hasClass(list, "G后选的班"));
        clickClass(list, "G后选的班");
        assertEquals(second.id, result(chooser).getStringExtra("classID"));
        // Opened again, from the shared list, with the first class as the current one.
        ChooseExpClassActivity again = open(ChooseExpClassActivity.class, single);
        // 完成 with no click must return the class from this opening's intent, not the one picked
        // last time, even though the group list is reused.
        again.findViewById(R.id.ll_right).performClick();
        assertEquals(first.id, result(again).getStringExtra("classID"));

        AppConstants.classGroups.clear();
        // Each opening of the multi-choice chooser must preselect only the ids in its own intent,
        // so the second opening returns second.id alone.
        ChooseExpClassActivity1 held = open(ChooseExpClassActivity1.class, new Intent().putExtra("classIDs", first.id));
        waitFor(() -> hasClass(held.findViewById(R.id.recycler_classlist), "G先选的班"));
        held.findViewById(R.id.ll_right).performClick();
        assertEquals(first.id, result(held).getStringExtra("classIDs"));
        ChooseExpClassActivity1 other = open(ChooseExpClassActivity1.class, new Intent().putExtra("classIDs", second.id));
        other.findViewById(R.id.ll_right).performClick();
        assertEquals(second.id, result(other).getStringExtra("classIDs"));
    }

    @Test
    public void branchClassChooserListsTheHallsClassesOnOpen() {
        newClass("G列出的班");
        login("13800000002", "123456");
        ChooseClassActivity chooser = open(ChooseClassActivity.class, new Intent());
        RecyclerView list = chooser.findViewById(R.id.recycler_classlist);
        // The test passes once the list fills, showing the chooser loads on open without any
        // click.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void studentAndLeaderChoosersAnswerForTheirHall() {
        newStudent("G库学员", null);
        login("13800000002", "123456");
        ChooseStudentActivity students = open(ChooseStudentActivity.class, new Intent());
        RecyclerView list = students.findViewById(R.id.recycler_tag_student);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        students.findViewById(R.id.ll_right).performClick();
        // 完成 with nothing picked only toasts 请选择 and leaves the chooser open.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        // Rows are found by name because their order comes from the server; rows that have no
        // tv_name view are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.tv_name);
            if (name != null && "陈小明".equals(name.getText().toString())) {
                row(list, i).findViewById(R.id.ll_childItem).performClick();
            }
        }
        assertEquals("该学员已有班级，请选择其他学员！", ShadowToast.getTextOfLatestToast());
        // Refusing a student who is already in a class must not close the chooser, so another
        // student can be picked.
        assertFalse(students.isFinishing());

        // Logging in with the other account changes the hall whose leaders the chooser lists.
        login("13800000001", "123456");
        ChooseCuratorActivity leaders = open(ChooseCuratorActivity.class, new Intent());
        RecyclerView rows = leaders.findViewById(R.id.recycler_coach);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        row(rows, 0).performClick();
        // Tapping a row answers at once; the picked leaders come back as a serialized list under
        // data.
        List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean> picked =
                (List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean>) result(leaders).getSerializableExtra("data");
        assertEquals("李馆长", picked.get(0).getName());
    }
}
