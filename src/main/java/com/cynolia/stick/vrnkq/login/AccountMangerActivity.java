/*
 * Shows the signed-in phone number and opens either the password-reset screen or the phone-change
 * screen. The role level it is started with is handed on unchanged to ChangePhoneActivity. The
 * number is read in onResume rather than onCreate. Coming back from a successful phone change,
 * which rewrites the same preference key, therefore shows the new number.
 */
package com.cynolia.stick.vrnkq.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;

public class AccountMangerActivity extends BaseActivity implements View.OnClickListener {

    TextView phoneText;

    String userLevel= "";

    /**
     * onCreate reads the level back from the "user_level" extra, so callers must pass it here;
     * without the extra it becomes null.
     */
    public static void startAccountManger(Context context, String level) {
        Intent intent  = new Intent(context, AccountMangerActivity.class);
        intent.putExtra("user_level", level);
        context.startActivity(intent);
    }

    private void initViews() {
        phoneText = findViewById(R.id.tv_phone);

        findViewById(R.id.btn_reset_pwd).setOnClickListener(this);
        findViewById(R.id.btn_change_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_pwd:
                ResetPassWordActivity.start(this);
                break;

            case R.id.btn_change_phone:
                ChangePhoneActivity.startChangePhone(this, userLevel);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manger);

        setTitle(getString(R.string.account_manger_title));
        applyNavigationIcon();

        Intent intent = getIntent();
        userLevel = intent.getStringExtra("user_level");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume; when the key is absent the label shows an empty string.
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        String phone = sp.getString("username", "");
        phoneText.setText(phone);
    }
}
