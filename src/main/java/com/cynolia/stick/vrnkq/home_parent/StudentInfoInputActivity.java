/*
 * Shows a student profile form, fills it from the server when it opens, and sends the edited
 * values back. onCreate reads the "first" extra, wires the views in initViews, and always calls
 * loadStudentInfo for AppConstants.studentId. The shared first flag sets the title, the button
 * label and whether the account row shows, and it decides where a successful save leads. Picking a
 * photo goes through PictureSelector to onActivityResult, which base64-encodes the file and calls
 * uploadPicture. The returned server path is kept in logoPath, the field that saveStudentInfo
 * later sends. Every request wraps its JSON under one named key, runs on the io scheduler, and
 * delivers results on the main thread.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cynolia.stick.vrnkq.HttpBeans.CompleteStudentInfo;
import com.cynolia.stick.vrnkq.HttpBeans.GetStudentInfo;
import com.cynolia.stick.vrnkq.HttpBeans.UploadPicture;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.login.AccountMangerActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoInputActivity extends BaseActivity implements View.OnClickListener {

    private Button nextButton;
    private EditText nameInput;
    private EditText ageInput;
    private TextView sexText;
    private EditText idCardInput;
    private TextView birthDateText;
    private EditText heightInput;
    private EditText weightInput;
    private ImageView iconView;


    RelativeLayout accountLayout;
    /**
     * Set once in onCreate from the intent extra. When true, a successful save goes on to
     * UpdatePassActivity instead of just closing.
     */
    private boolean first;
    /**
     * Holds a server-side image path, not a local file. loadStudentInfo sets it from the stored
     * profile and uploadPicture sets it after an upload, and saveStudentInfo passes it unchanged
     * as logo_path. It stays null if neither request has succeeded.
     */
    private String logoPath;


    /**
     * Launch helper. Callers pass first=true for the initial profile-completion flow, and onCreate
     * reads it back with false as the default.
     */
    public static void start(Context context, boolean first) {
        Intent starter = new Intent(context, StudentInfoInputActivity.class);
        starter.putExtra("first", first);
        context.startActivity(starter);
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. All clickable
     * views share this activity's onClick, which switches on the view id.
     */
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        ageInput = (EditText) findViewById(R.id.et_age);
        sexText = (TextView) findViewById(R.id.tv_sex);
        idCardInput = (EditText) findViewById(R.id.et_id_card);
        birthDateText = (TextView) findViewById(R.id.tv_birth_date);
        heightInput = (EditText) findViewById(R.id.et_cm);
        weightInput = (EditText) findViewById(R.id.et_kg);
        iconView = (ImageView) findViewById(R.id.iv_icon);


        sexText.setOnClickListener(this);
        birthDateText.setOnClickListener(this);
        heightInput.setOnClickListener(this);
        weightInput.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btn_next);
        accountLayout = (RelativeLayout) findViewById(R.id.rl_account_and_pwd);

        nextButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        // The tap target for choosing a photo is the ll_icon container, not iconView itself.
        findViewById(R.id.ll_icon).setOnClickListener(this);

    }

    /**
     * Sends all nine fields to completeStudentInfo as strings, exactly as typed. The loading
     * indicator shown here is hidden only by onComplete or onError.
     */
    public void saveStudentInfo(String student_id, String name, String age, String sex, String logo_path, String identity_id, String birthday, String height, String weight) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();

        JSONObject jsonObject = new JSONObject();
        // With Android's JSONObject, putting a null value removes the key instead of writing null,
        // so logo_path is left out of the body while logoPath is still null.
        try {
            jsonObject.put("id", student_id);
            jsonObject.put("name", name);
            jsonObject.put("age", age);
            jsonObject.put("sex", sex);
            jsonObject.put("logo_path", logo_path);
            jsonObject.put("identity_id", identity_id);
            jsonObject.put("birthday", birthday);
            jsonObject.put("height", height);
            jsonObject.put("weight", weight);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Produces a body like {"completeStudentInfo":{"id":...,"name":...}}, where the outer key
        // names the operation. uploadPicture and loadStudentInfo build their bodies the same way.
        sb.append("{").append("\"completeStudentInfo\":" + jsonObject).append("}");

        // Every request in this class, and in UpdatePassActivity, sends these same fixed query
        // options.
        Map<String, String> options = new HashMap<>();
        options.put("apiv", "1.2");
        options.put("apptype", "ios");
        options.put("appversion", "1");

        // The network call runs on Schedulers.io(), and the observer runs on the main thread, so
        // the view updates and toasts below are made on the UI thread.
        apiService.completeStudentInfo("xxx", options, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(new Observer<CompleteStudentInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Not an Observer method; onNext delegates here. Code 0 means success: with first=true
            // the user moves on to set a password and this screen closes, otherwise the screen
            // just closes. Any other code shows the server's message.
            public void handleResult(CompleteStudentInfo completeStudentInfo) {
                if (completeStudentInfo != null) {
                    if (completeStudentInfo.getCompleteStudentInfo().getCode() == 0) {
                        if (first == true) {
                            showToast("信息完善成功！");
                            UpdatePassActivity.start(StudentInfoInputActivity.this, first);
                            StudentInfoInputActivity.this.finish();
                        } else {
                            showToast("信息修改成功！");
                            StudentInfoInputActivity.this.finish();
                        }
                    } else {
                        showToast(completeStudentInfo.getCompleteStudentInfo().getMessage());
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
                showToast("连接超时！");
            }

            @Override
            public void onNext(CompleteStudentInfo completeStudentInfo) {
                handleResult(completeStudentInfo);
            }

        });
    }

    /**
     * Sends a base64 image string. On code 0 it stores the returned path in logoPath and shows
     * that image in iconView by prefixing the server base address. The profile itself is not saved
     * until the user presses the next button.
     */
    public void uploadPicture(String picture_string) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("picture_string", picture_string);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sb.append("{").append("\"uploadPicture\":" + jsonObject).append("}");

        Map<String, String> options = new HashMap<>();
        options.put("apiv", "1.2");
        options.put("apptype", "ios");
        options.put("appversion", "1");

        apiService.uploadPicture("xxx", options, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(new Observer<UploadPicture>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            public void handleResult(UploadPicture uploadPicture) {
                if (uploadPicture != null) {
                    if (uploadPicture.getUploadPicture().getCode() == 0) {
                        logoPath = uploadPicture.getUploadPicture().getData().getImage_path();
                        ImageLoader.loadAvatar(getContext(), iconView, "http://203.0.113.10:8001/" + logoPath);
                    } else {
                        showToast(uploadPicture.getUploadPicture().getMessage());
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
            public void onNext(UploadPicture uploadPicture) {
                handleResult(uploadPicture);
            }

        });
    }

    /**
     * Fetches the stored profile and copies each field into the form, overwriting anything already
     * typed. It also sets logoPath, so a save without a new photo resends the stored path.
     */
    public void loadStudentInfo(String student_id) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", student_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sb.append("{").append("\"getStudentInfo\":" + jsonObject).append("}");

        Map<String, String> options = new HashMap<>();
        options.put("apiv", "1.2");
        options.put("apptype", "ios");
        options.put("appversion", "1");

        apiService.getStudentInfo("xxx", options, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(new Observer<GetStudentInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            public void handleResult(GetStudentInfo getStudentInfo) {
                if (getStudentInfo != null) {
                    if (getStudentInfo.getGetStudentInfo().getCode() == 0) {
                        GetStudentInfo.GetStudentInfoBean.DataBean dataBean = getStudentInfo.getGetStudentInfo().getData();
                        nameInput.setText(dataBean.getName());
                        ageInput.setText(dataBean.getAge());
                        sexText.setText(dataBean.getSex());
                        logoPath = dataBean.getLogo_path();
                        ImageLoader.loadAvatar(getContext(), iconView, "http://203.0.113.10:8001/" + dataBean.getLogo_path());
                        birthDateText.setText(dataBean.getBirthday());
                        idCardInput.setText(dataBean.getIdentity_id());
                        heightInput.setText(dataBean.getHeight());
                        weightInput.setText(dataBean.getWeight());
                    } else {
                        showToast(getStudentInfo.getGetStudentInfo().getMessage());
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
                showToast("连接超时！");
            }

            @Override
            public void onNext(GetStudentInfo getStudentInfo) {
                handleResult(getStudentInfo);
            }

        });
    }

    /**
     * Only the picture chooser's request code is handled. A cancelled pick, where resultCode is
     * not RESULT_OK, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    String path = null;
                    // onClick requests compression, so the compressed file is used when one exists
                    // and the original path otherwise. Only the first entry is read, which matches
                    // single-selection mode.
                    if (selectList.get(0).isCompressed()) {
                        path = selectList.get(0).getCompressPath();
                    } else {
                        path = selectList.get(0).getPath();
                    }
                    // The base64 text becomes the picture_string field of the upload request.
                    String picture_string = CommonUtils.imageToBase64(path);
                    uploadPicture(picture_string);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Checks run in form order and stop at the first empty field, so each tap shows
                // only one toast. For example, with the name filled but the age blank, only the
                // age prompt appears. Whitespace-only text counts as filled, because
                // TextUtils.isEmpty checks length only. The photo is not required.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    showToast("请输入姓名！");
                } else if (TextUtils.isEmpty(ageInput.getText().toString())) {
                    showToast("请输入年龄！");
                } else if (TextUtils.isEmpty(sexText.getText().toString())) {
                    showToast("请输入性别！");
                } else if (TextUtils.isEmpty(idCardInput.getText().toString())) {
                    showToast("请输入身份证信息！");
                } else if (TextUtils.isEmpty(birthDateText.getText().toString())) {
                    showToast("请选择生日！");
                } else if (TextUtils.isEmpty(heightInput.getText().toString())) {
                    showToast("请输入身高！");
                } else if (TextUtils.isEmpty(weightInput.getText().toString())) {
                    showToast("请输入体重！");
                } else {
                    saveStudentInfo(AppConstants.studentId, nameInput.getText().toString(),
                            ageInput.getText().toString(), sexText.getText().toString(),
                            logoPath, idCardInput.getText().toString(), birthDateText.getText().toString(),
                            heightInput.getText().toString(), weightInput.getText().toString());
                }
                break;
            case R.id.rl_account_and_pwd:
                // The account row is hidden in first mode, so this branch is reached only when
                // editing.
                AccountMangerActivity.startAccountManger(this, "4");
                break;
            case R.id.tv_sex:
                // sexText is passed as the target view, and its text is what the save reads as the
                // sex value.
                CommonUtils.showChoiceDialogSelected(this, "请选择性别", new String[]{"男", "女"}, sexText);
                break;
            case R.id.tv_birth_date:
                CommonUtils.showDatePicker(this, birthDateText);
                break;
            case R.id.ll_icon:
                // Picks a single image with a square crop. The result arrives in onActivityResult
                // under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(true)// 是否裁剪
                        .cropCompressQuality(60)// 裁剪压缩质量
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info_input);

        // Must be read before initViews and the load, because the branch below and the save
        // callback both depend on it.
        first = getIntent().getBooleanExtra("first", false);

        initViews();

        // Both branches load the same profile. They differ only in the title, the button label,
        // the account row's visibility and whether applyNavigationIcon is called.
        if (first == true) {
            accountLayout.setVisibility(View.GONE);
            setTitle("完善资料");
            nextButton.setText("下一步");
            loadStudentInfo(AppConstants.studentId);
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            setTitle("修改资料");
            nextButton.setText("确定修改");
            applyNavigationIcon();
            loadStudentInfo(AppConstants.studentId);
        }
    }
}
