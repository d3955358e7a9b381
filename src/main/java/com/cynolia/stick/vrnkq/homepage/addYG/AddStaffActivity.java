/*
 * Collects a new staff member's details in a form and hands them to AddStaffPresenter, which
 * answers through the StaffView callbacks. The toolbar's "完成" action runs submitListener. It
 * checks the required fields in a fixed order, then removes itself until onAddSuccess or
 * onViewReady puts it back. A branch list passed in the "branchList" extra feeds a multi-choice
 * dialog. When that dialog closes, the checked rows become a comma-separated id string in
 * selectedGymIds, which getGymIds hands to the presenter on submit. The presenter is attached at
 * the end of onCreate and detached in onDestroy.
 */
package com.cynolia.stick.vrnkq.homepage.addYG;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 添加员工
 */
public class AddStaffActivity extends BaseActivity implements View.OnClickListener, AddStaffContract.StaffView {

    private EditText nameInput, ageInput, phoneInput;
    private TextView sexText, positionText, gymText;
    private AddStaffPresenter presenter;
    /**
     * Fields are checked in form order: name, age, sex, position, phone. The first empty one shows
     * its own toast and stops the tap, so at most one message appears per tap. The intro and the
     * gym ids are not checked and may be sent as empty strings.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(getNameText())) {
                showToast("请输入员工姓名！");
                return;
            }
            if (TextUtils.isEmpty(getAgeText())) {
                showToast("请输入员工年龄！");
                return;
            }
            if (TextUtils.isEmpty(getSexText())) {
                showToast("请选择员工性别！");
                return;
            }
            // getPositionLevel returns "" for any label other than its two known ones, so this
            // check also rejects a position that was never chosen.
            if (TextUtils.isEmpty(getPositionLevel())) {
                showToast("请选择员工职位！");
                return;
            }
            if (TextUtils.isEmpty(getPhoneText())) {
                showToast("请输入员工联系方式！");
                return;
            }
            // Clears the "完成" handler so a second tap cannot send a duplicate request;
            // onAddSuccess or, after a refusal, onViewReady puts it back.
            setRightClickListener(null);
            presenter.addStaff(getNameText(), getAgeText(), getSexText(),
                    getPositionLevel(), getPhoneText(), AppConstants.hallId, getGymIds(), getIntroText());

        }
    };
    /**
     * Branch list from the launching Intent. It is null when the extra is absent; then no gym
     * dialog is built and the gym row only shows a toast.
     */
    private List<GetAllBranchHall.GetAllBranchHallBean.DataBean> branches;
    private AlertDialog gymDialog;
    /**
     * Comma-separated ids of the checked branches, such as "3,8". It is emptied each time the
     * dialog opens and rebuilt when the dialog closes. It stays null when no branch list was
     * passed, and getGymIds maps that to "".
     */
    private StringBuffer selectedGymIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_add_staff);
        setToolbarTitle("添加员工");
        setRightText("完成");
        setRightClickListener(submitListener);
        initViews();
        // Unchecked cast: the extra must have been stored under "branchList" as a serializable
        // list of these beans.
        branches = (List<GetAllBranchHall.GetAllBranchHallBean.DataBean>) getIntent().getSerializableExtra("branchList");
        if (branches != null) {
            int size = branches.size();
            final String gymNames[] = new String[size];
            final String gymIds[] = new String[size];
            // Checked flags shared by the dialog's item listener and its dismiss listener. The
            // dialog is built once, so ticks persist between openings.
            final boolean gymChecked[] = new boolean[size];
            for (int i = 0; i < size; i++) {
                gymNames[i] = branches.get(i).getName();
                gymIds[i] = branches.get(i).getId();
                gymChecked[i] = false;
            }

            // Starts empty so getGymIds returns "" if the user never opens the dialog.
            selectedGymIds = new StringBuffer();

            gymDialog = new AlertDialog.Builder(this)
                    .setTitle("请选择道馆")
                    .setMultiChoiceItems(gymNames, gymChecked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Only records the tick; ids are gathered when the dialog is
                            // dismissed.
                            if (isChecked) {
                                gymChecked[which] = true;
                            } else {
                                gymChecked[which] = false;
                            }
                        }
                    })
                    .setPositiveButton(R.string.btn_positive, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal, whether from the positive button or from
                            // cancelling. Each checked row adds its id and a comma, then the final
                            // comma is cut. Example: with rows 0 and 2 checked and ids
                            // "3","5","8", the buffer goes "3," then "3,8," then "3,8". With
                            // nothing checked the buffer stays empty and the trim is skipped.
                            for (int i = 0; i < size; i++) {
                                if (gymChecked[i]) {
                                    selectedGymIds.append(gymIds[i]);
                                    selectedGymIds.append(",");
                                }
                            }
                            if (selectedGymIds.length() != 0) {
                                selectedGymIds.deleteCharAt(selectedGymIds.length() - 1);
                            }
                        }
                    })
                    .create();
        }
        presenter = new AddStaffPresenter();
        presenter.attachView(this);
    }

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        ageInput = (EditText) findViewById(R.id.et_age);
        sexText = (TextView) findViewById(R.id.tv_sex);
        positionText = (TextView) findViewById(R.id.tv_positions);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        gymText = (TextView) findViewById(R.id.tv_gym);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_position).setOnClickListener(this);
        findViewById(R.id.ll_gym).setOnClickListener(this);

    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        setRightClickListener(submitListener);
    }

    public String getNameText() {
        return nameInput.getText().toString();
    }

    public String getAgeText() {
        return ageInput.getText().toString();
    }

    public String getSexText() {
        return sexText.getText().toString();
    }

    /**
     * Maps the chosen label to the level code sent with the request: "馆长" gives "1", "教练" gives
     * "2", and anything else gives "".
     */
    public String getPositionLevel() {
        String positions = positionText.getText().toString();
        if (TextUtils.equals("馆长", positions)) {
            return String.valueOf(1);
        } else if (TextUtils.equals("教练", positions)) {
            return String.valueOf(2);
        }
        return "";
    }
    public String getIntroText() {
        // Looks the intro field up on every call instead of keeping it in a field; it lives in the
        // same content layout as the other inputs.
        EditText staffIntro = (EditText) findViewById(R.id.et_staffIntro);
        return staffIntro.getText().toString();
    }

    public String getPhoneText() {
        return phoneInput.getText().toString();
    }

    /**
     * Returns "" rather than null when no branch list was passed, so the presenter always receives
     * a string.
     */
    public String getGymIds() {
        return selectedGymIds != null ? selectedGymIds.toString() : "";
    }

    @Override
    public void onAddSuccess() {
        // Restores the submit handler, then returns RESULT_OK so the caller can tell an employee
        // was added.
        setRightClickListener(submitListener);
        showToast("员工添加成功！");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sex:
                // Hides the soft keyboard before the choice dialog opens; sexText is passed to the
                // helper as the target of the choice.
                CommonUtils.hideKeyboard(AddStaffActivity.this);
                CommonUtils.showChoiceDialogSelected(AddStaffActivity.this, "请选择性别", new String[]{"男", "女"}, sexText);
                break;
            case R.id.ll_position:
                CommonUtils.hideKeyboard(AddStaffActivity.this);
                CommonUtils.showChoiceDialogSelected(AddStaffActivity.this, "请选择职位", new String[]{"馆长", "教练"}, positionText);
                break;
            case R.id.ll_gym:
                // A null list also means gymDialog was never built, so this same check guards the
                // show call.
                if (branches != null && branches.size() != 0) {
                    CommonUtils.hideKeyboard(AddStaffActivity.this);
                    // Cleared before showing because the dismiss listener appends every checked id
                    // again. Without the reset, reopening with the same ticks would turn "3,8"
                    // into "3,83,8".
                    selectedGymIds = new StringBuffer();
                    gymDialog.show();
                } else {
                    showToast("没有可选道馆！");
                }
                break;
        }
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onMapReceived(Map<String, String> data) {
        final String keys[] = new String[data.size()];
        final String values[] = new String[data.size()];
        int index = 0;
        for (Map.Entry<String, String> entries : data.entrySet()) {
            String key = entries.getKey().toString();
            String value = entries.getValue().toString();
            keys[index] = key;
            values[index] = value;
            index++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }
}
