/*
 * Application that keeps the list of open base screens, creates the shared upload manager on
 * demand and, at process start, sets up the barcode library, city data, analytics and push
 * registration. Screens add and remove themselves through addActivity and removeActivity;
 * finishAll and logout walk that list to close them.
 */
package com.cynolia.stick.vrnkq.base;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends MultiDexApplication {

    private List<Activity> activities;

    public static UploadManager uploadManager;

    public static UploadManager getUploadManager(){
        // Built on the first call and then reused for the whole process; the timeouts are in
        // seconds, 10 to connect and 60 for a response.
        if (uploadManager == null) {
            Configuration config = new Configuration.Builder()
                    .connectTimeout(10)           // 链接超时
                    .useHttps(true)               // 是否使用https上传域名
                    .responseTimeout(60)          // 服务器响应超时
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Adding an activity twice has no effect. The base screens remove themselves when they are
     * destroyed, so the list holds no destroyed activity.
     */
    public void addActivity(Activity activity){
        // Activities compare by identity, so the same instance is never listed twice, for example
        // when registerActivity is called again.
        if(!activities.contains(activity)){
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    public void finishAll(){
        // finish only asks the screen to close; its onDestroy, and with it removeActivity, runs
        // later, so the list does not change while this loop walks it.
        for(Activity activity:activities){
            activity.finish();
        }
    }

    /**
     * Ends the session: closes the open screens and forgets the saved password, so the next
     * start does not log the same account in again.
     */
    public void logout(){
        finishAll();
        // Cleared at once because the closing screens remove themselves only later; their late
        // removeActivity calls then find nothing and do nothing.
        activities.clear();
        // apply writes the change in the background, so the call returns before the stored file is
        // updated.
        getSharedPreferences("login", MODE_PRIVATE).edit().remove("password").apply();
    }
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("vrnkq_BaseApplication", "application start =======================");
        // Created here, before any activity starts, which addActivity relies on.
        activities = new ArrayList<>();
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(this);//初始化 二维码，条形码库
        CommonUtils.loadCityData(this);
        UMConfigure.setLogEnabled(false);
        try {
            Class cls = Class.forName("com.umeng.commonsdk.UMConfigure");
            Field fields[] = cls.getDeclaredFields();
            for (Field field : fields) {
                Log.e("xxxxxx", "ff=" + field.getName() + "   " + field.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", null, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("vrnkq_BaseApplication", "PushSdk register deviceToken - "+ deviceToken);
                // The token is known only once this callback fires; until then
                // AppConstants.deviceToken keeps its earlier value, and a failed registration
                // leaves it unchanged.
                AppConstants.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("vrnkq_BaseApplication", "onFailure: register");
            }
        });
    }

}
