/*
 * Shared helpers for the branch-hall class tests. The static methods seed classes and students
 * directly into the server's State under its lock, then find, lay out and tap rows in the app's
 * expandable class lists, RecyclerViews, list dialogs and the class tab's popup. choose ties
 * several helpers together: it takes the intent the caller just started, builds that chooser,
 * waits for its list to fill, taps the matching row, optionally presses 完成, and hands the
 * chooser's RESULT_OK intent back to the caller. result may only be asked of a screen that has
 * already finished.
 */
package com.cynolia.stick.vrnkq.home_branch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** What the branch-hall part-2 tests share: seeding the stand-in, lists, dialogs and choosers. */
public abstract class BranchClassTestBase extends AppTestBase {

    /** A class of branch 2 with card 1 and no coach, Mondays, with no students. */
    public static State.Clazz newClass(String name) {
        State state = server.state();
        // Seeding holds the State's own lock, so taking the next id and putting the record into
        // the map happen as one step for any other code that locks the same State.
        synchronized (state) {
            State.Clazz c = new State.Clazz();
            c.id = state.nextId("class");
            c.hallId = "2";
            c.name = name;
            c.cardId = "1";
            c.totalClass = c.restClass = 20;
            c.timeTable.add(new State.TimeSlot("1", "1578304800", "1578310200"));
            state.classes.put(c.id, c);
            return c;
        }
    }

    /** A student of branch 2 under source tag 1, in the class when one is given. */
    public static State.Student newStudent(String name, State.Clazz clazz) {
        State state = server.state();
        synchronized (state) {
            State.Student s = new State.Student();
            s.id = state.nextId("student");
            s.hallId = "2";
            s.tagId = "1";
            s.name = name;
            // The phone is derived from the numeric id, so each student gets a distinct one: id
            // "7" gives 10000000 + 7 = 10000007, so the phone is "13910000007". Integer.parseInt
            // requires the id to be all digits.
            s.phone = "139" + (10000000 + Integer.parseInt(s.id));
            s.birthday = "2015-06-01";
            s.sex = "女";
            state.students.put(s.id, s);
            // With a null class, the student is stored but joins no class.
            if (clazz != null) {
                state.joinClass(s, clazz);
            }
            return s;
        }
    }

    /**
     * Scans groups and children in adapter order and returns {group, child} of the first child
     * whose name matches, or null when none does. With duplicate names the earliest one wins.
     * Every child is cast to ClassesBean.
     */
    private static int[] find(ExpandableListView list, String name) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (name.equals(((GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean) a.getChild(g, c)).getName())) {
                    return new int[]{g, c};
                }
            }
        }
        return null;
    }

    public static boolean hasClass(ExpandableListView list, String name) {
        return find(list, name) != null;
    }

    /** The row of the class of that name in a hall → class list, as the adapter binds it. */
    public static View classRow(ExpandableListView list, String name) {
        int[] at = find(list, name);
        // Passing null as convertView makes the adapter bind a fresh row, so this view is what the
        // adapter would draw rather than the one on screen.
        return list.getExpandableListAdapter().getChildView(at[0], at[1], false, null, list);
    }

    /** Taps the row of the class of that name. */
    public static void clickClass(ExpandableListView list, String name) {
        int[] at = find(list, name);
        // performItemClick on an ExpandableListView takes a flat position, which counts group
        // headers as well as children. The packed child position is converted to a flat position
        // for that reason.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1]));
        list.performItemClick(classRow(list, name), flat, flat);
    }

    /** The laid-out row view at an adapter position. */
    public static View row(RecyclerView list, int position) {
        // A fixed 1080×20000 exact layout creates view holders for every row that fits in that
        // height. Without it, findViewHolderForAdapterPosition has no holder to return, and
        // reading itemView from the null result throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an item of the latest list dialog, e.g. 男 of "请选择性别". */
    public static void pickInDialog(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views and fragments exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps "完成" and expects the toast. */
    public static void submitExpecting(Activity screen, String toast) {
        screen.findViewById(R.id.ll_right).performClick();
        // The toast is read right after the click, with no waiting, so this helper suits only
        // screens that show the toast synchronously.
        if (!toast.equals(ShadowToast.getTextOfLatestToast())) {
            throw new AssertionError("expected " + toast + " but was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps item n of the class tab's "+" popup (0 创建班级, 1 添加学员); returns what it starts. */
    public static Intent popupItem(Activity home, int n) {
        // The "+" button shows a PopupWindow. The application shadow hands back the most recent
        // one, and its RecyclerView is laid out by row before the item's container is clicked.
        home.findViewById(R.id.menu_add_class_student).performClick();
        View items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.valtarel.vrnkqlib.R.id.hyf_popwindow_recyclerview);
        row((RecyclerView) items, n).findViewById(com.valtarel.vrnkqlib.R.id.hyf_popwindow_recyclerview_item_container).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the chooser the caller started, taps the row showing the text, 完成 when asked, answers back. */
    public static void choose(Activity caller, Class<? extends Activity> type, int listId, String text, boolean done) {
        // getNextStartedActivity takes the intent off the caller's queue, so the same intent is
        // later used to address the result.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity chooser = open(type, intent);
        RecyclerView list = chooser.findViewById(listId);
        // The chooser fills its list only after its data arrives, so rows are searched only once
        // there is at least one item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; ; i++) {
            View row = row(list, i);
            // Chooser rows show their label in either tv_name or tv_card_name.
            View name = row.findViewById(R.id.tv_name) != null ? row.findViewById(R.id.tv_name) : row.findViewById(R.id.tv_card_name);
            if (name != null && text.equals(((TextView) name).getText().toString())) {
                View content = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content);
                // The click target is ll_childItem when the row has one. Otherwise it is the first
                // child of a swipe row's content, and otherwise the whole row.
                View tap = row.findViewById(R.id.ll_childItem) != null ? row.findViewById(R.id.ll_childItem)
                        : content != null ? ((ViewGroup) content).getChildAt(0) : row;
                tap.performClick();
                break;
            }
        }
        if (done) {
            chooser.findViewById(R.id.ll_right).performClick();
        }
        // receiveResult is given the very intent the caller started, so the caller's
        // onActivityResult can match it to its request.
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, result(chooser));
    }

    /** The intent a screen finished with (RESULT_OK expected). */
    public static Intent result(Activity chooser) {
        // A screen that is still open, or that finished with another code, fails here, and the
        // latest toast is put in the message to show why.
        if (!chooser.isFinishing() || shadowOf(chooser).getResultCode() != Activity.RESULT_OK) {
            throw new AssertionError("not finished with RESULT_OK: " + ShadowToast.getTextOfLatestToast());
        }
        return shadowOf(chooser).getResultIntent();
    }
}
