/*
 * Lets the user pick classes from grouped class lists and returns the choice as result extras,
 * either as one class (single-choice mode) or as a list of ids (multi-choice mode). onCreate reads
 * the "classIDs" and "singleChoice" extras and builds the adapter and list. It then either fetches
 * groups with loadClasses or reuses AppConstants.classGroups, marks classes whose id is in
 * classIds as checked, and expands every group. Checked state lives on the bean objects
 * themselves, so the click listener, the adapter and the toolbar button all read and write the
 * same flags, and those flags stay on the statically cached groups.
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

import io.reactivex.Observable;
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

public class ChooseExpClassActivity1 extends BaseActivity{

    /**
     * Set to the activity itself in onCreate and handed to the adapter.
     */
    private Context context;
    /**
     * Read from the "singleChoice" extra, defaulting to false; it selects which branch of the
     * child click listener runs and is also passed to the adapter.
     */
    private boolean singleChoice;
    private String classIds;//由外邊傳入的已經有的班級id列表
    private ExpandableListView expandableListView;
    /**
     * Starts as an empty list in onCreate and is then replaced by the server list or by
     * AppConstants.classGroups; after loading it is the same list object as the cache.
     */
    private List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> classes;
    private ExpandableClassAdapter adapter;
    private final int requestCode = 1003;

    /**
     * Must run after the adapter is created, because the final setAdapter call uses the adapter
     * field; onCreate keeps that order.
     */
    private void initListView() {
        expandableListView = (ExpandableListView) findViewById(R.id.recycler_classlist);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Single choice: toggle the tapped class's flag, then mirror the new state onto
                // the row's own checkbox.
                if (singleChoice) {
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                    classes.get(groupPosition).getClasses().get(childPosition).setChecked(
                            !classes.get(groupPosition).getClasses().get(childPosition).isChecked());
                    checkBox.setChecked(
                            classes.get(groupPosition).getClasses().get(childPosition).isChecked());

                    // Only a tap that turned the class on returns a result; a tap that turned it
                    // off leaves nothing checked and keeps the screen open.
                    if (checkBox.isChecked()){
                        //单选
                        for (int i = 0; i < classes.size() ; i++) {
                            GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean group =
                                    classes.get(i);
                            // Walks every class in every group and unchecks all but the tapped
                            // one, so exactly one flag is set before the list is redrawn.
                            for (int j = 0; j < group.getClasses().size(); j++) {
                                if (i == groupPosition && j == childPosition) {
                                    classes.get(i).getClasses().get(j).setChecked(true);
                                } else {
                                    classes.get(i).getClasses().get(j).setChecked(false);
                                }
                            }
                        }
                        adapter.setGroups(classes);
                        adapter.notifyDataSetChanged();

                        // Returns the single pick as "className" and "classID" and closes at once.
                        Intent intent = new Intent();
                        intent.putExtra("className", classes.get(groupPosition).getClasses()
                                .get(childPosition).getName());
                        intent.putExtra("classID", classes.get(groupPosition).getClasses()
                                .get(childPosition).getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                    //判断该班级是否有教练
                    boolean hasCoach = !TextUtils.equals(classes.get(groupPosition).getClasses().get(childPosition).getCoach_id()
                            , "0");
                    // A class whose coach_id is anything but "0" may be toggled only if it was
                    // already in classIds. Wrapping in commas avoids partial matches: "3,7"
                    // becomes ",3,7,", which contains ",7," but not ",17,". When classIds is null,
                    // every coached class is refused with a toast and no toggle.
                    if (hasCoach && (classIds == null || !("," + classIds + ",").contains("," + classes.get(groupPosition).getClasses().get(childPosition).getId() + ","))) {
                        showToast("该班级已有教练，请选择其它班级！");
                        return false;
                    }

                    // In multi-choice mode the flag is only toggled here; the selection is
                    // collected later by the toolbar button.
                    classes.get(groupPosition).getClasses().get(childPosition).setChecked(
                            !classes.get(groupPosition).getClasses().get(childPosition).isChecked());
                    checkBox.setChecked(
                            classes.get(groupPosition).getClasses().get(childPosition).isChecked());


                }
                // Returning false leaves the click as not handled by this listener.
                return false;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so groups cannot be collapsed and stay as
                // expanded after loading.
                return true;
            }
        });
        expandableListView.setAdapter(adapter);
    }

    /**
     * Posts a body shaped as {"getClassAllStudentsNew":{"phone":...,"level":"1"}} with fixed
     * headers. The result is handled in onNext, which fills classes, the cache and the adapter.
     */
    public void loadClasses(String phone) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();

        StringBuffer postBody = new StringBuffer();
        JSONObject object = new JSONObject();
        // If building the JSON fails, the exception is only printed and the request is still sent.
        try {
            object.put("phone", phone);
            object.put("level", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBody.append("{\"getClassAllStudentsNew\":" + object + "}");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        Observable<GetClassAllStudentsNew> observable = apiService
                .getClassAllStudentsNew("xxx",headers, postBody.toString());
        // The request runs on the io scheduler and results arrive on the main thread, so onNext
        // can update views; bindToLifecycle ends the subscription with the activity's lifecycle.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetClassAllStudentsNew>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GetClassAllStudentsNew response) {
                // Only a non-null response with code 0 and non-empty data fills the list; a
                // non-zero code shows the server's message, and empty data or a null response
                // shows a toast.
                if (response != null) {
                    if (response.getGetClassAllStudentsNew().getCode() == 0) {
                        if (response.getGetClassAllStudentsNew().getData() != null && response.getGetClassAllStudentsNew().getData().size() != 0) {
                            classes = response.getGetClassAllStudentsNew().getData();
                            //将已有班级设为选中状态
                            for (int i = 0, size = classes.size(); i < size; i++) {
                                int groupCount = classes.get(i).getClasses().size();
                                for (int j = 0; j < groupCount; j++) {
                                    // A list reused from AppConstants.classGroups is checked
                                    // again from the classIds of that opening.
                                    if (!TextUtils.isEmpty(classIds)) {
                                        // Uses the same comma-wrapped match as the click listener,
                                        // and only ever sets flags to true.
                                        if (("," + classIds + ",").contains("," + classes.get(i).getClasses().get(j).getId() + ",")) {
                                            classes.get(i).getClasses().get(j).setChecked(true);
                                        }
                                    }
                                }
                            }
                            // The checked list itself is cached. Later visits reuse these same
                            // objects and skip the request.
                            AppConstants.classGroups = classes;
                            adapter.setGroups(classes);
                            adapter.notifyDataSetChanged();
                            // Expands every group once the new data is in the adapter.
                            int groupCount = adapter.getGroupCount();
                            for (int i=0;i<groupCount;i++) {
                                expandableListView.expandGroup(i, true);
                            }
                        } else {
                            showToast("没有查询到班级信息！");
                        }
                    } else {
                        showToast(response.getGetClassAllStudentsNew().getMessage());
                    }
                } else {
                    showToast("连接超时！");
                }
            }

            @Override
            public void onError(Throwable e) {
                // The loading indicator is hidden in onError and onComplete, since the stream ends
                // with one of them; onNext leaves it showing.
                hideLoading();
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

        context = this;
        setRightText("完成");

        // May be null when the extra is absent; every check of classIds accepts null or empty.
        classIds = getIntent().getStringExtra("classIDs");

        // The toolbar button collects the ids of checked classes, in group order, joined by
        // commas. For example, with classes 3 and 7 checked the buffer becomes "3,7,"; the
        // trailing comma is removed and "3,7" is returned as "classIDs".
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0, size = classes.size(); i < size; i++) {
                    GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean dataBean = classes.get(i);
                    int groupCount = dataBean.getClasses().size();
                    for (int j = 0; j < groupCount; j++) {
                        if (dataBean.getClasses().get(j).isChecked()) {
                            buffer.append(dataBean.getClasses().get(j).getId());
                            buffer.append(",");
                        }
                    }
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    Intent intent = new Intent();
                    intent.putExtra("classIDs", buffer.toString());
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("classID", "");
                    intent.putExtra("className", "");
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        // Read before the adapter is built and initListView runs, since both depend on it.
        singleChoice = getIntent().getBooleanExtra("singleChoice", false);

        // An empty list lets the toolbar button's loop run without error before any data arrives.
        classes = new ArrayList<>();
        adapter = new ExpandableClassAdapter(context, singleChoice);

        initListView();

        // The request is made only when no cached groups exist. Otherwise the cache is checked
        // from the classIds passed in, shown and fully expanded right away.
        if (AppConstants.classGroups == null || AppConstants.classGroups.size() == 0) {
            loadClasses(AppConstants.phone);
        } else {
            classes = AppConstants.classGroups;
            for (int i = 0; i < classes.size(); i++) {
                for (GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean c : classes.get(i).getClasses()) {
                    // Unlike loadClasses, this sets each flag to true or false, clearing marks
                    // left on the cached objects by an earlier visit.
                    c.setChecked(!TextUtils.isEmpty(classIds) && ("," + classIds + ",").contains("," + c.getId() + ","));
                }
            }
            adapter.setGroups(classes);
            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            for (int i = 0;i<groupCount;i++) {
                expandableListView.expandGroup(i, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only selectionCache is cleared here; classGroups stays, so the next opening skips the
        // request.
        if (AppConstants.selectionCache != null) {
            AppConstants.selectionCache.clear();
        }
    }
}
