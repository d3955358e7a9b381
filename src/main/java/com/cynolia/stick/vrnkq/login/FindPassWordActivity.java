/*
 * Resets a forgotten password by phone. The user requests an SMS code, the code returned by the
 * service is kept in verifyCode, and on submit the typed code must equal it before the phone, new
 * password and code are sent. A 60-second CountDownTimer guards the get-code button: the click
 * removes the button's listener and starts the timer, and onFinish restores both the label and the
 * listener. Codes can therefore be requested at most once per countdown. On success the login
 * screen opens and this activity finishes.
 */
package com.cynolia.stick.vrnkq.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cynolia.stick.vrnkq.HttpBeans.FindPassword;
import com.cynolia.stick.vrnkq.HttpBeans.GetSMS;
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

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

    private Button getCodeButton;
    private Context activityContext;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private String verifyCode;

    /**
     * Runs 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left, for example
     * 42300 ms left gives 42300 / 1000 = 42.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String value = String.valueOf((int)(millisUntilFinished / 1000));
            getCodeButton.setText(value + "s 后再次获取");
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            // The button is enabled again only by attaching the activity as listener, since
            // onClick set the listener to null.
            getCodeButton.setOnClickListener(FindPassWordActivity.this);
        }
    };

    private void initViews() {
        phoneInput = findViewById(R.id.et_phone);
        verifyCodeInput = findViewById(R.id.et_yzm);
        passwordInput = findViewById(R.id.et_password1);

        getCodeButton = findViewById(R.id.btn_getyzm);
        getCodeButton.setOnClickListener(this);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * The body is wrapped as {"findPassword":{...}}. The code is read untrimmed here, matching the
     * untrimmed value compared in onClick.
     */
    public void resetPassword(String phone, String password) {
        showLoading();

        ApiService apiService = ApiClient.getInstance().createService();

        StringBuffer params = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("code", verifyCodeInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.append("{\"findPassword\":" + jsonObject + "}");

        Map<String, String> header = new HashMap<>();
        header.put("apiv", "1.2");
        header.put("apptype", "ios");
        header.put("appversion", "1");

        apiService.findPassword("xxx", header, params.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        FindPassword result = (FindPassword) o;
                        if (result != null) {
                            if (result.getFindPassword().getCode() == 0) {
                                showToast("密码修改成功！");
                                // activityContext is this activity, set in onCreate. finish
                                // removes this screen, so going back does not return to the reset
                                // form.
                                LoginActivity.start(activityContext);
                                finish();
                            } else {
                                showToast(result.getFindPassword().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the code request below, loading is closed in onError or
                        // onComplete, whichever ends the stream.
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    //获得验证码，目前手机号码格式没有判断对不对
    public void requestVerifyCode(String phone) {
        showLoading();

        UrlApiClient.getInstance("http://sms.demo.example/aliyun/api_demo/").createService().getSms(phone)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        GetSMS result = (GetSMS) o;
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // This stored code is the only thing the submit check compares
                                // against; an error response leaves any earlier code in place.
                                verifyCode = result.getData().getCode();
                            } else {
                                showToast(result.getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getyzm:
                // Only emptiness is checked here; the number is not trimmed or validated.
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码后获取！");
                } else {
                    // The timer starts before the request and regardless of its outcome, so the
                    // button stays locked for the full minute even if no code arrives.
                    countDownTimer.start();
                    getCodeButton.setOnClickListener(null);

                    requestVerifyCode(phone);
                }
                break;

            case R.id.btn_submit:
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    showToast("请输入手机号码！");
                } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    showToast("请输入密码！");
                } else {
                    // TextUtils.equals accepts nulls. An empty typed code against a null
                    // verifyCode still counts as a mismatch, so no separate empty-code check is
                    // needed.
                    if (!TextUtils.equals(verifyCodeInput.getText().toString(), verifyCode)) {
                        showToast("请输入正确的验证码！");
                    } else {
                        resetPassword(phoneInput.getText().toString(), passwordInput.getText().toString());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass_word);

        setTitle("手机找回密码");

        // Assigned before any click can happen, because resetPassword's success path passes it to
        // LoginActivity.start.
        activityContext = this;

        applyNavigationIcon();
        initViews();
    }
}
