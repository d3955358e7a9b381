/*
 * Loads a hall's coaches and returns the chosen ones as a Serializable list under "data". In
 * single-choice mode a tap returns at once with a one-item list. Otherwise a done button collects
 * every checked row and refuses to finish with none. Both paths read the adapter's data, which
 * loadCoaches replaces when a successful response arrives.
 */
package com.cynolia.stick.vrnkq.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.adapter.CoachListAdapter;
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

public class ChooseCoachActivity extends BaseActivity {

    /**
     * Defaults to false, so the screen is multi-select unless the caller passes true.
     */
    private boolean singleChoice;
    private CoachListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set at declaration so the adapter built in initViews gets a non-null list before any data
     * arrives.
     */
    private List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> coachList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_choose_coach);
        setToolbarTitle("选择教练");
        singleChoice = getIntent().getBooleanExtra("singleChoice", false);
        if (!singleChoice) {
            setRightText("完成");
            // confirmListener is a field initializer, which runs when the activity is constructed.
            // It is therefore already set here in onCreate, even though it is declared further
            // down.
            setRightClickListener(confirmListener);
        }
        initViews();
        // Falls back to AppConstants.hallId (a main hall's session) when branchHallId is null or empty.
        loadCoaches(TextUtils.isEmpty(AppConstants.branchHallId) ? AppConstants.hallId : AppConstants.branchHallId);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_coach);
        adapter = new CoachListAdapter(R.layout.item_recycle_coachlist, coachList, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position) {
                // Flips the flag on the adapter's own data, which after a load is the same list as
                // coachList.
                ChooseCoachActivity.this.adapter.getData().get(position).setChecked(!ChooseCoachActivity.this.adapter.getData().get(position).isChecked());
                // Redraws every row so the checked state shows. No per-row checkbox is set by hand
                // here.
                ChooseCoachActivity.this.adapter.notifyDataSetChanged();
                if (singleChoice) {
                    List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> dataBeanList = new ArrayList<>();
                    // The tapped coach is returned with its flag already toggled, so a row that
                    // was checked before the tap goes back unchecked.
                    dataBeanList.add(ChooseCoachActivity.this.adapter.getData().get(position));
                    Intent intent = new Intent();
                    // ArrayList is Serializable, and its elements are serialized with it when the
                    // intent is delivered.
                    intent.putExtra("data", (Serializable) dataBeanList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    public void loadCoaches(String hall_id) {
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("hall_id", hall_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example {"getAllBranchCoach":{"hall_id":"5"}}.
        body.append("{\"getAllBranchCoach\":" + jsonObject + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");//接口的版本号
        headers.put("apptype", "ios");//固定参数 ios
        headers.put("appversion", "1");//固定参数1
        // Logs the request body at error level, under a label that names a different call.
        Log.e("LogTAG", "getAllBranchHall: " + body);
        // No loading indicator is shown. A failed request shows a toast and leaves the list as it
        // was.
        apiService.getAllBranchCoach("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object s) {//请求成功
                        GetAllBranchCoach getAllBranchCoach = (GetAllBranchCoach) s;
                        if (getAllBranchCoach != null) {
                            if (getAllBranchCoach.getGetAllBranchCoach().getCode() == 0) {//获取数据成功
                                // Only a null list shows the toast. An empty list replaces the
                                // rows and leaves the screen blank with no message.
                                if (getAllBranchCoach.getGetAllBranchCoach().getData() != null) {
                                    coachList = getAllBranchCoach.getGetAllBranchCoach().getData();
                                    adapter.setNewData(coachList);
                                } else {
                                    showToast("没有查询到可选教练信息！");
                                }
                            } else {
                                showToast(getAllBranchCoach.getGetAllBranchCoach().getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {//请求失败
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {//请求完成
                    }
                });
    }

    // 选择教练完成
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> dataBeanList = new ArrayList<>();
            // Gathers the checked rows in display order.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).isChecked()) {
                    dataBeanList.add(adapter.getData().get(i));
                }
            }
            // With nothing checked the activity stays open and sets no result.
            if (dataBeanList.size() == 0) {
                showToast("请选择");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("data", (Serializable) dataBeanList);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

}
