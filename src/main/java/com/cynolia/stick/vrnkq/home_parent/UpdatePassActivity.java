/*
 * Changes a password by sending the phone, old password and new password to the server. onCreate
 * reads the first flag and pre-fills the account field from AppConstants.phone. The positive
 * button sends the three fields as typed. On success in first mode, the user moves on to
 * ParentMainActivity and this screen closes.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cynolia.stick.vrnkq.HttpBeans.UpdatePassword;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText accountInput;
    /**
     * Taken from the launch intent. StudentInfoInputActivity passes true after the initial profile
     * save.
     */
    private boolean first;

    public static void start(Context context, boolean first) {
        Intent starter = new Intent(context, UpdatePassActivity.class);
        starter.putExtra("first", first);
        context.startActivity(starter);
    }

    /**
     * The fields are not checked, so empty strings are sent as they are. The body has the shape
     * {"updatePassword":{"phone":...,"old_password":...,"new_password":...}}, and the loading
     * indicator is hidden by onComplete or onError.
     */
    public void updatePassword(String phone, String old_password, String new_password) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("old_password", old_password);
            jsonObject.put("new_password", new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sb.append("{").append("\"updatePassword\":" + jsonObject).append("}");

        Map<String, String> options = new HashMap<>();
        options.put("apiv", "1.2");
        options.put("apptype", "ios");
        options.put("appversion", "1");

        // The request runs on the io scheduler, and its results are handled on the main thread.
        apiService.updatePassword("xxx", options, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(new Observer<UpdatePassword>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Code 0 always shows the success toast, but only first mode navigates and finishes.
            // When editing, the screen stays open with the entered text still in place. Any other
            // code shows the server's message.
            public void handleResult(UpdatePassword updatePassword) {

                if (updatePassword != null) {
                    if (updatePassword.getUpdatePassword().getCode() == 0) {
                        showToast("密码修改成功！");
                        if (first == true) {
                            ParentMainActivity.start(UpdatePassActivity.this);
                            UpdatePassActivity.this.finish();
                        }
                    } else {
                        showToast(updatePassword.getUpdatePassword().getMessage());
                    }

                } else {
                    showToast("连接超时！");
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToast("连接超时！" + e);
            }

            @Override
            public void onNext(UpdatePassword updatePassword) {
                handleResult(updatePassword);
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_positive:
                // The phone is read from the editable account field, so the value sent is whatever
                // the user changed it to.
                updatePassword(accountInput.getText().toString(), oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        first = getIntent().getBooleanExtra("first", false);

        setTitle("修改密码");
        accountInput = (EditText) findViewById(R.id.et_accounts);
        // Pre-fills the account field with the stored phone; the user can still edit it before
        // sending.
        accountInput.setText(AppConstants.phone);
        oldPasswordInput = (EditText) findViewById(R.id.et_oldpassword);
        newPasswordInput = (EditText) findViewById(R.id.et_newpassword);

        findViewById(R.id.btn_positive).setOnClickListener(this);
    }
}
