/*
 * Drives the account screens end to end against the shared stub server: registering a hall,
 * recovering a forgotten password, and changing the password and phone from the account hub. Three
 * helpers carry every step. type fills an EditText, and expectToast clicks a button and waits for
 * one exact toast. sms clicks a code button, waits until the server's last code for a phone
 * matches the value the activity holds, and returns that code so the test can type it back.
 * Results are checked by reading the server state and the "login" shared preferences directly.
 */
package com.cynolia.stick.vrnkq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A5 register, A6 forgot password, A7–A9 account hub, password and phone. */
public class AccountTest extends AppTestBase {

    /**
     * The cast is unchecked, so an id that is not an EditText throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void expectToast(Activity activity, int button, String toast) {
        activity.findViewById(button).performClick();
        try {
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // The wait's AssertionError is replaced by one that names the latest toast, or null if
            // none was shown, so a failing run shows what the app actually said.
            throw new AssertionError("toast was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Asks for an SMS code and waits until the screen holds the one the SMS host sent. */
    private static String sms(Activity activity, int button, String phone, String held) {
        activity.findViewById(button).performClick();
        // Both reads are needed: the first proves the server sent a code for this phone, and the
        // second proves the activity holds the same value as text before the test types it.
        waitFor(() -> server.lastSmsCode(phone) != null && String.valueOf(server.lastSmsCode(phone)).equals(field(activity, held)));
        // String.valueOf turns whatever lastSmsCode gives into the text typed into the code field.
        return String.valueOf(server.lastSmsCode(phone));
    }

    @Test
    public void registerAHallWhoseManagerCanLogIn() throws Exception {
        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        // With empty fields, each submit names only the first missing field in the form's order,
        // and filling that field moves the toast on to the next one.
        expectToast(register, R.id.btn_submit, "请输入道馆名称！");
        type(register, R.id.et_gym_name, "新馆");
        expectToast(register, R.id.btn_submit, "请选择道馆地址！");

        register.findViewById(R.id.fl_address).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's accept posts its work to the main looper, so the looper is idled first;
        // otherwise tv_address1 could still be empty when read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("北京市-北京市-东城区", ((TextView) register.findViewById(R.id.tv_address1)).getText().toString());
        expectToast(register, R.id.btn_submit, "请输入道馆详细地址！");
        type(register, R.id.et_address2, "一号");
        expectToast(register, R.id.btn_submit, "请输入负责人姓名！");
        type(register, R.id.et_manage_name, "馆长甲");
        expectToast(register, R.id.btn_submit, "请输入负责人电话！");

        File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // Only the four signature bytes are written, enough for a real, readable file the app
            // can upload.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        register.findViewById(R.id.iv_icon).performClick();
        // The first pick returns a file that does not exist, so no picture_string reaches the
        // server and its toast names that missing parameter.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(logo.getParent(), "missing.png"))));
        waitFor(() -> "缺少参数：picture_string".equals(ShadowToast.getTextOfLatestToast()));
        register.findViewById(R.id.iv_icon).performClick();
        Intent pick = shadowOf(register).getNextStartedActivity();
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        // The upload has succeeded once the server's files map holds the path the activity stored
        // in logoPath.
        waitFor(() -> server.state().files.containsKey(field(register, "logoPath")));

        type(register, R.id.et_phone, "13900000011");
        String code = sms(register, R.id.btn_getyzm, "13900000011", "smsCode");
        type(register, R.id.et_password1, "pw1111");
        type(register, R.id.et_password2, "pw1111");
        // Appending a digit gives a wrong code, so the submit is refused before the right code is
        // tried.
        type(register, R.id.et_yzm, code + "9");
        expectToast(register, R.id.btn_submit, "请输入正确的验证码！");
        type(register, R.id.et_yzm, code);
        expectToast(register, R.id.btn_submit, "道馆注册成功！");
        // Success starts LoginActivity, and logging in with the new credentials then reaches
        // MainActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), login("13900000011", "pw1111").getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        server.state().ensureAccount("13800000001");
        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        expectToast(find, R.id.btn_submit, "请输入手机号码！");
        type(find, R.id.et_phone, "13800000002");
        type(find, R.id.et_password1, "newpass");
        // A code of 0 is typed before any code was requested, so the submit fails with the
        // wrong-code toast.
        type(find, R.id.et_yzm, "0");
        expectToast(find, R.id.btn_submit, "请输入正确的验证码！");
        String code = sms(find, R.id.btn_getyzm, "13800000002", "verifyCode");
        type(find, R.id.et_password1, "newpass");
        type(find, R.id.et_yzm, code);
        expectToast(find, R.id.btn_submit, "密码修改成功！");
        assertEquals("newpass", server.state().password("13800000002"));
        login("13800000002", "newpass");
        // Puts back the password 123456, which other tests use to log in as 13800000002; this runs
        // only if every assertion above passed.
        server.state().accounts.get("13800000002").password = "123456";
    }

    @Test
    public void accountHubChangesPasswordAndPhone() {
        String phone = "13900000033";
        server.state().ensureAccount(phone);
        server.state().accounts.get(phone).password = "old111";
        // The saved login must match the server account, because the hub shows its phone and the
        // password change rewrites its password.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("username", phone).putString("password", "old111").commit();

        AccountMangerActivity hub = Robolectric.buildActivity(AccountMangerActivity.class,
                new Intent().putExtra("user_level", "1")).setup().get();
        assertEquals(phone, ((TextView) hub.findViewById(R.id.tv_phone)).getText().toString());
        hub.findViewById(R.id.btn_reset_pwd).performClick();
        // Building the next screen from the hub's started intent carries whatever extras the hub
        // put into it.
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        String code = sms(reset, R.id.btn_getyzm, phone, "verifyCode");
        type(reset, R.id.edt_yzm, code);
        type(reset, R.id.edt_password1, "new222");
        // A confirmation that differs gives the mismatch toast, and the server keeps old111 until
        // both fields match.
        type(reset, R.id.edt_password2, "new223");
        expectToast(reset, R.id.btn_submit, "密码有误");
        type(reset, R.id.edt_password2, "new222");
        expectToast(reset, R.id.btn_submit, "修改成功！");
        assertEquals("new222", server.state().password(phone));
        assertEquals("new222", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("password", ""));

        hub.findViewById(R.id.btn_change_phone).performClick();
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // Ten digits fail the phone check before any code is asked for.
        type(change, R.id.edt_phone, "1390000003");
        expectToast(change, R.id.btn_next, "请输入正确的手机号码");
        type(change, R.id.edt_phone, "13900000034");
        // Here btn_next both requests the code and reveals step 2.
        String newCode = sms(change, R.id.btn_next, "13900000034", "verifyCode");
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_step_2).getVisibility());
        type(change, R.id.edt_verify_code, newCode);
        expectToast(change, R.id.btn_submit, "修改成功！");
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_step_3).getVisibility());
        // The change moves the account: the new number keeps password new222, the old number has
        // no account left, and the saved username follows.
        assertEquals("new222", server.state().password("13900000034"));
        assertTrue(server.state().account(phone) == null);
        assertEquals("13900000034", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", ""));
    }
}
