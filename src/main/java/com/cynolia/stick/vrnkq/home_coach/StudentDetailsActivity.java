/*
 * Shows one student's profile and class timetable, fetched from the server when the screen opens.
 * start packs the class id, student id and class name into the launch intent, and onCreate reads
 * them back, wires the views and the timetable list, then calls loadDetail. loadDetail posts a
 * JSON request on an IO thread. On the main thread it copies the reply into the text views,
 * avatar, sex icon and timetable adapter, or shows a toast when the reply or one of its nested
 * layers is missing. Tapping the phone text or phone icon opens the dialer with the shown number
 * filled in.
 */
package com.cynolia.stick.vrnkq.home_coach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetStudentDetail;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.home_coach.adapter.ClassTableAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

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

public class StudentDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled only by handleDetail after a reply with data; until then they show whatever the
     * layout defines.
     */
    private TextView nameView, ageView, classNameView, classTimesView, restClassTimesView, danNameView,
            cardNameView, phoneView;
    private ImageView logoView, sexView;
    private ClassTableAdapter timeTableAdapter;
    /**
     * Starts as the empty list handed to the adapter in onCreate, then is replaced by the server's
     * list, which is pushed to the adapter with setNewData.
     */
    private List<GetStudentDetail.GetStudentDetailBean.DataBean.ClassTimeTableBean> classTimeTable;

    /**
     * The three extra keys must match the ones onCreate reads; the class name is never sent to the
     * server but is shown on every timetable row.
     */
    public static void start(Context context, String classId, String studentId, String className) {
        Intent starter = new Intent(context, StudentDetailsActivity.class);
        starter.putExtra("class_id", classId);
        starter.putExtra("student_id", studentId);
        starter.putExtra("class_name", className);
        context.startActivity(starter);
    }

    /**
     * The loading indicator shown here is hidden by onError or onComplete, not by onNext.
     */
    public void loadDetail(String classId, String studentId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("class_id", classId);
            paramsObject.put("student_id", studentId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the parameters under a single getStudentDetail key, e.g. class id "7" and student
        // id "42" give {"getStudentDetail":{"class_id":"7","student_id":"42"}}.
        body.append("{\"getStudentDetail\":" + paramsObject + "}");
        // Fixed headers sent with every detail request.
        Map<String, String> head = new HashMap<String, String>();
        head.put("apiv", "1.2");
        head.put("apptype", "ios");
        head.put("appversion", "1");
        // The request runs on the IO scheduler and its callbacks arrive on the main thread, which
        // handleDetail needs because it touches views; the stream also passes through
        // BaseActivity's bindToLifecycle transformer.
        apiService.getStudentDetail("xxx", head, body.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(new Observer<GetStudentDetail>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GetStudentDetail value) {
                handleDetail(value);
            }

            // Walks reply, then getGetStudentDetail, then getData; a null reply or null wrapper
            // gives the timeout toast, while a null data block gives the not-found toast.
            private void handleDetail(GetStudentDetail value) {
                if (value != null) {
                    if (value.getGetStudentDetail() != null) {
                        if (value.getGetStudentDetail().getData() != null) {
                            GetStudentDetail.GetStudentDetailBean.DataBean dataBean = value.getGetStudentDetail().getData();
                            classTimeTable = dataBean.getClass_time_table();
                            timeTableAdapter.setNewData(classTimeTable);
                            nameView.setText(dataBean.getStudent_name());
                            // Age and total class hours get a fixed unit suffix appended; the
                            // other fields are shown as returned.
                            ageView.setText(dataBean.getAge() + "岁");
                            classNameView.setText(dataBean.getClass_name());
                            classTimesView.setText(dataBean.getClass_times() + "课时");
                            restClassTimesView.setText(dataBean.getRest_class_times());
                            danNameView.setText(dataBean.getDan_name());
                            cardNameView.setText(dataBean.getCard_name());
                            phoneView.setText(dataBean.getPhone());
                            // The avatar URL is a fixed server prefix followed by the logo path
                            // from the reply.
                            ImageLoader.loadAvatar(StudentDetailsActivity.this, logoView, "http://203.0.113.1:8001/" + dataBean.getLogo_path());
                            // Only an exact match with the male value picks the boy icon; any
                            // other value, null included, shows the girl icon.
                            if (TextUtils.equals(dataBean.getSex(), "男"))
                                sexView.setImageResource(R.mipmap.icon_boy);
                            else
                                sexView.setImageResource(R.mipmap.icon_girl);
                        } else {
                            showToast("没有查询到学员信息！");
                        }
                    } else {
                        showToast("连接超时！");
                    }
                } else {
                    showToast("连接超时！");
                }
            }

            // Every failure, whether network or parsing, hides the loader and shows the same
            // timeout toast.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phon:
            case R.id.tv_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // places the call; the number is read from the view, so it is whatever
                // handleDetail last set.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneView.getText()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_student_details);
        setToolbarTitle("学员详情");

        String classId = getIntent().getStringExtra("class_id");
        String studentId = getIntent().getStringExtra("student_id");
        String className = getIntent().getStringExtra("class_name");
        logoView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        ageView = findViewById(R.id.tv_age);
        phoneView = findViewById(R.id.tv_phone);
        phoneView.setOnClickListener(this);
        findViewById(R.id.iv_phon).setOnClickListener(this);
        cardNameView = findViewById(R.id.tv_card_name);
        classTimesView = findViewById(R.id.tv_class_times);
        restClassTimesView = findViewById(R.id.tv_rest_class_times);
        danNameView = findViewById(R.id.tv_dan_name);
        classNameView = findViewById(R.id.tv_class_name);
        sexView = findViewById(R.id.iv_sex);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        classTimeTable = new ArrayList<>();
        // The class name from the intent is given to the adapter so each timetable row can show
        // it.
        timeTableAdapter = new ClassTableAdapter(R.layout.item_recycler_timetable, classTimeTable, className);
        recyclerView.setAdapter(timeTableAdapter);
        // Runs last because handleDetail writes to the adapter and views, which must already
        // exist.
        loadDetail(classId, studentId);
    }
}
