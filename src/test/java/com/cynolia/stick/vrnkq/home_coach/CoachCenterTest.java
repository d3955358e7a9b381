/*
 * Checks the coach centre and the profile editor in one flow. A fresh coach logs in, and the
 * centre tab shows the name and hall. The editor refuses a blank name, uploads an avatar, opens
 * account settings and saves, and after a resume the centre shows the change. Logging out must
 * return to the login screen.
 */
package com.cynolia.stick.vrnkq.home_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentCoachCenter;
import com.cynolia.stick.vrnkq.login.AccountMangerActivity;
import com.cynolia.stick.vrnkq.login.LoginActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** C6, C7: the coach centre and editing the coach's name and avatar. */
public class CoachCenterTest extends CoachTestBase {

    @Test
    public void editedNameAndAvatarShowInTheCentre() throws Exception {
        State.Staff coach = newCoach("周教练", "2");
        ActivityController<CoachMainActivity> home = Robolectric.buildActivity(CoachMainActivity.class,
                login(coach.phone, State.DEFAULT_PASSWORD)).setup();
        ((BottomNavigationView) home.get().findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.item3);
        // With bottom tab item3 selected, the centre fragment's view is read from the home
        // activity.
        View center = fragment(home.get(), FragmentCoachCenter.class).getView();
        waitFor(() -> "周教练".equals(text(center, R.id.tv_name)) && "示例分馆".equals(text(center, R.id.tv_gym)));

        center.findViewById(R.id.iv_icon).performClick();
        CoachInfoInputActivity edit = Robolectric.buildActivity(CoachInfoInputActivity.class,
                lastStarted(home.get())).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        waitFor(() -> "周教练".equals(name.getText().toString()));

        // A name of spaces only counts as empty.
        name.setText("  ");
        clickRight(edit);
        expectToast("名称不能为空");

        edit.findViewById(R.id.iv_icon).performClick();
        pickPicture(edit, picture("avatar"));
        // logoPath becomes a server path starting with upload/ once the picked picture has been
        // uploaded.
        waitFor(() -> edit.logoPath.startsWith("upload/"));
        String avatar = edit.logoPath;

        edit.findViewById(R.id.rl_account_and_pwd).performClick();
        Intent account = lastStarted(edit);
        assertEquals(AccountMangerActivity.class.getName(), account.getComponent().getClassName());
        // The account screen receives user level "3" for this coach.
        assertEquals("3", account.getStringExtra("user_level"));

        name.setText("周新名");
        clickRight(edit);
        waitFor(edit::isFinishing);
        expectToast("修改成功！");
        // Saving writes both the name and the avatar into the server's coach record, and the
        // avatar also into AppConstants.
        synchronized (server.state()) {
            assertEquals("周新名", coach.name);
            assertEquals(avatar, coach.logoPath);
        }
        assertEquals(avatar, AppConstants.logoPath);

        // Back on the centre, it shows the new name.
        home.pause().resume();
        waitFor(() -> "周新名".equals(text(center, R.id.tv_name)));

        center.findViewById(R.id.btn_exit).performClick();
        Intent exit = lastStarted(home.get());
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        // Exiting opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
