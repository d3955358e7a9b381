/*
 * Shows students grouped under tags for AppConstants.branchHallId in an expandable RecyclerView,
 * and returns the chosen students as a Serializable list under "data". onCreate reads
 * "singleChoice", adds the "完成" button only in multi-choice mode, builds the adapter over the
 * shared items list, then calls loadStudents. loadStudents adds each group's students as sub-items
 * and expands all groups. Tapping a student toggles its checked flag unless its is_class is "1".
 * In single-choice mode the tapped student is returned at once; in multi-choice mode
 * confirmListener gathers every checked student.
 */
package com.cynolia.stick.vrnkq.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagsAllStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.adapter.ChooseStudentListAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseStudentActivity extends BaseActivity {

    private ChooseStudentListAdapter adapter;
    /**
     * The same list the adapter is built on; loadStudents appends group beans to it and then hands
     * it back through setNewData.
     */
    private List<MultiItemEntity> items = new ArrayList<>();

    private boolean singleChoice;

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_tag_student);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseStudentListAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's flat data, which holds group rows and expanded
                // student rows together; the item is cast as a student, and is_class "1" refuses
                // the tap with a toast.
                boolean hasClass = TextUtils.equals(((GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) adapter.getItem(position)).getIs_class(), "1");
                if (hasClass) {
                    showToast("该学员已有班级，请选择其他学员！");
                } else {
                    ((GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) ChooseStudentActivity.this.adapter.getData().get(position)).setChecked(!((GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) ChooseStudentActivity.this.adapter.getData().get(position)).isChecked());
                    ChooseStudentActivity.this.adapter.notifyDataSetChanged();
                    // In single-choice mode the tapped student is returned as a one-element list
                    // and the activity finishes, regardless of the flag's new value.
                    if (singleChoice) {
                        List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean> students = new ArrayList<>();
                        students.add(((GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) ChooseStudentActivity.this.adapter.getData().get(position)));
                        Intent intent = new Intent();
                        intent.putExtra("data", (Serializable) students);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Posts {"getOriginTagsAllStudents":{"hall_id":...}} with fixed headers and fills items from
     * the result.
     */
    public void loadStudents(String hallId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();

        StringBuffer postBody = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("hall_id", hallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBody.append("{\"getOriginTagsAllStudents\":" + object + "}");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        Observable<GetOriginTagsAllStudents> observable = apiService
                .getOriginTagsAllStudents("xxx", headers, postBody.toString());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetOriginTagsAllStudents>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetOriginTagsAllStudents response) {
                        // A null response is dropped with no message. A non-zero code shows the
                        // server's message, and code 0 with no data shows a toast.
                        if (response != null) {
                            if (response.getGetOriginTagsAllStudents().getCode() == 0) {
                                if (response.getGetOriginTagsAllStudents().getData() == null || response.getGetOriginTagsAllStudents().getData().size() == 0) {
                                    showToast("没有获取到学员信息！");
                                } else {
                                    List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean> studentDatas = response.getGetOriginTagsAllStudents().getData();
                                    GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean studentData =
                                            null;
                                    // Each group gets its students as sub-items, which expandAll
                                    // needs to show them, and the group is appended to items.
                                    for (int i = 0; i < studentDatas.size(); i++) {
                                        studentData = studentDatas.get(i);
                                        for (int j = 0; j < studentData.getStudent().size(); j++) {
                                            studentData.addSubItem(studentData.getStudent().get(j));
                                        }
                                        items.add(studentData);
                                    }
                                    adapter.setNewData(items);
                                    // Expanding inserts the students into the adapter's flat data
                                    // after their group rows.
                                    adapter.expandAll();
                                }
                            } else {
                                showToast(response.getGetOriginTagsAllStudents().getMessage());
                            }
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
        addContentLayout(R.layout.activity_choose_student);
        setToolbarTitle("生源库");

        singleChoice = getIntent().getBooleanExtra("singleChoice", false);
        // Only multi-choice mode gets the confirm button, because single-choice mode finishes on
        // the first valid tap.
        if (!singleChoice) {
            setRightText("完成");
            setRightClickListener(confirmListener);
        }

        initRecyclerView();

        // Loading starts after the RecyclerView is set up, because onNext uses the adapter.
        loadStudents(AppConstants.branchHallId);
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean> students = new ArrayList<>();
            for (int i = 0; i < adapter.getData().size(); i++) {
                // Item type 1 marks student rows, so group rows are skipped. For example, [group,
                // s1 checked, s2, group, s3 checked] yields [s1, s3].
                if (adapter.getData().get(i).getItemType() == 1) {
                    if (((GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) adapter.getData().get(i)).isChecked()) {
                        students.add(((GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) adapter.getData().get(i)));
                    }
                }
            }
            // With nothing checked, a toast is shown and the screen stays open.
            if (students.size() == 0) {
                showToast("请选择");
            } else {
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) students);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
}
