/*
 * Shows one staff form that either creates an employee or edits the one passed in the "employee"
 * extra. Whether that extra is present decides the title, the pre-filled fields and which request
 * saveListener sends. Unlike AddStaffActivity, it calls the server itself. onCreate starts
 * fetchBranches, whose successful reply stores branches and calls buildGymDialog; that method
 * ticks the employee's current branches and fills selectedGymIds and the gym label. The dialog
 * listeners, refreshGymText and getGymIds all share gymChecked, gymNames and selectedGymIds. Each
 * request posts a JSON string wrapped in one named top-level key, sends the same three headers,
 * and treats a reply code of 0 as success.
 */
package com.cynolia.stick.vrnkq.homepage.addYG;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.AddStaffBean;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllEmployees;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateEmployees;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改员工
 */
public class UpdateEmployeeActivity extends BaseActivity implements View.OnClickListener, AddStaffContract.StaffView {

    private EditText nameInput, ageInput, phoneInput,introInput;
    private TextView sexText, positionText, gymText;
    private AlertDialog gymDialog;
    /**
     * Same required-field order as adding: name, age, sex, position, phone, with each empty one
     * stopping the save with its own toast. Intro and branches may be empty.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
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
            if (TextUtils.isEmpty(getPositionLevel())) {
                showToast("请选择员工职位！");
                return;
            }
            if (TextUtils.isEmpty(getPhoneText())) {
                showToast("请输入员工联系方式！");
                return;
            }
            // Disabled until the request ends. addStaff and updateStaff restore it in onError or
            // onComplete.
            setRightClickListener(null);
            // The mode is fixed in onCreate. With no employee extra a new record is added;
            // otherwise the stored employee's id is sent with the update.
            if (editingEmployee == null) {
                addStaff(getNameText(), getAgeText(), getSexText(),
                        getPositionLevel(), getPhoneText(), AppConstants.hallId, getGymIds(), getIntroText());
            } else {
                updateStaff(editingEmployee.getId(), getNameText(), getAgeText(), getSexText(),
                        getPositionLevel(), getPhoneText(), AppConstants.hallId, getGymIds(), getIntroText());
            }

        }
    };
    private List<GetAllBranchHall.GetAllBranchHallBean.DataBean> branches;
    /**
     * Comma-separated ids of the checked branches, such as "3,8". buildGymDialog prefills it from
     * the employee, onClick clears it when the dialog opens, and the dismiss listener rebuilds it.
     * It is null until the branch list arrives, and getGymIds turns that into "".
     */
    private StringBuffer selectedGymIds;
    /**
     * The employee being edited, taken from the "employee" extra, or null in add mode. initViews,
     * buildGymDialog and saveListener all read it.
     */
    private GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX.DataBean editingEmployee;
    private Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_add_staff);
        activityContext = this;
        // Unchecked cast of the serializable extra; when the extra is missing the screen works in
        // add mode.
        editingEmployee = (GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX.DataBean) getIntent().getSerializableExtra("employee");
        if (editingEmployee != null) {
            setToolbarTitle("修改员工信息");
        } else {
            setToolbarTitle("添加员工");
        }
        setRightText("完成");
        setRightClickListener(saveListener);
        initViews();

        // Runs after initViews because the reply's buildGymDialog writes into gymText. Until a
        // successful reply sets branches, the gym row only shows a toast.
        fetchBranches(AppConstants.hallId);
    }

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        ageInput = (EditText) findViewById(R.id.et_age);
        sexText = (TextView) findViewById(R.id.tv_sex);
        positionText = (TextView) findViewById(R.id.tv_positions);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        gymText = (TextView) findViewById(R.id.tv_gym);
        introInput = (EditText) findViewById(R.id.et_staffIntro);
        // Copies the stored values into the form. Level "1" shows "馆长" and "2" shows "教练"; any
        // other level leaves the position row as the layout set it.
        if (editingEmployee != null) {
            nameInput.setText(editingEmployee.getName());
            ageInput.setText(editingEmployee.getAge());
            sexText.setText(editingEmployee.getSex());
            if (TextUtils.equals(editingEmployee.getLevel(), "1")) {
                positionText.setText("馆长");
            }
            if (TextUtils.equals(editingEmployee.getLevel(), "2")){
                positionText.setText("教练");
            }
            phoneInput.setText(editingEmployee.getPhone());
            introInput.setText(editingEmployee.getDescription());
        }

        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_position).setOnClickListener(this);
        findViewById(R.id.ll_gym).setOnClickListener(this);

    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        setRightClickListener(saveListener);
    }

    /**
     * Builds the branch dialog from the latest branch reply. It does nothing when branches is
     * null, so gymNames and gymChecked stay null and refreshGymText is not reached.
     */
    public void buildGymDialog() {
        if (branches != null) {
            final int size = branches.size();
            gymNames = new String[size];
            final String gymIds[] = new String[size];
            gymChecked = new boolean[size];

            selectedGymIds = new StringBuffer();
            for (int i = 0; i < size; i++) {
                String gymId = branches.get(i).getId();
                gymNames[i] = branches.get(i).getName() + "";
                gymIds[i] = gymId;
                if (editingEmployee != null) {
                    // The employee's branch_hall_id is itself a comma-separated list. A row is
                    // ticked when its id equals one of the parts. Example: "3,8" against rows
                    // "3","5","8" gives ticks true,false,true and selectedGymIds "3,8," before the
                    // trim. Concatenating with "" turns a null value into the text "null" instead
                    // of throwing.
                    String employeeGymIds[] = (editingEmployee.getBranch_hall_id() + "").split(",");
                    boolean hasChoice = false;
                    for (int j = 0; j < employeeGymIds.length; j++) {
                        if (employeeGymIds[j].equals(gymId)) {
                            hasChoice = true;
                            selectedGymIds.append(gymId + ",");
                            break;
                        }
                    }
                    gymChecked[i] = hasChoice;
                } else {
                    gymChecked[i] = false;
                }
            }
            // Removes the trailing comma.
            if (selectedGymIds.length() != 0) {
                selectedGymIds.deleteCharAt(selectedGymIds.length() - 1);
            }
            // Shows the pre-ticked names at once, so the form lists the employee's branches before
            // the dialog is ever opened.
            refreshGymText();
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
                            // Every dismissal rebuilds the id string from all ticked rows, relying
                            // on onClick having emptied selectedGymIds first. The final comma is
                            // then cut and the label refreshed to match the ticks.
                            for (int i = 0; i < size; i++) {
                                if (gymChecked[i]) {
                                    selectedGymIds.append(gymIds[i]);
                                    selectedGymIds.append(",");
                                }
                            }
                            if (selectedGymIds.length() != 0) {
                                selectedGymIds.deleteCharAt(selectedGymIds.length() - 1);
                            }
                            refreshGymText();
                        }
                    })
                    .create();
        }
    }

    /**
     * Kept as fields, unlike gymIds, because refreshGymText reads them outside buildGymDialog.
     * Both stay null until a branch reply with code 0 arrives.
     */
    String[] gymNames = null;
    boolean[] gymChecked = null;

    /**
     * Lists the ticked branch names one per line. Example: ticks true,false,true over names
     * "A","B","C" give "A" and "C" on two lines once the trailing newline is removed. With nothing
     * ticked the row shows "去选择". gymChecked and gymNames must already be set; both call sites are
     * inside buildGymDialog, after they are assigned.
     */
    private void refreshGymText() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int j = 0; j < gymChecked.length; j++) {
            if (gymChecked[j]) {
                stringBuffer.append(gymNames[j] + "\n");
            }
        }
        if (stringBuffer.toString().endsWith("\n")) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        }
        gymText.setText(TextUtils.isEmpty(stringBuffer.toString()) ? "去选择" : stringBuffer.toString());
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
     * Turns the shown label into the level code sent to the server: "馆长" gives "1", "教练" gives
     * "2", and anything else gives "", which saveListener rejects.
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

    public String getIntroText(){
        return introInput.getText().toString();
    };
    public String getPhoneText() {
        return phoneInput.getText().toString();
    }

    public String getGymIds() {
        return selectedGymIds != null ? selectedGymIds.toString() : "";
    }

    @Override
    public void onAddSuccess() {
        // Reached from addStaff's onNext on code 0. Edits finish from updateStaff's onNext
        // instead, with their own toast.
        setRightClickListener(saveListener);
        showToast("员工添加成功！");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sex:
                CommonUtils.showChoiceDialogSelected(UpdateEmployeeActivity.this, "请选择性别", new String[]{"男", "女"}, sexText);
                break;
            case R.id.ll_position:
                CommonUtils.showChoiceDialogSelected(UpdateEmployeeActivity.this, "请选择职位", new String[]{"馆长", "教练"}, positionText);
                break;
            case R.id.ll_gym:
                // A null or empty list means either no dialog was built or there is nothing to
                // choose, so only a toast appears.
                if (branches != null && branches.size() != 0) {
                    // Emptied before showing because the dismiss listener appends every ticked id
                    // anew. Keeping the old text would give "3,83,8" after reopening with the same
                    // ticks.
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
    }

    /**
     * Sends {"addEmployees":{...}}. A response code of 0 means success; any other code shows the
     * server's message. onError and onComplete restore the save handler.
     */
    public void addStaff(String name, String age, String sex,
                         String level, String phone, String hallId, String gymId, String intro) {
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject paramObject = new JSONObject();
        // If put throws, the exception is only printed and the request still goes out with the
        // fields added so far.
        try {
            paramObject.put("name", name);
            paramObject.put("age", age);
            paramObject.put("sex", sex);
            paramObject.put("level", level);
            paramObject.put("phone", phone);
            paramObject.put("hall_id", hallId);
            paramObject.put("branch_hall_id", gymId);
            paramObject.put("description", intro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuffer.append("{" + "\"addEmployees\":" + paramObject + "}");
        // The same three headers accompany all three requests in this class.
        final Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        Log.e("LogTAG", "addStaff: " + stringBuffer);
        // Work runs on the io scheduler and results are observed on the main thread, so the
        // callbacks can show toasts and change the toolbar.
        apiService.addStaff("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddStaffBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddStaffBean value) {
                        // A null reply does nothing here; onComplete still restores the save
                        // action.
                        if (value != null) {
                            if (value.getAddEmployees().getCode() == 0) {
                                onAddSuccess();
                            } else {
                                showToast(value.getAddEmployees().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every stream error is reported with the same message, whatever its
                        // cause, and the save action is restored so the user can try again.
                        showToast("连接超时");
                        setRightClickListener(saveListener);
                    }

                    @Override
                    public void onComplete() {
                        setRightClickListener(saveListener);
                    }
                });
    }

    public void updateStaff(String uid, String name, String age, String sex,
                         String level, String phone, String hallId, String gymId, String intro) {
        // The loading indicator shown here is hidden again in both onError and onComplete.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("id", uid);
            paramObject.put("name", name);
            paramObject.put("age", age);
            paramObject.put("sex", sex);
            paramObject.put("level", level);
            paramObject.put("phone", phone);
            paramObject.put("hall_id", hallId);
            paramObject.put("branch_hall_id", gymId);
            paramObject.put("description", intro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same body shape as addStaff, but under "updateEmployees" and with the employee's "id"
        // added.
        stringBuffer.append("{" + "\"updateEmployees\":" + paramObject + "}");
        final Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        Log.e("LogTAG", "addStaff: " + stringBuffer);
        apiService.updateEmployees("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UpdateEmployees>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateEmployees value) {
                        if (value != null) {
                            // Code 0 closes the screen with RESULT_OK. Any other code keeps the
                            // form open and shows the server's message; a null reply just runs on
                            // to onComplete.
                            if (value.getUpdateEmployees().getCode() == 0) {
                                showToast("员工信息修改成功！");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(value.getUpdateEmployees().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("连接超时");
                        hideLoading();
                        setRightClickListener(saveListener);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        setRightClickListener(saveListener);
                    }
                });
    }

    /**
     * Requests the branches of the given hall. A code-0 reply replaces branches and rebuilds the
     * gym dialog, so the dialog and the employee's pre-ticked branches depend on this reply
     * arriving.
     */
    public void fetchBranches(String hallId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("hall_id", hallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuffer.append("{" + "\"getAllBranchHall\":" + paramObject + "}");
        final Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        Log.e("LogTAG", "getAllBranchHall: " + stringBuffer);
        apiService.getAllBranchHall("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetAllBranchHall>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetAllBranchHall value) {
                        if (value != null) {
                            if (value.getGetAllBranchHall().getCode() == 0) {
                                branches = value.getGetAllBranchHall().getData();
                                buildGymDialog();
                            } else {
                                // On a nonzero code branches keeps its old value, which is null on
                                // first load, so the gym row keeps showing a toast.
                                showToast(value.getGetAllBranchHall().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the loading indicator, with no message; the gym row
                        // then reports that no branch can be chosen.
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
}
