/*
 * Registers a new hall from a form holding name, region, detailed address, manager, phone,
 * password twice, description, an optional logo and an SMS code. Choosing an image uploads it at
 * once and keeps the returned server path in logoPath; asking for a code starts a 60-second button
 * lockout and stores the code returned by the SMS service in smsCode. submitRegistration checks
 * the fields locally, including that the typed code equals smsCode, splits the chosen region on
 * "-", and calls registerHall, which posts everything and returns to the login screen on success.
 * All three requests show the loading indicator and hide it in onError or onComplete.
 */
package com.cynolia.stick.vrnkq.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cynolia.stick.vrnkq.HttpBeans.GetSMS;
import com.cynolia.stick.vrnkq.HttpBeans.HallRegister;
import com.cynolia.stick.vrnkq.HttpBeans.UploadPicture;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;
import com.cynolia.stick.vrnkq.utils.UrlApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate so the anonymous observers can pass the activity as a Context to
     * LoginActivity.start and the city picker.
     */
    private Context context;
    private EditText gymNameView;
    private TextView addressView;
    private EditText addressDetailView;
    private EditText managerNameView;
    private EditText phoneView;
    private EditText captchaView;
    private Button getCodeButton;
    private EditText password1View;
    private EditText password2View;
    private EditText introView;

    /**
     * Set only by a successful requestSms and null until then; TextUtils.equals of the typed text
     * with null is false, so no code is accepted before one has been requested.
     */
    private String smsCode;
    /**
     * Server path of the uploaded logo, null when no upload has succeeded; JSONObject.put with a
     * null value removes the key, so logo_path is then left out of the request.
     */
    private String logoPath;

    private ImageView iconView;

    // 验证码按钮60秒倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setOnClickListener(RegisterUserActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 45300 ms remaining gives 45, shown as "45s ..." on
            // the button.
            String seconds = String.valueOf((int) (millisUntilFinished / 1000L));
            getCodeButton.setText(seconds + "s 后再次获取");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_user);

        context = this;
        setTitle("手机注册");
        applyNavigationIcon();
        initViews();
    }

    private void initViews() {
        // The address row is not typed: tapping it opens a city picker that writes the chosen
        // region into addressView.
        findViewById(R.id.fl_address).setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setOnClickListener(this);

        gymNameView = (EditText) findViewById(R.id.et_gym_name);
        addressView = (TextView) findViewById(R.id.tv_address1);
        addressDetailView = (EditText) findViewById(R.id.et_address2);
        managerNameView = (EditText) findViewById(R.id.et_manage_name);
        phoneView = (EditText) findViewById(R.id.et_phone);
        captchaView = (EditText) findViewById(R.id.et_yzm);
        getCodeButton = (Button) findViewById(R.id.btn_getyzm);
        getCodeButton.setOnClickListener(this);
        password1View = (EditText) findViewById(R.id.et_password1);
        password2View = (EditText) findViewById(R.id.et_password2);
        introView = (EditText) findViewById(R.id.et_gym_intro);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * 道馆注册
     */
    public void registerHall(String name, String phone, String manager_name, String password,
                             String address, String description, String province, String city , String area, String logo_path) {
        // The indicator stays up until onError or onComplete fires for this request.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer jsonString = new StringBuffer();
        JSONObject rowObj = new JSONObject();

        try {
            rowObj.put("name", name);
            rowObj.put("phone", phone);
            rowObj.put("manager_name", manager_name);
            rowObj.put("password", password);
            rowObj.put("address", address);
            rowObj.put("description", description);
            rowObj.put("province", province);
            rowObj.put("city", city);
            rowObj.put("area", area);
            rowObj.put("logo_path", logo_path);
            // The SMS code is taken straight from the input field rather than passed in, and sent
            // as "code" with the other form values.
            rowObj.put("code", captchaView.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Wraps the fields under a hallRegister key, e.g.
        // {"hallRegister":{"name":...,"code":...}}, the same envelope shape every request here
        // uses.
        jsonString.append("{\"hallRegister\":" + rowObj + "}");

        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");

        apiService.hallRegister("xxx", map, jsonString.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<HallRegister>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HallRegister value) {
                        if (value != null) {
                            // Code 0 opens a fresh login screen and closes this one; any other
                            // code shows the server's message and keeps the form filled for
                            // another try.
                            if (value.getHallRegister().getCode() == 0) {
                                showToast("道馆注册成功！");
                                //跳转登录
                                LoginActivity.start(context);
                                RegisterUserActivity.this.finish();
                            } else {
                                showToast(value.getHallRegister().getMessage());
                            }
                        } else {
                            showToast("注册失败！");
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

    /**
     * 图片上传
     */
    public void uploadPicture(String image_string) {
        // Receives the base64 text of the chosen image from onActivityResult and sends it inline
        // in the JSON body under picture_string.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer jsonString = new StringBuffer();
        JSONObject rowObj = new JSONObject();
        try {
            rowObj.put("picture_string", image_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonString.append("{\"uploadPicture\":" + rowObj + "}");
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        apiService.uploadPicture("xxx", map, jsonString.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UploadPicture>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadPicture value) {
                        if (value != null) {
                            // Only a zero code stores the returned path; a failed upload leaves
                            // logoPath as it was, so a later submit sends the earlier logo or
                            // none.
                            if (value.getUploadPicture().getCode() == 0) {
                                //成功
                                logoPath = value.getUploadPicture().getData().getImage_path();
                            } else {
                                showToast(value.getUploadPicture().getMessage());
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

    /**
     * 注册手机验证码
     */
    public void requestSms(final String phone) {
        // Uses UrlApiClient with its own base URL instead of ApiClient, and passes the phone
        // number directly to getSms.
        showLoading();

        UrlApiClient.getInstance("http://code.example/aliyun/api_demo/").createService().getSms(phone)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetSMS>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GetSMS value) {
                        if (value != null) {
                            if (value.getCode() == 0) {
                                // Each successful request replaces the stored code, so only the
                                // most recently received one passes the check in
                                // submitRegistration.
                                smsCode = value.getData().getCode();
                            } else {
                                showToast(value.getMessage());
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful picture-selector result is handled; a cancelled pick or any other
        // request code changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // onClick limits the selection to one image, so the first entry is the one
                    // chosen.
                    List<LocalMedia> selected = PictureSelector.obtainMultipleResult(intent);
                    String path;
                    // Because compression is turned on in onClick, the compressed copy is
                    // preferred when the library reports one; otherwise the original path is used.
                    if (selected.get(0).isCompressed()) {
                        path = selected.get(0).getCompressPath();
                    } else {
                        path = selected.get(0).getPath();
                    }
                    // The preview shows immediately and the upload starts right away, so logoPath
                    // is normally set before the user submits.
                    ImageLoader.loadAvatar(getContext(), iconView, path);
                    //提交之前，先上传图片
                    uploadPicture(CommonUtils.imageToBase64(path));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getyzm:
                //获取验证码
                String phone = phoneView.getText().toString();
                // An empty phone stops here before the countdown starts, so the button stays
                // clickable.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码后获取！");
                    break;
                }
                //开始倒计时，倒计时期间禁止重复点击
                countDownTimer.start();
                // Clearing the listener makes taps do nothing until the timer's onFinish
                // reattaches it; the countdown runs on whether or not the SMS request succeeds.
                getCodeButton.setOnClickListener(null);
                requestSms(phone);
                break;
            case R.id.btn_submit:
                submitRegistration();
                break;
            case R.id.iv_icon:
                // Opens the gallery for images only, one at most, with compression on; the choice
                // comes back to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);

                break;
            case R.id.fl_address:
                // The keyboard is hidden first so the picker is not covered.
                CommonUtils.hideKeyboard(this);
                CommonUtils.showCityPicker(context, addressView);
                break;
            default:
                break;
        }
    }

    public void submitRegistration() {
        // Checks run in order and stop at the first failing one with a toast; the description and
        // logo are not required.
        if (TextUtils.isEmpty(gymNameView.getText().toString())) {
            showToast("请输入道馆名称！");
            return;
        }
        if (TextUtils.isEmpty(addressView.getText().toString())) {
            showToast("请选择道馆地址！");
            return;
        }
        if (TextUtils.isEmpty(addressDetailView.getText().toString())) {
            showToast("请输入道馆详细地址！");
            return;
        }
        if (TextUtils.isEmpty(managerNameView.getText().toString())) {
            showToast("请输入负责人姓名！");
            return;
        }
        if (TextUtils.isEmpty(phoneView.getText().toString())) {
            showToast("请输入负责人电话！");
            return;
        }
        // The two passwords only have to match each other, so two empty entries pass this check.
        if (!TextUtils.equals(password1View.getText().toString(), password2View.getText().toString())) {
            showToast("两次密码不一致！");
            return;
        }
        // Compares against the code the SMS service returned, so the match is decided on the
        // device before any registration request is made.
        if (!TextUtils.equals(captchaView.getText().toString(), smsCode)) {
            showToast("请输入正确的验证码！");
            return;
        }
        String address = addressView.getText().toString();
        // The picked region is split on "-" and its first three parts become province, city and
        // area, e.g. "P-C-A" gives P, C and A.
        String[] addresses = address.split("-");
        if (addresses == null || addresses.length == 0) {
            return;
        }
        //注册
        registerHall(gymNameView.getText().toString(), phoneView.getText().toString(), managerNameView.getText().toString(), password1View.getText().toString(),
                addressDetailView.getText().toString(), introView.getText().toString(), addresses[0], addresses[1], addresses[2], logoPath);
    }

}
