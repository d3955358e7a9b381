/*
 * Collects a student's details and posts them as a new student of the current branch hall.
 * onCreate wires the form rows to pickers and calls loadDanRanks. loadDanRanks fetches the belt
 * ranks and builds a name array for the belt dialog plus a name-to-id map. At submit, that map
 * turns the chosen belt label back into an id. The class row opens a single-choice class picker,
 * and its result sets classId and the label. submitListener validates the form, detaches itself
 * and calls addStudent, which posts the JSON request and re-attaches the listener when the request
 * completes or fails.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.AddClassStudent;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllTaekwondoDan;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddStudentActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code 1001 for the class picker. onActivityResult's parameter of the same name hides
     * this field, so that method compares against this.requestCode.
     */
    private final int requestCode = 1001;
    private EditText nameEditText;//姓名
    private TextView ageView;//年龄
    private TextView sexView;//性别
    private EditText parentNameEditText;//家长姓名
    private EditText phoneEditText;//电话
    private TextView cardTypeView;//卡类型
    private TextView beltView;//带段等级
    private TextView classView;

    /**
     * Id of the single class the picker returned. It is null until one is chosen, and then tag
     * class_id is left out of the request.
     */
    private String classId;
    /**
     * Maps a belt name to its id. It is filled by loadDanRanks and stays null until that succeeds.
     * If two ranks share a name, the later id wins.
     */
    private Map<String,String> danIdMap;
    /**
     * Belt names in server order, used as the belt dialog's options.
     */
    private String[] danNames;
    private List<GetAllTaekwondoDan.GetAllTaekwondoDanBean.DataBean> danList;


    /**
     * The checks run in the order name, age, sex, phone and then the stored hall id, and only the
     * first failure is reported. Parent name, belt and class are optional.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(nameEditText.getText().toString())){
                showToast("请输入学员姓名");
            }else if (TextUtils.isEmpty(ageView.getText().toString())){
                showToast("请输入学员年龄");
            }else if (TextUtils.isEmpty(sexView.getText().toString())){
                showToast("请输入学员性别");
            }else if (TextUtils.isEmpty(phoneEditText.getText().toString())){
                showToast("请输入联系方式");
            }else if (TextUtils.isEmpty(AppConstants.branchHallId)){
                showToast("登录身份过期，请重新登录");
            }else {
                // The listener is removed so a second tap cannot send a duplicate request.
                // onComplete and onError restore it.
                setRightClickListener(null);
                // The belt label text is looked up in danIdMap to get its id. With no belt chosen
                // the label is empty, the lookup gives null, and dan_rank is left out. tagId is
                // always null here, so tag_id is never sent.
                addStudent(AppConstants.branchHallId,
                        nameEditText.getText().toString(), ageView.getText().toString(),
                        sexView.getText().toString(), parentNameEditText.getText().toString(),
                        phoneEditText.getText().toString(), danIdMap != null ? danIdMap.get(beltView.getText().toString()) : null, classId,
                        null);
            }
        }
    };
    private void initViews(){
        nameEditText = (EditText) findViewById(R.id.et_name);
        ageView = (TextView) findViewById(R.id.tv_age);
        sexView = (TextView) findViewById(R.id.tv_sex);
        parentNameEditText = (EditText) findViewById(R.id.et_parentName);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        cardTypeView = (TextView) findViewById(R.id.tv_cardType);
        beltView = (TextView) findViewById(R.id.tv_belt);
        classView = (TextView) findViewById(R.id.tv_class);
        findViewById(R.id.ll_age).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_belt).setOnClickListener(this);
        findViewById(R.id.ll_Class).setOnClickListener(this);
    }

    /**
     * studentAge is sent under the key birthday. Its text is whatever the date picker wrote into
     * ageView.
     */
    public void addStudent(String branchId,String studentName,String studentAge,String studentSex,String parentName,String parentPhone,String danRank,String classId,String tagId){
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer params = new StringBuffer();
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("hall_id", branchId);
            paramsObj.put("name", studentName);
            paramsObj.put("birthday",studentAge);
            paramsObj.put("sex", studentSex);
            paramsObj.put("parent_name",parentName);
            paramsObj.put("phone",parentPhone);
            paramsObj.put("dan_rank", danRank);
            paramsObj.put("class_id", classId);
            paramsObj.put("tag_id",tagId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is wrapped under the operation name, in the form
        // {"addClassStudent":{"hall_id":...,"name":...}}.
        params.append("{\"addClassStudent\":"+paramsObj+"}");
        Map<String,String> headers = new HashMap<>();
        headers.put("apiv","1.2");
        headers.put("apptype","ios");
        headers.put("appversion","1");
        apiService.addClassStudent("xxx",headers,params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    // Only code 0 with non-null data closes the screen. Any other code shows a
                    // fixed failure toast instead of the server's message. Code 0 with null data
                    // shows nothing.
                    public void handleResult(AddClassStudent addClassStudent){
                        if (addClassStudent != null){
                            if (addClassStudent.getAddClassStudent().getCode() == 0){
                                if (addClassStudent.getAddClassStudent().getData() != null){
                                    showToast("学员添加完成！");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }else {
                                showToast("学员添加失败！");
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object addClassStudent) {
                        handleResult((AddClassStudent) addClassStudent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Re-enables the submit button, which submitListener removed before
                        // sending.
                        setRightClickListener(submitListener);
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        // Also runs after a success that already called finish(). The listener
                        // only matters when the screen stays open.
                        setRightClickListener(submitListener);
                        hideLoading();
                    }
                });
    }

    /**
     * Sends the fixed body {"getAllTaekwondoDan":{}} and fills danList, danIdMap and danNames from
     * the reply. Until this succeeds, tapping the belt row only shows a toast. A non-zero code
     * leaves everything unset and shows nothing.
     */
    public void loadDanRanks(){
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer params = new StringBuffer();
        params.append("{\"getAllTaekwondoDan\":{}}");
        Map<String,String> headers = new HashMap<>();
        headers.put("apiv","1.2");
        headers.put("apptype","ios");
        headers.put("appversion","1");
        apiService.getAllTaekwondoDan("xxx",headers,params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    public void handleResult(GetAllTaekwondoDan result){
                        if (result != null){
                            if (result.getGetAllTaekwondoDan().getCode() == 0){
                                if (result.getGetAllTaekwondoDan().getData() != null && result.getGetAllTaekwondoDan().getData().size() != 0){
                                    danList = result.getGetAllTaekwondoDan().getData();
                                    int count = danList.size();
                                    // A new map and array are built on each successful load, so a
                                    // repeated call replaces the old data instead of merging into
                                    // it.
                                    danIdMap = new HashMap<>();
                                    danNames = new String[count];
                                    // Example: ranks [{name "1段", id "4"}, {name "2段", id "5"}]
                                    // give danNames {"1段","2段"} and map "1段"→"4", "2段"→"5".
                                    for (int i=0;i<count;i++){
                                        danIdMap.put(danList.get(i).getName(),danList.get(i).getId());
                                        danNames[i] = danList.get(i).getName();
                                    }
                                }else {
                                    showToast("暂无可选的卡类型，请先进行添加！");
                                }
                            }
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object getAllTaekwondoDan) {
                        handleResult((GetAllTaekwondoDan) getAllTaekwondoDan);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // Only the class-picker result under code 1001 is handled. classId is overwritten even
            // when the returned name is empty, and in that case the label is cleared.
            if (requestCode == this.requestCode){
                String className = data.getStringExtra("className");
                classId = data.getStringExtra("classID");
                if (!TextUtils.isEmpty(className)){
                    classView.setText(className);
                }else {
                    classView.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_age:
                CommonUtils.hideKeyboard(this);
                CommonUtils.showDatePicker(this,ageView);
                break;
            case R.id.ll_sex:
                CommonUtils.hideKeyboard(this);
                CommonUtils.showChoiceDialogSelected(this,"请选择性别",new String[]{"男","女"},sexView);
                break;
            case R.id.ll_belt:
                CommonUtils.hideKeyboard(this);
                // danNames is null until loadDanRanks succeeds, and it is never built for an empty
                // list, so this guard keeps the dialog from opening with no options.
                if (danNames == null || danNames.length == 0){
                    showToast("没有可选的带段。");
                    return;
                }
                CommonUtils.showChoiceDialogSelected(this,"请选择带段",danNames,beltView);
                break;
            case R.id.ll_Class:
                Intent intent = new Intent(this, ChooseExpClassActivity.class);
                // Asks the picker for a single class. onActivityResult reads the singular extras
                // classID and className.
                intent.putExtra("singleChoice",true);
                startActivityForResult(intent,requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_add_student);
        setToolbarTitle("添加学员");
        setRightText("完成");
        setRightClickListener(submitListener);
        initViews();
        // Called after initViews so the belt views exist. Its loading indicator is shown as soon
        // as the screen opens.
        loadDanRanks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static AppConstants.cachedClassGroups when this screen is destroyed, as the
        // coach screen does. A null list is left alone.
        if (AppConstants.cachedClassGroups != null){
            AppConstants.cachedClassGroups.clear();
        }
    }
}
