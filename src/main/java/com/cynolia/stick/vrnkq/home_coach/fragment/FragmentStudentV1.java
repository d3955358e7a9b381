/*
 * Shows the classes of one hall as a flat RecyclerView with a swipe menu, loaded by hall id
 * through the getClassAllStudents request. onCreate reads the hall id and showMenu from the
 * arguments. createContentView then sets up the toolbar, the adapter over classList and the
 * recycler view, and loads only when a hall id is present. Tapping a row opens that class's
 * students, and the right-side swipe menu's delete item calls deleteClass with the row's position.
 * showMenu decides whether the add menu appears and whether the request is scoped to
 * AppConstants.coachId.
 */
package com.cynolia.stick.vrnkq.home_coach.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtarel.vrnkqlib.popupwindow.MenuItem2;
import com.valtarel.vrnkqlib.popupwindow.PopwindowHelper;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteClass;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_branch.AddStudentActivity;
import com.cynolia.stick.vrnkq.home_branch.ClassStudentActivity;
import com.cynolia.stick.vrnkq.home_branch.CreatClassActivity;
import com.cynolia.stick.vrnkq.home_coach.adapter.AllClassAndStudentAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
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

public class FragmentStudentV1 extends BaseCoachFragment {

    /**
     * A BaseQuickAdapter subclass; each load replaces its data through setNewData, and row taps
     * read their bean back through getItem.
     */
    private AllClassAndStudentAdapter adapter;
    /**
     * The list last given to the adapter, so positions from the swipe menu index the same rows
     * that are shown.
     */
    private List<GetClassAllStudents.GetClassAllStudentsBean.DataBean> classList;
    private Context context;

    private String branchHallId;
    /**
     * True gives the branch view with the add menu and an empty coach_id. False gives the coach
     * view, which sends AppConstants.coachId.
     */
    private boolean showMenu;

