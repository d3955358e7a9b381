/*
 * Runs a three-step phone change: step one checks the new number, step two requests an SMS code
 * and compares the typed code with it, and step three confirms the change. showStep is the only
 * place that switches between the three panels. The request sends the stored old number, the new
 * number, the level from the intent and the typed code. On success, the new number replaces the
 * "username" entry in the "login" preferences, which other screens read. initViews must run before
 * showStep(1), because showStep touches every step view.
 */
package com.cynolia.stick.vrnkq.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.ChangePhone;
import com.cynolia.stick.vrnkq.HttpBeans.GetSMS;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.UrlApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneInput;
    EditText phoneReviewInput;
    EditText verifyCodeInput;
    TextView stepOneText;
    TextView stepTwoText;
    TextView stepThreeText;
    ImageView stepOneIcon;
    ImageView stepTwoIcon;
    ImageView stepThreeIcon;

    LinearLayout stepOneLayout;
    LinearLayout stepTwoLayout;
    LinearLayout stepThreeLayout;

    /**
     * Set when the Next button is pressed and reused unchanged on submit, so the number shown for
     * review is the one that is sent.
     */
    private String newPhone;
    /**
     * Filled only by the SMS response. It stays null until that response arrives, so a submit
     * before then always fails the comparison.
     */
    private String verifyCode;
    /**
     * Read once in onCreate from the "login" preferences, or an empty string if absent; it is sent
     * as old_phone.
     */
    private String currentUsername;
    String userLevel = "";

    /**
     * Resets all three panels to hidden, with black text and normal icons, then highlights only
     * the requested step. A value outside 1 to 3 leaves every panel invisible. INVISIBLE keeps
     * each panel's space in the layout.
     */
    private void showStep(int step) {
        stepOneLayout.setVisibility(View.INVISIBLE);
        stepTwoLayout.setVisibility(View.INVISIBLE);
        stepThreeLayout.setVisibility(View.INVISIBLE);
        stepOneText.setTextColor(getResources().getColor(R.color.colorBlack));
        stepTwoText.setTextColor(getResources().getColor(R.color.colorBlack));
        stepThreeText.setTextColor(getResources().getColor(R.color.colorBlack));
        stepOneIcon.setImageResource(R.mipmap.icon_phone_normal);
        stepTwoIcon.setImageResource(R.mipmap.icon_id_normal);
        stepThreeIcon.setImageResource(R.mipmap.icon_complete_normal);
        switch (step) {
            case 1:
                stepOneLayout.setVisibility(View.VISIBLE);
                stepOneText.setTextColor(getResources().getColor(R.color.colorRed1));
                stepOneIcon.setImageResource(R.mipmap.icon_phone_selected);
                break;

            case 2:
                stepTwoLayout.setVisibility(View.VISIBLE);
                stepTwoText.setTextColor(getResources().getColor(R.color.colorRed1));
                stepTwoIcon.setImageResource(R.mipmap.icon_id_selected);
                break;

            case 3:
                stepThreeLayout.setVisibility(View.VISIBLE);
                stepThreeText.setTextColor(getResources().getColor(R.color.colorRed1));
                stepThreeIcon.setImageResource(R.mipmap.icon_complete_selected);
                break;
        }
    }

    public static void startChangePhone(Context context, String level) {
        Intent intent  = new Intent(context, ChangePhoneActivity.class);
        intent.putExtra("user_level", level);
        context.startActivity(intent);
    }

    private void submitChangePhone(String oldPhone, String phone, String level) {
        showLoading();

        ApiService apiService = ApiClient.getInstance().createService();

        StringBuffer params = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        // A null level from a missing extra is dropped from the object, because JSONObject.put
        // with a null value removes the key.
        try {
            jsonObject.put("old_phone", oldPhone);
            jsonObject.put("phone", phone);
            jsonObject.put("level", level);
            // The code is read and trimmed again here; this is the same value onClick compared
            // before calling this method.
            jsonObject.put("code", verifyCodeInput.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is one wrapped object, for example
        // {"changePhone":{"old_phone":"…","phone":"…","level":"…","code":"…"}}.
        params.append("{\"changePhone\":" + jsonObject + "}");

        Map<String, String> header = new HashMap<>();
        header.put("apiv", "1.2");
        header.put("apptype", "ios");
        header.put("appversion", "1");

        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // may touch views and preferences.
        apiService.changePhone("xxx", header, params.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer delivers Object, so the result is cast. A code of 0
                        // inside the changePhone part means success; any other code shows the
                        // server's message.
                        ChangePhone result = (ChangePhone) o;
                        if (result != null) {
                            if (result.getChangePhone().getCode() == 0) {
                                showToast("修改成功！");
                                SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // commit writes synchronously, so the new number is stored before
                                // step three appears and before the account screen's onResume
                                // reads it.
                                editor.putString("username", phone);
                                editor.commit();

                                showStep(3);
                            } else {
                                showToast(result.getChangePhone().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is closed in both terminal callbacks, onError and onComplete, so
                        // it closes whichever way the request ends.
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    private void initViews() {
        phoneInput = findViewById(R.id.edt_phone);
        phoneReviewInput = findViewById(R.id.edt_phone_review);
        verifyCodeInput = findViewById(R.id.edt_verify_code);

        stepOneText = findViewById(R.id.tv_step_1);
        stepTwoText = findViewById(R.id.tv_step_2);
        stepThreeText = findViewById(R.id.tv_step_3);
        stepOneIcon = findViewById(R.id.iv_step_1);
        stepTwoIcon = findViewById(R.id.iv_step_2);
        stepThreeIcon = findViewById(R.id.iv_step_3);
        stepOneLayout = findViewById(R.id.ll_step_1);
        stepTwoLayout = findViewById(R.id.ll_step_2);
        stepThreeLayout = findViewById(R.id.ll_step_3);

        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    /**
     * Stores the returned code in verifyCode for the submit check. A non-zero response code or an
     * error leaves the previous value in place.
     */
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
            case R.id.btn_next:
                // Stored in a field so the submit path sends exactly this trimmed number.
                newPhone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(newPhone)) {
                    showToast("请输入手机号码");
                } else if (!CommonUtils.isValidPhone(newPhone)) {
                    showToast("请输入正确的手机号码");
                } else {
                    // The code request is asynchronous, so step two appears at once without
                    // waiting for the SMS response.
                    phoneReviewInput.setText("+86 " + newPhone);
                    requestVerifyCode(newPhone);

                    showStep(2);
                }

                break;

            case R.id.btn_submit:
                String code = verifyCodeInput.getText().toString().trim();

                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                } else if (!code.equals(verifyCode)){
                    showToast("验证码不正确");
                } else {
                    submitChangePhone(currentUsername, newPhone, userLevel);
                }

                break;

            case R.id.btn_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTitle(getString(R.string.change_phone_title));
        applyNavigationIcon();

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, which replaces the empty-string
        // default.
        userLevel = intent.getStringExtra("user_level");

        initViews();

        showStep(1);

        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        currentUsername = sp.getString("username", "");
    }
}
