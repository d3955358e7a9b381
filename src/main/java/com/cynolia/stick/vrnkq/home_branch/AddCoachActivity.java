/*
 * Collects a coach's details and posts them as a new coach for one or more branch halls. onCreate
 * loads the hall names and ids from AppConstants.branchHallList into parallel arrays and wires the
 * form rows to pickers. The sex row uses a choice dialog, the entry-date row a date picker that
 * stores epoch seconds, the class row a class-picker activity that returns comma-joined ids, and
 * the hall row a multi-choice dialog. Dismissing the hall dialog turns the ticked rows into a
 * comma-separated id string. submitListener validates the form, detaches itself and calls
 * addCoach. addCoach sends the JSON request and re-attaches the listener when the request
 * completes or fails.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.cynolia.stick.vrnkq.HttpBeans.AddBranchHallCoach;
import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.ChooseExpClassActivity;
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

public class AddCoachActivity extends BaseActivity implements View.OnClickListener{

    private EditText nameEditText;//姓名
    private EditText ageEditText;//年龄
    private TextView sexView;//性别
    private TextView entryTimeView;//入职时间
    private EditText phoneEditText;//电话
    private TextView gymView;//道馆
    private TextView classView;//教授课程

    /**
     * Entry date as whole seconds since the epoch, in string form. It stays null until a date is
     * picked, and then Android's JSONObject leaves create_time out of the request.
     */
    private String entryTime;
    /**
     * branchHallIds, branchHallNames and checkedHalls are parallel arrays: index i describes the
     * same hall in all three.
     */
    private String[] branchHallIds;
    private String[] branchHallNames;
    /**
     * Comma-joined ids returned by the class picker under request code 8006. It is null until a
     * selection comes back.
     */
    private String classIds;//教授课程id集合
    /**
     * Rebuilt each time the hall dialog closes. It is sent as branch_hall_id, for example "3,9".
     */
    private StringBuffer selectedHallIds;
    /**
     * Tick state of each hall row. It persists between openings of the hall dialog, so earlier
     * choices show up pre-checked.
     */
    private boolean[] checkedHalls;

    /**
     * Set to this in onCreate. The click handlers run only after that, so they see a non-null
     * value.
     */
    private Context context;
    /**
     * The checks run in the order name, age, sex, phone, and only the first empty field is
     * reported. Entry date, halls and classes are not required.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(nameEditText.getText().toString())){
                showToast("姓名不能为空！");
            }else if (TextUtils.isEmpty(ageEditText.getText().toString())){
                showToast("年龄不能为空！");
            }else if (TextUtils.isEmpty(sexView.getText().toString())){
                showToast("性别不能为空！");
            }else if (TextUtils.isEmpty(phoneEditText.getText().toString())){
                showToast("联系方式不能为空！");
            }else {
                // The listener is removed so a second tap cannot send a duplicate request.
                // onComplete and onError put it back.
                setRightClickListener(null);
                addCoach(AppConstants.branchParentId, selectedHallIds.toString(),
                        nameEditText.getText().toString(), ageEditText.getText().toString(),
                        sexView.getText().toString(), entryTime,
                        phoneEditText.getText().toString(), classIds);
            }
        }
    };


    /**
     * 初始化分馆数据
     */
    private void initBranchHalls(){
        // Starts empty, so a submit before any hall is chosen sends an empty branch_hall_id.
        selectedHallIds = new StringBuffer();
        List<LoginBean.UserLoginBean.DataBean.BranchHallBean> branchHallBeanList = AppConstants.branchHallList;
        // AppConstants.branchHallList must be non-null here. An empty list gives empty arrays, and
        // the hall dialog then lists nothing.
        int count = branchHallBeanList.size();
        // Each array is sized to the list, so index i in the arrays matches position i in
        // AppConstants.branchHallList.
        branchHallNames = new String[count];
        branchHallIds = new String[count];
        checkedHalls = new boolean[count];
        for (int i=0;i<count;i++){
            LoginBean.UserLoginBean.DataBean.BranchHallBean branchHallBean = branchHallBeanList.get(i);
            branchHallNames[i] = branchHallBean.getName();
            branchHallIds[i] = branchHallBean.getId();
        }
    }

    private void initViews(){
        nameEditText = (EditText) findViewById(R.id.et_name);
        ageEditText = (EditText) findViewById(R.id.et_age);
        sexView = (TextView) findViewById(R.id.tv_sex);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        entryTimeView = (TextView) findViewById(R.id.tv_entrytime);
        gymView = (TextView) findViewById(R.id.tv_gym);
        classView = (TextView) findViewById(R.id.tv_chooseClass);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_entrytime).setOnClickListener(this);
        findViewById(R.id.ll_chooseClass).setOnClickListener(this);
        findViewById(R.id.ll_gym).setOnClickListener(this);
    }

    /**
     * branchId is sent as hall_id and branchHallId as branch_hall_id. The caller passes
     * AppConstants.branchParentId for the first and the comma-joined hall ids for the second.
     */
    public void addCoach(String branchId,String branchHallId,String coachName,String coachAge,String coachSex,String entryTime,String coachPhone,String classId){
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer params = new StringBuffer();
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("hall_id",branchId);
            paramsObj.put("branch_hall_id",branchHallId);
            paramsObj.put("name",coachName);
            paramsObj.put("age",coachAge);
            paramsObj.put("sex",coachSex);
            paramsObj.put("create_time",entryTime);
            paramsObj.put("phone",coachPhone);
            paramsObj.put("class_id",classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is wrapped under the operation name, in the form
        // {"addBranchHallCoach":{"hall_id":...,"name":...}}.
        params.append("{\"addBranchHallCoach\":"+paramsObj+"}");
        Map<String,String> headers = new HashMap<>();
        headers.put("apiv","1.2");
        headers.put("apptype","ios");
        headers.put("appversion","1");
        apiService.addBranchHallCoach("xxx",headers,params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    // Only code 0 with non-null data closes the screen. Code 0 with null data
                    // shows nothing. A null result shows the failure toast, and any other code
                    // shows the server's message.
                    public void handleResult(AddBranchHallCoach addBranchHallCoach){
                        if (addBranchHallCoach != null){
                            if (addBranchHallCoach.getAddBranchHallCoach().getCode() == 0){
                                if (addBranchHallCoach.getAddBranchHallCoach().getData() != null){
                                    showToast("教练添加成功！");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }else {
                                showToast(addBranchHallCoach.getAddBranchHallCoach().getMessage());
                            }
                        }else {
                            showToast("教练添加失败！");
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object addBranchHallCoach) {
                        handleResult((AddBranchHallCoach) addBranchHallCoach);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The exception's toString is appended to the toast text, so the user sees
                        // its class and message.
                        showToast("连接超时！" + e);
                        // Gives the toolbar button back, so the user can retry after
                        // submitListener detached it.
                        setRightClickListener(submitListener);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        // On success finish() has already run. Otherwise this re-enables the
                        // button so the user can try again.
                        setRightClickListener(submitListener);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                // Matches the request code passed to startActivityForResult for the class picker.
                // An empty result leaves the label text unchanged.
                case 8006:
                    classIds = data.getStringExtra("classIDs");
                    if (!TextUtils.isEmpty(classIds)){
                        classView.setText("已选择");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_sex:
                CommonUtils.hideKeyboard(this);
                // The selected option is written into sexView, and the submit check later reads
                // that text.
                CommonUtils.showChoiceDialogSelected(context,"请选择性别",new String[]{"男","女"},sexView);
                break;
            case R.id.ll_entrytime:
                CommonUtils.hideKeyboard(this);
                CommonUtils.showTimePicker(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        // The date is shown as yyyy-MM-dd, but what is sent is the value stored on
                        // the next line.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String dateStr = simpleDateFormat.format(date);
                        entryTimeView.setText(dateStr);
                        // Milliseconds are turned into whole seconds. For example, 1500000000123
                        // ms becomes "1500000000".
                        entryTime = String.valueOf(date.getTime()/1000);
                    }
                });
                break;
            case R.id.ll_chooseClass:
                Intent intent = new Intent(context,ChooseExpClassActivity.class);
                startActivityForResult(intent,8006);
                break;
            case R.id.ll_gym:
                // Cleared before the dialog opens so that onDismiss builds the list again from
                // checkedHalls rather than adding to the old one.
                selectedHallIds = new StringBuffer();
                new android.support.v7.app.AlertDialog.Builder(context).setTitle("请选择道馆").setMultiChoiceItems(branchHallNames, checkedHalls, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked){
                                    checkedHalls[which] = true;
                                }else {
                                    checkedHalls[which] = false;
                                }
                            }
                        }).setPositiveButton(R.string.btn_positive,null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Example: ids {"3","5","9"} with ticks {true,false,true} build
                                // "3,9,", and the trailing comma is then removed to give "3,9".
                                for (int i=0;i<checkedHalls.length;i++){
                                    if (checkedHalls[i]){
                                        selectedHallIds.append(branchHallIds[i]+",");
                                    }
                                }
                                // With nothing ticked the string stays empty and the label is
                                // cleared back to its hint.
                                if (selectedHallIds.length() != 0){
                                    selectedHallIds.deleteCharAt(selectedHallIds.length() - 1);
                                    gymView.setText("已选择");
                                }else {
                                    gymView.setText("");
                                }
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_add_coach);
        setToolbarTitle("添加教练");
        setRightText("完成");
        // The button is armed here. submitListener is swapped out while a request is in flight.
        setRightClickListener(submitListener);
        context = this;
        // The hall arrays must exist before the hall row can be tapped, because the dialog reads
        // them directly.
        initBranchHalls();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static AppConstants.cachedClassGroups when this screen is destroyed. A null
        // list is left alone.
        if (AppConstants.cachedClassGroups != null){
            AppConstants.cachedClassGroups.clear();
        }
    }
}
