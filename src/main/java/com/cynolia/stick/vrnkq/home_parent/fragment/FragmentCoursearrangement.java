/*
 * Shows a student's course arrangement: a header holding the class time table, above a list of
 * class records and notices. createContentView builds both adapters over the timeTables and
 * records fields, wires the row click and calls loadCourses with the ids held in AppConstants.
 * loadCourses sends a getStudentDetail request off the main thread. handleDetail then runs on the
 * main thread and swaps the new lists into both fields and adapters. Opening a notice or a payable
 * game starts a screen for a result, and an OK result for either request code triggers a fresh
 * load.
 */
package com.cynolia.stick.vrnkq.home_parent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.GetStudentDetail;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseFragment;
import com.cynolia.stick.vrnkq.home_coach.adapter.ClassTableAdapter;
import com.cynolia.stick.vrnkq.home_parent.GameApply2PayActivity;
import com.cynolia.stick.vrnkq.home_parent.GameApplySuccessActivity;
import com.cynolia.stick.vrnkq.home_parent.InformDetailsActivity;
import com.cynolia.stick.vrnkq.home_parent.adapter.CourseListAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//课程安排 界面
public class FragmentCoursearrangement extends BaseFragment {
    /**
     * Adapter for the record rows. Its header view holds the nested time table list.
     */
    private CourseListAdapter courseAdapter;
    private ClassTableAdapter tableAdapter;
    /**
     * handleDetail replaces this list rather than clearing it, and hands the new one to
     * tableAdapter.
     */
    private List<GetStudentDetail.GetStudentDetailBean.DataBean.ClassTimeTableBean> timeTables = new ArrayList<>();
    /**
     * After each load this field and courseAdapter's data are the same list, which the click
     * handler relies on when it indexes records.
     */
    private List<GetStudentDetail.GetStudentDetailBean.DataBean.ClassRecordBean> records = new ArrayList<>();

