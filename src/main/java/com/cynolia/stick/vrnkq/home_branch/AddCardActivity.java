/*
 * Lets the user enter a card name and a class-hour count, then posts them to the server as a new
 * class card for the current hall. onCreate puts a "完成" button on the toolbar. Its click handler
 * checks that both fields are non-empty and passes them, with AppConstants.branchHallId, to
 * addCard. addCard wraps the values in an {"addClassCard":{...}} JSON string, sends it on an IO
 * thread and handles the reply on the main thread. A reply with code 0 and non-null data sets
 * RESULT_OK and closes the screen.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cynolia.stick.vrnkq.HttpBeans.AddClassCard;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity{

    /**
     * Returns as soon as the request is subscribed, so the result is only known later inside the
     * observer. The loading indicator shown here is hidden only in onComplete or onError.
     */
    public void addCard(String className,String hallId,String classTimes){
        showLoading();

        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer params = new StringBuffer();
        JSONObject paramsObj = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, so string values never
        // reach the catch. A null value makes Android's JSONObject drop that key.
        try {
            paramsObj.put("name",className);
            paramsObj.put("hall_id",hallId);
            paramsObj.put("class_times",classTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: name "Gold", hall "12" and class_times "20" produce
        // {"addClassCard":{"name":"Gold","hall_id":"12","class_times":"20"}}.
        params.append("{\"addClassCard\":"+paramsObj+"}");
        Map<String,String> headers = new HashMap<>();
        headers.put("apiv","1.2");
        headers.put("apptype","ios");
        headers.put("appversion","1");
        // The request runs on the IO scheduler and the reply is observed on the main thread, so
        // the toasts, setResult and finish below run on the UI thread.
        apiService.addClassCard("xxx",headers,params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    // A plain method on the anonymous raw Observer. It is reached only through
                    // onNext's cast, because a raw Observer receives its items as Object.
                    public void handleResult(AddClassCard result){
                        if (result != null){
                            // Only code 0 counts as success. Code 0 with null data gets a failure
                            // toast, and any other code shows the message the server sent.
                            if (result.getAddClassCard().getCode() == 0){
                                if (result.getAddClassCard().getData() != null){
                                    showToast("卡类型添加成功！");
                                    setResult(RESULT_OK);
                                    finish();
                                }else {
                                    showToast("卡类型添加失败！");
                                }
                            }else {
                                showToast(result.getAddClassCard().getMessage());
                            }
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object addClassCard) {
                        handleResult((AddClassCard) addClassCard);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under RxJava's contract onComplete does not follow onError, so the
                        // loading indicator has to be hidden here as well. The same toast is shown
                        // for every kind of error.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_add_card);
        setToolbarTitle("添加卡种");
        setRightText("完成");
        // Declared final so that the anonymous click listener below can read these fields.
        final EditText cardNameEditText = (EditText) findViewById(R.id.et_card_name);
        final EditText cardHourEditText = (EditText) findViewById(R.id.et_card_hour);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two fields are checked. The hall id is taken from
                // AppConstants.branchHallId unchecked.
                if (TextUtils.isEmpty(cardNameEditText.getText().toString())){
                    showToast("请输入卡类名称！");
                }else if (TextUtils.isEmpty(cardHourEditText.getText().toString())){
                    showToast("请输入课时数！");
                }else {
                    addCard(cardNameEditText.getText().toString(), AppConstants.branchHallId,cardHourEditText.getText().toString());
                }
            }
        });
    }
}
