/*
 * Edits an existing branch. The form is prefilled from intent extras: name, description, region
 * text ("address1") and detail address ("address2"). The "id" extra is kept as hallId for the
 * request. The toolbar's right button runs submitListener, which checks the name, splits the
 * region and calls updateBranch. updateBranch shows a loading indicator, posts the fields as JSON
 * and, on success, returns RESULT_OK and finishes. The region row is the only one with a picker,
 * and onDestroy clears the shared temporary lists in AppConstants.
 */
package com.cynolia.stick.vrnkq.homepage.addFG;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.UpdateBranchHall;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFGActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private TextView addressView;
    private EditText addressDetailEdit;
    private EditText introEdit;

    /**
     * Read from the "id" extra and sent as hall_id. It is null if the caller passed no id.
     */
    private String hallId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_update_fg);
        initViews();
        initData();

        setToolbarTitle("修改分馆");
        setRightText("完成");
        setRightClickListener(submitListener);
    }

    private void initViews() {
        findViewById(R.id.ll_address).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_fgname);
        addressView = (TextView) findViewById(R.id.tv_address);
        addressDetailEdit = (EditText) findViewById(R.id.et_address);
        introEdit = (EditText) findViewById(R.id.et_gym_intro);
    }

    private void initData() {
        // Each extra is written straight into its view. A missing extra leaves that field empty.
        hallId = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        nameEdit.setText(name);
        String description = getIntent().getStringExtra("description");
        introEdit.setText(description);
        String address1 = getIntent().getStringExtra("address1");
        addressView.setText(address1);
        String address2 = getIntent().getStringExtra("address2");
        addressDetailEdit.setText(address2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the same shared temporary lists as the add screen when this screen is destroyed.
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
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                showToast("分馆名字不能为空!");
            } else {
                // Unlike the add screen, submit is disabled on every path past the name check. It
                // is re-enabled in onComplete or onError.
                setRightClickListener(null);
                if (TextUtils.isEmpty(addressView.getText().toString())) {
                    // Nulls are passed here, and JSONObject.put removes a key given null. So
                    // province, city and area are left out of the body, where the add screen sends
                    // empty strings.
                    updateBranch(hallId, nameEdit.getText().toString(), introEdit.getText().toString(), null, null, null,
                            addressDetailEdit.getText().toString());
                } else {
                    // Keeps empty parts, so a branch saved without a region ("--") sends them empty.
                    String[] address = addressView.getText().toString().split("-", -1);
                    // Expects three parts. For example, "A-B-C" gives ["A", "B", "C"].
                    updateBranch(hallId, nameEdit.getText().toString(), introEdit.getText().toString(), address[0], address[1], address[2],
                            addressDetailEdit.getText().toString());
                }
            }
        }
    };

    /**
     * 修改分馆信息
     *
     * @param id          分馆id
     * @param name        名字
     * @param description 介绍
     * @param province    省
     * @param city        市
     * @param area        县
     * @param address     详细地址
     */
    public void updateBranch(String id, String name, String description, String province, String city, String area, String address) {
        String token = "xxx";
        // The loading indicator stays up until onError or onComplete hides it.
        showLoading();

        ApiService service = ApiClient.getInstance().createService();

        StringBuffer body = new StringBuffer();
        JSONObject json = new JSONObject();
        try {
            json.put("hall_id", id);
            json.put("name", name);
            json.put("description", description);
            json.put("province", province);
            json.put("city", city);
            json.put("area", area);
            json.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Wraps the fields under one key, e.g.
        // {"updateBranchHall":{"hall_id":"...","name":"...",...}}.
        body.append("{\"updateBranchHall\":" + json + "}");

        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        // The request runs on the IO scheduler with callbacks on the main thread, and the
        // subscription is bound to this activity's lifecycle.
        service.updateBranchHall(token, headers, body.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UpdateBranchHall>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateBranchHall hall) {
                        if (hall != null) {
                            // Code 0 counts as success without checking for data.
                            if (hall.getUpdateBranchHall().getCode() == 0) {
                                showToast("分馆信息修改成功！");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A non-zero code shows the server's message and keeps the form
                                // open.
                                showToast(hall.getUpdateBranchHall().getMessage());
                            }
                        } else {
                            // Unlike the add screen, a null reply shows a failure toast.
                            showToast("分馆信息修改失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！");
                        setRightClickListener(submitListener);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on a normal end, so loading is hidden and submit is
                        // restored even when the server rejected the change.
                        hideLoading();
                        setRightClickListener(submitListener);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The address row is the only clickable row handled here. It hides the keyboard and hands
        // addressView to the city picker.
        switch (view.getId()) {
            case R.id.ll_address:
                CommonUtils.hideKeyboard(this);
                CommonUtils.showCityPicker(this, addressView);
                break;
        }
    }
}
