package com.cynolia.stick.vrnkq.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.home_branch.BranchMainActivity;
import com.cynolia.stick.vrnkq.home_coach.CoachMainActivity;
import com.cynolia.stick.vrnkq.home_parent.StudentInfoInputActivity;
import com.cynolia.stick.vrnkq.homepage.MainActivity;

import org.junit.Test;

/** A2: each role's account lands on that role's home. */
public class LoginTest extends AppTestBase {

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachRoleLandsOnItsHome() {
        assertEquals(MainActivity.class.getName(), target(login("13800000001", "123456")));
        assertEquals(BranchMainActivity.class.getName(), target(login("13800000002", "123456")));
        assertEquals(CoachMainActivity.class.getName(), target(login("13800000003", "123456")));
        assertEquals(StudentInfoInputActivity.class.getName(), target(login("13800000004", "123456")));
    }
}
