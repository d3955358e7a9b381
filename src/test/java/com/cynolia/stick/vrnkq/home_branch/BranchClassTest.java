/*
 * Walks the branch-hall class screens against the stub server: the home list of classes, creating
 * and editing a class through its header, timetable and footer rows, and adding a card type from
 * the card chooser. Each submit is first tried with one item missing and must raise that item's
 * toast, so the order of the checks is part of what is tested. After a forced server failure the
 * same button is pressed again to show it still works. What the screen sent is then read back from
 * the server state, and RESULT_OK is fed to the calling screen to check that its list reloads.
 */
package com.cynolia.stick.vrnkq.home_branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_branch.adapter.AdapterCreatClass;
import com.cynolia.stick.vrnkq.general.ChooseCardActivity;
import com.cynolia.stick.vrnkq.general.ChooseCoachActivity;
import com.cynolia.stick.vrnkq.general.ChooseStudentActivity;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.State;

/** B15 create class, B16 edit class, B17 add card type, B18 class list. */
public class BranchClassTest extends BranchClassTestBase {

    /**
     * Logs in and builds the home screen from the intent the login screen started, as a user would
     * reach it.
     */
    private static BranchMainActivity home() {
        return Robolectric.buildActivity(BranchMainActivity.class, login("13800000002", "123456")).setup().get();
    }

