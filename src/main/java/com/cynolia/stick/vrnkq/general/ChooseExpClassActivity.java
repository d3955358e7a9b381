/*
 * Lets the user pick one or several classes from a list of class groups and hands the chosen ids
 * back to the calling screen as an activity result. onCreate reads the "singleChoice" and
 * "classId" extras and builds the adapter and list. It then either shows the groups held in
 * AppConstants.cachedClassGroups or fetches them with loadClasses, which fills that cache. Checked
 * state lives on the class beans themselves, shared by the list, the adapter and the cache. In
 * single-choice mode, checking a class ends the screen at once; otherwise the toolbar's right
 * button collects every checked id and finishes.
 */
package com.cynolia.stick.vrnkq.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.adapter.ExpandableClassAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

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
 * 选择班级
 */
public class ChooseExpClassActivity extends BaseActivity {

    /**
     * Groups from the server or the cache, each holding its classes. The checked flags on these
     * beans are the whole selection state.
     */
    private List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> classGroups;
    private Context context;
    private ExpandableListView classListView;
    private ExpandableClassAdapter adapter;
    /**
     * Read from the "singleChoice" extra, default false. It decides both how a child click behaves
     * and which result keys are sent.
     */
    private boolean singleChoice;
    /**
     * Id from the "classId" extra, possibly null; the class with this id is shown pre-checked.
     */
    private String classId;
    private final int requestCode =1003;
    /**
     * 初始化ListView
     */
    private void initListView() {
        classListView = (ExpandableListView) findViewById(R.id.recycler_classlist);
        //子类点击后选中
        classListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //判断是否单选
                if (singleChoice) {
                    // The bean's flag is flipped first and the row's CheckBox is then set from it,
                    // so the view and the data agree.
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                    classGroups.get(groupPosition).getClasses().get(childPosition).setChecked(!classGroups.get(groupPosition).getClasses().get(childPosition).isChecked());
                    checkBox.setChecked(classGroups.get(groupPosition).getClasses().get(childPosition).isChecked());
                    // Only a check finishes the screen: every other class in every group is
                    // cleared, leaving exactly one checked, and the result is returned at once. An
                    // uncheck leaves the screen open with nothing selected.
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < classGroups.size(); i++) {
                            GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean dataBean = classGroups.get(i);
                            for (int ii = 0; ii < dataBean.getClasses().size(); ii++) {
                                if (i == groupPosition&&ii==childPosition) {
                                    classGroups.get(i).getClasses().get(ii).setChecked(true);
                                }else {
                                    classGroups.get(i).getClasses().get(ii).setChecked(false);
                                }
                            }
                        }
                        adapter.setGroups(classGroups);
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        // The single-choice result carries "className" and "classID", the keys
                        // the Done button also sets in single-choice mode.
                        intent.putExtra("className", classGroups.get(groupPosition).getClasses().get(childPosition).getName());
                        intent.putExtra("classID", classGroups.get(groupPosition).getClasses().get(childPosition).getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else {
                   // In multi-choice mode a class is selectable only when its coach_id equals "0".
                   // Any other value, e.g. "5", shows a toast and leaves the class unchanged.
                   // TextUtils.equals treats a null coach_id as unequal, so null is rejected too.
                   if (! TextUtils.equals(classGroups.get(groupPosition).getClasses().get(childPosition).getCoach_id(),"0")){
                       showToast("该班级已有教练，请选择其它班级！");
                   }else {
                       CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                       classGroups.get(groupPosition).getClasses().get(childPosition).setChecked(!classGroups.get(groupPosition).getClasses().get(childPosition).isChecked());
                       checkBox.setChecked(classGroups.get(groupPosition).getClasses().get(childPosition).isChecked());
                   }
                }
                // Returning false reports the child click as not consumed.
                return false;
            }
        });
        //拦截父类点击，保持展开
        classListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list skips its default expand
                // or collapse.
                return true;
            }
        });
        // This needs the adapter to exist already, which is why onCreate builds it before calling
        // this method.
        classListView.setAdapter(adapter);
    }

    /**
     * 加载班级信息
     *
     * @param phone 当前用户手机号
     */
    public void loadClasses(String phone) {
        // The loading indicator is hidden in onComplete or onError, not in onNext.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("level", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a one-key object named "getClassAllStudentsNew" whose value is the phone and
        // level object built above.
        stringBuffer.append("{\"getClassAllStudentsNew\":" + jsonObject + "}");
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        // The request runs on the io scheduler and is observed on the main thread, which the list
        // updates in onNext require. bindToLifecycle ties the subscription to this activity.
        apiService.getClassAllStudentsNew("xxx", map, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetClassAllStudentsNew>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetClassAllStudentsNew getClassAllStudentsNew) {
                        if (getClassAllStudentsNew != null) {
                            // A code of 0 counts as success; any other code shows the server's own
                            // message instead.
                            if (getClassAllStudentsNew.getGetClassAllStudentsNew().getCode() == 0) {
                                // A null or empty data list leaves classGroups and the cache
                                // unchanged and only shows a toast.
                                if (getClassAllStudentsNew.getGetClassAllStudentsNew().getData() != null && getClassAllStudentsNew.getGetClassAllStudentsNew().getData().size() != 0) {
                                    // The incoming classId is pre-checked here, and again on the
                                    // cached path when a caller passes one.
                                    classGroups = getClassAllStudentsNew.getGetClassAllStudentsNew().getData();
                                    for (int i=0;i<classGroups.size();i++){
                                        for (int ii=0;ii<classGroups.get(i).getClasses().size();ii++){
                                            if (TextUtils.equals(classGroups.get(i).getClasses().get(ii).getId(),classId)){
                                                classGroups.get(i).getClasses().get(ii).setChecked(true);
                                            }
                                        }

                                    }
                                    // This stores the same list object, so checked flags set on
                                    // this screen persist into the next opening that reads the
                                    // cache and passes no classId.
                                    AppConstants.cachedClassGroups=classGroups;
                                    adapter.setGroups(classGroups);
                                    adapter.notifyDataSetChanged();
                                    //设置父类初始展开
                                    int count = adapter.getGroupCount();
                                    for (int i = 0; i < count; i++) {
                                        classListView.expandGroup(i, true);
                                    }
                                } else {
                                    showToast("没有查询到班级信息！");
                                }
                            } else {
                                showToast(getClassAllStudentsNew.getGetClassAllStudentsNew().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The throwable's text is appended to the toast.
                        showToast("连接超时！"+e);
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
        addContentLayout(R.layout.activity_choose_class);
        setToolbarTitle("选择班级");
        setRightText("完成");
        classId=getIntent().getStringExtra("classId");
        this.context = this;
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This collects the ids of all checked classes across every group as a
                // comma-joined list. For example, checked ids 3 and 7 give "3,7" once the trailing
                // comma is removed.
                // In single-choice mode the one checked class also goes back as "className" and
                // "classID", the keys the single-choice callers read.
                StringBuffer stringBuffer=new StringBuffer();
                // Ends up holding the name of the last checked class in group-then-child order. In
                // single-choice mode at most one class is checked, so it is that class's name.
                String checkedName = "";
                for (int i=0;i<classGroups.size();i++){
                    GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean dataBean=classGroups.get(i);
                    for (int ii=0;ii<dataBean.getClasses().size();ii++){
                        if (dataBean.getClasses().get(ii).isChecked()){
                            stringBuffer.append(dataBean.getClasses().get(ii).getId());
                            stringBuffer.append(",");
                            checkedName = dataBean.getClasses().get(ii).getName();
                        }
                    }
                }
                if (stringBuffer.length()>0){
                    // Removes the trailing comma left by the loop.
                    stringBuffer.deleteCharAt(stringBuffer.length()-1);
                    Intent intent=new Intent();
                    // "classIDs" is sent in both modes. In single-choice mode "classID" carries
                    // the same string.
                    intent.putExtra("classIDs",stringBuffer.toString());
                    if (singleChoice) {
                        intent.putExtra("classID", stringBuffer.toString());
                        intent.putExtra("className", checkedName);
                    }
                    setResult(RESULT_OK,intent);
                }else {
                    // With nothing checked the result is still RESULT_OK, but it carries empty
                    // "classID" and "className" and no "classIDs" extra.
                    Intent intent=new Intent();
                    intent.putExtra("classID", "");
                    intent.putExtra("className", "");
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        // Read before the adapter and initListView use it. The Done listener above reads the field
        // only when it is clicked, so setting it here is in time.
        singleChoice = getIntent().getBooleanExtra("singleChoice", false);
        // Starts empty so that tapping Done before any data arrives finds nothing checked rather
        // than a null list.
        classGroups = new ArrayList<>();
        // context must already be set, because the adapter is built with it here.
        adapter = new ExpandableClassAdapter(context, singleChoice);

        initListView();
        // A non-empty cache is shown directly with no network request.
        if (AppConstants.cachedClassGroups!=null&& AppConstants.cachedClassGroups.size()!=0){
            classGroups=AppConstants.cachedClassGroups;
            // A classId passed in replaces the checks left by an earlier opening.
            for (int i = 0; classId != null && i < classGroups.size(); i++) {
                for (GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean c : classGroups.get(i).getClasses()) {
                    c.setChecked(TextUtils.equals(c.getId(), classId));
                }
            }
            adapter.setGroups(classGroups);
            adapter.notifyDataSetChanged();
            //设置父类初始展开
            int count = adapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                classListView.expandGroup(i, true);
            }
        }else {
            // Reached only when the cache is null or empty; a successful loadClasses fills it.
            loadClasses(AppConstants.userPhone);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties AppConstants.selectionCache when this screen is destroyed; cachedClassGroups is
        // not cleared here.
        if (AppConstants.selectionCache!=null){
            AppConstants.selectionCache.clear();
        }
    }
}
