/*
 * Shows the hall's employees as a grouped list whose groups stay expanded. The list is loaded from
 * the server for AppConstants.hallId when the view is created, on swipe-to-refresh, and when an
 * edit screen returns RESULT_OK. Each successful load replaces the employees field; the adapter,
 * onUpdate and onDelete all index that list by group and child position. A delete sends the id to
 * the server and, on success, removes the row locally without reloading. An update opens
 * UpdateEmployeeActivity with the chosen employee. Requests run on the IO scheduler and report on
 * the main thread.
 */
package com.cynolia.stick.vrnkq.homepage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cynolia.stick.vrnkq.HttpBeans.DeleteEmployees;
import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllEmployees;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseFragment;
import com.cynolia.stick.vrnkq.homepage.EmployeeListAdapter;
import com.cynolia.stick.vrnkq.homepage.addYG.UpdateEmployeeActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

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

/**
 * Receives row taps from EmployeeListAdapter through OnChildActionListener as a group index plus a
 * child index into employees.
 */
public class FragmentEmployeeList extends BaseFragment implements EmployeeListAdapter.OnChildActionListener {

    private ExpandableListView listView;
    private EmployeeListAdapter adapter;
    /**
     * Groups from the last successful load, each holding its own employee list; reset to an empty
     * list when a load returns none.
     */
    private List<GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX> employees;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The hosting activity, captured in createContentView and used to build the adapter and the
     * update intent.
     */
    private Context context;

    public static FragmentEmployeeList newInstance() {

        // The bundle stays empty; the hall to load comes from AppConstants.hallId instead.
        Bundle args = new Bundle();

        FragmentEmployeeList fragment = new FragmentEmployeeList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isToolbarOverlay() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_employee_list, container, false);
        toolbar.setVisibility(View.INVISIBLE);
        // Set to an empty list so the field is not null while the first request is in flight.
        employees = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        //设置刷新的圆圈的背景颜色
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置圆圈各个颜色的切换.
        refreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,R.color.colorPrimaryDark);

        //初始化监听器

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Forces the spinner on; onError or onComplete turns it off again.
                refreshLayout.setRefreshing(true);
                loadEmployees(AppConstants.hallId);
            }
        });

        listView = (ExpandableListView) v.findViewById(R.id.expandable_listview);
        adapter = new EmployeeListAdapter(context);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // Returning true consumes group clicks, so tapping a header cannot collapse a group
        // expanded after a load.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The first load starts as soon as the view is built.
        loadEmployees(AppConstants.hallId);


        return v;
    }

    public void loadEmployees(String hallId){
        // The loading indicator is cleared in onError or onComplete, whichever ends the request.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("hall_id", hallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, hall id 12 gives the body {"getHallAllEmployees":{"hall_id":"12"}}.
        stringBuffer.append("{\"getHallAllEmployees\":" + object + "}");
        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("apiv", "1.2");
        mHashMap.put("apptype", "ios");
        mHashMap.put("appversion", "1");
        apiService.getHallAllEmployees("xxx", mHashMap, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GetHallAllEmployees) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The throwable's text is appended to the timeout message.
                        showToast("连接超时！" + e);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        refreshLayout.setRefreshing(false);
                    }

                    public void handleResult(GetHallAllEmployees result) {
                        if (result != null) {
                            if (result.getGetHallAllEmployees().getCode() == 0) {
                                // A null or empty list clears the previous employees and shows a
                                // toast.
                                if (result.getGetHallAllEmployees().getData() != null && result.getGetHallAllEmployees().getData().size() != 0) {


                                    // The server's list itself becomes the employees field and is
                                    // handed to the adapter.
                                    employees = result.getGetHallAllEmployees().getData();
                                    adapter.setData(employees);
                                    adapter.notifyDataSetChanged();

                                    //默认展开所有分组
                                    int groupCount = adapter.getGroupCount();
                                    // Runs after notifyDataSetChanged, so getGroupCount already
                                    // reflects the new groups; the true argument animates each
                                    // expansion.
                                    for (int i = 0; i < groupCount; i++) {
                                        listView.expandGroup(i,true);
                                    }
                                } else {
                                    employees = new ArrayList<>();
                                    adapter.setData(employees);
                                    adapter.notifyDataSetChanged();
                                    showToast("没有获取到员工信息！");
                                }
                            } else {
                                // On a non-zero code the server's message is shown and the current
                                // list is left as it was.
                                showToast(result.getGetHallAllEmployees().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }

                    }


                });
    }

    /**
     * groupPosition and position are captured when the row is tapped, with the group's list they
     * index, and used after the server confirms. A reload in between replaces that list, so the
     * removal then touches no row of the new one.
     */
    public void deleteEmployee(String id, final int groupPosition, final int position){
        // Looking up the group throws IndexOutOfBoundsException at once if groupPosition is past
        // the end of employees, before any request is sent.
        final List<GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX.DataBean> group = employees.get(groupPosition).getData();
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, id 7 gives the body {"deleteEmployees":{"id":"7"}}.
        stringBuffer.append("{\"deleteEmployees\":" + object + "}");
        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("apiv", "1.2");
        mHashMap.put("apptype", "ios");
        mHashMap.put("appversion", "1");
        apiService.deleteEmployees("xxx", mHashMap, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((DeleteEmployees) o);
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

                    public void handleResult(DeleteEmployees result) {
                        if (result != null) {
                            if (result.getDeleteEmployees().getCode() == 0) {
                                // Only the local copy is changed, with no reload. The row is
                                // removed from the group's list as it was when it was tapped.
                                group.remove(position);
                                adapter.notifyDataSetInvalidated();
                                showToast("员工删除成功！");

                            } else {
                                // On a non-zero code the row stays and the server's message is
                                // shown.
                                showToast(result.getDeleteEmployees().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }

                    }

                });
    }

    @Override
    public void onUpdate(int groupPosition, int position) {
        Intent intent = new Intent(context,UpdateEmployeeActivity.class);
        // The child bean is cast to Serializable to go into the intent; the cast fails at run time
        // if the bean does not implement it.
        intent.putExtra("employee",(Serializable) employees.get(groupPosition).getData().get(position));
        // onActivityResult does not check this request code, so any child activity that returns
        // RESULT_OK triggers a reload.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onDelete(int groupPosition, int position) {
        // The same positions used to find the id are passed on so deleteEmployee can remove that
        // row after the server confirms.
        deleteEmployee(employees.get(groupPosition).getData().get(position).getId(),groupPosition,position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            //员工信息已更新，刷新员工列表
            loadEmployees(AppConstants.hallId);
        }
    }
}
