/*
 * Lets a user holding several roles choose which home screen to open. The role strings and
 * per-role names and logo paths are read from static fields in AppConstants. onCreate shows one
 * button for each non-empty role. Each click copies the chosen role's values into the shared
 * userName, gymName, logoPath and avatarPath fields and starts that role's home. If a coach
 * branch-hall id is present, the branch-hall list is fetched and stored in
 * AppConstants.branchHalls.
 */
package com.cynolia.stick.vrnkq.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cynolia.stick.vrnkq.HttpBeans.GetCoachBranchHall;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.home_branch.BranchMainActivity;
import com.cynolia.stick.vrnkq.home_coach.CoachMainActivity;
import com.cynolia.stick.vrnkq.home_parent.ParentMainActivity;
import com.cynolia.stick.vrnkq.home_parent.StudentInfoInputActivity;
import com.cynolia.stick.vrnkq.homepage.MainActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityChoiceActivity extends BaseActivity implements View.OnClickListener {

    private Context activityContext;

    public static void startIdentityChoice(Context context) {
        Intent intent = new Intent(context, IdentityChoiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends {"getCoachBranchHall":{"branch_hall_id":…}} with the same fixed headers as the other
     * requests in this package. The result is written into static state, not into this screen's
     * views.
     */
    public void loadBranchHall(String branchHallId) {
        showLoading();

        ApiService apiService = ApiClient.getInstance().createService();

        StringBuffer params = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("branch_hall_id", branchHallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.append("{\"getCoachBranchHall\":" + jsonObject + "}");

        Map<String, String> header = new HashMap<>();
        header.put("apiv", "1.2");
        header.put("apptype", "ios");
        header.put("appversion", "1");

        apiService.getCoachBranchHall("xxx", header, params.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        GetCoachBranchHall result = (GetCoachBranchHall) o;
                        if (result != null) {
                            if (result.getGetCoachBranchHall().getCode() == 0) {
                                // Only a non-empty list replaces AppConstants.branchHalls. A null
                                // or empty list keeps the previous value and shows a notice.
                                if (result.getGetCoachBranchHall().getData() != null &&
                                        result.getGetCoachBranchHall().getData().size() != 0) {
                                    //获得到所有的场馆
                                    AppConstants.branchHalls = result.getGetCoachBranchHall().getData();
                                } else {
                                    showToast("没有查询到分馆信息！");
                                }
                            } else {
                                showToast(result.getGetCoachBranchHall().getMessage());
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mainHall:
                // The homes read one set of names: the chosen role's own values fill it.
                AppConstants.userName = AppConstants.mainManagerName;
                AppConstants.gymName = AppConstants.mainHallName;
                // The chained assignment gives both logoPath and avatarPath the main-hall logo.
                AppConstants.logoPath = AppConstants.avatarPath = AppConstants.mainLogoPath;
                MainActivity.start(this);
                break;

            case R.id.btn_branchHall:
                // Only avatarPath is set here. logoPath keeps whatever an earlier choice left, for
                // example the main logo if the main hall was chosen before.
                AppConstants.userName = AppConstants.branchManagerName;
                AppConstants.gymName = AppConstants.branchHallName;
                AppConstants.avatarPath = AppConstants.branchLogoPath;
                BranchMainActivity.start(this);
                break;

            case R.id.btn_coach:
                // Coach sets only userName and logoPath, so gymName and avatarPath keep the values
                // from any earlier choice.
                AppConstants.userName = AppConstants.coachName;
                AppConstants.logoPath = AppConstants.coachLogoPath;
                CoachMainActivity.launch(this);
                break;

            case R.id.btn_parent:
                // Only the exact string "0" opens student-info input with the true flag. Any other
                // value, including null, goes to the parent home.
                if (TextUtils.equals(AppConstants.studentInfoState, "0")) {
                    StudentInfoInputActivity.start(this, true);
                } else {
                    ParentMainActivity.start(this);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_identity_choice);
        setToolbarTitle("身份选择");
        activityContext = this;

        Button mainHallButton = findViewById(R.id.btn_mainHall);
        mainHallButton.setOnClickListener(this);

        Button branchHallButton = findViewById(R.id.btn_branchHall);
        branchHallButton.setOnClickListener(this);

        Button coachButton = findViewById(R.id.btn_coach);
        coachButton.setOnClickListener(this);

        Button parentButton = findViewById(R.id.btn_parent);
        parentButton.setOnClickListener(this);

        // The code only makes buttons visible and never hides them; the starting visibility comes
        // from the layout.
        if (!TextUtils.isEmpty(AppConstants.mainHallRole)) {
            mainHallButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(AppConstants.branchHallRole)) {
            branchHallButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(AppConstants.coachRole)) {
            coachButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(AppConstants.parentRole)) {
            parentButton.setVisibility(View.VISIBLE);
        }

        //获取所有的分馆场馆
        if (!TextUtils.isEmpty(AppConstants.coachBranchHallId)) {
            // The fetch is asynchronous, so a role can be chosen before AppConstants.branchHalls
            // is filled.
            loadBranchHall(AppConstants.coachBranchHallId);
        }

    }
}
