/*
 * Drives the parent side's profile form, password change and parent centre through Robolectric.
 * Each screen is built from the intent the previous one started, and answers come from the server
 * that AppTestBase provides. The first test logs a fresh student in, fills the form field by field
 * while checking the prompt each missing field raises, answers the gallery picker with a generated
 * image, saves, then changes the password and logs in with the new one. The second opens the
 * centre tab, edits the profile from the avatar, and checks the reload on resume and the exit to
 * login. Both read the Student record after the screens save, so they rely on the server updating
 * that same object.
 */
package com.cynolia.stick.vrnkq.home_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentParentCenter;
import com.cynolia.stick.vrnkq.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

/** P7 the student profile, P8 the password change after it, P9 the parent centre. */
public class ProfileTest extends AppTestBase {

    /**
     * Clearing the toasts first means the returned text can only come from this click, never from
     * an earlier one.
     */
    private static String clickFor(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text straight on the view without key events, so the form reads exactly the given
     * value.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void firstLoginCompletesTheProfileThenThePassword() throws Exception {
        State.Student s = ParentTest.newStudent(false);
        // Sex is emptied so the form opens without it, and its sex check fires in its turn below.
        s.sex = "";
        // login returns the intent of the screen the app would start next; for this student it
        // must be the profile form in first-time mode, marked by the "first" extra.
        Intent next = login(s.phone, State.DEFAULT_PASSWORD);
        assertEquals(StudentInfoInputActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("first", false));
        StudentInfoInputActivity info = Robolectric.buildActivity(StudentInfoInputActivity.class, next).setup().get();
        // The form fills itself from the server after setup, so the test waits for the stored name
        // before clearing it.
        waitFor(() -> text(info, R.id.et_name).equals(s.name));
        // First-time mode hides the account and password row and uses the completion title; the
        // edit mode in the second test shows the row and a different title.
        assertEquals(View.GONE, info.findViewById(R.id.rl_account_and_pwd).getVisibility());
        assertEquals("完善资料", text(info, R.id.toolbar_title));

        // Each field in turn is the one asked for, until all are there.
        type(info, R.id.et_name, "");
        assertEquals("请输入姓名！", clickFor(info, R.id.btn_next));
        type(info, R.id.et_name, "小红");
        assertEquals("请输入年龄！", clickFor(info, R.id.btn_next));
        type(info, R.id.et_age, "8");
        assertEquals("请输入性别！", clickFor(info, R.id.btn_next));
        // The sex dialog is a support AlertDialog; clicking list position 1 picks the second
        // entry, whose text the next line checks.
        info.findViewById(R.id.tv_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("请输入身份证信息！", clickFor(info, R.id.btn_next));
        type(info, R.id.et_id_card, "320508201601010022");
        assertEquals("请选择生日！", clickFor(info, R.id.btn_next));
        // The birth date dialog is the platform android.app.AlertDialog, hence the other cast.
        // Accepting with the positive button keeps its preset date, so the test checks only the
        // yyyy-MM-dd shape and reuses whatever text came out.
        info.findViewById(R.id.tv_birth_date).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !text(info, R.id.tv_birth_date).isEmpty());
        String birthday = text(info, R.id.tv_birth_date);
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("请输入身高！", clickFor(info, R.id.btn_next));
        type(info, R.id.et_cm, "128");
        assertEquals("请输入体重！", clickFor(info, R.id.btn_next));
        type(info, R.id.et_kg, "26");

        // The avatar: a picture picked in the gallery is uploaded and its path saved with the rest.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // An 8 by 8 PNG written to the cache directory puts a real, decodable image behind the
        // file URI.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.ll_icon).performClick();
        // The avatar tap starts a picker; receiveResult answers it with RESULT_OK and the file
        // URI, as a gallery would.
        Intent picker = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The form keeps the uploaded path in its logoPath field, read here by reflection. Waiting
        // until the server holds a file under that key makes sure the upload is done before the
        // save below.
        waitFor(() -> server.state().files.containsKey(field(info, "logoPath")));

        info.findViewById(R.id.btn_next).performClick();
        expectToast("信息完善成功！");
        assertTrue(info.isFinishing());
        // After a successful save the student is marked complete with "1", and the form's values
        // replace the old ones.
        assertEquals("1", s.isComplete);
        assertEquals("小红", s.name);
        assertEquals("女", s.sex);
        assertEquals("128", s.height);
        assertEquals(birthday, s.birthday);
        assertTrue(s.logoPath, s.logoPath.startsWith("upload/"));

        // P8: the password step follows; a wrong old password is refused, the new one logs in.
        Intent passIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(UpdatePassActivity.class.getName(), passIntent.getComponent().getClassName());
        UpdatePassActivity pass = Robolectric.buildActivity(UpdatePassActivity.class, passIntent).setup().get();
        assertEquals(s.phone, text(pass, R.id.et_accounts));
        // An old password other than the default is refused with a toast, and the screen stays
        // usable for a second try.
        type(pass, R.id.et_oldpassword, "000000");
        type(pass, R.id.et_newpassword, "654321");
        pass.findViewById(R.id.btn_positive).performClick();
        expectToast("原密码错误");
        type(pass, R.id.et_oldpassword, State.DEFAULT_PASSWORD);
        pass.findViewById(R.id.btn_positive).performClick();
        expectToast("密码修改成功！");
        // A successful change goes on to the parent home, and a fresh login with the new password
        // also lands there.
        assertEquals(ParentMainActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ParentMainActivity.class.getName(), login(s.phone, "654321").getComponent().getClassName());
    }

    @Test
    public void parentCentreShowsTheStudentEditsTheProfileAndExits() {
        // Every field the form requires is set on the record, so the edit below can change only
        // the name and save without any prompt.
        State.Student s = ParentTest.newStudent(true);
        s.age = "8";
        s.identityId = "320508201601010022";
        s.birthday = "2016-01-01";
        s.height = "120";
        s.weight = "25";
        ActivityController<ParentMainActivity> controller = ParentTest.home(s);
        ParentMainActivity home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.parent_navigation)).setSelectedItemId(R.id.item3);
        View centre = ParentTest.fragment(home, FragmentParentCenter.class).getView();
        waitFor(() -> text(centre, R.id.tv_name).equals(s.name));
        assertEquals(server.state().halls.get("2").name, text(centre, R.id.tv_gym));

        // P7 from the avatar: the profile as saved, changed and saved again.
        centre.findViewById(R.id.iv_icon).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(StudentInfoInputActivity.class.getName(), edit.getComponent().getClassName());
        StudentInfoInputActivity info = Robolectric.buildActivity(StudentInfoInputActivity.class, edit).setup().get();
        // The height coming through shows the saved profile has loaded before the name is changed.
        waitFor(() -> text(info, R.id.et_cm).equals("120"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_account_and_pwd).getVisibility());
        assertEquals("修改资料", text(info, R.id.toolbar_title));
        type(info, R.id.et_name, "新名字");
        info.findViewById(R.id.btn_next).performClick();
        expectToast("信息修改成功！");
        assertTrue(info.isFinishing());
        assertEquals("新名字", s.name);

        // Back on the centre, the details are loaded again.
        controller.pause().resume();
        waitFor(() -> text(centre, R.id.tv_name).equals("新名字"));

        // Exit starts login with FLAG_ACTIVITY_CLEAR_TOP and finishes the home.
        centre.findViewById(R.id.btn_exit).performClick();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }
}
