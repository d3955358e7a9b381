/*
 * Shows a coach's classes, each with its students nested under it, loaded from a server request
 * keyed by the hall id from the fragment arguments and the coach id held in AppConstants.
 * createContentView sets up the toolbar, list and adapter, then calls loadClassStudents; each
 * successful response rebuilds the shared items list, attaching every class's students to it as
 * sub-items, and hands the list to the adapter. The toolbar popup and each class's add icon open
 * other screens for a result. onActivityResult reloads after request 1001; after 1002 it posts the
 * chosen student to the class saved in pendingClassId, and a successful post triggers another
 * reload. items and adapter are created in createContentView, so the network callbacks rely on it
 * having run first.
 */
package com.cynolia.stick.vrnkq.home_coach.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valtarel.vrnkqlib.popupwindow.MenuItem2;
import com.valtarel.vrnkqlib.popupwindow.PopwindowHelper;
import com.cynolia.stick.vrnkq.HttpBeans.AddClassOriginStudent;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.general.ChooseStudentActivity1;
import com.cynolia.stick.vrnkq.home_branch.AddStudentActivity;
import com.cynolia.stick.vrnkq.home_branch.CreatClassActivity;
import com.cynolia.stick.vrnkq.home_coach.StudentDetailsActivity;
import com.cynolia.stick.vrnkq.home_coach.adapter.AllClassAndStudentCoachAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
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

public class FragmentCoachStudent extends BaseCoachFragment {

    private Context context;///上下文

    /**
     * Replaced by the class list of each successful non-empty response; starts as an empty list in
     * createContentView.
     */
    List<GetClassAllStudents.GetClassAllStudentsBean.DataBean> classes;
    /**
     * The single list given to the adapter, so it is cleared and refilled in place rather than
     * replaced; only class beans are added to it directly, and students hang off their class as
     * sub-items.
     */
    private List<MultiItemEntity> items;

    private String branchHallId;
    private AllClassAndStudentCoachAdapter adapter;
    /**
     * Comes from the "showMenu" argument; when false or missing, the toolbar gets a title but no
     * add menu.
     */
    private boolean showMenu;
    /**
     * Id of the class whose add icon was tapped last; it is stored before the student chooser
     * opens with request 1002, and read back when that result arrives.
     */
    private String pendingClassId;

