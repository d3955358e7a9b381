/*
 * Loads a hall's leaders and returns the chosen ones as a Serializable list under "data".
 * Single-choice mode is the default, and there a tap returns a one-item list at once. With
 * "singleChoice" false, a done button returns every checked row and refuses an empty pick. Rows
 * toggle through the adapter's data, which loadCurators replaces when a successful response
 * arrives.
 */
package com.cynolia.stick.vrnkq.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchLeader;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.adapter.CuratorListAdapter;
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

public class ChooseCuratorActivity extends BaseActivity {

    private boolean singleChoice;
    private RecyclerView recyclerView;
    private CuratorListAdapter adapter;
    private List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean> curatorList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the coach picker's layout, which is why the list is found under
        // R.id.recycler_coach.
        addContentLayout(R.layout.activity_choose_coach);
        setToolbarTitle("选择馆长");
        // Defaults to true, the opposite of the coach picker, so multi-select needs an explicit
        // false from the caller.
        singleChoice = getIntent().getBooleanExtra("singleChoice", true);
        if (!singleChoice) {
            setRightText("完成");
            // The done button exists only in multi-select mode. In single-choice mode the row tap
            // ends the screen.
            setRightClickListener(confirmListener);
        }
        initViews();
        // The main hall's leaders: its callers run in a main hall's session.
        loadCurators(AppConstants.hallId);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_coach);
        adapter = new CuratorListAdapter(R.layout.item_recycle_curatorlist, curatorList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position) {
                // Flips the flag on the adapter's data, which after a load is the same list as
                // curatorList.
                ChooseCuratorActivity.this.adapter.getData().get(position).setChecked(!ChooseCuratorActivity.this.adapter.getData().get(position).isChecked());
                // Redraws the whole list so the new checked state is visible.
                ChooseCuratorActivity.this.adapter.notifyDataSetChanged();
                if (singleChoice) {
                    List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean> dataBeanList = new ArrayList<>();
                    // The tapped leader is returned with its flag as it is after the toggle.
                    dataBeanList.add(ChooseCuratorActivity.this.adapter.getData().get(position));
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) dataBeanList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    public void loadCurators(String hall_id) {
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("hall_id", hall_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example {"getAllBranchLeader":{"hall_id":"5"}}.
        body.append("{\"getAllBranchLeader\":" + jsonObject + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");//接口的版本号
        headers.put("apptype", "ios");//固定参数 ios
        headers.put("appversion", "1");//固定参数1
        // Logs the body at error level, labelled with a different call's name.
        Log.e("LogTAG", "getAllBranchHall: " + body);
        // No loading indicator is shown. A failed request shows a toast and leaves the list
        // unchanged.
        apiService.getAllBranchLeader("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object s) {//请求成功
                        GetAllBranchLeader getAllBranchLeader = (GetAllBranchLeader) s;
                        if (getAllBranchLeader != null) {
                            if (getAllBranchLeader.getGetAllBranchLeader().getCode() == 0) {//获取数据成功
                                // Only a null list is reported. An empty one replaces the rows and
                                // shows no message.
                                if (getAllBranchLeader.getGetAllBranchLeader().getData() != null) {
                                    curatorList = getAllBranchLeader.getGetAllBranchLeader().getData();
                                    adapter.setNewData(curatorList);
                                } else {
                                    showToast("没有查询到可选馆长信息！");
                                }
                            } else {
                                // A non-zero code shows the server's message and keeps the current
                                // rows.
                                showToast(getAllBranchLeader.getGetAllBranchLeader().getMessage());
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

    // 选择馆长完成
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<GetAllBranchLeader.GetAllBranchLeaderBean.DataBean> dataBeanList = new ArrayList<>();
            // Collects the checked rows in display order for the result.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).isChecked()) {
                    dataBeanList.add(adapter.getData().get(i));
                }
            }
            // An empty pick shows a toast, keeps the activity open and sets no result.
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
