/*
 * Shows a form for adding one student under a tag and submits it to the server. The tag id and tag
 * name arrive as intent extras: the name becomes the toolbar title and the id is sent with the
 * student. Tapping the age row opens a date picker and tapping the sex row opens a two-item choice
 * dialog; both write their result straight into the on-screen text views. On submit, onClick
 * checks the required fields and then calls addStudent. On success the screen reports RESULT_OK to
 * its caller and closes.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.ParentAddOriginStudent;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加学员
 */

public class ParentAddStudentActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    /**
     * Holds the date chosen in the picker rather than a number, and its text is sent to the server
     * as the birthday field.
     */
    private TextView ageView;
    private TextView sexView;
    private EditText parentNameEdit;
    private EditText phoneEdit;
    /**
     * Tag id and name both come from the launching intent. Either one is null if the caller left
     * that extra out.
     */
    private String tagId;
    private String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_parent_add_student);
        // The keys here are "tag_id" and "tag_name", which differ from the "tagid" key used by
        // QRCodeAddStudentActivity.start.
        tagId = getIntent().getStringExtra("tag_id");
        tagName = getIntent().getStringExtra("tag_name");
        setToolbarTitle(tagName);
        nameEdit = (EditText) findViewById(R.id.et_name);
        ageView = (TextView) findViewById(R.id.tv_age);
        sexView = (TextView) findViewById(R.id.tv_sex);
        parentNameEdit = (EditText) findViewById(R.id.et_parentName);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // The submit button and every row container share this activity as their listener, and
        // onClick tells them apart by view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_age).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_parentName).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_age:
                // The picker writes the chosen date into ageView, so the submit step reads it back
                // from that view's text.
                CommonUtils.showDatePicker(this, ageView);
                break;
            case R.id.ll_sex:
                CommonUtils.loadCityData(this);
                String[] sexItems = {"男", "女"};
                // The chosen item is written into sexView, and that text is what submit sends as
                // sex.
                CommonUtils.showChoiceDialogSelected(this, "请选择性别", sexItems, sexView);
                break;
            case R.id.btn_submit:
                String name = nameEdit.getText().toString();
                String age = ageView.getText().toString();
                String sex = sexView.getText().toString();
                String phone = phoneEdit.getText().toString();
                // Checks run in the order name, age, sex, phone, and only the first empty field
                // raises a toast. Parent name is never checked, so an empty parent name is sent as
                // an empty string.
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空！");
                } else if (TextUtils.isEmpty(age)) {
                    showToast("年龄不能为空！");
                } else if (TextUtils.isEmpty(sex)) {
                    showToast("性别不能为空！");
                } else if (TextUtils.isEmpty(phone)) {
                    showToast("联系方式不能为空！");
                } else {
                    addStudent(AppConstants.branchHallId, tagId, name, age, sex, parentNameEdit.getText().toString(), phone);
                }

                break;

        }
    }

    /**
     * Builds a JSON body wrapped under a "parentAddOriginStudent" key and posts it with the same
     * three fixed headers the tag screen uses. The loading indicator is shown here and is hidden
     * only in onError or onComplete.
     */
    public void addStudent(String hall_id, String tag_id, String name
            , String birthday, String sex, String parent, String phone) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("tag_id", tag_id);
            object.put("hall_id", hall_id);
            object.put("name", name);
            object.put("birthday", birthday);
            object.put("sex", sex);
            object.put("parent_name", parent);
            object.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With name "A" and phone "1" the body looks like
        // {"parentAddOriginStudent":{"tag_id":...,"name":"A",...,"phone":"1"}}, the inner object
        // being JSONObject's own string form.
        stringBuffer.append("{\"parentAddOriginStudent\":" + object + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        // The request runs on the IO scheduler and results are handled on the main thread.
        // bindToLifecycle ties the subscription to this activity so that it does not outlive it.
        apiService.parentAddOriginStudent("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<ParentAddOriginStudent>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ParentAddOriginStudent data) {
                        if (data != null) {
                            // Success needs both a zero code and a non-empty data list. A zero
                            // code with empty or null data still counts as a failure.
                            if (data.getParentAddOriginStudent().getCode() == 0) {
                                if (data.getParentAddOriginStudent().getData() != null
                                        && data.getParentAddOriginStudent().getData().size() != 0) {
                                    showToast("学员添加成功！");
                                    // RESULT_OK is set before finish so that a caller that started
                                    // this screen for a result can react to the added student.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast("学员添加失败，请稍后重试！");
                                }

                            } else {
                                // A non-zero code shows the server's own message instead of a
                                // fixed text.
                                showToast(data.getParentAddOriginStudent().getMessage());
                            }

                        } else {
                            showToast("学员添加失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }
}