    /**
     * The menu item opens a two-entry popup, and both entries use request code 1001, so either
     * screen returning RESULT_OK reloads the list.
     */
    private void setupToolbar() {
        setToolbarTitle("学员");
        if (showMenu) {
            toolbar.inflateMenu(R.menu.menu_add_class_student);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_add_class_student) {
                        List<MenuItem2> menuItems = new ArrayList<>();
                        menuItems.add(new MenuItem2(0, "创建班级"));
                        menuItems.add(new MenuItem2(0, "添加学员"));
                        // The popup is anchored on the add menu item's view; position 0 opens
                        // class creation, position 1 opens student creation.
                        new PopwindowHelper.MenuPopupBuilder(getActivity(), menuItems, PopwindowHelper.findMenuItemById(toolbar, R.id.menu_add_class_student))
                                .setDimBackground(true).setRoundStyle(true).setOnItemClickListener(new PopwindowHelper.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, PopupWindow popupWindow, int position) {
                                Intent intent;
                                switch (position) {
                                    case 0:
                                        intent = new Intent(getActivity(), CreatClassActivity.class);
                                        startActivityForResult(intent, 1001);
                                        break;
                                    case 1:
                                        intent = new Intent(getActivity(), AddStudentActivity.class);
                                        startActivityForResult(intent, 1001);
                                        break;
                                }
                                // Dismissed after any tap, including positions the switch does not
                                // handle.
                                popupWindow.dismiss();
                            }
                        }).show();
                    }
                    // Returns true for every menu item, so the toolbar treats all clicks as
                    // handled.
                    return true;
                }
            });
        }
    }

    /**
     * Passes this fragment to attachListener when one has been set; nothing happens when it is
     * null.
     */
    private void notifyAttached() {
        if (attachListener != null) {
            attachListener.onAttach(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                loadClassStudents(branchHallId, AppConstants.coachId);///更新班级学员数据
            }
            if (requestCode == 1002) {
                String studentId = data.getStringExtra("student_id");
                addStudentToClass(studentId, pendingClassId);
            }
        }
    }

    @Override
    protected boolean isToolbarOverlay() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) { // handle data from argument
            branchHallId = getArguments().getString("branch_hall_id");
            showMenu = getArguments().getBoolean("showMenu");
        }
    }

    /**
     * Builds a body string that wraps the parameters under the "getClassAllStudents" key, sends it
     * with fixed apiv/apptype/appversion query values, runs the call on the io scheduler, and
     * delivers the result on the main thread, bound to the fragment's lifecycle.
     */
    public void loadClassStudents(String branchHallId, final String coachId) {
        showLoading();
        //创建网络访问Call对象
        final ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a missing branchHallId
            // leaves hall_id out of the body.
            jsonObject.put("hall_id", branchHallId);
            jsonObject.put("coach_id", coachId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, hall "7" and coach "3" give
        // {"getClassAllStudents":{"hall_id":"7","coach_id":"3"}}.
        sb.append("{\"getClassAllStudents\":" + jsonObject + "}");
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("apiv", "1.2");
        stringMap.put("apptype", "ios");
        stringMap.put("appversion", "1");
        // The raw Observer receives Object, so onNext casts each emission to the response type.
        // The loading indicator is hidden in both onError and onComplete.
        apiService.getClassAllStudents("xxx", stringMap, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GetClassAllStudents) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Appends the throwable's toString to the toast text.
                        showToast("连接超时！"+e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    // Code 0 with non-empty data replaces the list. Code 0 with empty or null data
                    // shows a toast and leaves the previous list on screen. Any other code shows
                    // the server's message, and a null response shows the timeout toast.
                    public void handleResult(GetClassAllStudents getClassAllStudents) {
                        if (getClassAllStudents != null) {
                            if (getClassAllStudents.getGetClassAllStudents().getCode() == 0) {///数据加载成功
                                if (getClassAllStudents.getGetClassAllStudents().getData() != null && getClassAllStudents.getGetClassAllStudents().getData().size() != 0) {
                                    // Clearing first is needed because the same list instance is
                                    // the adapter's data; without it, classes would pile up across
                                    // reloads.
                                    items.clear();///清空数据集
                                    List<GetClassAllStudents.GetClassAllStudentsBean.DataBean> data = getClassAllStudents.getGetClassAllStudents().getData();
                                    for (int i=0;i<data.size();i++) {
                                        List<GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean> search_students = data.get(i).getSearch_students();
                                        if (search_students != null) {
                                            for (int j = 0; j < search_students.size(); j++) {
                                                // Each student is attached to its own class bean so
                                                // the adapter can show it under that class.
                                                data.get(i).addSubItem(search_students.get(j));
                                            }
                                        }
                                        items.add(data.get(i));
                                    }
                                    classes = data;
                                    // Passes the same items instance back, refreshing the adapter
                                    // with the rebuilt contents.
                                    adapter.setNewData(items);
                                } else {
                                    showToast("没有查询到您的班级！");
                                }
                            } else {
                                showToast(getClassAllStudents.getGetClassAllStudents().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }
                });
    }

    /**
     * Uses the same request pattern as loadClassStudents, with a body like
     * {"addClassOriginStudent":{"student_id":"5","class_id":"2"}}.
     */
    public void addStudentToClass(String id, String classId) {
        showLoading();
        //创建网络访问Call对象
        final ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", id);
            jsonObject.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("{\"addClassOriginStudent\":" + jsonObject + "}");
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("apiv", "1.2");
        stringMap.put("apptype", "ios");
        stringMap.put("appversion", "1");
        apiService.addClassOriginStudent("xxx", stringMap, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Object o) {
                        // Same unchecked cast as in loadClassStudents, here to the add-student
                        // response type.
                        handleResult((AddClassOriginStudent) o);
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
                    // Code 0 reloads the whole class list so the new student appears; that reload
                    // shows its own loading indicator. A non-zero code shows the server message,
                    // and a null response shows a retry toast.
                    public void handleResult(AddClassOriginStudent addClassOriginStudent) {
                        if (addClassOriginStudent != null) {
                            if (addClassOriginStudent.getAddClassOriginStudent().getCode() == 0) {///添加成功
                                showToast("学员添加成功！");
                                loadClassStudents(branchHallId, AppConstants.coachId);
                            } else {
                                showToast(addClassOriginStudent.getAddClassOriginStudent().getMessage());
                            }
                        } else {
                            showToast("学员添加失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * The order matters: the lists and adapter must exist before loadClassStudents runs, because
     * its callback clears items and calls adapter.setNewData. Each call creates new lists and a
     * new adapter.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupToolbar();
        notifyAttached();
        View view = inflater.inflate(R.layout.fragment_coach_student, null, false);
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_studentlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        classes = new ArrayList<>();
        items = new ArrayList<>();
        adapter = new AllClassAndStudentCoachAdapter(items, false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View itemView, int position) {
                // the clicked student's class is found through its parent position
                int parentPosition = quickAdapter.getParentPosition(quickAdapter.getItem(position));
                GetClassAllStudents.GetClassAllStudentsBean.DataBean classBean = (GetClassAllStudents.GetClassAllStudentsBean.DataBean) items.get(parentPosition);
                GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean studentBean = (GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean) items.get(position);
                // Opens the student details screen with the class id, student id and class name.
                StudentDetailsActivity.start(getActivity(), classBean.getId(), studentBean.getId(), classBean.getName());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View itemView, int position) {
                // Only the add icon on a class row reacts; its class id is saved before the
                // chooser opens, because the chooser's result carries only the student id.
                if (itemView.getId() == R.id.iv_add) {
                    GetClassAllStudents.GetClassAllStudentsBean.DataBean classBean = (GetClassAllStudents.GetClassAllStudentsBean.DataBean) quickAdapter.getItem(position);
                    pendingClassId = classBean.getId();
                    Intent intent = new Intent(getActivity(), ChooseStudentActivity1.class);
                    startActivityForResult(intent, 1002);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load uses the hall id from the arguments and the coach id held in
        // AppConstants.
        loadClassStudents(branchHallId, AppConstants.coachId);
        return view;
    }

}
