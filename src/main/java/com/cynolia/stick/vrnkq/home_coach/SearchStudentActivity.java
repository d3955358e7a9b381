/*
 * Lists a hall's students grouped by class and lets the user tick students to add to a target
 * class. onCreate reads the hall id and target class id from the intent and loads every class. A
 * text watcher then reloads on each edit, searching by name or reloading everything when the box
 * is empty. Both loaders rebuild the shared items list into class groups with student sub-items,
 * flagging students already in the target class and re-ticking ids held in selectedIds, so ticks
 * survive a new search. The click handler keeps selectedIds in step, and the done button sends it
 * to addStudentToClass, which returns RESULT_OK and finishes on success.
 */
package com.cynolia.stick.vrnkq.home_coach;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cynolia.stick.vrnkq.HttpBeans.AddClassNewStudent;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudents;
import com.cynolia.stick.vrnkq.HttpBeans.SearchStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.home_coach.adapter.AllClassAndStudentCoachAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学员并添加到班级
 */
public class SearchStudentActivity extends BaseActivity {

    private AllClassAndStudentCoachAdapter adapter;
    /**
     * Shared by the adapter and both loaders. It is cleared and refilled only when a response
     * carries data.
     */
    private List<MultiItemEntity> items;
    /**
     * Target class from the intent; students listed under the class with this id are flagged as
     * self_class.
     */
    private String newClassId;
    /**
     * Hall id from the intent, passed to both loaders.
     */
    private String branchHallId;
    /**
     * Each selected id followed by a comma, such as "12,34,", starting empty. Membership is tested
     * by prefixing a comma and looking for ",id,", so id 2 does not match "12,": ",12,34,"
     * contains ",34," but not ",2,".
     */
    private String selectedIds="";

