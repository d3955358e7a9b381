/*
 * Edits an existing coach's record: it reads the coach passed in the launching intent, fills the
 * form, lets the user change sex, entry date, classes and branch halls, then sends the update to
 * the server. onCreate calls loadCoach before initViews, because initViews reads the coach and
 * loadCoach builds the hall arrays that the gym dialog shows. The chosen halls, entry time and
 * class ids are kept in fields. The pickers, the class chooser's result and the hall dialog
 * rewrite those fields, and the toolbar's submit listener reads them when it builds the request. A
 * successful response finishes the activity with RESULT_OK.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllCoach;
import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateBranchHallCoach;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.ChooseExpClassActivity1;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCoachActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * The coach being edited, taken from the intent's "coachInfo" extra; its id identifies the
     * record in the update request.
     */
    private GetHallAllCoach.GetHallAllCoachBean.DataBean.CoachesBean coach;
    /**
     * hallNames, hallIds and hallChecked are parallel arrays with one slot per entry of
     * AppConstants.branchHallList, in the same order, so index i always refers to the same hall.
     */
    private String[] hallNames;
    private String[] hallIds;
    private boolean[] hallChecked;
    /**
     * Comma-separated ids of the selected branch halls, sent as branch_hall_id; it starts as the
     * coach's stored value, so submitting without opening the hall dialog keeps the original
     * halls.
     */
    private StringBuffer branchHallIds;
    private EditText nameInput;
    private EditText ageInput;
    private TextView sexView;
    private EditText phoneInput;
    private TextView entryTimeView;
    /**
     * Entry time in whole seconds as a string; it stays null until the user picks a date.
     */
    private String entryTime;
    private TextView classView;
    /**
     * Comma-separated class ids; it is replaced by the chooser's result, or by "-1" when that
     * result is empty.
     */
    private String classIds;
    private TextView gymView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_add_coach);
        setToolbarTitle("修改教练信息");
        setRightText("完成");
        setRightClickListener(submitClickListener);
        context = this;
        loadCoach();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AppConstants.classGroups is shared static state; it is cleared whenever this screen is
        // destroyed, whether or not the update succeeded.
        if (AppConstants.classGroups != null) {
            AppConstants.classGroups.clear();
        }
    }

    private void loadCoach() {
        // Precondition: the intent must carry a "coachInfo" extra, since every later step
        // dereferences coach.
        coach = (GetHallAllCoach.GetHallAllCoachBean.DataBean.CoachesBean) getIntent().getSerializableExtra("coachInfo");
        classIds = coach.getClass_ids();
        branchHallIds = new StringBuffer();
        branchHallIds.append(coach.getBranch_hall_id());

        // AppConstants.branchHallList must already be filled, since every hall it lists becomes a
        // dialog choice.
        List<LoginBean.UserLoginBean.DataBean.BranchHallBean> branchHalls = AppConstants.branchHallList;
        int size = branchHalls.size();
        hallNames = new String[size];
        hallIds = new String[size];
        hallChecked = new boolean[size];
        for (int i = 0; i < size; i++) {
            LoginBean.UserLoginBean.DataBean.BranchHallBean branchHall = branchHalls.get(i);
            hallNames[i] = branchHall.getName();
            hallIds[i] = branchHall.getId();
            if (!TextUtils.isEmpty(coach.getBranch_hall_id())) {
                // A hall starts checked when its id is one of the comma-separated ids in the coach's
                // branch_hall_id string.
                if (("," + coach.getBranch_hall_id() + ",").contains("," + branchHall.getId() + ",")) {
                    // For example, a stored value of "12,5" becomes ",12,5,", which matches hall
                    // "12" but not hall "2", because the commas on both sides stop partial
                    // matches.
                    hallChecked[i] = true;
                }
            }
        }
    }

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        nameInput.setText(coach.getName());

        ageInput = (EditText) findViewById(R.id.et_age);
        ageInput.setText(coach.getAge());

        sexView = (TextView) findViewById(R.id.tv_sex);
        sexView.setText(coach.getSex());

        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneInput.setText(coach.getPhone());

        entryTimeView = (TextView) findViewById(R.id.tv_entrytime);
        // The date label is only filled when the coach has a create_time, and that value must
        // parse as a long.
        if (!TextUtils.isEmpty(coach.getCreate_time())) {
            entryTimeView.setText(CommonUtils.formatDate(Long.parseLong(coach.getCreate_time())));
        }

        gymView = (TextView) findViewById(R.id.tv_gym);
        if (!TextUtils.isEmpty(coach.getBranch_hall_id())) {
            gymView.setText("已选择");
        }

        classView = (TextView) findViewById(R.id.tv_chooseClass);
        if (!TextUtils.isEmpty(classIds)) {
            classView.setText("已选择");
        }

        // The four selectable rows share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_entrytime).setOnClickListener(this);
        findViewById(R.id.ll_chooseClass).setOnClickListener(this);
        findViewById(R.id.ll_gym).setOnClickListener(this);
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Name, age, sex and phone must be non-empty before submitting; the first empty field
            // shows its own toast and stops the submit. Entry time, halls and classes are not
            // checked.
            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                showToast("姓名不能为空！");
                return;
            }
            if (TextUtils.isEmpty(ageInput.getText().toString())) {
                showToast("年龄不能为空！");
                return;
            }
            if (TextUtils.isEmpty(sexView.getText().toString())) {
                showToast("性别不能为空！");
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                showToast("联系方式不能为空！");
                return;
            }
            // The submit handler is detached while a request is in flight so repeated taps send
            // only one update. It is reattached in onComplete and onError.
            setRightClickListener(null);
            updateCoach(coach.getId(), AppConstants.branchParentId, branchHallIds.toString(), nameInput.getText().toString(), ageInput.getText().toString(),
                    sexView.getText().toString(), entryTime, phoneInput.getText().toString(), classIds);
        }
    };

    /**
     * Sends the update on an IO thread and handles the reply on the main thread. bindToLifecycle
     * ties the subscription to this activity's lifecycle.
     */
    public void updateCoach(String id, String hall_id, String branch_hall_id, String name, String age, String sex, String entryTime, String phone, String classIds) {
        showLoading();
        ApiService apiCoach = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject coachInfo = new JSONObject();
        try {
            coachInfo.put("id", id);
            coachInfo.put("hall_id", hall_id);
            coachInfo.put("branch_hall_id", branch_hall_id);
            coachInfo.put("name", name);
            coachInfo.put("age", age);
            coachInfo.put("sex", sex);
            // With org.json, putting a null value removes the key, so create_time is left out of
            // the body unless a date was picked.
            coachInfo.put("create_time", entryTime);
            coachInfo.put("phone", phone);
            coachInfo.put("class_id", classIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the coach object wrapped under the key "updateBranchHallCoach", e.g.
        // {"updateBranchHallCoach":{"id":"7",...}}; the response is read back through the same
        // wrapper.
        body.append("{\"updateBranchHallCoach\":" + coachInfo + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        apiCoach.updateBranchHallCoach("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UpdateBranchHallCoach>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UpdateBranchHallCoach response) {
                        if (response != null) {
                            // A code of 0 with non-null data counts as success and closes the
                            // screen with RESULT_OK. A non-zero code shows the server's message
                            // and keeps the form open.
                            if (response.getUpdateBranchHallCoach().getCode() == 0) {
                                if (response.getUpdateBranchHallCoach().getData() != null) {
                                    showToast("教练信息修改成功！");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                showToast(response.getUpdateBranchHallCoach().getMessage());
                            }
                        } else {
                            showToast("教练添加失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // onComplete does not run after an error, so the loading view is hidden
                        // and the submit handler reattached here as well.
                        showToast("连接超时！" + e);
                        setRightClickListener(submitClickListener);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        setRightClickListener(submitClickListener);
                    }
                });
    }

    /**
     * Request code for the class chooser; onActivityResult compares it as this.requestCode because
     * its parameter has the same name.
     */
    private final int requestCode = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // The chooser returns its selection under "classIDs", the same key used to pass the
            // current selection in.
            classIds = data.getStringExtra("classIDs");
            if (!TextUtils.isEmpty(classIds)) {
                classView.setText("已选择");
            } else {
                // An empty selection is stored as "-1" rather than left empty, and the label is
                // set back to unselected.
                classIds = String.valueOf(-1);
                classView.setText("未选择");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sex:
                // The keyboard is hidden first so it does not cover the dialog or picker that
                // opens next.
                CommonUtils.hideKeyboard(this);
                CommonUtils.showChoiceDialogSelected(context, "请选择性别", new String[]{"男", "女"}, sexView);
                break;
            case R.id.ll_entrytime:
                CommonUtils.hideKeyboard(this);
                CommonUtils.showTimePicker(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        entryTimeView.setText(format.format(date));
                        // Date.getTime() is in milliseconds and the server field is in seconds, so
                        // 1500000000000 ms becomes "1500000000". The label shows the same date as
                        // yyyy-MM-dd.
                        entryTime = String.valueOf(date.getTime() / 1000);
                    }
                });
                break;
            case R.id.ll_chooseClass:
                Intent intent = new Intent(context, ChooseExpClassActivity1.class);
                intent.putExtra("classIDs", classIds);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.ll_gym:
                // The buffer is reset here so that the dismiss listener can rebuild it from the
                // checked flags alone.
                branchHallIds = new StringBuffer();
                new AlertDialog.Builder(context)
                        .setTitle("请选择道馆")
                        .setMultiChoiceItems(hallNames, hallChecked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    hallChecked[which] = true;
                                } else {
                                    hallChecked[which] = false;
                                }
                            }
                        })
                        .setPositiveButton(R.string.btn_positive, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Each checked hall adds its id followed by a comma. For example,
                                // flags [true,false,true] with ids ["3","5","8"] give "3,8,", and
                                // the last comma is then removed to give "3,8".
                                for (int i = 0; i < hallChecked.length; i++) {
                                    if (hallChecked[i]) {
                                        branchHallIds.append(hallIds[i] + ",");
                                    }
                                }
                                // The trailing comma is only removed when at least one hall was
                                // checked. With no hall checked the buffer stays empty and the
                                // label keeps its earlier text.
                                if (branchHallIds.length() != 0) {
                                    branchHallIds.deleteCharAt(branchHallIds.length() - 1);
                                    gymView.setText("已选择");
                                }
                            }
                        })
                        .create().show();
                break;
        }
    }
}
