/*
 * Screen listing the students under one tag, loaded from the backend for the current branch hall.
 * start passes the tag id and name as extras, and onCreate reads them, sets the title and wires an
 * empty adapter and two buttons. Every onResume reloads the list, so a student added from either
 * button's screen shows on return. Each load shows a loading view and sends one
 * getOriginTagStudents request off the main thread; back on the main thread it fills the adapter
 * or toasts the server's message.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.home_branch.adapter.StudentListAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生源库标签下的学员：列表，以及家长扫码添加和登记学员这两个入口
 */
public class StudentListActivity extends BaseActivity implements View.OnClickListener {

    private String tagId;
    private String tagName;
    private StudentListAdapter adapter;

    /**
     * The extra keys set here must match the ones onCreate reads.
     */
    public static void start(Context context, String tagId, String tagName) {
        Intent intent = new Intent(context, StudentListActivity.class);
        intent.putExtra("tag_id", tagId);
        intent.putExtra("tag_name", tagName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_student_list);
        // Null when the screen is opened without start's extras; a null tagId then drops tag_id
        // from the request body, since JSONObject.put removes a key given null.
        tagId = getIntent().getStringExtra("tag_id");
        tagName = getIntent().getStringExtra("tag_name");
        setToolbarTitle(tagName);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_student_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows arrive only through a successful load.
        adapter = new StudentListAdapter(R.layout.item_recycle_student_list, new ArrayList());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);
        findViewById(R.id.btn_add_student).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStudents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qrcode:
                // Only the tag id is passed here, while the add-student screen also gets the tag
                // name.
                QRCodeAddStudentActivity.start(this, tagId);
                break;
            case R.id.btn_add_student:
                Intent intent = new Intent(this, ParentAddStudentActivity.class);
                intent.putExtra("tag_id", tagId);
                intent.putExtra("tag_name", tagName);
                startActivity(intent);
                break;
        }
    }

    private void loadStudents() {
        // Paired with hideLoading in onError and onComplete, the two ways the request can end.
        showLoading();
        JSONObject object = new JSONObject();
        try {
            object.put("tag_id", tagId);
            object.put("hall_id", AppConstants.branchHallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        // The body is the call name wrapping the fields, e.g. tag_id "7" gives
        // {"getOriginTagStudents":{"tag_id":"7","hall_id":…}}; subscribeOn keeps the network off
        // the main thread, and observeOn brings the reply back to it for the adapter and the
        // toasts.
        ApiClient.getInstance().createService().getOriginTagStudents("xxx", headers, "{\"getOriginTagStudents\":" + object + "}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetOriginTagStudents>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetOriginTagStudents value) {
                        // Code 0 is success; any other code shows the server's message and leaves
                        // the current list as it was.
                        if (value.getGetOriginTagStudents().getCode() == 0) {
                            adapter.setNewData(value.getGetOriginTagStudents().getData());
                        } else {
                            showToast(value.getGetOriginTagStudents().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete is not called after an error, so the loading view is hidden
                        // here too; the toast appends the throwable's text.
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
}
