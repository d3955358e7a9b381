/*
 * Shows the fee breakdown for one order and pays it through Alipay or WeChat Pay. onCreate builds
 * the two payment options and registers the WeChat API and the EventBus subscriber. It then loads
 * fee details for the "id" intent extra, and bindFeeDetail shows them and, for status "1", the pay
 * button. Alipay runs payV2 on a worker thread and hands its result map to payHandler on the main
 * thread. WeChat first requests a prepay order from the server and later reports back through a
 * WeChatPayEvent; both success paths open GameApplySuccessActivity with orderId and finish.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.stick.vrnkq.HttpBeans.GetFeesDetailByInformId;
import com.cynolia.stick.vrnkq.HttpBeans.GetWxPayOrderInfo;
import com.cynolia.stick.vrnkq.HttpBeans.PayResult;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.event.WeChatPayEvent;
import com.cynolia.stick.vrnkq.home_parent.adapter.DialogListSelecterAdapter;
import com.cynolia.stick.vrnkq.home_parent.adapter.GameSubItemAdapter;
import com.cynolia.stick.vrnkq.home_parent.bean.GameBean;
import com.cynolia.stick.vrnkq.home_parent.bean.PayWayBean;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApply2PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the "id" extra read in onCreate; it is the id sent to the fee request and passed to
     * GameApplySuccessActivity after a successful payment.
     */
    String orderId = "";

    RelativeLayout contentLayout;
    RecyclerView itemRecycler;
    RecyclerView payRecycler;
    TextView priceView;
    TextView userNameView;
    TextView paySubmitView;

    GameSubItemAdapter itemAdapter;

    DialogListSelecterAdapter payWayAdapter;
    List<PayWayBean> payWays = new ArrayList<>();
    /**
     * Set to the first list entry in initViews and replaced on each row tap; its id (0 Alipay, 1
     * WeChat) picks the branch in onClick.
     */
    PayWayBean selectedPayWay;
    /**
     * Null until loadFeeDetail succeeds; both payment branches check it and show a toast instead
     * of paying while it is null.
     */
    GetFeesDetailByInformId.GetFeesDetailByInformIdBean.DataBean feeDetail;
    private IWXAPI wxApi;

    /**
     * Built during activity construction on the main thread, so messages are handled there; the
     * Alipay worker posts its result with what 10086, the same code matched below.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10086:
                    // msg.obj is the map returned by payV2; only resultStatus is checked, "9000"
                    // is the one value treated as success, and every other value gives the failure
                    // toast.
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
                    Log.d("GameApply2PayActivity", "alipay resultStatus = " + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        GameApplySuccessActivity.start(GameApply2PayActivity.this,orderId);
                        // RESULT_OK makes GameApplyActivity, which started this screen with
                        // request 1000, close itself as well.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_submit:
                // Ids come from the list built in onCreate: 0 is the Alipay entry and 1 the WeChat
                // entry; any other id does nothing.
                switch (selectedPayWay.getId()) {
                    case 0:
                        if (feeDetail != null) {
                            //支付宝支付
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(GameApply2PayActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(feeDetail.getOrder_info(), true);
                                    Message msg = new Message();
                                    msg.what = 10086;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            // payV2 blocks while the Alipay flow runs, so it runs on a new thread
                            // and its result returns through payHandler instead of touching views
                            // there.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            showToast("订单信息尚未就绪");
                        }
                        break;
                    case 1:
                        //微信支付
                        if (feeDetail != null) {
                            // The server call needs the order number and total as strings; its
                            // success callback calls startWxPay, and the final outcome arrives
                            // later in onEvent(WeChatPayEvent).
                            requestWxPayOrder(feeDetail.getOrder_no(), String.valueOf(feeDetail.getTotal_money()));
                        } else {
                            showToast("订单数据尚未就位，请重试");
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls WeChat only when every prepay field is non-empty, copying them one-to-one into a
     * PayReq sent through wxApi, which onCreate registers. sendReq only starts the flow; the
     * outcome comes back as a WeChatPayEvent.
     */
    private void startWxPay(GetWxPayOrderInfo.GetWxPayOrderInfoBean.DataBean data) {
        if (TextUtils.isEmpty(data.getAppid())
                | TextUtils.isEmpty(data.getPartnerid())
                | TextUtils.isEmpty(data.getPrepayid())
                | TextUtils.isEmpty(data.getPackageX())
                | TextUtils.isEmpty(data.getNoncestr())
                | TextUtils.isEmpty(String.valueOf(data.getTimestamp()))
                | TextUtils.isEmpty(data.getSign())) {
            showToast("抱歉，订单信息有误");
        } else {
            showToast("正在发起支付");
            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.prepayId = data.getPrepayid();
            request.packageValue = data.getPackageX();
            request.nonceStr = data.getNoncestr();
            request.timeStamp = String.valueOf(data.getTimestamp());
            request.sign = data.getSign();
            wxApi.sendReq(request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_apply2_pay);
        // EventBus rejects registering the same subscriber twice, hence the check; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setTitle("确认活动");
        // Set before any payment, so leaving this screen by any path returns RESULT_OK, and
        // GameApplyActivity finishes on that result for request 1000.
        setResult(RESULT_OK);
        applyNavigationIcon();

        payWays = new ArrayList<>();
        // The true flag marks Alipay as initially selected, matching selectedPayWay =
        // payWays.get(0) in initViews.
        payWays.add(new PayWayBean(0, "支付宝支付", R.mipmap.zhifubao, true));
        payWays.add(new PayWayBean(1, "微信支付", R.mipmap.wechat, false));
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID);
        wxApi.registerApp(AppConstants.WX_APP_ID);

        // Must follow building payWays, because initViews reads payWays.get(0), and precede
        // loadFeeDetail, whose callback writes into the views found here.
        initViews();

        orderId = getIntent().getStringExtra("id");
        Log.d("GameApply2PayActivity", "receive uid = " + orderId);
        loadFeeDetail(orderId);
    }

    /**
     * Asks the server for a WeChat prepay order and passes the returned data to startWxPay. The
     * body wraps the parameters under one key, e.g.
     * {"getWxPayOrderInfo":{"type":"2","total_money":"120.0","order_no":"A1"}}. The loading
     * indicator is hidden only in onError or onComplete, and a non-zero code shows the server's
     * message.
     */
    private void requestWxPayOrder(String order_no, String total_fee) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer buffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("type", "2");
            object.put("total_money", total_fee);
            object.put("order_no", order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buffer.append("{\"getWxPayOrderInfo\":" + object + "}");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        buffer.toString();
        apiService.getWxPayOrderInfo("xxx", headers, buffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        GetWxPayOrderInfo data = (GetWxPayOrderInfo) o;
                        if (data != null) {
                            if (data.getGetWxPayOrderInfo().getCode() == 0) {
                                if (data.getGetWxPayOrderInfo().getData() != null) {
                                    GetWxPayOrderInfo.GetWxPayOrderInfoBean.DataBean pay = data.getGetWxPayOrderInfo().getData();
                                    startWxPay(pay);
                                } else {
                                    showToast("请求预付单失败！");
                                }
                            } else {
                                showToast(data.getGetWxPayOrderInfo().getMessage());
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

    /**
     * Fetches the fee breakdown for one id, stores it in feeDetail and binds it to the views; the
     * body looks like {"getFeesDetailByInformId":{"id":"1885"}}. A non-zero code or missing data
     * shows a toast and leaves feeDetail null.
     */
    private void loadFeeDetail(String uid) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer buffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buffer.append("{\"getFeesDetailByInformId\":" + object + "}");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        buffer.toString();
        apiService.getFeesDetailByInformId("xxx", headers, buffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        GetFeesDetailByInformId data = (GetFeesDetailByInformId) o;
                        if (data != null) {
                            if (data.getGetFeesDetailByInformId().getCode() == 0) {
                                if (data.getGetFeesDetailByInformId().getData() != null) {
                                    // Assigned before bindFeeDetail, which reads this field rather
                                    // than taking a parameter.
                                    feeDetail = data.getGetFeesDetailByInformId().getData();
                                    bindFeeDetail();
                                } else {
                                    showToast("没有订单信息！");
                                }
                            } else {
                                showToast(data.getGetFeesDetailByInformId().getMessage());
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

    /**
     * Looks up the views and wires the payment list; the pay button stays hidden and the content
     * invisible until bindFeeDetail has data.
     */
    private void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        itemRecycler = findViewById(R.id.item_recycler);
        itemRecycler.setNestedScrollingEnabled(false);
        payRecycler = findViewById(R.id.pay_recycler);
        payRecycler.setNestedScrollingEnabled(false);
        priceView = findViewById(R.id.tv_price);
        userNameView = findViewById(R.id.tv_username);
        paySubmitView = findViewById(R.id.pay_submit);
        paySubmitView.setOnClickListener(this);
        paySubmitView.setVisibility(View.GONE);

        contentLayout.setVisibility(View.INVISIBLE);

        selectedPayWay = payWays.get(0);
        payRecycler.setLayoutManager(new LinearLayoutManager(this));
        payWayAdapter = new DialogListSelecterAdapter(payWays);
        payRecycler.setAdapter(payWayAdapter);
        payWayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: every entry is cleared before the tapped one is set, so exactly
                // one stays selected. Tapping the WeChat row at position 1 makes the next pay
                // click use id 1.
                for (int i = 0; i < payWays.size(); i++) {
                    payWays.get(i).setSelected(false);
                }
                payWays.get(position).setSelected(true);
                selectedPayWay = payWays.get(position);
                payWayAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only status "1" reveals the pay button; any other status keeps it hidden and retitles the
     * screen. Each fee line becomes a GameSubItem whose price is parsed from its fee string, so
     * "20.50" becomes 20.5 and a non-numeric fee throws NumberFormatException.
     */
    private void bindFeeDetail() {
        if (feeDetail != null) {
            contentLayout.setVisibility(View.VISIBLE);
            if (feeDetail.getStatus().equals("1")) {
                paySubmitView.setVisibility(View.VISIBLE);
            } else {
                setTitle("订单详情");
            }
            new ArrayList<>().addAll(feeDetail.getList());
            List<GameBean.GameSubItem> items = new ArrayList<>();
            for (int i = 0; i < feeDetail.getList().size(); i++) {
                items.add(new GameBean.GameSubItem(feeDetail.getList().get(i).getActivity_item_name(), Double.parseDouble(feeDetail.getList().get(i).getFees()), ""));
            }
            priceView.setText("￥" + feeDetail.getTotal_money());
            userNameView.setText("" + feeDetail.getStudent_name());
            itemRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            itemAdapter = new GameSubItemAdapter(items);
            itemRecycler.setAdapter(itemAdapter);
            // A null listener leaves the fee rows with no click handling.
            itemAdapter.setOnItemClickListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread as ThreadMode.MAIN requests. Code 0 opens the success screen, -1
     * shows the error text carried by the event, -2 a cancel message; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WeChatPayEvent event) {
        Log.d("GameApply2PayActivity", "ErrCode = " + event.getErrCode());
        switch (event.getErrCode()) {
            case 0:
                showToast("支付成功");
                GameApplySuccessActivity.start(this,orderId);
                finish();
                break;
            case -1:
                showToast("支付失败：" + event.getErrStr());
                break;
            case -2:
                showToast("您取消了支付");
                break;
            default:
                break;
        }
    }
}