    /**
     * 查询学员
     */
    public void searchStudents(String hall_id,String name) {
        // The loading indicator is hidden again in onError or onComplete.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hall_id", hall_id);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body wraps the parameters under the operation name, for example
        // {"searchStudents":{"hall_id":"5","name":"li"}}.
        body.append("{\"searchStudents\":" + jsonObject + "}");

        Map<String, String> stringMap = new HashMap<>();
        // All three requests send the same three fixed query parameters.
        stringMap.put("apiv", "1.2");
        stringMap.put("apptype", "ios");
        stringMap.put("appversion", "1");

        // The request runs on the io scheduler and its callbacks run on the Android main thread,
        // so they can touch views.
        apiService.searchStudents("xxx", stringMap, body.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Observer<SearchStudents>() {

            @Override
            public void onSubscribe(Disposable b) {

            }

            @Override
            public void onNext(SearchStudents result) {
                if (result != null) {

                    int code = result.getSearchStudents().getCode();
                    if (code == 0) {//请求成功，但可能没有数据

                        List dataBeans;
                        // When the search finds nothing, the previous list stays on screen and no
                        // message is shown.
                        if (result.getSearchStudents().getData() != null && result.getSearchStudents().getData().size() != 0) {//请求成功，也有数据
                            items.clear();
                            dataBeans = result.getSearchStudents().getData();
                            for (int i = 0; i < dataBeans.size(); i++) {

                                // Each element is a class group. Its students are added as
                                // sub-items so the adapter can show them under the group, flagged
                                // and checked as in loadClassStudents.
                                GetClassAllStudents.GetClassAllStudentsBean.DataBean db = (GetClassAllStudents.GetClassAllStudentsBean.DataBean) dataBeans.get(i);
                                List<GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean> searchStudentsBeans = db.getSearch_students();
                                if (searchStudentsBeans != null) {
                                    for (int k = 0; k < searchStudentsBeans.size(); k++) {
                                        GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean sb = searchStudentsBeans.get(k);
                                        if (TextUtils.equals(db.getId(), newClassId)) {//选择本班的
                                            sb.setSelf_class(true);
                                        }
                                        sb.setChecked(("," + selectedIds).contains("," + sb.getId() + ","));
                                        db.addSubItem(sb);
                                    }
                                }
                                items.add(db);
                            }
                            // Hands the adapter the same list instance, now holding the rebuilt
                            // groups.
                            adapter.setNewData(items);
                        }
                    } else {
                        showToast(result.getSearchStudents().getMessage());//使用message提示
                    }
                } else {
                    showToast("连接超时！");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors end the stream without onComplete, so loading is hidden here as well.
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
     * 添加学员到班级
     */
    public void addStudentToClass(String student_id,String new_class_id) {
        // student_id is the comma-separated list built by the done button, such as "12,34", and is
        // empty when nothing is ticked.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", student_id);
            jsonObject.put("new_class_id", new_class_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same envelope as the other requests, keyed by addClassNewStudent.
        body.append("{\"addClassNewStudent\":" + jsonObject + "}");

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("apiv", "1.2");
        stringMap.put("apptype", "ios");
        stringMap.put("appversion", "1");

        apiService.addClassNewStudent("xxx", stringMap, body.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Observer<AddClassNewStudent>() {

            @Override
            public void onSubscribe(Disposable b) {

            }

            @Override
            public void onNext(AddClassNewStudent addClassNewStudent) {
                if (addClassNewStudent != null) {
                    int code = addClassNewStudent.getAddClassNewStudent().getCode();
                    if (code == 0) {//请求成功
                        // The caller sees RESULT_OK; this screen closes only when the server
                        // returns code 0.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(addClassNewStudent.getAddClassNewStudent().getMessage());//使用message提示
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

    /**
     * 加载班级学员
     */
    public void loadClassStudents(String hall_id) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hall_id", hall_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same envelope, keyed by getClassAllStudents, with no name filter, so all classes of the
        // hall come back.
        body.append("{\"getClassAllStudents\":" + jsonObject + "}");

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("apiv", "1.2");
        stringMap.put("apptype", "ios");
        stringMap.put("appversion", "1");

        apiService.getClassAllStudents("xxx", stringMap, body.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Observer<GetClassAllStudents>() {

            @Override
            public void onSubscribe(Disposable b) {

            }

            @Override
            public void onNext(GetClassAllStudents allClassAndStudentCoachBean) {
                if (allClassAndStudentCoachBean != null) {

                    int code = allClassAndStudentCoachBean.getGetClassAllStudents().getCode();
                    if (code == 0) {//请求成功，但可能没有数据

                        List dataBeans;
                        // Unlike searchStudents, an empty result here shows a toast, and the
                        // previous list stays as it was.
                        if (allClassAndStudentCoachBean.getGetClassAllStudents().getData() != null && allClassAndStudentCoachBean.getGetClassAllStudents().getData().size() != 0) {//请求成功，也有数据
                            items.clear();
                            dataBeans = allClassAndStudentCoachBean.getGetClassAllStudents().getData();
                            for (int i = 0; i < dataBeans.size(); i++) {

                                GetClassAllStudents.GetClassAllStudentsBean.DataBean db = (GetClassAllStudents.GetClassAllStudentsBean.DataBean) dataBeans.get(i);
                                List<GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean> searchStudentsBeans = db.getSearch_students();
                                if (searchStudentsBeans != null) {
                                    for (int k = 0; k < searchStudentsBeans.size(); k++) {
                                        GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean sb = searchStudentsBeans.get(k);
                                        // Students already in the target class are flagged so the
                                        // click handler refuses to select them; students already
                                        // picked show checked again.
                                        if (TextUtils.equals(db.getId(), newClassId)) {//选择本班的
                                            sb.setSelf_class(true);
                                        }
                                        sb.setChecked(("," + selectedIds).contains("," + sb.getId() + ","));
                                        db.addSubItem(sb);
                                    }
                                }
                                items.add(db);
                            }
                            // Same instance as the adapter already holds, as in searchStudents.
                            adapter.setNewData(items);
                        } else {
                            showToast("没有查询到班级信息！");
                        }
                    } else {
                        showToast(allClassAndStudentCoachBean.getGetClassAllStudents().getMessage());//使用message提示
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_search_student);
        setToolbarTitle("选择学员");
        setRightText("完成");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selection so selectedIds keeps its trailing comma: "12,34," is sent
                // as "12,34", and an empty selection stays empty.
                String ids = selectedIds;
                if (ids.length() != 0) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                addStudentToClass(ids, newClassId);
            }
        });
        // Both extras must be read before the load at the end of onCreate and before any click is
        // compared with newClassId.
        branchHallId = getIntent().getStringExtra("branch_hall_id");
        newClassId = getIntent().getStringExtra("new_class_id");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_studentlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        adapter = new AllClassAndStudentCoachAdapter(items, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position is treated as a student row.
                GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean searchStudentsBean = (GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean) adapter.getItem(position);
                if (searchStudentsBean.isSelf_class()) {
                    showToast("不能选择本班学员！");
                } else {
                    searchStudentsBean.setChecked(!searchStudentsBean.isChecked());
                    if (searchStudentsBean.isChecked()) {
                        selectedIds += searchStudentsBean.getId() + ",";
                    } else {
                        // Removes one id by framing the string with a leading comma: removing 12
                        // from "12,34," turns ",12,34," into ",34,", and dropping the first
                        // character leaves "34,".
                        selectedIds = ("," + selectedIds).replace("," + searchStudentsBean.getId() + ",", ",").substring(1);
                    }
                    // Writes the toggled bean back at its position so that row redraws with the
                    // new check state.
                    adapter.setData(position, searchStudentsBean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", "onTextChanged: " + s);
                // Each edit sends a new request. Clearing the box reloads every class instead of
                // searching for an empty name.
                if (TextUtils.isEmpty(s)) {
                    loadClassStudents(branchHallId);
                } else {
                    searchStudents(branchHallId,String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial load, which shows every class before anything is typed.
        loadClassStudents(branchHallId);
    }
}
