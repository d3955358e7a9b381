/*
 * Covers a coach's class sign-in, adding students from other classes, and a student's details,
 * against the stub server's State. openSeedClass goes from the coach home's day list to the
 * details grid of the seed class, whose first position is a header and last a footer. tick marks a
 * student card there; the tests then confirm and read the State. Failures come from changing the
 * State or from failNext, and each State change is undone in finally so later tests see the seed
 * data.
 */
package com.cynolia.stick.vrnkq.home_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cynolia.stick.vrnkq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

/** C3–C5: sign-in of a class's students, adding students from other classes, a student's details. */
public class ClassSignInTest extends CoachTestBase {

    /** C3 as the coach reaches it: the home's day list, then the row of the seed class. */
    private static ClassDetailsActivity openSeedClass() {
        // The home's list shows the day's classes; the seed class must be among them.
        CoachMainActivity home = home().get();
        RecyclerView list = home.findViewById(R.id.recycler_classlist);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("少儿初级班".equals(text(row(list, i), R.id.tv_className))) {
                row(list, i).performClick();
                // The row starts ClassDetailsActivity for a result, and the screen is built here
                // from that intent.
                Intent details = lastStartedForResult(home);
                ClassDetailsActivity activity = Robolectric.buildActivity(ClassDetailsActivity.class, details).setup().get();
                // The grid counts as ready once the seed student 陈小明 has a card.
                waitFor(() -> studentPosition(activity, "陈小明") > 0);
                return activity;
            }
        }
        // Reached when the day's list holds no seed class.
        throw new AssertionError("no seed class today");
    }

    /** The grid position (after the header) of a student's card, or -1. */
    private static int studentPosition(ClassDetailsActivity activity, String name) {
        RecyclerView grid = activity.findViewById(R.id.recycler_classDetails);
        // Position 0 is the header and the last position is the footer, so only positions 1 to
        // count minus 2 are searched. For example, with 5 items only positions 1, 2 and 3 are
        // searched.
        for (int i = 1; i < grid.getAdapter().getItemCount() - 1; i++) {
            if (name.equals(text(row(grid, i), R.id.tv_name))) {
                return i;
            }
        }
        return -1;
    }

    private static void tick(ClassDetailsActivity activity, String name) {
        // The name must have a card; a missing name gives position -1.
        row(activity.findViewById(R.id.recycler_classDetails), studentPosition(activity, name)).performClick();
    }

    private static State.Inform lastInform(State.Student s) {
        synchronized (server.state()) {
            // reduce keeps the last matching inform in the map's iteration order, or null when the
            // student has none.
            return server.state().informs.values().stream().filter(i -> i.studentId.equals(s.id))
                    .reduce((a, b) -> b).orElse(null);
        }
    }

    /** C3 (no photo): none ticked is refused; a ticked student's parent gets the notice. */
    @Test
    public void signInNotifiesTheTickedStudents() {
        ClassDetailsActivity activity = openSeedClass();
        // With no card ticked, the right button is refused with a toast.
        clickRight(activity);
        expectToast("请至少选择一名学员！");

        State.Student student = studentNamed("陈小明");
        // Saves the remaining times before sign-in, to check that exactly one is deducted.
        String restBefore = student.restTimes;
        tick(activity, "陈小明");
        clickRight(activity);
        // The right button opens a confirm dialog; the sign-in goes ahead only once it is
        // confirmed.
        confirm();
        waitFor(activity::isFinishing);
        assertEquals("消息推送成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        State.Inform inform = lastInform(student);
        assertEquals("上课签到通知", inform.title);
        assertEquals("各位小朋友家长，您的孩子已经在上课了！", inform.content);
        assertTrue(inform.pictures.isEmpty());
        // Both values go through State.parseInt; for example, 20 before must give 19 after.
        assertEquals(State.parseInt(restBefore) - 1, State.parseInt(student.restTimes));
    }

    /** A sign-in the server refuses shows its message and keeps the screen, rather than success. */
    @Test
    public void refusedSignInShowsTheServerMessage() {
        ClassDetailsActivity activity = openSeedClass();
        State.Student leaving = studentNamed("陈小明");
        tick(activity, "陈小明");
        clickRight(activity);
        synchronized (server.state()) {
            // The student leaves class 1 after being ticked but before the confirm, so the server
            // refuses the sign-in. The finally block puts the membership back.
            leaving.classIds.remove("1");
        }
        try {
            // Clearing old toasts keeps an earlier message from satisfying the wait.
            ShadowToast.reset();
            confirm();
            // The server's message ends with the student's id.
            expectToast("学员不在此班级：" + leaving.id);
            assertFalse(activity.isFinishing());
        } finally {
            synchronized (server.state()) {
                leaving.classIds.add("1");
            }
        }
    }

    /** A sign-in that fails on the way is not shown as sent. */
    @Test
    public void failedSignInIsNotShownAsSent() {
        ClassDetailsActivity activity = openSeedClass();
        tick(activity, "陈小明");
        clickRight(activity);
        // Only the next studentsSingIn request fails, and the app shows that as a timeout.
        server.failNext("studentsSingIn");
        ShadowToast.reset();
        confirm();
        expectToast("连接超时！");
        assertFalse(activity.isFinishing());
    }

    /** With a photo the upload comes first; when it fails the coach is told and nothing is sent. */
    @Test
    public void failedPhotoUploadIsReported() throws Exception {
        ClassDetailsActivity activity = openSeedClass();
        // A small file in the cache directory is what the screen receives as the taken picture.
        File photo = new File(activity.getCacheDir(), "class.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        // The photo button starts an activity, whose result is answered with the file's Uri.
        activity.findViewById(R.id.ll_takephotos).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        tick(activity, "陈小明");
        clickRight(activity);
        ShadowToast.reset();
        // With a photo attached, confirming uploads it first. Here the upload fails, the toast
        // says so, and the screen stays open.
        confirm();
        expectToast("图片上传失败！");
        assertFalse(activity.isFinishing());
    }

    private static int classPosition(RecyclerView list, String className) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 1 marks class rows in the search results. Returns the first class row with
            // that name, or -1.
            if (list.getAdapter().getItemViewType(i) == 1 && className.equals(text(row(list, i), R.id.tv_className))) {
                return i;
            }
        }
        return -1;
    }

    /** C4: from C3's footer; this class's students can't be picked; one added from another class shows back in C3. */
    @Test
    public void studentFromAnotherClassIsAddedAndShowsInTheClass() {
        // nanoTime modulo 100000 leaves at most five digits, e.g. 1234567890 gives 67890.
        String name = "转入学员" + System.nanoTime() % 100000;
        // newClass is given the name, and the student is then looked up by that same name.
        newClass("0", name);
        State.Student newcomer = studentNamed(name);
        ClassDetailsActivity details = openSeedClass();
        RecyclerView grid = details.findViewById(R.id.recycler_classDetails);
        ((ViewGroup) row(grid, grid.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();
        // The footer is the grid's last row, and its first child opens the student search for a
        // result.
        Intent searchIntent = lastStartedForResult(details);
        SearchStudentActivity search = Robolectric.buildActivity(SearchStudentActivity.class, searchIntent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_studentlist);
        // The search lists results before anything is typed.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Searching the seed student finds it in this class: it can't be picked.
        ((EditText) search.findViewById(R.id.et_search)).setText("陈小明");
        waitFor(() -> classPosition(list, "少儿初级班") >= 0);
        int seedClass = classPosition(list, "少儿初级班");
        // Tapping the class row lists its students just below it. The student at the next position
        // belongs to this class, so it is refused.
        row(list, seedClass).performClick();
        row(list, seedClass + 1).performClick();
        expectToast("不能选择本班学员！");

        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        // The wait also checks that the one result is not the seed class's row left from the last
        // search.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && !"少儿初级班".equals(text(row(list, 0), R.id.tv_className)));
        row(list, 0).performClick();
        // Tapping the class row adds its single student as row 1, which is then ticked.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();

        // Searching again rebuilds the rows: the picked student still shows checked.
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkBox)).isChecked());

        // A refused save followed by another keeps the whole id.
        State.Clazz seed;
        synchronized (server.state()) {
            // Removing class 1 makes the save fail with the server's message. The class is put
            // back in finally before the second save.
            seed = server.state().classes.remove("1");
        }
        try {
            clickRight(search);
            expectToast("班级不存在");
        } finally {
            synchronized (server.state()) {
                server.state().classes.put("1", seed);
            }
        }
        clickRight(search);
        waitFor(search::isFinishing);
        // newcomer is the server's own record, so it shows the new class id.
        assertTrue(newcomer.classIds.contains("1"));

        // The search's result is fed to the details screen by hand, which then shows the
        // newcomer's card.
        shadowOf(details).receiveResult(searchIntent, Activity.RESULT_OK, null);
        waitFor(() -> studentPosition(details, name) > 0);
    }

    /** C5: a student's details and timetable; the phone opens the dialer. */
    @Test
    public void studentDetailsShowAndThePhoneDials() {
        // Logs in as the coach account; the details screen is built straight from an intent
        // carrying the class and student ids.
        login("13800000003", "123456");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StudentDetailsActivity.class)
                .putExtra("class_id", "1").putExtra("student_id", studentNamed("陈小明").id)
                .putExtra("class_name", "少儿初级班");
        StudentDetailsActivity activity = Robolectric.buildActivity(StudentDetailsActivity.class, intent).setup().get();
        waitFor(() -> "陈小明".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("少儿初级班", text(activity.getWindow().getDecorView(), R.id.tv_class_name));
        assertEquals("20课时卡", text(activity.getWindow().getDecorView(), R.id.tv_card_name));
        RecyclerView table = activity.findViewById(R.id.recycler);
        // The timetable holds at least one row for the seed student.
        assertTrue(table.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the phone starts a dial intent rather than a call, with the number as a tel:
        // URI.
        assertEquals("tel:13800000004", dial.getDataString());
    }
}
