/*
 * Builds the add-employee request body as JSON wrapped under an addEmployees key and sends it with
 * a fixed map of apiv, apptype and appversion values. The network call runs on an IO thread, and
 * results are delivered on the Android main thread to the given ResultCallback. The callback sees
 * showLoading at subscription, then onSuccess or onErrorMessage depending on the server's code, or
 * onError on a transport failure. onComplete follows a normal finish.
 */
package com.cynolia.stick.vrnkq.homepage.addYG;

import android.util.Log;

import com.cynolia.stick.vrnkq.HttpBeans.AddStaffBean;
import com.cynolia.stick.vrnkq.base.ResultCallback;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the add-employee request. The outcome goes to callback, and a success is tagged
 * "addStaff" so a shared callback can tell it apart from other requests.
 */
public class AddStaffRepository {

    /**
     * Every value is sent as a JSON string, age included; on Android a null argument makes
     * JSONObject.put drop that key instead of sending it.
     */
    public void addStaff(String name, String age,
                         String sex, String level, String tel, String hall_id, String branch_hall_id
            , String description, final ResultCallback<AddStaffBean> callback) {
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("age", age);
            object.put("sex", sex);
            object.put("level", level);
            object.put("phone", tel);
            object.put("hall_id", hall_id);
            object.put("branch_hall_id", branch_hall_id);
            object.put("description", description);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSONObject's toString supplies the inner braces and escaping, giving for example
        // {"addEmployees":{"name":"A","age":"30",...}}.
        stringBuffer.append("{\"addEmployees\":" + object + "}");
        // These three fixed values go with every request, passed as a map next to the body.
        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("apiv", "1.2");
        mHashMap.put("apptype", "ios");
        mHashMap.put("appversion", "1");
        Log.e("LogTAG", "addStaff: " + stringBuffer);
        // subscribeOn moves the call to the IO scheduler, and observeOn brings onNext, onError and
        // onComplete back to the main thread so the callback may touch views.
        apiService.addStaff("xxx", mHashMap, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs synchronously on the thread that calls addStaff, before
                        // any network work starts.
                        callback.showLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast expects the service to emit an AddStaffBean; anything else
                        // throws ClassCastException here.
                        handleResult((AddStaffBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures end here, and under the Rx contract no
                        // onComplete follows an onError.
                        callback.onError();
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    public void handleResult(AddStaffBean result) {
                        if (result != null) {
                            // A code of 0 means success; any other code is reported through
                            // onErrorMessage with the server's own message.
                            if (result.getAddEmployees().getCode() == 0) {
                                callback.onSuccess(result, "addStaff");
                            } else {
                                callback.onErrorMessage(result.getAddEmployees().getMessage());
                            }
                        } else {
                            // A null body is reported the same way as a transport failure.
                            callback.onError();
                        }

                    }
                });
    }


}
