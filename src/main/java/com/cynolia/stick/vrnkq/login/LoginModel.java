/*
 * Sends a phone-and-password login request and, when the server reports success, copies the
 * returned account data into static fields of AppConstants that other screens read. login records
 * the phone, builds a JSON body, fires the request on an I/O thread and delivers the result on the
 * main thread to handleLoginResult. handleLoginResult clears the role flags, fills fields for each
 * role present in the response, and only then calls onSuccess. A nonzero result code goes to
 * onFailure with the server's message. Transport errors reach the callback's onError, and
 * onComplete follows the single result.
 */
package com.cynolia.stick.vrnkq.login;

import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.base.ResultCallback;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {

    /**
     * Phone of the most recent login call, read later by handleLoginResult; a second call made
     * before the first response arrives makes both results record the newer phone.
     */
    private String phone;

    public void login(String username, String password, final ResultCallback<LoginBean> callback) {
        phone = username;
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer buffer = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            // A failed put is only printed; the request still goes out with whatever fields were
            // added.
            e.printStackTrace();
        }
        // The body is the credentials object nested under a userLogin key, e.g.
        // {"userLogin":{"phone":P,"password":W}}.
        buffer.append("{\"userLogin\":" + jsonObject + "}");
        // Fixed version and app-type values sent alongside the body on every login.
        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        // Work runs on an I/O thread and results are observed on the main thread, so
        // handleLoginResult and every callback method run on the UI thread. onSubscribe keeps no
        // Disposable, so nothing here cancels the request and it may report after the caller's
        // screen has gone.
        apiService.login("xxx", map, buffer.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        handleLoginResult(loginBean, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors arrive here, never in handleLoginResult; a
                        // null callback silently drops them.
                        if (callback!=null){
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback!=null){
                            callback.onComplete();
                        }
                    }
                });

    }

    /**
     * Code 0 means success; any other code passes the server's message to onFailure and leaves
     * AppConstants untouched.
     */
    private void handleLoginResult(LoginBean loginBean, ResultCallback<LoginBean> callback) {
        //判断接口返回请求情况
        if ((loginBean.getUserLogin().getCode() == 0)) {
            // The screens read the account under these names; each role found below sets its own.
            AppConstants.phone = phone;
            AppConstants.userPhone = phone;
            // Clearing every role flag and the coach branch id first stops roles from a previous
            // login surviving into this one; only the blocks below whose data is present set a
            // flag back to 1.
            AppConstants.mainHallRole = AppConstants.branchHallRole = AppConstants.coachRole = AppConstants.parentRole = AppConstants.coachBranchHallId = "";
            AppConstants.branchHalls = new ArrayList<>();

            // Each role block reads the first entry of its list. The blocks run in a fixed order
            // and later ones overwrite shared fields. For an account with a main hall and a coach
            // profile, userName ends as the coach name and logoPath as the coach logo. avatarPath
            // keeps the main hall logo unless a branch hall is also present.
            if(loginBean.getUserLogin().getData().getMain_hall()!=null){
                AppConstants.mainHallId = loginBean.getUserLogin().getData().getMain_hall().get(0).getId();
                AppConstants.mainHallName = loginBean.getUserLogin().getData().getMain_hall().get(0).getName();
                AppConstants.mainManagerName = loginBean.getUserLogin().getData().getMain_hall().get(0).getManager_name();
                AppConstants.mainAddress = loginBean.getUserLogin().getData().getMain_hall().get(0).getAddress();
                AppConstants.mainDescription = loginBean.getUserLogin().getData().getMain_hall().get(0).getDescription();
                AppConstants.mainLogoPath = loginBean.getUserLogin().getData().getMain_hall().get(0).getLogo_path();
                AppConstants.mainProvince = loginBean.getUserLogin().getData().getMain_hall().get(0).getProvince();
                AppConstants.mainCity = loginBean.getUserLogin().getData().getMain_hall().get(0).getCity();
                AppConstants.mainArea = loginBean.getUserLogin().getData().getMain_hall().get(0).getArea();
                AppConstants.mainHallRole = "1";
                AppConstants.hallId = AppConstants.mainHallId;
                AppConstants.hallName = AppConstants.gymName = AppConstants.mainHallName;
                AppConstants.managerName = AppConstants.userName = AppConstants.mainManagerName;
                AppConstants.address = AppConstants.mainAddress;
                AppConstants.description = AppConstants.mainDescription;
                AppConstants.province = AppConstants.mainProvince;
                AppConstants.city = AppConstants.mainCity;
                AppConstants.area = AppConstants.mainArea;
                // Plain concatenation without separators: province A, city B, area C and address D
                // give ABCD.
                AppConstants.location = AppConstants.mainProvince + AppConstants.mainCity + AppConstants.mainArea + AppConstants.mainAddress;
                AppConstants.logoPath = AppConstants.avatarPath = AppConstants.mainLogoPath;
            }

            if(loginBean.getUserLogin().getData().getBranch_hall()!=null){
                // The whole branch list is stored, while the single-value branch fields describe
                // only its first entry.
                AppConstants.branchHallList = loginBean.getUserLogin().getData().getBranch_hall();
                AppConstants.branchHallId = loginBean.getUserLogin().getData().getBranch_hall().get(0).getId();
                AppConstants.branchHallName = loginBean.getUserLogin().getData().getBranch_hall().get(0).getName();
                AppConstants.branchParentId = loginBean.getUserLogin().getData().getBranch_hall().get(0).getParent_id();
                AppConstants.branchPhone = loginBean.getUserLogin().getData().getBranch_hall().get(0).getPhone();
                AppConstants.branchManagerName = loginBean.getUserLogin().getData().getBranch_hall().get(0).getManager_name();
                AppConstants.branchAddress = loginBean.getUserLogin().getData().getBranch_hall().get(0).getAddress();
                AppConstants.branchLogoPath = loginBean.getUserLogin().getData().getBranch_hall().get(0).getLogo_path();
                AppConstants.branchHallRole = "1";
                AppConstants.branchId = AppConstants.branchHallId;
                AppConstants.userName = AppConstants.branchManagerName;
                AppConstants.gymName = AppConstants.branchHallName;
                AppConstants.avatarPath = AppConstants.branchLogoPath;

            }
            // The coach role overrides the userName and logoPath set by the hall blocks but leaves
            // gymName and avatarPath alone.
            if(loginBean.getUserLogin().getData().getCoach()!=null){
                AppConstants.coachId=loginBean.getUserLogin().getData().getCoach().getId();
                AppConstants.coachName=loginBean.getUserLogin().getData().getCoach().getName();
                AppConstants.coachLogoPath=loginBean.getUserLogin().getData().getCoach().getLogo_path();
                AppConstants.coachHallId=loginBean.getUserLogin().getData().getCoach().getHall_id();
                AppConstants.coachPhone=loginBean.getUserLogin().getData().getCoach().getPhone();
                AppConstants.coachBranchHallId=loginBean.getUserLogin().getData().getCoach().getBranch_hall_id();
                AppConstants.coachRole = "1";
                AppConstants.userName = AppConstants.coachName;
                AppConstants.logoPath = AppConstants.coachLogoPath;
            }

            // The parent record is copied a second time into the generic user and student fields;
            // it does not touch userName, gymName or logoPath.
            if(loginBean.getUserLogin().getData().getParent()!=null){
                AppConstants.parentId=loginBean.getUserLogin().getData().getParent().getId();
                AppConstants.parentPhone=loginBean.getUserLogin().getData().getParent().getPhone();
                AppConstants.parentName=loginBean.getUserLogin().getData().getParent().getName();
                AppConstants.parentClassId=loginBean.getUserLogin().getData().getParent().getClass_id();
                AppConstants.parentLogoPath=loginBean.getUserLogin().getData().getParent().getLogo_path();
                AppConstants.parentHallId=loginBean.getUserLogin().getData().getParent().getHall_id();
                AppConstants.parentClassName=loginBean.getUserLogin().getData().getParent().getClass_name();
                AppConstants.parentIsComplete=loginBean.getUserLogin().getData().getParent().getIs_complete();
                AppConstants.parentSex=loginBean.getUserLogin().getData().getParent().getSex();
                AppConstants.parentRole = "1";
                AppConstants.userId = AppConstants.studentId = AppConstants.parentId;
                AppConstants.studentName = AppConstants.parentName;
                AppConstants.studentHallId = AppConstants.parentHallId;
                AppConstants.classId = AppConstants.parentClassId;
                AppConstants.classTableType = AppConstants.parentClassName;
                AppConstants.studentLogo = AppConstants.parentLogoPath;
                AppConstants.gender = AppConstants.parentSex;
                AppConstants.studentInfoState = AppConstants.parentIsComplete;
            }

            // onSuccess runs only after all AppConstants fields are filled, so callers can read
            // them at once.
            if (callback != null) {
                callback.onSuccess(loginBean, "lgoinTag");
            }
        } else {
            if (callback != null) {
                callback.onFailure(loginBean.getUserLogin().getMessage());
            }
        }

    }
}
