/*
 * Shows the fee details of a paid registration. start() passes an id as the "uid" extra, onCreate
 * lays out the screen with the details hidden, and loadDetail posts that id to the fee-detail
 * endpoint. The request runs on an IO thread and its result is delivered on the main thread. A
 * success code with non-null data goes to showDetail, which fills the header views, builds the
 * item list and only then makes the scroll container visible. Every other outcome ends in a toast
 * and leaves the container invisible.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetFeesDetailByInformId;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.home_parent.adapter.GameSubItemAdapter;
import com.cynolia.stick.vrnkq.home_parent.bean.GameBean;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;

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

public class GameApplySuccessActivity extends BaseActivity {

    ScrollView scrollView;
    TextView priceView;
    TextView titleView;
    TextView placeView;
    RecyclerView recyclerView;

    /**
     * onCreate reads the id back under the same "uid" key, so the two keys must match.
     */
    public static void start(Activity activity, String uid) {
        Intent intent = new Intent(activity, GameApplySuccessActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    /**
     * Does nothing when data is null, so the container hidden in initViews stays invisible. Each
     * list entry becomes one row: its name is the item name and its amount is the fee parsed with
     * Double.parseDouble, so a fee string such as "35.5" gives 35.5 and every fee must be a
     * decimal number. The total is shown as sent, so a total of 120 gives the fee label followed
     * by ￥120.
     */
    private void showDetail(GetFeesDetailByInformId.GetFeesDetailByInformIdBean.DataBean data) {
        if (data != null) {
            scrollView.setVisibility(View.VISIBLE);
            titleView.setText(data.getActivity_name() + "");
            priceView.setText("缴费总额 " + "￥" + data.getTotal_money());
            placeView.setText(data.getDetailed_address() + "");
            List<GameBean.GameSubItem> items = new ArrayList<>();
            List<GetFeesDetailByInformId.GetFeesDetailByInformIdBean.DataBean.ListBean> list = data.getList();
            for (int i = 0; i < list.size(); i++) {
                items.add(new GameBean.GameSubItem(list.get(i).getActivity_item_name(), Double.parseDouble(list.get(i).getFees()), ""));
            }
            // Every call sets the layout manager and a fresh adapter, which replaces any earlier
            // list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            GameSubItemAdapter adapter = new GameSubItemAdapter(items);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * For uid 42 this builds the body {"getFeesDetailByInformId":{"id":"42"}}. org.json drops a
     * key put with a null value, so a missing extra sends an empty inner object.
     */
    private void loadDetail(String uid) {
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            data.put("id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.append("{\"getFeesDetailByInformId\":" + data + "}");

        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");

        // The call is subscribed on the IO scheduler, observed on the main thread so the callbacks
        // can touch views, and composed with the base class lifecycle binding.
        service.getFeesDetailByInformId("xxx", map, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetFeesDetailByInformId>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GetFeesDetailByInformId getFeesDetailByInformId) {
                        if (getFeesDetailByInformId != null) {
                            if (getFeesDetailByInformId.getGetFeesDetailByInformId().getCode() == 0) {
                                if (getFeesDetailByInformId.getGetFeesDetailByInformId().getData() != null) {
                                    GetFeesDetailByInformId.GetFeesDetailByInformIdBean.DataBean data = getFeesDetailByInformId.getGetFeesDetailByInformId().getData();
                                    showDetail(data);
                                } else {
                                    showToast("没有订单信息！");
                                }
                            } else {
                                showToast(getFeesDetailByInformId.getGetFeesDetailByInformId().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }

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
                });
    }

    private void initViews() {
        priceView = findViewById(R.id.tv_price);
        titleView = findViewById(R.id.tv_title);
        placeView = findViewById(R.id.tv_place);
        recyclerView = findViewById(R.id.recycler);
        scrollView = findViewById(R.id.container);
        // The container stays invisible until showDetail receives data, so an empty layout is not
        // shown while loading or after a failure.
        scrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_apply_success);
        setTitle("支付成功");
        applyNavigationIcon();

        initViews();

        String uid = getIntent().getStringExtra("uid");
        loadDetail(uid);
    }
}
