/*
 * Shows a coach's or a branch's classes as an expandable list: each DataBean returned by the
 * getClassAllStudentsNew request is a group, and its ClassesBean entries are the children.
 * newInstance stores the hall id and the showMenu flag as arguments, and onCreate reads them back.
 * createContentView then builds the toolbar, the adapter and the views before the first load.
 * showMenu decides whether the toolbar gets the add menu and which phone and level the request
 * sends. CoachClassAdapter reports row actions through onDelete and onUpdate, and any screen
 * launched here that returns RESULT_OK triggers a full reload.
 */
package com.cynolia.stick.vrnkq.home_coach.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.valtarel.vrnkqlib.popupwindow.MenuItem2;
import com.valtarel.vrnkqlib.popupwindow.PopwindowHelper;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteClass;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_branch.AddStudentActivity;
import com.cynolia.stick.vrnkq.home_branch.ClassStudentActivity;
import com.cynolia.stick.vrnkq.home_branch.CreatClassActivity;
import com.cynolia.stick.vrnkq.home_branch.UpdateClassActivity;
import com.cynolia.stick.vrnkq.home_coach.adapter.CoachClassAdapter;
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
 * Registered as the adapter's ClassActionListener in initView, so row buttons arrive as group and
 * child positions that are resolved against classGroups.
 */
public class FragmentStudent extends BaseCoachFragment implements CoachClassAdapter.ClassActionListener {

    private ExpandableListView expandableListView;
    private CoachClassAdapter adapter;
    /**
     * Replaced as a whole on each successful load and handed to the adapter through setGroups, so
     * the positions the list view reports index the same groups here.
     */
    private List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> classGroups;
    /**
     * The host activity, taken in onCreate; the adapter and every Intent here are built with it.
     */
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String branchHallId;
    /**
     * True selects the branch view: add menu, AppConstants.branchPhone and level "1". False
     * selects the coach view: AppConstants.coachPhone and level "2".
     */
    private boolean showMenu;

    /**
     * Every startActivityForResult in this class uses this one code, so onActivityResult cannot
     * tell which screen returned and reloads for any of them.
     */
    private final int requestCode = 1001;

    public FragmentStudent() {

    }

