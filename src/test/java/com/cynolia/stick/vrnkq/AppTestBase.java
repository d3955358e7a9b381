/*
 * Shared base for the Robolectric tests: one stub server for the whole run, plus helpers that
 * drive screens the way a user would, read their views and fields, and pump the main looper until
 * an expected state appears. The server field is static and set only when null. Every test class
 * in the run therefore talks to the same server and sees what earlier tests left in it.
 */
package com.cynolia.stick.vrnkq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once for the test run and sends the app's fixed hosts to it
 * through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // start gets 0 and the proxy port is read back from server.port(), so no fixed port is
            // assumed.
            server = StubServer.start(0);
            // Only the http.* proxy properties are set, and they stay set for the rest of the JVM,
            // so plain-HTTP requests from every later test go to this server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /**
     * Logs in through the login screen, as a user does, and returns the intent of the screen
     * it goes on to.
     */
    protected static Intent login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        ShadowActivity shadow = shadowOf(login);
        // A one-element array lets the lambda keep the intent it found, since a lambda can't
        // assign a local variable.
        Intent[] next = new Intent[1];
        // The storage-permission request comes first; the screen after the login is what counts.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** The text a view below the given one shows. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void expectToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The laid-out row view at an adapter position. */
    protected static View row(RecyclerView recycler, int position) {
        // Measuring 1080 px wide with unbounded height, then laying out at the measured height,
        // lays out every row, so positions past a screen's height still have a holder to find.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What a screen holds in one of its own fields, e.g. an answer it has stored. */
    protected static Object field(Object target, String name) {
        try {
            // getDeclaredField searches only the target's own class, so a field declared in a
            // superclass fails the test with an AssertionError.
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper run until the condition holds, for at most ten seconds. Each round
     * runs the tasks due now, but no more than a bound of them, so that an animation that never
     * ends (a list scrolling towards a row it never lays out) can't hold the looper for ever.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time; each 20 ms sleep lets background threads post
        // their work to the looper before the next round.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // The condition is checked only after a round of tasks, so even when it is already
            // true on entry, the due tasks run first.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
