/*
 * Shows the card types of a hall in a list and ends with the tapped one as the result. onCreate
 * builds the adapter over an empty list, wires the row click, attaches the adapter in initViews
 * and then starts loadCardTypes. A successful response replaces the cardTypes field and the
 * adapter's data together, and the click handler reads that same field by position. The add row
 * opens AddCardActivity with request code 1001, and a RESULT_OK reply for that code reloads the
 * list.
 */
package com.cynolia.stick.vrnkq.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassCard;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.general.adapter.ChooseCardsAdapter;
import com.cynolia.stick.vrnkq.home_branch.AddCardActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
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

/**
 * Lists the card types of AppConstants.branchHallId and hands the tapped one back to the caller as
 * "card_name" and "card_id" with RESULT_OK.
 */
public class ChooseCardActivity extends BaseActivity implements View.OnClickListener {

    private Context context;//上下文
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Starts as the empty list given to the adapter and is replaced by the response list. It must
     * stay the list the adapter shows, because rows are looked up in it by position.
     */
    private List<GetClassCard.GetClassCardBean.DataBean> cardTypes;//卡类型名称集合
    private ChooseCardsAdapter adapter;//卡类型列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_card);
        applyNavigationIcon();
        setTitle("选择卡类");
        context = this;
        cardTypes = new ArrayList<>();
        // Built before initViews, which attaches it to the RecyclerView. Swapping the two calls
        // would attach a null adapter.
        adapter = new ChooseCardsAdapter(R.layout.item_recycler_cardstype, cardTypes);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The position is valid in cardTypes because the field and the adapter's data are
                // only ever replaced together.
                intent.putExtra("card_name", cardTypes.get(position).getName());//卡类型名称
                intent.putExtra("card_id", cardTypes.get(position).getId());//卡类型ID
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initViews();
        loadCardTypes(AppConstants.branchHallId);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ll_add_card).setOnClickListener(this);
    }

    /**
     * 获取卡类数据
     */
    public void loadCardTypes(String hall_id) {
        // Hidden again by onError or onComplete. RxJava calls exactly one of them to end the
        // stream.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            // With a null hall_id, org.json's put drops the key, and the body becomes
            // {"getClassCard":{}}.
            jsonObject.put("hall_id", hall_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For a hall id of "5" this gives {"getClassCard":{"hall_id":"5"}}.
        body.append("{\"getClassCard\":" + jsonObject + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");//接口的版本号
        headers.put("apptype", "ios");//固定参数 ios
        headers.put("appversion", "1");//固定参数1
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // adapter and toasts are touched from the UI thread. bindToLifecycle comes from the base
        // activity and ties the subscription to this screen's lifecycle.
        apiService.getClassCard("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(Object s) {//请求成功
                        GetClassCard mGetClassCard = (GetClassCard) s;
                        if (mGetClassCard != null) {
                            // A non-zero code ends here with no toast, and the current list stays
                            // as it is.
                            if (mGetClassCard.getGetClassCard().getCode() == 0) {
                                if (mGetClassCard.getGetClassCard().getData() != null && mGetClassCard.getGetClassCard().getData().size() != 0) {
                                    cardTypes = mGetClassCard.getGetClassCard().getData();
                                    adapter.setNewData(cardTypes);
                                } else {
                                    // An empty or null list keeps the previous rows and only shows
                                    // this toast.
                                    showToast("暂无可选的卡类型，请先进行添加！");
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {//请求失败
                        hideLoading();
                        showToast("连接超时！");
                    }
                    @Override
                    public void onComplete() {//请求完成
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by the add row in onClick, so only a card added there
        // triggers a reload.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            loadCardTypes(AppConstants.branchHallId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_card://添加卡类型
                startActivityForResult(new Intent(context, AddCardActivity.class), 1001);
                break;
        }

    }

}
