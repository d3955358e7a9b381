/*
 * Lets a user edit an existing student's record. onCreate builds the toolbar and views, then
 * starts two independent requests: one fetches the dan (belt) list into danNames and danIdMap, and
 * the other fetches the student's details and fills the form. Picker rows write straight into
 * their TextViews, and the class row hands off to a class chooser that reports back through
 * onActivityResult. Saving validates the form, turns the chosen belt name back into an id through
 * danIdMap, posts everything, and on success returns RESULT_OK and closes. All three requests send
 * a JSON string that wraps the parameters under an action name, along with the same three header
 * values.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetAllTaekwondoDan;
import com.cynolia.stick.vrnkq.HttpBeans.GetStudentDetail;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateStudentInfo;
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

/**
 * Screen state lives in the widgets themselves, and the save handler reads its values back from
 * them rather than from a separate model.
 */
public class UpdateStudentActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;//姓名
    private TextView ageText;//年龄
    private TextView sexText;//性别
    private EditText parentNameEdit;//家长姓名
    private EditText phoneEdit;//手机号码
    private TextView cardTypeText;//卡种
    private TextView beltText;//带段
    private TextView classText;//班级
    /**
     * Filled from rest_class_times in the detail response and sent back as class_times on save.
     */
    private EditText restClassTimesEdit;

    /**
     * Starts as the class_id intent extra and is replaced by the chooser's result, so the save
     * request sends whichever class was picked last.
     */
    private String classId;//班级ID
    private String studentId;

    /**
     * Kept in server order, so danNames[i] is the name of danList.get(i).
     */
    private List<GetAllTaekwondoDan.GetAllTaekwondoDanBean.DataBean> danList;
    private String[] danNames;
    /**
     * Maps a dan name to its dan id and stays null until the dan list arrives; if two dans share a
     * name, the later one's id wins.
     */
    private Map<String, String> danIdMap;
    /**
     * Declared final with a constant initializer, which makes it a compile-time constant and so
     * usable as a case label in onActivityResult.
     */
    private final int requestCodeChooseClass = 1001;

    /**
     * Dan name of the loaded student, used only to preselect the matching entry in the belt
     * dialog.
     */
    private String currentDanName;

    private void initViews() {
        restClassTimesEdit = (EditText) findViewById(R.id.et_rest_class_times);
        nameEdit = (EditText) findViewById(R.id.et_name);
        ageText = (TextView) findViewById(R.id.tv_age);
        sexText = (TextView) findViewById(R.id.tv_sex);
        parentNameEdit = (EditText) findViewById(R.id.et_parentName);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        cardTypeText = (TextView) findViewById(R.id.tv_cardType);
        beltText = (TextView) findViewById(R.id.tv_belt);
        classText = (TextView) findViewById(R.id.tv_class);

        // Only the picker rows get this activity as their click listener; the EditTexts are edited
        // in place.
        findViewById(R.id.ll_age).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_belt).setOnClickListener(this);
        findViewById(R.id.ll_Class).setOnClickListener(this);
    }

    /**
     * Shows the loading indicator, fetches one student's details on an IO thread and fills the
     * form on the main thread; hideLoading then runs from onComplete or onError.
     */
    public void loadStudent(String classId, String studentId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("class_id", classId);
            object.put("student_id", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Body shape example: for class "3" and student "7" the string is
        // {"getStudentDetail":{"class_id":"3","student_id":"7"}}, with the inner key order left to
        // JSONObject.
        stringBuffer.append("{\"getStudentDetail\":" + object + "}");
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        apiService.getStudentDetail("xxx", map, stringBuffer.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {

                    public void handleResult(GetStudentDetail getStudentDetail) {
                        if (getStudentDetail != null) {
                            // Code 0 marks success; any other code shows the server's message
                            // instead of filling the form.
                            if (getStudentDetail.getGetStudentDetail().getCode() == 0) {
                                if (getStudentDetail.getGetStudentDetail().getData() != null) {
                                    GetStudentDetail.GetStudentDetailBean.DataBean dataBean = getStudentDetail.getGetStudentDetail().getData();
                                    nameEdit.setText(dataBean.getStudent_name());
                                    ageText.setText(dataBean.getBirthday());
                                    sexText.setText(dataBean.getSex());
                                    parentNameEdit.setText(dataBean.getParent_name());
                                    phoneEdit.setText(dataBean.getPhone());
                                    beltText.setText(dataBean.getDan_name());
                                    classText.setText(dataBean.getClass_name());
                                    restClassTimesEdit.setText(dataBean.getRest_class_times());
                                    // Stored separately because the belt picker compares against
                                    // this name, not against beltText, when choosing which item to
                                    // preselect.
                                    currentDanName = dataBean.getDan_name();
                                } else {
                                    showToast("没有查询到学员信息！");
                                }
                            } else {
                                showToast(getStudentDetail.getGetStudentDetail().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is declared without a type argument, so each item arrives
                        // as Object and is cast to the response type here.
                        handleResult((GetStudentDetail) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path must hide the indicator itself, because onComplete is not
                        // called after onError.
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }


    /**
     * Posts the edited record; the save listener clears itself before calling this, and both
     * terminal callbacks reattach it so the user can try again.
     */
    public void updateStudent(String student_id, String student_name, String birthday, String student_sex, String parent_name,
                              String phone, String dan_id, String class_id, String rest_class_times) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("id", student_id);
            object.put("name", student_name);
            object.put("birthday", birthday);
            object.put("sex", student_sex);
            object.put("parent_name", parent_name);
            object.put("phone", phone);
            // A null dan_id leaves dan_rank out of the body, since org.json's put removes a key
            // whose value is null.
            object.put("dan_rank", dan_id);
            object.put("class_id", class_id);
            // Remaining class times go out under class_times, whereas the detail response supplies
            // them as rest_class_times.
            object.put("class_times", rest_class_times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuffer.append("{\"updateStudentInfo\":" + object + "}");
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        apiService.updateStudentInfo("xxx", map, stringBuffer.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        UpdateStudentInfo updateStudentInfo = (UpdateStudentInfo) o;
                        if (updateStudentInfo != null) {
                            // Success needs code 0 and non-null data; code 0 with null data shows
                            // nothing and leaves the screen open, while onComplete still restores
                            // the save button.
                            if (updateStudentInfo.getUpdateStudentInfo().getCode() == 0) {
                                if (updateStudentInfo.getUpdateStudentInfo().getData() != null) {
                                    showToast("学员修改完成！");
                                    // RESULT_OK signals success to the screen that started this
                                    // one; finish() runs here, and onComplete still fires
                                    // afterward.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                showToast(updateStudentInfo.getUpdateStudentInfo().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reattached here as well as in onComplete, since a failed request ends
                        // with onError only.
                        setRightClickListener(saveClickListener);
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        setRightClickListener(saveClickListener);
                        hideLoading();
                    }
                });
    }

    /**
     * Fetches every dan and builds danNames and danIdMap. It runs in parallel with loadStudent,
     * and the belt picker reads these fields only when tapped, so the two responses may arrive in
     * either order.
     */
    public void loadDanList() {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        // The request has no parameters, so the action name wraps an empty object:
        // {"getAllTaekwondoDan":{}}.
        stringBuffer.append("{\"getAllTaekwondoDan\":" + "{}" + "}");
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        apiService.getAllTaekwondoDan("xxx", map, stringBuffer.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {

                    public void handleResult(GetAllTaekwondoDan getAllTaekwondoDan) {
                        if (getAllTaekwondoDan != null) {
                            if (getAllTaekwondoDan.getGetAllTaekwondoDan().getCode() == 0) {
                                // A null or empty list leaves danNames unset, which makes a tap on
                                // the belt row show a toast instead of a dialog; a non-zero code
                                // is dropped with no message.
                                if (getAllTaekwondoDan.getGetAllTaekwondoDan().getData() != null && getAllTaekwondoDan.getGetAllTaekwondoDan().getData().size() != 0) {
                                    danList = getAllTaekwondoDan.getGetAllTaekwondoDan().getData();
                                    int count = danList.size();
                                    // Both lookup structures are built from the same response in
                                    // one pass, so index i of danNames and the map entry for that
                                    // name describe the same dan.
                                    danIdMap = new HashMap<>();
                                    danNames = new String[count];
                                    for (int i = 0; i < count; i++) {
                                        danIdMap.put(danList.get(i).getName(), danList.get(i).getId());
                                        danNames[i] = danList.get(i).getName();
                                    }
                                } else {
                                    showToast("暂无可选的卡类型，请先进行添加！");
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GetAllTaekwondoDan) o);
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

    /**
     * Only the class chooser's result is handled; cancelled or other results leave the class
     * fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeChooseClass:
                    String className = data.getStringExtra("className");
                    // The reply key is "classID" with a capital D, unlike the "classId" extra sent
                    // to the chooser; classId takes whatever comes back, even when the name is
                    // empty.
                    classId = data.getStringExtra("classID");
                    // An empty or missing name blanks the class label instead of keeping the old
                    // one.
                    if (!TextUtils.isEmpty(className)) {
                        classText.setText(className);
                    } else {
                        classText.setText("");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_age:
                // Closes the soft keyboard of any focused EditText before the picker opens.
                CommonUtils.hideKeyboard(this);
                // Hands ageText to the date picker; whatever text it ends up holding is sent as
                // birthday on save.
                CommonUtils.showDatePicker(this, ageText);
                break;
            case R.id.ll_sex:
                CommonUtils.hideKeyboard(this);
                CommonUtils.showChoiceDialogSelected(this, "请选择性别", new String[]{"男", "女"}, sexText);
                break;
            case R.id.ll_belt:
                CommonUtils.hideKeyboard(this);
                if (danNames != null && danNames.length != 0) {
                    // Stays -1 if no name matches currentDanName, for example before the student
                    // has loaded; with duplicate names the last match wins, because the loop does
                    // not break.
                    int index = -1;
                    for (int i = 0; i < danNames.length; i++) {
                        if (TextUtils.equals(danNames[i], currentDanName)) {
                            index = i;
                        }
                    }
                    CommonUtils.showSingleChoiceDialogToView(this, "请选择带段", index, danNames, beltText);
                } else {
                    showToast("没有可选的带段。");
                }
                break;
            case R.id.ll_Class:
                Intent intent = new Intent(UpdateStudentActivity.this, ChooseExpClassActivity.class);
                // Passes singleChoice=true and the current classId to the chooser; its answer
                // comes back to onActivityResult under requestCodeChooseClass.
                intent.putExtra("singleChoice", true);
                intent.putExtra("classId", classId);
                startActivityForResult(intent, requestCodeChooseClass);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: the content layout is added before initViews looks up its views, and the
     * ids are read from the intent before loadStudent uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_update_student);
        setToolbarTitle("修改学员信息");
        setRightText("完成");
        // saveClickListener is set by a field initializer, so it is already non-null when onCreate
        // runs.
        setRightClickListener(saveClickListener);
        initViews();
        // Both loadDanList and loadStudent call showLoading, and each hides the indicator on its
        // own completion or error.
        loadDanList();
        classId = getIntent().getStringExtra("class_id");
        studentId = getIntent().getStringExtra("student_id");
        loadStudent(classId, studentId);
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in the order name, birthday, sex, phone and stop at the first empty one;
            // parent name, belt, class and remaining times may be left empty.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                showToast("请输入学员姓名");
            } else if (TextUtils.isEmpty(ageText.getText().toString())) {
                showToast("请输入学员年龄");
            } else if (TextUtils.isEmpty(sexText.getText().toString())) {
                showToast("请输入学员性别");
            } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                showToast("请输入联系方式");
            } else {
                // disable the button while the update request is running
                setRightClickListener(null);
                // The belt goes out as an id looked up by its label text; if the dan list never
                // loaded, or the label holds a name not in the list, the id is null.
                updateStudent(studentId, nameEdit.getText().toString(),
                        ageText.getText().toString(), sexText.getText().toString(),
                        parentNameEdit.getText().toString(), phoneEdit.getText().toString(),
                        danIdMap != null ? danIdMap.get(beltText.getText().toString()) : null,
                        classId, restClassTimesEdit.getText().toString());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared static class-group list when this screen is destroyed, which affects
        // any other code that reads AppConstants.cachedClassGroups.
        if (AppConstants.cachedClassGroups != null) {
            AppConstants.cachedClassGroups.clear();
        }
    }
}
