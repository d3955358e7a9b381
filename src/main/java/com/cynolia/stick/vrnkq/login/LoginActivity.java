/*
 * Runs the login screen, filling the username and password fields from the "login" preferences,
 * and on creation blanks every identity field in AppConstants before attaching a LoginPresenter. A
 * login tap shows the loading indicator, reattaches the presenter if it was detached, and unhooks
 * the button until showError or onLoginFailure hooks it back. navigateHome, the success callback
 * of the login view contract, saves the typed credentials and picks a home screen by which single
 * one of hallId, branchId, coachId or parentId is non-empty. Separately, checkUpdate secures
 * storage permission and then checkAppUpdate compares the installed version with the server's and
 * downloads a newer APK.
 */
package com.cynolia.stick.vrnkq.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetVersion;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.download.ApkDownloader;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.home_branch.BranchMainActivity;
import com.cynolia.stick.vrnkq.home_coach.CoachMainActivity;
import com.cynolia.stick.vrnkq.home_parent.ParentMainActivity;
import com.cynolia.stick.vrnkq.home_parent.StudentInfoInputActivity;
import com.cynolia.stick.vrnkq.homepage.MainActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the login view for LoginPresenter and as the single click listener for the login button,
 * the forgot-password image and the register text.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.LoginView{

    private Button loginButton;
    private LoginPresenter presenter;
    private EditText usernameField;
    private EditText passwordField;
    private ImageView forgotPasswordView;

    /**
     * Opens a new login screen from any context; RegisterUserActivity calls it after a successful
     * registration.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 申请获取读取SD卡读写权限
     */
    @AfterPermissionGranted(133)
    private void checkUpdate() {
        // Request code 133 matches the @AfterPermissionGranted value, so EasyPermissions calls
        // this method again once both permissions are granted, and that second pass reaches
        // checkAppUpdate.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            checkAppUpdate();
        } else {
            EasyPermissions.requestPermissions(this, "申请获取读取SD卡权限", 133, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on to EasyPermissions is what triggers the annotated retry of
        // checkUpdate after the user grants the permissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initViews() {
        // Credentials stored by navigateHome after the last successful login prefill the fields;
        // on a first run both default to empty.
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        usernameField = (EditText) findViewById(R.id.et_username);
        passwordField = (EditText) findViewById(R.id.et_password);

        usernameField.setText(username);
        passwordField.setText(password);

        // The forgot-password image and the register text share this activity as listener and are
        // told apart by view id in onClick.
        forgotPasswordView = (ImageView) findViewById(R.id.imageView6);
        forgotPasswordView.setOnClickListener(this);
        findViewById(R.id.login_tv_register).setOnClickListener(this);

        TextView version = (TextView) findViewById(R.id.tv_version);
        // If the package lookup fails, getAppVersion returns null and the label reads "ver null".
        version.setText("ver " + getAppVersion());
    }

    /**
     * Reads versionName of this app's own package; checkAppUpdate parses the same string as a
     * double to compare it with the server's version.
     */
    private String getAppVersion() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void showError(String error) {
        // Reattaches the login button listener that onClick removed, so the user can try again
        // after an error.
        hideLoading();
        showToast(error);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onLoginComplete() {
        // Only hides the loading indicator; unlike showError and onLoginFailure it leaves the
        // button listener detached.
        hideLoading();
    }

    @Override
    public void onLoginFailure() {
        hideLoading();
        showToast("登录失败！");
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                showLoading();
                // onDestroy detaches the presenter, so it is attached again before calling login;
                // both branches submit the current field text.
                if (presenter.isViewAttached(this)) {
                    presenter.login(getUsername(), getPassword());
                } else {
                    presenter.attachView(this);
                    presenter.login(getUsername(), getPassword());
                }
                // Removing the listener after starting the request turns further taps into no-ops
                // until a failure callback sets it back, so one tap sends one login.
                loginButton.setOnClickListener(null);
                break;
            case R.id.imageView6:
                startActivity(new Intent(this,FindPassWordActivity.class));
                break;
            case R.id.login_tv_register:
                startActivity(new Intent(this,RegisterUserActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        setTitle("登录");

        // initViews runs before the reset so the fields are filled first; the AppConstants reset
        // below ensures navigateHome's role checks only see values set by the coming login.
        initViews();

        //清空全局登录信息
        AppConstants.hallId = "";
        AppConstants.hallName = "";
        AppConstants.hallPhone = "";
        AppConstants.hallManagerName = "";
        AppConstants.hallAddress = "";

        AppConstants.hallLogoPath = "";

        AppConstants.hallProvince = "";
        AppConstants.hallCity = "";
        AppConstants.hallArea = "";
        AppConstants.branchId = "";
        AppConstants.branchName = "";
        // The lists are replaced with new empty instances rather than cleared, so any holder of
        // the old list keeps its contents.
        AppConstants.branchList = new ArrayList<>();

        AppConstants.branchPhone = "";
        AppConstants.branchAddress = "";
        AppConstants.branchHallId = "";
        AppConstants.branchHallName = "";
        AppConstants.branchManagerName = "";
        AppConstants.coachId = "";
        AppConstants.coachName = "";
        AppConstants.coachPhone = "";
        AppConstants.coachHallId = "";
        AppConstants.coachList = new ArrayList<>();

        AppConstants.coachHallName = "";
        AppConstants.coachBranchId = "";
        AppConstants.parentId = "";
        AppConstants.parentName = "";
        AppConstants.parentPhone = "";
        AppConstants.studentId = "";
        AppConstants.studentName = "";
        AppConstants.parentHallId = "";
        AppConstants.studentInfoState = "";
        AppConstants.parentBranchId = "";
        AppConstants.parentCoachId = "";

        // The presenter is created and attached before checkUpdate, which may start a request and
        // show the loading indicator at once.
        presenter = new LoginPresenter(this);
        presenter.attachView(this);

        checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching keeps the presenter from calling into this destroyed view.
        presenter.detachView();
    }

    /**
     * 版本检测
     */
    public void checkAppUpdate() {
        // The indicator is hidden only by onError or onComplete, never in onNext.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        // The body is a JSON object whose single key names the API call, here with an empty
        // parameter object; registration and upload use the same envelope and query map.
        StringBuffer jsonString = new StringBuffer().append("{\"getVersion\":{}}");
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        // Work runs on the io scheduler and results arrive on the main thread, so onNext may show
        // toasts and start the downloader.
        apiService.getVersion("xxx", map, jsonString.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetVersion>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GetVersion value) {
                        if (value != null) {
                            if (value.getGetVersion().getCode() == 0) {
                                if (value.getGetVersion().getData() != null) {
                                    // Both versions are compared as doubles, e.g. installed "1.2"
                                    // and server "1.3" give 1.2 < 1.3 and start a download; a
                                    // string that is not a plain number makes parseDouble throw
                                    // NumberFormatException.
                                    double appOldVersion = Double.parseDouble(getAppVersion());
                                    double appNowVersion = Double.parseDouble(value.getGetVersion().getData().getVersion());
                                    if (appOldVersion < appNowVersion) {
                                        // The APK is saved in a vrnkqfiles folder under external
                                        // storage, which is why checkUpdate asks for storage read
                                        // and write permission first.
                                        ApkDownloader downloader = new ApkDownloader(LoginActivity.this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/vrnkqfiles");
                                        downloader.download(value.getGetVersion().getData().getDown_url(), LoginActivity.this);
                                    }
                                }
                            } else {
                                // A non-zero code shows the server's message; a zero code with
                                // null data skips the comparison silently.
                                showToast(value.getGetVersion().getMessage());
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

    ///////////////////////////////////////////////////////////////////////////
    // login callback
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void navigateHome() {
        hideLoading();
        // Credentials are written only on success, so the next launch prefills the last pair that
        // worked; commit writes synchronously before the screen changes.
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", getUsername());
        editor.putString("password", getPassword());
        editor.commit();

        //根据各身份的登录信息是否为空判断身份
        if (!TextUtils.isEmpty(AppConstants.hallId) && TextUtils.isEmpty(AppConstants.branchId) && TextUtils.isEmpty(AppConstants.coachId) && TextUtils.isEmpty(AppConstants.parentId)) {
            // Exactly one non-empty id selects the home: hall alone opens MainActivity, and
            // branch, coach and parent each open their own home in the same way. For example
            // hallId "12" with the other three empty lands here, and every branch finishes this
            // activity.
            MainActivity.start(this);
            LoginActivity.this.finish();
        } else if (!TextUtils.isEmpty(AppConstants.branchId) && TextUtils.isEmpty(AppConstants.hallId) && TextUtils.isEmpty(AppConstants.coachId) && TextUtils.isEmpty(AppConstants.parentId)) {
            BranchMainActivity.start(this);
            LoginActivity.this.finish();
        } else if (!TextUtils.isEmpty(AppConstants.coachId) && TextUtils.isEmpty(AppConstants.branchId) && TextUtils.isEmpty(AppConstants.hallId) && TextUtils.isEmpty(AppConstants.parentId)) {
            CoachMainActivity.launch(this);
            LoginActivity.this.finish();
        } else if (!TextUtils.isEmpty(AppConstants.parentId) && TextUtils.isEmpty(AppConstants.branchId) && TextUtils.isEmpty(AppConstants.coachId) && TextUtils.isEmpty(AppConstants.hallId)) {
            //判断是否有注册学信息
            if (TextUtils.equals(AppConstants.studentInfoState, "0")) {
                //进入学員信息录入
                StudentInfoInputActivity.start(this, true);
                LoginActivity.this.finish();
            } else {
                // Any studentInfoState other than "0", including the empty value set in onCreate,
                // opens the parent home directly instead of student entry.
                ParentMainActivity.start(this);
                LoginActivity.this.finish();
            }
        } else {
            // Reached when no id or more than one id is set, so the user chooses which identity to
            // continue with.
            IdentityChoiceActivity.startIdentityChoice(this);
            LoginActivity.this.finish();
        }
    }

    public String getUsername() {
        // Read live from the field, so navigateHome saves what the field holds when login
        // succeeds.
        return usernameField.getText().toString();
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

}
