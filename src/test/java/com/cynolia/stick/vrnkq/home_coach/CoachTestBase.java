/*
 * Helpers shared by the coach tests. They seed the stub server's State with coaches, classes and
 * students, build the coach home from a login, and read Robolectric shadows for started intents,
 * dialogs and picker results. Every State change holds the State monitor. The intent helpers clear
 * the shadow's record after reading it, so each call sees only what was started since the previous
 * call.
 */
package com.cynolia.stick.vrnkq.home_coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.State;

/** Shared steps of the coach tests: the seed coach (13800000003, class 1 of branch 2). */
abstract class CoachTestBase extends AppTestBase {

    /**
     * A static counter for student phone numbers. It is never reset, so numbers keep rising across
     * all tests in the JVM.
     */
    private static int serial;

    /** Logs the seed coach in and opens the home the login screen went to. */
    static ActivityController<CoachMainActivity> home() {
        // The route is asserted here so that a login landing on another home fails at this point
        // rather than as an odd view lookup later.
        Intent next = login("13800000003", "123456");
        assertEquals(CoachMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CoachMainActivity.class, next).setup();
    }

    /** The home's tab fragment of this type. */
    static Fragment fragment(CoachMainActivity activity, Class<?> type) {
        // Returns the first attached fragment of the type and throws an AssertionError when none
        // was added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type + " not added");
    }

    /** A new coach account (password 123456) working in the given branches. */
    static State.Staff newCoach(String name, String branchHallIds) {
        State state = server.state();
        synchronized (state) {
            State.Staff coach = new State.Staff();
            // nextId gives each new staff member a fresh id, and the phone number below is derived
            // from that id.
            coach.id = state.nextId("staff");
            coach.hallId = "1";
            coach.branchHallIds = branchHallIds;
            coach.level = "2";
            coach.name = name;
            // The id is parsed and zero-padded to four digits; for example, id "42" gives
            // 13800010042. A non-numeric id throws, and ids above 9999 lengthen the number.
            coach.phone = "1380001" + String.format("%04d", Integer.parseInt(coach.id));
            state.staff.put(coach.id, coach);
            // Creates the login account for the new phone, so login(coach.phone, …) can succeed.
            state.ensureAccount(coach.phone);
            return coach;
        }
    }

    /** The intent of the screen started last (the shadow lists the latest first). */
    static Intent lastStarted(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        // The remaining started intents are cleared so the next call does not return an older one.
        shadowOf(activity).clearNextStartedActivities();
        return last;
    }

    /** A new class of branch 2 with one new student, on every weekday. */
    static State.Clazz newClass(String coachId, String studentName) {
        State state = server.state();
        synchronized (state) {
            State.Clazz c = new State.Clazz();
            c.id = state.nextId("class");
            c.hallId = "2";
            c.name = "新班" + c.id;
            c.coachId = coachId;
            // The chained assignment sets both totalClass and restClass to 10.
            c.totalClass = c.restClass = 10;
            // The slot lists all seven weekdays, so the class appears on the day list whatever day
            // the test runs.
            c.timeTable.add(new State.TimeSlot("1,2,3,4,5,6,7", "1578304800", "1578310200"));
            state.classes.put(c.id, c);
            State.Student s = new State.Student();
            s.id = state.nextId("student");
            s.hallId = "2";
            s.name = studentName;
            // The phone is "1390000" plus the counter padded to four digits, so the first student
            // gets suffix 0001.
            s.phone = "1390000" + String.format("%04d", ++serial);
            state.students.put(s.id, s);
            // joinClass links the student and the class in State, which is what makes the class
            // have a parent to notify.
            state.joinClass(s, c);
            return c;
        }
    }

    /**
     * Returns the first student with the name; get() throws if no student matches.
     */
    static State.Student studentNamed(String name) {
        synchronized (server.state()) {
            return server.state().students.values().stream().filter(s -> s.name.equals(name)).findFirst().get();
        }
    }

    /** Clicks the right action of a base-layout screen. */
    static void clickRight(Activity activity) {
        activity.findViewById(R.id.ll_right).performClick();
    }

    /** The confirm dialog (CommonUtils.showConfirmDialog) the screen showed last. */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click can post work to the main looper, so idling it makes the confirm's
        // effects run before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture written to the app's cache directory, as a file Uri. */
    static Uri picture(String name) throws IOException {
        // Writes an 8×8 ARGB PNG into the cache directory, replacing any earlier file of the same
        // name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The intent of the screen started for a result last (the shadow lists the latest first). */
    static Intent lastStartedForResult(Activity activity) {
        // getNextStartedActivityForResult wraps the intent with its request code; only the intent
        // is kept, and the remaining records are cleared.
        Intent last = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        return last;
    }

    /** Hands the picture back to the system picker the screen started last. */
    static void pickPicture(Activity activity, Uri uri) {
        // Delivers RESULT_OK with the Uri as data to the activity's onActivityResult, matched to
        // the request it started last.
        shadowOf(activity).receiveResult(lastStartedForResult(activity), Activity.RESULT_OK, new Intent().setData(uri));
    }
}
