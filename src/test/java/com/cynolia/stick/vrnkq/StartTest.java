/*
 * Checks that the launcher, with no saved login, starts the login screen, then builds that screen
 * from the very intent the launcher sent and checks that its phone, password and login-button
 * views exist.
 */
package com.cynolia.stick.vrnkq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynolia.stick.vrnkq.login.LoginActivity;
import com.cynolia.stick.vrnkq.login.ShowPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A1: the launcher, with no saved login, opens the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void freshInstallOpensLogin() {
        ShowPageActivity launcher = Robolectric.buildActivity(ShowPageActivity.class).setup().get();
        // getNextStartedActivity returns null if nothing was started, which would surface as a
        // NullPointerException on the next line rather than as a failed assertion.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("launcher reached: " + next.getComponent().getShortClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.et_username));
        assertNotNull(login.findViewById(R.id.et_password));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
