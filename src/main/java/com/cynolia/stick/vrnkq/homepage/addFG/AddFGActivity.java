/*
 * Collects a new branch's details from a form and posts them to the server. Tapping a row opens a
 * date picker, a city picker, or a chooser screen for the curator (request 8002) or the coaches
 * (request 8003). The chooser results fill curatorId and coachIds in onActivityResult. The
 * toolbar's right button runs submitListener, which checks the name, splits the picked region and
 * calls addBranch. addBranch sends the fields as JSON on an IO thread and handles the reply on the
 * main thread; on success the screen returns RESULT_OK and closes.
 */
package com.cynolia.stick.vrnkq.homepage.addFG;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.AddHallBranch;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchLeader;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.ChooseCoachActivity;
import com.cynolia.stick.vrnkq.general.ChooseCuratorActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFGActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private TextView timeView;
    private TextView addressView;
    private TextView curatorView;
    private TextView coachView;
    private EditText addressDetailEdit;

    /**
     * Stays null until a curator is chosen. JSONObject.put with a null value removes the key, so
     * curator_id is then left out of the request.
     */
    private String curatorId;
    /**
     * Comma-separated ids of the chosen coaches, e.g. "3,7". It is null until a non-empty coach
     * list comes back.
     */
    private String coachIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_add_fg);
        initViews();

        setToolbarTitle("添加分馆");
        setRightText("完成");
        setRightClickListener(submitListener);
    }

    private void initViews() {
        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_curator).setOnClickListener(this);
        findViewById(R.id.ll_coach).setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.et_fgname);
        timeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        curatorView = (TextView) findViewById(R.id.tv_curator);
        coachView = (TextView) findViewById(R.id.tv_coach);
        addressDetailEdit = (EditText) findViewById(R.id.et_address);
    }

    /**
     * Clears the shared temporary selection lists in AppConstants so they do not carry over to the
     * next screen that uses them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppConstants.tempSelections != null)
            AppConstants.tempSelections.clear();
        if (AppConstants.tempItems != null)
            AppConstants.tempItems.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the name is required. With no address picked, empty strings go for province,
            // city and area.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                showToast("分馆名字不能为空!");
            } else if (TextUtils.isEmpty(addressView.getText().toString())) {
                // Disables submit the same way as the branch below.
                setRightClickListener(null);
                addBranch(nameEdit.getText().toString(), timeView.getText().toString(), AppConstants.hallId, curatorId,
                        "", "", "", addressDetailEdit.getText().toString(), coachIds);
            } else {
                // Expects text of the form province-city-area. For example, "A-B-C" gives ["A",
                // "B", "C"] for province, city and area.
                String[] address = addressView.getText().toString().split("-");
                // Submit is disabled so it cannot be sent twice while in flight. onComplete or
                // onError restores it.
                setRightClickListener(null);
                addBranch(nameEdit.getText().toString(), timeView.getText().toString(), AppConstants.hallId, curatorId,
                        address[0], address[1], address[2], addressDetailEdit.getText().toString(), coachIds);
            }
        }
    };

    /**
     * 添加分馆
     *
     * @param name       名字
     * @param createTime 创建时间
     * @param hallId     场馆
     * @param curatorId  馆长
     * @param province   省
     * @param city       市
     * @param area       县
     * @param address    详细地址
     * @param coachId    教练，逗号隔开
     */
    public void addBranch(String name, String createTime, String hallId, String curatorId, String province, String city,
                          String area, String address, String coachId) {
        // A fresh service is created on every submit.
        ApiService service = ApiClient.getInstance().createService();

        StringBuffer body = new StringBuffer();
        JSONObject json = new JSONObject();

        // A JSONException here is only logged, and the request still goes out with whatever fields
        // were set.
        try {
            json.put("name", name);
            json.put("create_time", createTime);
            json.put("hall_id", hallId);
            json.put("curator_id", curatorId);
            json.put("province", province);
            json.put("city", city);
            json.put("area", area);
            json.put("address", address);
            json.put("coach_id", coachId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Wraps the fields under one key, e.g.
        // {"addHallBranch":{"name":"...","hall_id":"...",...}}.
        body.append("{\"addHallBranch\":" + json + "}");

        // The same fixed headers are sent on every call.
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        Log.e("LogTAG", "getAllBranchHall: " + body);

        // Runs the request on the IO scheduler and delivers callbacks on the main thread, so views
        // and toasts can be touched. bindToLifecycle from the base class ties the subscription to
        // this activity.
        service.addHallBranch("xxx", headers, body.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<AddHallBranch>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddHallBranch value) {
                        // A null reply is ignored without any message. Submit comes back through
                        // onComplete.
                        if (value != null) {
                            // Code 0 means accepted, but the screen closes only when data is also
                            // present. With code 0 and null data, nothing is shown and the form
                            // stays open.
                            if (value.getAddHallBranch().getCode() == 0) {
                                if (value.getAddHallBranch().getData() != null) {
                                    showToast("分馆添加成功！");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                // Any non-zero code shows the server's own message and keeps the
                                // form for editing.
                                showToast(value.getAddHallBranch().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("连接超时！");
                        // Restores submit after a failure so the user can retry.
                        setRightClickListener(submitListener);
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables submit after any normal end, including a rejected request
                        // that left the form open.
                        setRightClickListener(submitListener);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the earlier selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8002: // 馆长
                    List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean> leaders =
                            (List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean>) data.getSerializableExtra("data");
                    if (leaders.size() > 0) {
                        curatorId = leaders.get(0).getId();
                        curatorView.setText(leaders.get(0).getName());
                    }
                    break;
                case 8003: // 教练
                    List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> coachs =
                            (List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean>) data.getSerializableExtra("data");
                    // An empty list keeps the previous coach selection.
                    if (coachs.size() > 0) {
                        StringBuffer ids = new StringBuffer();
                        StringBuffer names = new StringBuffer();
                        // Builds ids and display names in step, each followed by a comma.
                        for (int i = 0; i < coachs.size(); i++) {
                            ids.append(coachs.get(i).getId());
                            ids.append(",");
                            names.append(coachs.get(i).getName());
                            names.append(",");
                        }
                        // Strips the trailing comma from both buffers. For example, ids 3 and 7
                        // build "3,7," and become "3,7".
                        if (ids.toString().endsWith(",")) {
                            ids.deleteCharAt(ids.length() - 1);
                            names.deleteCharAt(names.length() - 1);
                        }
                        coachIds = ids.toString();
                        coachView.setText(names.toString());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_time:
                // Closes the soft keyboard before the picker opens. The picker is handed timeView,
                // whose text later becomes create_time.
                CommonUtils.hideKeyboard(this);
                CommonUtils.showDatePicker(this, timeView);
                break;
            case R.id.ll_address:
                CommonUtils.hideKeyboard(this);
                // The picker is handed addressView, whose text submitListener later splits on "-".
                CommonUtils.showCityPicker(this, addressView);
                break;
            case R.id.ll_curator: // 馆长
                // Request code 8002 must match the curator case in onActivityResult.
                Intent curatorIntent = new Intent(this, ChooseCuratorActivity.class);
                startActivityForResult(curatorIntent, 8002);
                break;
            case R.id.ll_coach: // 教练
                // Request code 8003 must match the coach case in onActivityResult.
                Intent coachIntent = new Intent(this, ChooseCoachActivity.class);
                startActivityForResult(coachIntent, 8003);
                break;
        }
    }
}
