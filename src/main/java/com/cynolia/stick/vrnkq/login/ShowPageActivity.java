/*
 * Startup screen that logs in automatically with the username and password saved in the login
 * preferences. When both are present it runs LoginModel.login with itself as the callback. Success
 * opens IdentityChoiceActivity, and either a server failure or a transport error opens
 * LoginActivity. If either value is missing, it goes straight to LoginActivity without sending a
 * request.
 */
package com.cynolia.stick.vrnkq.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.ResultCallback;

public class ShowPageActivity extends AppCompatActivity implements ResultCallback<LoginBean> {
    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {
        LoginActivity.start(this);
    }

    @Override
    public void onSuccess(LoginBean loginBean, String tag) {
        IdentityChoiceActivity.startIdentityChoice(this);
    }

    @Override
    public void onFailure(String msg) {
        LoginActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_page);
        SharedPreferences preferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        String password = preferences.getString("password", "");
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
            LoginModel model = new LoginModel();
            model.login(username, password,ShowPageActivity.this);
        }else{
            LoginActivity.start(this);
        }

    }


}