    public static FragmentCoursearrangement newInstance() {
        return new FragmentCoursearrangement();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the notice detail request and 1002 the game payment request. Any other code, or
        // a result other than OK, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1001 || requestCode == 1002)) {
            loadCourses(AppConstants.classId, AppConstants.studentId);
        }
    }

    @Override
    protected boolean isToolbarOverlay() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coursearrangement, null, false);
        setToolbarTitle("课程安排");

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

        // The adapter starts on the empty records list and is filled only when the request
        // answers.
        courseAdapter = new CourseListAdapter(R.layout.item_courseinformlist, records);
        /****************** 列表头部附添****************/
        View headerView = inflater.inflate(R.layout.header_courselist, null, false);
        RecyclerView table_recycler = (RecyclerView) headerView.findViewById(R.id.recycler_header);
        table_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The table type from AppConstants is passed unchanged to the table adapter.
        tableAdapter = new ClassTableAdapter(R.layout.item_recycler_timetable, timeTables, AppConstants.classTableType);
        table_recycler.setAdapter(tableAdapter);

        // The header is attached before the adapter is set on the recycler, so the time table
        // appears above the first record from the start.
        courseAdapter.addHeaderView(headerView);
        // 课程列表点击
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Because getData() and records are the same list after a load, this position
                // points to the same record in both.
                GetStudentDetail.GetStudentDetailBean.DataBean.ClassRecordBean item = (GetStudentDetail.GetStudentDetailBean.DataBean.ClassRecordBean) adapter.getData().get(position);
                // Type 0 notices open the detail screen for a result. Type 1 game entries depend
                // on status: "1" opens payment for a result, while "2" opens the success screen
                // without one, so no reload follows. Other types and statuses do nothing.
                switch (Integer.valueOf(item.getInform().getInform_type())) {
                    case 0://公告
                        Intent intent = new Intent(getActivity(), InformDetailsActivity.class);
                        intent.putExtra("id", records.get(position).getId());
                        startActivityForResult(intent, 1001);
                        break;
                    case 1: //比赛
                        if (item.getStatus().equals("1")) {
                            Intent intent1 = new Intent(getActivity(), GameApply2PayActivity.class);
                            intent1.putExtra("id", item.getId());
                            startActivityForResult(intent1, 1002);
                        }
                        if (item.getStatus().equals("2")) {
                            GameApplySuccessActivity.start(getActivity(), item.getId());
                        }
                        break;
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(courseAdapter);

        // The first load starts as soon as the view is built; later loads come only from
        // onActivityResult.
        loadCourses(AppConstants.classId, AppConstants.studentId);


        return view;
    }

    /**
     * Used only to stamp the "Loading" debug logs.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Shows the loading indicator before the request. Only onError and onComplete hide it, so it
     * stays up through onNext until the stream ends.
     */
    public void loadCourses(String class_id, String student_id) {
        Log.d("Loading", "showLoading " + dateFormat.format(new Date(System.currentTimeMillis())));
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer param = new StringBuffer();
        // For example, ids "12" and "34" give the body
        // {"getStudentDetail":{"class_id":"12","student_id":"34"}}. A null id is left out of the
        // inner object, because JSONObject.put with a null value removes the key.
        JSONObject js = new JSONObject();
        try {
            js.put("class_id", class_id);
            js.put("student_id", student_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the inner JSON under the key getStudentDetail by string concatenation rather than
        // by a second JSONObject.
        param.append("{\"getStudentDetail\":" + js + "}");
        String sign = "xxx";
        // The same fixed parameters are passed with every call, next to the sign and the body.
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");

        // The request runs on the io scheduler, and results arrive on the main thread so
        // handleDetail can touch the adapters. The base fragment's bindToLifecycle transformer is
        // composed in before subscribe.
        apiService.getStudentDetail(sign, map, param.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("Loading", "onSubscribe " + dateFormat.format(new Date(System.currentTimeMillis())));
                    }

                    @Override
                    public void onNext(Object value) {
                        handleDetail((GetStudentDetail) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();  //结束等待提示框
                        // This toast appears for every error, not only timeouts, and it appends
                        // the throwable's text.
                        showToast("连接超时！" + e);
                        Log.d("Loading", "onError - hideLoading " + dateFormat.format(new Date(System.currentTimeMillis())));
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();  //结束等待提示框
                        Log.d("Loading", "onComplete - hideLoading " + dateFormat.format(new Date(System.currentTimeMillis())));
                    }
                });
    }


    /**
     * 从网络获取的基础数据
     *
     * @param data
     */
    private void handleDetail(GetStudentDetail data) {
        Log.d("Loading", "onNext " + dateFormat.format(new Date(System.currentTimeMillis())));
        // A null response gets the same toast as a failed connection.
        if (data == null) {
            showToast("连接超时！");
            return;
        }
        // Code 0 means success; every other code shows the message sent back in the response.
        switch (data.getGetStudentDetail().getCode()) {
            case 0:
                if (data.getGetStudentDetail().getData() != null) {
                    GetStudentDetail.GetStudentDetailBean.DataBean dataBean = data.getGetStudentDetail().getData();
                    // The new list replaces the field, and setNewData then gives the adapter that
                    // same object, so the field and the adapter data stay one list.
                    timeTables = dataBean.getClass_time_table();
                    // The class name is set before setNewData, so the header table already has it
                    // when it refreshes.
                    tableAdapter.setClassName(data.getGetStudentDetail().getData().getClass_name());
                    tableAdapter.setNewData(timeTables);

                    records = dataBean.getClass_record();
                    courseAdapter.setNewData(records);
                    Log.d("Loading", "finish " + dateFormat.format(new Date(System.currentTimeMillis())));
                } else {
                    // A success code with no data block changes neither list, so the rows from the
                    // previous load stay on screen.
                    showToast("没有查询到学员信息！");
                }
                break;
            default:
                showToast(data.getGetStudentDetail().getMessage());
                break;
        }

    }

}
