/*
 * Checks where a login leads for each role, how a failed or late login answer is handled, and the
 * saved-login start through ShowPageActivity and IdentityChoiceActivity, all against the stub
 * server. Phones 13800000001 to 13800000004 with password 123456 are taken as already present
 * there. Each hop is checked by the class name of the started intent, and the next screen is then
 * built from that same intent. Static AppConstants fields and the server's State show when answers
 * arrived, and one test adds its own hall and staff to State.
 */
package com.cynolia.stick.vrnkq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_branch.BranchMainActivity;
import com.cynolia.stick.vrnkq.home_coach.CoachMainActivity;
import com.cynolia.stick.vrnkq.home_parent.StudentInfoInputActivity;
import com.cynolia.stick.vrnkq.homepage.MainActivity;
import com.cynolia.stick.vrnkq.homepage.fragment.FragmentMainHallCenter;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stubserver.State;

/** A1 (saved login), A2 login, A3 role choice. */
public class LoginTest extends AppTestBase {

    /**
     * Throws NullPointerException for a null or implicit intent, so a missing navigation fails at
     * once.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachRoleLandsOnItsHomeAndTheLoginIsSaved() {
        // Phones ending 1 to 4 land on MainActivity, BranchMainActivity, CoachMainActivity and
        // StudentInfoInputActivity. Only the last saved username is checked, which shows that each
        // login overwrites it.
        assertEquals(MainActivity.class.getName(), target(login("13800000001", "123456")));
        assertEquals(BranchMainActivity.class.getName(), target(login("13800000002", "123456")));
        assertEquals(CoachMainActivity.class.getName(), target(login("13800000003", "123456")));
        assertEquals(StudentInfoInputActivity.class.getName(), target(login("13800000004", "123456")));
        assertEquals("13800000004", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheButtonWorksAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        StringBuilder log = new StringBuilder();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.append(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Captures what OkHttp's logger publishes during the click; the check below needs the
        // request path to be logged but never the typed password.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(handler);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Removed after the toast so later tests don't keep appending to this test's builder.
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(handler);
        // Requires /api in the logged text and forbids "wrong", the password typed above.
        assertTrue(log.toString().contains("/api") && !log.toString().contains("wrong"));
        // The button keeps its listener after the failure, so a second attempt can be made.
        assertTrue(login.findViewById(R.id.btn_login).hasOnClickListeners());
    }

    @Test
    public void anAnswerAfterTheLoginScreenClosedIsDropped() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Cleared so the wait below can only succeed when the answer, arriving after destroy, sets
        // phone again.
        AppConstants.phone = "";
        // An error in the answer's handling would end the app; here it reaches RxJava's handler.
        Throwable[] error = new Throwable[1];
        // error[0] holds whatever RxJava passes to its global handler, so the test can assert that
        // nothing arrived there.
        RxJavaPlugins.setErrorHandler(e -> error[0] = e);
        try {
            login.findViewById(R.id.btn_login).performClick();
            // The screen is destroyed before the answer comes; the answer must still set
            // AppConstants.phone without an error.
            controller.pause().stop().destroy();
            waitFor(() -> "13800000002".equals(AppConstants.phone));
        } finally {
            // Reset in finally so the handler does not leak into other tests, even when the wait
            // fails.
            RxJavaPlugins.reset();
        }
        assertNull(error[0]);
    }

    @Test
    public void savedLoginStartsIntoTheRoleChoice() {
        // The saved password is wrong first, so the launcher has to fall back to LoginActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000003").putString("password", "changed").commit();
        ShowPageActivity refused = Robolectric.buildActivity(ShowPageActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from Robolectric's queue and a second call would give
        // null.
        waitFor(() -> (next[0] = shadowOf(refused).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), target(next[0]));

        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000003").putString("password", "123456").commit();
        // With the right password, the same coach account goes to the role choice instead of the
        // login.
        ShowPageActivity launcher = Robolectric.buildActivity(ShowPageActivity.class).setup().get();
        waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(IdentityChoiceActivity.class.getName(), target(next[0]));

        IdentityChoiceActivity choice = Robolectric.buildActivity(IdentityChoiceActivity.class, next[0]).setup().get();
        // Waits for the branch hall list to load; this coach has one entry.
        waitFor(() -> AppConstants.branchHalls.size() == 1);
        choice.findViewById(R.id.btn_coach).performClick();
        Intent coach = shadowOf(choice).getNextStartedActivity();
        assertEquals(CoachMainActivity.class.getName(), target(coach));
        CoachMainActivity home = Robolectric.buildActivity(CoachMainActivity.class, coach).setup().get();
        View header = ((NavigationView) home.findViewById(R.id.navigation)).getHeaderView(0);
        // The coach header shows the name of hall 2 from the server state.
        assertEquals(server.state().halls.get("2").name, text(header, R.id.tv_gym));
    }

    @Test
    public void severalRolesChooseOnlyTheirOwn() {
        State state = server.state();
        // All edits happen under one lock on state, so any reader synchronizing on it never sees
        // the hall without its staff row or account.
        synchronized (state) {
            State.Hall hall = new State.Hall();
            hall.id = state.nextId("hall");
            hall.name = "双馆";
            hall.managerName = "钱老板";
            hall.address = "河东路1号";
            hall.phone = "13900000077";
            state.halls.put(hall.id, hall);
            State.Staff coach = new State.Staff();
            coach.id = state.nextId("staff");
            coach.hallId = "1";
            // The staff row ties 13900000077 to halls 1 and 2 at level 2, while the new hall's
            // phone makes the same number a manager.
            coach.branchHallIds = "2";
            coach.name = "两职";
            coach.level = "2";
            coach.phone = "13900000077";
            state.staff.put(coach.id, coach);
            state.ensureAccount("13900000077");
        }
        Intent next = login("13900000077", "123456");
        assertEquals(IdentityChoiceActivity.class.getName(), target(next));

        IdentityChoiceActivity choice = Robolectric.buildActivity(IdentityChoiceActivity.class, next).setup().get();
        // Only the roles this phone holds get buttons: main hall and coach show, branch hall and
        // parent are gone.
        assertEquals(View.VISIBLE, choice.findViewById(R.id.btn_mainHall).getVisibility());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.btn_coach).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.btn_branchHall).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.btn_parent).getVisibility());
        waitFor(() -> AppConstants.branchHalls.size() == 1);

        // Each home shows the chosen role's own names, whichever role the login answer held last.
        choice.findViewById(R.id.btn_mainHall).performClick();
        Intent main = shadowOf(choice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(main));
        MainActivity hallHome = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((BottomNavigationView) hallHome.findViewById(R.id.bnv_home)).setSelectedItemId(R.id.item_3);
        // Selecting item_3 commits its fragment only once the main looper is idled, so the
        // fragment list is read after that.
        shadowOf(Looper.getMainLooper()).idle();
        View centre = null;
        for (Fragment fragment : hallHome.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMainHallCenter) centre = fragment.getView();
        }
        assertEquals("钱老板|双馆|河东路1号", text(centre, R.id.tv_name) + "|" + text(centre, R.id.tv_gym)
                + "|" + text(centre, R.id.tv_location));

        choice.findViewById(R.id.btn_coach).performClick();
        Intent coach = shadowOf(choice).getNextStartedActivity();
        assertEquals(CoachMainActivity.class.getName(), target(coach));
        CoachMainActivity coachHome = Robolectric.buildActivity(CoachMainActivity.class, coach).setup().get();
        View header = ((NavigationView) coachHome.findViewById(R.id.navigation)).getHeaderView(0);
        assertEquals("两职", text(header, R.id.tv_name));
    }
}
