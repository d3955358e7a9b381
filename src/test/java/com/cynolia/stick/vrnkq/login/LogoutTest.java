/*
 * Logs in as the first seeded account and opens and destroys an account hub. It then presses exit
 * on the home screen and checks that the screen finishes, LoginActivity starts, the saved password
 * is cleared, and a fresh launcher start also goes to login.
 */
package com.cynolia.stick.vrnkq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A10: the exit button closes the open screens, shows the login and forgets the saved login. */
public class LogoutTest extends AppTestBase {

    @Test
    public void exitLogsOut() {
        Intent home = login("13800000001", "123456");
        ActivityController<AccountMangerActivity> closed = Robolectric.buildActivity(AccountMangerActivity.class,
                new Intent().putExtra("user_level", "1")).setup();
        closed.pause().stop().destroy();
        // The destroyed hub must have left the application's activities list before exit runs.
        assertFalse(((List<?>) field(RuntimeEnvironment.getApplication(), "activities")).contains(closed.get()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.btn_exit).performClick();

        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("password", ""));

        // With the password cleared, the launcher goes straight to login.
        ShowPageActivity launcher = Robolectric.buildActivity(ShowPageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