    /**
     * Stores the values under "branch_hall_id" and "showMenu", the same keys onCreate reads, so
     * they come back when the system recreates the fragment from its arguments.
     */
    public static FragmentStudent newInstance(String branchHallId, boolean showMenu) {
        FragmentStudent fragment = new FragmentStudent();
        Bundle args = new Bundle();
        args.putString("branch_hall_id", branchHallId);
        args.putBoolean("showMenu", showMenu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the toolbar from BaseCoachFragment and needs showMenu already read in onCreate; in
     * coach mode only the title is set.
     */
    private void initToolbar() {
        setToolbarTitle("班级管理");
        if (showMenu) {
            toolbar.inflateMenu(R.menu.menu_add_class_student);
            toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(android.view.MenuItem item) {
                    if (item.getItemId() == R.id.menu_add_class_student) {
                        List<MenuItem2> menuItems = new ArrayList<>();
                        menuItems.add(new MenuItem2(0, "创建班级"));
                        menuItems.add(new MenuItem2(0, "添加学员"));
                        // The popup is anchored to the add item's view, and its positions follow
                        // the order the items were added: 0 opens CreatClassActivity and 1 opens
                        // AddStudentActivity, so reordering the list means reordering the switch.
                        new PopwindowHelper.MenuPopupBuilder(getActivity(), menuItems, PopwindowHelper.findMenuItemById(toolbar, R.id.menu_add_class_student))
                                .setDimBackground(true)
                                .setRoundStyle(true)
                                .setOnItemClickListener(new PopwindowHelper.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, PopupWindow popupWindow, int position) {
                                        switch (position) {
                                            case 0:
                                                Intent intent = new Intent(getActivity(), CreatClassActivity.class);
                                                startActivityForResult(intent, requestCode);
                                                break;
                                            case 1:
                                                Intent intent1 = new Intent(getActivity(), AddStudentActivity.class);
                                                startActivityForResult(intent1, requestCode);
                                                break;
                                        }
                                        // The popup is dismissed for every position, including any
                                        // the switch does not handle.
                                        popupWindow.dismiss();
                                    }
                                }).show();
                    }
                    // Returns true for every item, so all toolbar menu clicks count as handled,
                    // even those that are not the add item.
                    return true;
                }
            });
        }
    }

    /**
     * The adapter starts without groups and gets them only through setGroups when a load succeeds;
     * it must exist before initView attaches it.
     */
    private void initClassData() {
        classGroups = new ArrayList<>();
        adapter = new CoachClassAdapter(context, showMenu);
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新逻辑
                swipeRefreshLayout.setRefreshing(true);
                // Repeats the same phone choice as the first load; the refresh spinner is turned
                // off again in onComplete or onError of that request.
                if (showMenu) {
                    loadClassesByPhone(AppConstants.branchPhone);
                } else {
                    loadClassesByPhone(AppConstants.coachPhone);
                }
            }
        });
        expandableListView = (ExpandableListView) view.findViewById(R.id.recycler_studentlist);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions come straight from the list view, so this relies on classGroups
                // holding the adapter's groups in the same order, which the load handler keeps by
                // updating both together.
                GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean classBean = classGroups.get(groupPosition).getClasses().get(childPosition);
                Intent intent = new Intent(FragmentStudent.this.context, ClassStudentActivity.class);
                intent.putExtra("class_id", classBean.getId());
                intent.putExtra("class_name", classBean.getName());
                FragmentStudent.this.startActivityForResult(intent, requestCode);
                return false;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every header tap, so a group cannot be collapsed by the
                // user.
                return true;
            }
        });
        // Routes the adapter's delete and edit actions to onDelete and onUpdate below.
        adapter.setListener(this);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void onDelete(int groupPosition, int position) {
        // The lookup here only supplies the id; deleteClass repeats it with the same positions to
        // hold the object it will later remove.
        GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean classesBean = classGroups.get(groupPosition).getClasses().get(position);
        deleteClass(classesBean.getId(), groupPosition, position);
    }

    @Override
    public void onUpdate(int groupPosition, int position) {
        // The group's name and the ClassesBean object travel as extras; putExtra with an object
        // requires ClassesBean to be Serializable or Parcelable.
        Intent intent = new Intent(context, UpdateClassActivity.class);
        intent.putExtra("gymName", classGroups.get(groupPosition).getName());
        intent.putExtra("classBean", classGroups.get(groupPosition).getClasses().get(position));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen returns a code other than RESULT_OK and causes no request. A
        // successful one reloads the whole list, not only the class that changed.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (showMenu) {
                loadClassesByPhone(AppConstants.branchPhone);
            } else {
                loadClassesByPhone(AppConstants.coachPhone);
            }
        }
    }

    /**
     * The class at these positions is taken when the request is sent. On success it is removed
     * from the list it was in, so a reload that replaced classGroups meanwhile stays as it came.
     */
    public void deleteClass(String classId, final int groupPosition, final int childPosition) {
        showLoading();
        final List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean> classes = classGroups.get(groupPosition).getClasses();
        final GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean deleted = classes.get(childPosition);
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer job = new StringBuffer();
        JSONObject jsonInside = new JSONObject();
        try {
            jsonInside.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For classId "12" the body is {"deleteClass":{"class_id":"12"}}. A JSONException is only
        // printed, and the request is still sent.
        job.append("{\"deleteClass\":" + jsonInside + "}");

        Map<String, String> headers = new HashMap<>();
        // The same fixed header map is built for both requests in this class.
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        // The call runs on the io scheduler and results arrive on the main thread, so handleResult
        // can touch the adapter and show toasts directly.
        apiService.deleteClass("xxx", headers, job.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<DeleteClass>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(DeleteClass deleteClass) {
                        handleResult(deleteClass);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // In RxJava onComplete does not follow onError, so the loading indicator
                        // must be hidden here as well.
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    private void handleResult(DeleteClass deleteClass) {
                        if (deleteClass != null) {
                            // Code 0 means success. Any other code shows the server's message and
                            // leaves the list as it was.
                            if (deleteClass.getDeleteClass().getCode() == 0) {
                                showToast("班级删除成功！");
                                // Removes by object rather than by index; if the class is no
                                // longer in this list, List.remove returns false and nothing
                                // changes.
                                classes.remove(deleted);
                                adapter.notifyDataSetChanged();
                            } else {
                                // 班级删除失败
                                showToast(deleteClass.getDeleteClass().getMessage());
                            }
                        } else {
                            // 班级删除失败
                            showToast("班级删除失败，请稍后重试！");
                        }
                    }
                });
    }

    @Override
    protected boolean isToolbarOverlay() {
        return false;
    }

    /**
     * Replaces the field directly. If it is called before onCreate and arguments exist, onCreate
     * overwrites it with the argument value.
     */
    public void setBranchHallId(String branchHallId) {
        this.branchHallId = branchHallId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // With no arguments, showMenu stays false and the coach path with coachPhone is taken.
        if (getArguments() != null) {
            branchHallId = getArguments().getString("branch_hall_id");
            showMenu = getArguments().getBoolean("showMenu");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initToolbar needs showMenu from onCreate, and initView attaches the
        // adapter that initClassData creates. Each new view starts with an empty classGroups until the
        // load returns.
        initToolbar();
        // The host installs its drawer toggle on this toolbar.
        if (attachListener != null) {
            attachListener.onAttach(this);
        }
        initClassData();
        // With a null parent and attachToRoot false, the layout_* attributes on the layout's root
        // element are not turned into LayoutParams.
        View view = inflater.inflate(R.layout.fragment_coach_student, null, false);
        initView(view);
        if (showMenu) {
            loadClassesByPhone(AppConstants.branchPhone);
        } else {
            loadClassesByPhone(AppConstants.coachPhone);
        }
        return view;
    }

    public void loadClassesByPhone(String phone) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer job = new StringBuffer();
        JSONObject jsonInside = new JSONObject();
        // For example, with showMenu false the body is
        // {"getClassAllStudentsNew":{"phone":<coachPhone>,"level":"2"}}; with showMenu true it
        // carries branchPhone and "1".
        String level = "1";
        if (!showMenu) {
            level = "2";
        }
        try {
            jsonInside.put("phone", phone);
            jsonInside.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        job.append("{\"getClassAllStudentsNew\":" + jsonInside + "}");

        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        apiService.getClassAllStudentsNew("xxx", headers, job.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetClassAllStudentsNew>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(GetClassAllStudentsNew getClassAllStudentsNew) {
                        handleResult(getClassAllStudentsNew);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        swipeRefreshLayout.setRefreshing(false);
                        // The throwable's toString is appended to the toast text.
                        showToast("连接超时！" + throwable);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    private void handleResult(GetClassAllStudentsNew getClassAllStudentsNew) {
                        if (getClassAllStudentsNew != null) {
                            // Code 0 is success. Otherwise the server's message is shown and the
                            // list keeps its previous contents.
                            if (getClassAllStudentsNew.getGetClassAllStudentsNew().getCode() == 0) {
                                // Null or empty data empties classGroups and the adapter, so a
                                // refresh that finds no classes shows none.
                                if (getClassAllStudentsNew.getGetClassAllStudentsNew().getData() != null && getClassAllStudentsNew.getGetClassAllStudentsNew().getData().size() != 0) {
                                    // The response list becomes classGroups, so child clicks and
                                    // deletes index the same data the adapter was given.
                                    classGroups = getClassAllStudentsNew.getGetClassAllStudentsNew().getData();
                                    adapter.setGroups(classGroups);
                                    adapter.notifyDataSetChanged();
                                    // Every group is expanded after each load: a reply with 3
                                    // groups expands positions 0, 1 and 2, and the animate flag is
                                    // true.
                                    int n = adapter.getGroupCount();
                                    for (int i = 0; i < n; i++) {
                                        expandableListView.expandGroup(i, true);
                                    }
                                } else {
                                    // 未查询到班级信息
                                    classGroups = new ArrayList<>();
                                    adapter.setGroups(classGroups);
                                    adapter.notifyDataSetChanged();
                                    showToast("没有查询到班级信息！");
                                }
                            } else {
                                showToast(getClassAllStudentsNew.getGetClassAllStudentsNew().getMessage());
                            }
                        } else {
                            // 查询班级失败
                            showToast("连接超时！");
                        }
                    }
                });
    }

}