    private static void confirmPicker() {
        // Presses the positive button of the newest alert dialog, accepting the picker's preset
        // time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void classListOpensDeletesAndEditsClasses() {
        State.Clazz gone = newClass("B18要删的班");
        // Added at index 0 so it is the slot the list row shows: days "6,7" with its start and end
        // stamps.
        gone.timeTable.add(0, new State.TimeSlot("6,7", "1578273300", "1578278700"));
        // An empty name and card id give a class that the edit screen must reject until both are
        // filled in.
        State.Clazz kept = newClass("");
        kept.cardId = "";
        BranchMainActivity home = home();
        ExpandableListView list = home.findViewById(R.id.recycler_studentlist);
        waitFor(() -> hasClass(list, "B18要删的班") && hasClass(list, ""));
        // The row pairs the first slot's first day with that slot's times.
        assertEquals("周六  " + CommonUtils.formatTime(1578273300) + "-" + CommonUtils.formatTime(1578278700),
                ((TextView) classRow(list, "B18要删的班").findViewById(R.id.tv_time)).getText().toString());

        clickClass(list, "B18要删的班");
        Intent students = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassStudentActivity.class.getName(), students.getComponent().getClassName());
        assertEquals(gone.id, students.getStringExtra("class_id"));
        // Deleting must both drop the row after a reload and remove the class from the server
        // state.
        classRow(list, "B18要删的班").findViewById(R.id.tv_delete).performClick();
        waitFor(() -> !hasClass(list, "B18要删的班"));
        assertEquals("班级删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.state().classes.containsKey(gone.id));

        // B16: 修改 opens the class with its timetable; a saved change shows in the list.
        classRow(list, "").findViewById(R.id.tv_update).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        UpdateClassActivity update = open(UpdateClassActivity.class, edit);
        RecyclerView rows = update.findViewById(R.id.recycler_creatclass);
        // Three rows: the header, the one stored slot and the footer, whose rest-class field must
        // show the stored 20.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("20", ((TextView) row(rows, 2).findViewById(R.id.et_remain)).getText().toString());
        // The empty name is the first check to fail, ahead of the missing card.
        submitExpecting(update, "班级名字不能为空！");
        // A new row's day dialog starts empty, not with the previous row's days.
        row(rows, 1).findViewById(R.id.ll_redo).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The stored slot keeps its 周一 after the day dialog is dismissed without a change.
        waitFor(() -> "周一".equals(((TextView) row(rows, 1).findViewById(R.id.tv_redo)).getText().toString()));
        // iv_add inserts an empty slot as row 2, pushing the footer to row 3.
        row(rows, 1).findViewById(R.id.iv_add).performClick();
        row(rows, 2).findViewById(R.id.ll_redo).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> ((TextView) row(rows, 2).findViewById(R.id.tv_redo)).length() == 0);
        ((EditText) row(rows, 0).findViewById(R.id.et_className)).setText("B18改好的班");
        submitExpecting(update, "请选择卡类");
        row(rows, 3).findViewById(R.id.ll_cardType).performClick();
        choose(update, ChooseCardActivity.class, R.id.recycler, "20课时卡", false);
        assertEquals("20课时卡", ((TextView) row(rows, 3).findViewById(R.id.tv_cardType)).getText().toString());
        // With the card chosen, the new empty slot now blocks submit for its missing start time.
        submitExpecting(update, "开始时间不能为空！");
        // Removing that slot moves the footer back to row 2, where the rest-class field is cleared
        // to reach its own check.
        row(rows, 2).findViewById(R.id.iv_remove).performClick();
        ((EditText) row(rows, 2).findViewById(R.id.et_remain)).setText("");
        submitExpecting(update, "请输入余课数！");
        ((EditText) row(rows, 2).findViewById(R.id.et_remain)).setText("15");
        // A request that fails leaves 完成 working for another try.
        server.failNext("updateClass");
        update.findViewById(R.id.ll_right).performClick();
        // String.valueOf turns a missing toast into "null" so startsWith can't throw while
        // waiting, and startsWith lets text follow the timeout prefix.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接超时！"));
        update.findViewById(R.id.ll_right).performClick();
        waitFor(update::isFinishing);
        // The asserted values are read from kept itself, which the update changed; card id "1" is
        // that of the 20课时卡 picked above.
        assertEquals("B18改好的班", kept.name);
        assertEquals(15, kept.restClass);
        assertEquals("1", kept.cardId);
        // Feeding RESULT_OK to the home screen, as the editor finishing would, must make it reload
        // and show the new name.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> hasClass(list, "B18改好的班"));
    }

    @Test
    public void createClassWithCoachStudentsAndCardShowsInTheList() {
        State.Student pupil = newStudent("B15学员", null);
        BranchMainActivity home = home();
        ExpandableListView list = home.findViewById(R.id.recycler_studentlist);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // The first popup item opens the create screen; its intent is kept so the result can be
        // returned to the home screen later.
        Intent create = popupItem(home, 0);
        CreatClassActivity creat = open(CreatClassActivity.class, create);
        RecyclerView rows = creat.findViewById(R.id.recycler_creatclass);
        View header = row(rows, 0);
        View table = row(rows, 1);
        View footer = row(rows, 2);

        submitExpecting(creat, "班级名字不能为空！");
        ((EditText) header.findViewById(R.id.et_className)).setText("B15新班");
        // With a name set, the next missing item is the hall (道馆).
        submitExpecting(creat, "请先选择道馆！");
        header.findViewById(R.id.ll_gym).performClick();
        // The first hall in the dialog is the one saved below with hallId "2".
        pickInDialog(0);
        submitExpecting(creat, "请选择卡类");
        footer.findViewById(R.id.ll_cardType).performClick();
        choose(creat, ChooseCardActivity.class, R.id.recycler, "20课时卡", false);
        assertEquals("20课时卡", ((TextView) footer.findViewById(R.id.tv_cardType)).getText().toString());
        submitExpecting(creat, "开始时间不能为空！");
        table.findViewById(R.id.ll_startClassTime).performClick();
        confirmPicker();
        // The wait ends once the slot shows a five-character time, meaning the picker's value was
        // written back.
        waitFor(() -> ((TextView) row(rows, 1).findViewById(R.id.tv_startClassTime)).length() == 5);
        submitExpecting(creat, "结束时间不能为空！");
        row(rows, 1).findViewById(R.id.ll_endClassTime).performClick();
        confirmPicker();
        waitFor(() -> ((TextView) row(rows, 1).findViewById(R.id.tv_endClassTime)).length() == 5);
        submitExpecting(creat, "重复日期不能为空！");
        row(rows, 1).findViewById(R.id.ll_redo).performClick();
        // The third entry of the day dialog shows as 周三 and is stored as classDay "3".
        pickInDialog(2);
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> "周三".equals(((TextView) row(rows, 1).findViewById(R.id.tv_redo)).getText().toString()));

        row(rows, 0).findViewById(R.id.ll_teachCoach).performClick();
        choose(creat, ChooseCoachActivity.class, R.id.recycler_coach, "张教练", false);
        row(rows, 2).findViewById(R.id.ll_goStudentLibrary).performClick();
        choose(creat, ChooseStudentActivity.class, R.id.recycler_tag_student, "B15学员", true);
        // failNext makes the next addClass request fail, so the second press below shows the
        // submit button still works.
        server.failNext("addClass");
        creat.findViewById(R.id.ll_right).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接超时！"));
        creat.findViewById(R.id.ll_right).performClick();
        waitFor(creat::isFinishing);
        // Looked up by name because the server assigns the id.
        State.Clazz made = server.state().classes.values().stream().filter(c -> c.name.equals("B15新班")).findFirst().get();
        assertEquals("2", made.hallId);
        assertEquals("2", made.coachId);
        assertEquals("1", made.cardId);
        assertEquals("3", made.timeTable.get(0).classDay);
        // The student picked from the library is enrolled as part of creating the class.
        assertTrue(pupil.classIds.contains(made.id));
        shadowOf(home).receiveResult(create, Activity.RESULT_OK, null);
        waitFor(() -> hasClass(list, "B15新班"));
    }

    @Test
    public void aTimeTableRowBoundAgainShowsNoTimesOfTheSlotBefore() {
        // Row 0 is a slot with a start, an end and a day; row 1 is built from only a title, with
        // no times.
        AdapterCreatClass adapter = new AdapterCreatClass(R.layout.item_recycle_creatclass, new ArrayList<>(Arrays.asList(
                new AdapterCreatClass.TimeTable("1578304800", "1578310200", "1"),
                new AdapterCreatClass.TimeTable("上课时间表"))), RuntimeEnvironment.getApplication());
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // One holder, made for row 0's view type, is bound to both rows as recycling would, so row
        // 0's times would show if binding row 1 left them in place.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(CommonUtils.formatTime(1578304800), text(holder.itemView, R.id.tv_startClassTime));
        adapter.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.tv_startClassTime));
        assertEquals("", text(holder.itemView, R.id.tv_endClassTime));
    }

    @Test
    public void aNewCardTypeIsOfferedByTheCardChooser() {
        login("13800000002", "123456");
        ChooseCardActivity cards = open(ChooseCardActivity.class, new Intent());
        RecyclerView list = cards.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The count before adding lets the new card be found as the last row once the list
        // reloads.
        int before = list.getAdapter().getItemCount();
        cards.findViewById(R.id.ll_add_card).performClick();
        Intent add = shadowOf(cards).getNextStartedActivity();
        AddCardActivity addCard = open(AddCardActivity.class, add);
        submitExpecting(addCard, "请输入卡类名称！");
        ((EditText) addCard.findViewById(R.id.et_card_name)).setText("B17季卡");
        submitExpecting(addCard, "请输入课时数！");
        ((EditText) addCard.findViewById(R.id.et_card_hour)).setText("36");
        addCard.findViewById(R.id.ll_right).performClick();
        waitFor(addCard::isFinishing);
        State.Card card = server.state().cards.values().stream().filter(c -> c.name.equals("B17季卡")).findFirst().get();
        // The new card belongs to the logged-in account's hall, id "2", the same hall the create
        // test saves.
        assertEquals("2", card.hallId);
        shadowOf(cards).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        View last = row(list, before);
        assertEquals("B17季卡", ((TextView) last.findViewById(R.id.tv_card_name)).getText().toString());
        ((View) last.findViewById(R.id.tv_card_name).getParent()).performClick();
        assertEquals(card.id, result(cards).getStringExtra("card_id"));
    }
}
