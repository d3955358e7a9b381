/*
 * Lists the students of one class, given by the class_name and class_id extras, and lets the user
 * add, edit or remove them. Each server call builds a JSON object, wraps it under a key named
 * after the call, and sends it with the same three headers. The call runs on the io scheduler,
 * delivers on the main thread and is bound to the activity lifecycle. A loading indicator is shown
 * at the start and hidden on error or on completion. Adding goes through ChooseStudentActivity1
 * (request 1002) and editing through UpdateStudentActivity (request 1001). Their results arrive in
 * onActivityResult, and every successful change ends in loadStudents replacing the whole list.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.AddClassOriginStudent;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteClassStudent;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.general.ChooseStudentActivity1;
import com.cynolia.stick.vrnkq.home_branch.adapter.ClassStudentsAdapter;
import com.cynolia.stick.vrnkq.home_coach.StudentDetailsActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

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

public class ClassStudentActivity extends BaseActivity implements View.OnClickListener {
    private String classId;
    private String className;
    /**
     * Must stay the same list the adapter shows, because the swipe and click handlers index into
     * it by adapter position. loadStudents always reassigns this field and the adapter data
     * together.
     */
    private List<GetClassStudents.GetClassStudentsBean.DataBean> students;
    /**
     * Set to this in onCreate before initViews, because the swipe menu widths and the layout
     * manager use it.
     */
    private Context activityContext;

    /**
     * Created in onCreate over the students list before initViews attaches it to the recycler.
     */
    private ClassStudentsAdapter adapter;

    /**
     * Needs activityContext and adapter to be set already, and onCreate does that before calling
     * it.
     */
    private void initViews() {
        findViewById(R.id.ll_addStudents).setOnClickListener(this);
        SwipeMenuRecyclerView recycler = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu,
                                     SwipeMenu swipeRightMenu, int viewType) {
                // Every row gets the same two right-side items, each 80dp wide and full height.
                // Index 0 is edit and index 1 is delete, and the click listener below relies on
                // this order.
                SwipeMenuItem menuItem = new SwipeMenuItem(getContext())
                        .setText("编辑")
                        .setBackground(R.color.color7A)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(CommonUtils.dp2px(activityContext, 80))
                        .setTextColorResource(R.color.colorBlack);
                swipeRightMenu.addMenuItem(menuItem);
                menuItem = new SwipeMenuItem(getContext())
                        .setText("删除")
                        .setWidth(CommonUtils.dp2px(activityContext, 80))
                        .setBackground(R.color.colorRed1)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setTextColorResource(R.color.colorWhite);
                swipeRightMenu.addMenuItem(menuItem);
            }

        };
        SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before anything else, so the row slides back whether an edit
                // screen opens or a delete starts.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                if (menuPosition == 0) {
                    // Edit passes the row's own class id and student id. A RESULT_OK return under
                    // request 1001 reloads the list.
                    Intent i = new Intent(activityContext, UpdateStudentActivity.class);
                    i.putExtra("class_id", students.get(adapterPosition).getClass_id());
                    i.putExtra("student_id", students.get(adapterPosition).getStudent_id());
                    startActivityForResult(i, 1001);
                }

                if (menuPosition == 1) {
                    // Delete uses the activity's classId. The row disappears only when the reload
                    // runs after the server returns code 0.
                    deleteStudent(classId, students.get(adapterPosition).getStudent_id(), menuPosition);
                }
            }
        };
        recycler.setSwipeMenuCreator(swipeMenuCreator);
        recycler.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        recycler.setLayoutManager(new LinearLayoutManager(activityContext));
        recycler.setAdapter(adapter);
    }

    /**
     * For student s1 and class c1 the body is a JSON object holding student_id s1 and class_id c1,
     * wrapped under the key addClassOriginStudent.
     */
    public void addStudent(String student_id, String class_id) {
        showLoading();
        final ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jo = new JSONObject();
        try {
            jo.put("student_id", student_id);
            jo.put("class_id", class_id);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // jo joins the string through its toString, which gives its JSON text.
        sb.append("{\"addClassOriginStudent\":" + jo + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        apiService.addClassOriginStudent("xxx", headers, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .compose(bindToLifecycle())
                .subscribe(new Observer<AddClassOriginStudent>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddClassOriginStudent response) {
                        // A code of 0 means success and triggers a reload. Any other code shows
                        // the server's message, and a null response shows a failure toast.
                        if (response != null) {
                            if (response.getAddClassOriginStudent().getCode() == 0) {
                                showToast("学员添加成功！");
                                loadStudents(class_id);
                            } else {
                                showToast(response.getAddClassOriginStudent().getMessage());
                            }
                        } else {
                            showToast("学员添加失败，请稍后重试！");
                        }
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
     * Sends the class id and student id under the key deleteClassStudent. The list changes only
     * through the reload that follows code 0.
     */
    public void deleteStudent(String class_id, String student_id, int menuPosition) {
        showLoading();
        final ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jo = new JSONObject();
        try {
            jo.put("class_id", class_id);
            jo.put("student_id", student_id);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        sb.append("{\"deleteClassStudent\":" + jo + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        apiService.deleteClassStudent("xxx", headers, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .compose(bindToLifecycle())
                .subscribe(new Observer<DeleteClassStudent>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeleteClassStudent response) {
                        if (response != null) {
                            if (response.getDeleteClassStudent().getCode() == 0) {
                                showToast("学员删除成功！");
                                loadStudents(class_id);
                            } else {
                                showToast(response.getDeleteClassStudent().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The error toast appends the throwable's string form to the timeout text.
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    /**
     * Called from onCreate, after a successful add or delete, and after an edit screen returns
     * RESULT_OK. Each call replaces the whole list rather than merging into it.
     */
    public void loadStudents(String class_id) {
        showLoading();
        final ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jo = new JSONObject();
        try {
            jo.put("class_id", class_id);


        } catch (JSONException e) {
            e.printStackTrace();

        }
        sb.append("{\"getClassStudents\":" + jo + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        apiService.getClassStudents("xxx", headers, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .compose(bindToLifecycle())
                .subscribe(new Observer<GetClassStudents>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetClassStudents response) {
                        if (response != null) {
                            if (response.getGetClassStudents().getCode() == 0) {

                                // A null or empty result empties the list and shows a toast.
                                if (response.getGetClassStudents().getData() != null && response.getGetClassStudents().getData().size() != 0) {
                                    // The response's own list becomes students, so later position
                                    // lookups read the same objects the adapter shows.
                                    students = response.getGetClassStudents().getData();
                                    adapter.setNewData(students);
                                } else {
                                    // A new empty list keeps students non-null and in step with
                                    // the adapter, so the handlers never index into stale rows.
                                    adapter.setNewData(students = new ArrayList<>());
                                    showToast("该班级没有学员！");
                                }

                            } else {
                                // On a non-zero code the previous list stays on screen and only
                                // the server's message is shown.
                                showToast(response.getGetClassStudents().getMessage());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests act only on RESULT_OK, so a cancelled chooser or editor changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                // Takes the student_id extra from the chooser's result and adds that student to
                // this screen's class.
                addStudent(data.getStringExtra("student_id"), classId);
            } else if (requestCode == 1001) {
                loadStudents(classId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_addStudents:
                Intent i = new Intent(getContext(),
                        ChooseStudentActivity1.class);
                // Request code 1002 routes the chooser's result to the add branch of
                // onActivityResult.
                startActivityForResult(i, 1002);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_student);
        applyNavigationIcon();
        className = getIntent().getStringExtra("class_name");
        classId = getIntent().getStringExtra("class_id");
        setTitle(className);
        activityContext = this;
        students = new ArrayList<>();
        adapter = new ClassStudentsAdapter(R.layout.item_recycler_class_students, students);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the details screen with this class id, the tapped student's id and the
                // class name.
                StudentDetailsActivity.start(activityContext, classId, students.get(position).getStudent_id(), className);
            }
        });
        // No other call in this class changes the result, so the screen that started this one sees
        // RESULT_OK however this one closes.
        setResult(RESULT_OK);
        // activityContext, students and adapter are all assigned above, as initViews requires, and
        // the first load runs last.
        initViews();

        loadStudents(classId);
    }
}