    /**
     * Builds the same add popup as the expandable variant; both screens it opens use request code
     * 1001, which onActivityResult answers with a reload.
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
                        new PopwindowHelper.MenuPopupBuilder(getActivity(), menuItems, PopwindowHelper.findMenuItemById(toolbar, R.id.menu_add_class_student))
                                .setDimBackground(true)
                                .setRoundStyle(true)
                                .setOnItemClickListener(new PopwindowHelper.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, PopupWindow popupWindow, int position) {
                                        // Positions follow the order the items were added to
                                        // menuItems: 0 opens CreatClassActivity and 1 opens
                                        // AddStudentActivity.
                                        switch (position) {
                                            case 0:
                                                Intent intent = new Intent(getActivity(), CreatClassActivity.class);
                                                startActivityForResult(intent, 1001);
                                                break;
                                            case 1:
                                                Intent intent1 = new Intent(getActivity(), AddStudentActivity.class);
                                                startActivityForResult(intent1, 1001);
                                                break;
                                        }
                                        popupWindow.dismiss();
                                    }
                                }).show();
                    }
                    // Every toolbar menu click is reported as handled.
                    return true;
                }
            });
        }
    }

    /**
     * Also calls attachListener.onAttach with this fragment, so it runs after initToolbar has
     * configured the toolbar; it must run before initRecyclerView, which attaches the adapter it
     * creates.
     */
    private void initAdapter() {
        if (attachListener != null) {
            attachListener.onAttach(this);
        }
        classList = new ArrayList<>();
        // Starting with an empty list lets the recycler view take the adapter before any data
        // arrives.
        adapter = new AllClassAndStudentAdapter(R.layout.item_recycler_allclassandstudent_father, classList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Here each row is one DataBean, and its id and name are passed on as class_id and
                // class_name.
                GetClassAllStudents.GetClassAllStudentsBean.DataBean bean = (GetClassAllStudents.GetClassAllStudentsBean.DataBean) adapter.getItem(position);
                Intent intent = new Intent(FragmentStudentV1.this.context, ClassStudentActivity.class);
                intent.putExtra("class_id", bean.getId());
                intent.putExtra("class_name", bean.getName());
                // Launched with code 1001 so that a RESULT_OK return reloads the list.
                FragmentStudentV1.this.startActivityForResult(intent, 1001);
            }
        });
    }

    private void initRecyclerView(View view) {
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_studentlist);

        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Every row gets this one delete item: 80 passed through CommonUtils.dp2px for the
                // width, and the full row height.
                SwipeMenuItem deleteItem = new SwipeMenuItem(FragmentStudentV1.this.getActivity())
                        .setText("删除")
                        .setWidth(CommonUtils.dp2px(context, 80.0F))
                        .setBackground(R.color.colorRed1)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setTextColorResource(R.color.colorWhite);

                swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        };

        SwipeMenuItemClickListener mItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed first so it does not stay open over a row that may be
                // removed.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getAdapterPosition();
                int menuPosition = menuBridge.getPosition();

                // Only one item is added to the menu, so menuPosition 0 is always the delete item.
                if (menuPosition == 0) {// 删除按钮被点击
                    // The id is read from classList at the adapter position, and deleteClass later
                    // removes by that same position.
                    deleteClass(classList.get(adapterPosition).getId(), adapterPosition);
                }
            }
        };
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(mItemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            // Reloads even when branchHallId is empty, sending an empty hall_id. createContentView
            // skips that case.
            loadClassesByHall(branchHallId);
        }
    }

    /**
     * Sends {"deleteClass":{"class_id":classId}}. On code 0 it removes the entry at the position
     * captured when the swipe item was tapped; for example, deleting row 2 removes classList index
     * 2 when the reply arrives.
     */
    public void deleteClass(String classId, final int position) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer job = new StringBuffer();
        JSONObject jsonInside = new JSONObject();
        try {
            jsonInside.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        job.append("{\"deleteClass\":" + jsonInside + "}");

        // The same fixed header map is built for both requests in this class.
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        // The call runs on the io scheduler and results arrive on the main thread, so handleResult
        // can change classList and the adapter directly.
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
                            // keeps the row.
                            if (deleteClass.getDeleteClass().getCode() == 0) {
                                showToast("班级删除成功！");
                                classList.remove(position);
                                // Redraws the whole list rather than animating the single removed
                                // row.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, used later for the layout manager, the dp conversion and the intents.
        context = getActivity();
        if (getArguments() != null) {
            branchHallId = getArguments().getString("branch_hall_id");
            showMenu = getArguments().getBoolean("showMenu");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initToolbar runs before initAdapter notifies attachListener, and
        // initAdapter creates the adapter that initRecyclerView sets on the view.
        initToolbar();
        initAdapter();
        // With a null parent and attachToRoot false, the layout_* attributes on the layout's root
        // element are not applied.
        View view = inflater.inflate(R.layout.fragment_coach_student, null, false);
        initRecyclerView(view);
        // Without a hall id no request is made, and the list stays empty.
        if (!TextUtils.isEmpty(branchHallId)) {
            loadClassesByHall(branchHallId);
        }
        return view;
    }

    public void loadClassesByHall(String branchHallId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer job = new StringBuffer();
        JSONObject jsonInside = new JSONObject();
        // For example, with showMenu false and hall "5" the body is
        // {"getClassAllStudents":{"hall_id":"5","coach_id":<coachId>}}; with showMenu true,
        // coach_id is the empty string.
        String coachId = "";
        if (!showMenu) {
            coachId = AppConstants.coachId;
        }
        try {
            jsonInside.put("hall_id", branchHallId);
            jsonInside.put("coach_id", coachId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        job.append("{\"getClassAllStudents\":" + jsonInside + "}");

        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        apiService.getClassAllStudents("xxx", headers, job.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetClassAllStudents>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(GetClassAllStudents getClassAllStudents) {
                        handleResult(getClassAllStudents);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        // The throwable's toString is appended to the toast text.
                        showToast("连接超时！" + throwable);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    private void handleResult(GetClassAllStudents getClassAllStudents) {
                        if (getClassAllStudents != null) {
                            // Code 0 is success. Otherwise the server's message is shown and the
                            // current rows stay.
                            if (getClassAllStudents.getGetClassAllStudents().getCode() == 0) {
                                // Null or empty data empties the shown list and shows a toast.
                                if (getClassAllStudents.getGetClassAllStudents().getData() != null && getClassAllStudents.getGetClassAllStudents().getData().size() != 0) {
                                    // BaseQuickAdapter.setNewData takes the list and refreshes the
                                    // view itself, so no separate notify call follows.
                                    classList = getClassAllStudents.getGetClassAllStudents().getData();
                                    adapter.setNewData(classList);
                                } else {
                                    // 未查询到班级信息
                                    classList = new ArrayList<>();
                                    adapter.setNewData(classList);
                                    showToast("没有查询到班级信息！");
                                }
                            } else {
                                showToast(getClassAllStudents.getGetClassAllStudents().getMessage());
                            }
                        } else {
                            // 查询班级失败
                            showToast("连接超时！");
                        }
                    }
                });
    }
}
