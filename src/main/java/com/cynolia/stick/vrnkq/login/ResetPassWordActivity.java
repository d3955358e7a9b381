/*
 * Screen for resetting a password with an SMS code. The user requests a code for a phone number,
 * enters it along with a new password typed twice, and the app sends a password update to the
 * server. onCreate prefills the phone and reads the old password from the login preferences. The
 * code returned by the SMS request is kept in verifyCode and compared locally on submit, and only
 * a match with valid passwords calls changePassword. On success the new password is written back
 * to the same preferences and the screen closes.
 */
package com.cynolia.stick.vrnkq.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cynolia.stick.vrnkq.HttpBeans.GetSMS;
import com.cynolia.stick.vrnkq.HttpBeans.UpdatePassword;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.UrlApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit;
    EditText codeEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    Button getCodeButton;
    /**
     * Password stored by an earlier login, sent as the old password; empty when none was saved.
     */
    private String savedPassword = "";
    /**
     * Code returned by the last successful SMS request. It is null until then, so submitting
     * before a code arrives always fails the comparison.
     */
    private String verifyCode;
    Button submitButton;

    /**
     * Sixty-second countdown ticking once per second. The get-code button has no listener while it
     * runs, because onClick removes it, and onFinish gives it back.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 59400 ms shows 59.
            String time = String.valueOf((int)(millisUntilFinished / 1000));
            getCodeButton.setText(time + "s 后重获");

        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setOnClickListener(ResetPassWordActivity.this);
        }
    };

    public static void start(Context context) {
        Intent starter = new Intent(context, ResetPassWordActivity.class);
        context.startActivity(starter);
    }

    private void changePassword(String phone, String oldPassword, final String newPassword) {
        // The loader shown here is hidden in onError and onComplete; on success, onNext finishes
        // the activity before onComplete runs.
        this.showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer buffer = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same body shape as login: the three fields nested under an updatePassword key.
        buffer.append("{\"updatePassword\":" + jsonObject + "}");
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        // compose(bindToLifecycle()) ties the subscription to this activity's lifecycle, and
        // results are handled on the main thread.
        apiService.updatePassword("xxx", map, buffer.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Observer<UpdatePassword>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdatePassword result) {
                        handleUpdatePasswordResult(result, newPassword);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResetPassWordActivity.this.hideLoading();
                        // The throwable's text is appended to a fixed message for any kind of
                        // error.
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        ResetPassWordActivity.this.hideLoading();

                    }
                });
    }


    private void initViews() {
        phoneEdit = (EditText) this.findViewById(R.id.edt_phone);
        codeEdit = (EditText) this.findViewById(R.id.edt_yzm);
        passwordEdit = (EditText) this.findViewById(R.id.edt_password1);
        confirmPasswordEdit = (EditText) this.findViewById(R.id.edt_password2);
        getCodeButton = (Button) this.findViewById(R.id.btn_getyzm);
        submitButton  = (Button) this.findViewById(R.id.btn_submit);
        getCodeButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
    }

    public void requestSmsCode(String phone) {
        this.showLoading();
        // Like changePassword, this keeps the loader up until the stream errors or completes; the
        // result goes to handleSmsSendResult.
        UrlApiClient.getInstance("http://sms.example/aliyun/api_demo/").createService().getSms(phone)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Observer<GetSMS>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetSMS result) {
                        handleSmsSendResult(result);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ResetPassWordActivity.this.hideLoading();
                        ResetPassWordActivity.this.showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        ResetPassWordActivity.this.hideLoading();
                    }
                });


    }

    private void handleSmsSendResult(GetSMS result) {
        if (result != null) {
            if (result.getCode() == 0) {
                // Stored for the local comparison in verifyCodeCompare; a failed send leaves the
                // previous value in place.
                verifyCode = result.getData().getCode();
            } else {
                showToast(result.getMessage());
            }
        } else {
            showToast("连接超时！");
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getyzm:
                String phone = phoneEdit.getText().toString().trim();
                // An empty phone does nothing. Otherwise the countdown starts and the listener is
                // removed before the request. Repeat taps therefore cannot send again until
                // onFinish, even if the request fails.
                if (!(TextUtils.isEmpty(phone))){
                    countDownTimer.start();
                    getCodeButton.setOnClickListener(null);
                    requestSmsCode(phone);
                }
                break;
            case R.id.btn_submit:
                verifyCodeCompare();

                break;
            default:
                break;
        }
    }


    private void verifyCodeCompare() {
        // The phone check uses the untrimmed text. The code comparison is exact, so a code with
        // stray spaces is rejected.
        if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            showToast("请输入手机号码！");
            return;
        }
        if (TextUtils.equals(codeEdit.getText().toString(), verifyCode)){
            String password1 = passwordEdit.getText().toString().trim();
            String password2 = confirmPasswordEdit.getText().toString().trim();
            // Both passwords are trimmed and must be non-empty and identical: " abc " and "abc"
            // both pass as abc.
            if(TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2) || !password1.equals(password2)){
                showToast("密码有误");
                return;
            }
            // The old password sent is the one saved at the last login, not anything the user
            // typed.
            changePassword(phoneEdit.getText().toString().trim(), savedPassword, password1);

        }else{
            showToast("请输入正确的验证码！");
        }
    }

    private void handleUpdatePasswordResult(UpdatePassword result, String newPassword) {
        if (result != null) {
            if (result.getUpdatePassword().getCode() == 0) {
                showToast("修改成功！");
                // Saving under the password key of the login preferences lets ShowPageActivity's
                // automatic login use the new password. commit writes synchronously before finish
                // closes the screen.
                SharedPreferences preferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("password", newPassword);
                editor.commit();
                finish();
            } else {
                showToast(result.getUpdatePassword().getMessage());
            }
        } else {
            showToast("连接超时！");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass_word);
        setTitle(this.getString(R.string.reset_pwd_title));
        applyNavigationIcon();
        initViews();
        SharedPreferences preferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Missing keys default to empty strings.
        phoneEdit.setText(preferences.getString("username",""));
        savedPassword = preferences.getString("password","");


    }
}
