/*
 * Shows the coach's profile screen. createContentView inflates the layout and binds the views, and
 * then initData sends a getCoachInfo request for AppConstants.coachId on an IO thread.
 * handleCoachInfo writes the name, gym, address and avatar into those views on the main thread, so
 * the views must exist before the response arrives. Tapping the avatar opens the profile input
 * screen, and the exit button logs out and returns to login.
 */
package com.cynolia.stick.vrnkq.home_coach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetCoachInfo;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseApplication;
import com.cynolia.stick.vrnkq.home_coach.CoachInfoInputActivity;
import com.cynolia.stick.vrnkq.login.LoginActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCoachCenter extends BaseCoachFragment implements View.OnClickListener {

    private LinearLayout topFrame;
    private TextView nameView;
    private ImageView iconView;
    private TextView gymView;
    private TextView locationView;

    public static FragmentCoachCenter newInstance() {
        FragmentCoachCenter fragment = new FragmentCoachCenter();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called from createContentView before nameView and the other profile views are assigned, so
     * the listener cannot rely on them yet.
     */
    private void notifyAttached() {
        if (attachListener != null) {
            attachListener.onAttach(this);
        }
    }

    private void initViews(View view) {
        topFrame = (LinearLayout) view.findViewById(R.id.frame_top);
        // Pads the top frame by the status bar height so its content starts below the status bar
        // while the toolbar overlays the screen.
        topFrame.setPadding(0, getStatusBarHeight(), 0, 0);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_v2_white;
    }

    @Override
    protected boolean isToolbarOverlay() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_coach_center, container, false);
        initViews(contentView);
        setToolbarTitle("个人中心");
        notifyAttached();

        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
        iconView.setOnClickListener(this);

        gymView = (TextView) contentView.findViewById(R.id.tv_gym);
        locationView = (TextView) contentView.findViewById(R.id.tv_location);

        return contentView;
    }

    public void loadCoachInfo(String coachId){
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();

        StringBuffer buffer = new StringBuffer();
        JSONObject jsonObject = new JSONObject();

        try {
            // A null coachId makes org.json drop the key, giving the body {"getCoachInfo":{}}. A
            // JSONException is only printed, and the request is still sent.
            jsonObject.put("coach_id", coachId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nests the object under getCoachInfo; for coachId "12" the body reads
        // {"getCoachInfo":{"coach_id":"12"}}.
        buffer.append("{\"getCoachInfo\":" + jsonObject + "}");

        // Fixed query values sent with every request alongside the JSON body.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("apiv", "1.2");
        parmas.put("apptype", "ios");
        parmas.put("appversion", "1");


        // Network work runs on the IO scheduler and results arrive on the main thread because
        // handleCoachInfo touches views. The base class lifecycle transformer is applied before
        // subscribing.
        apiService.getCoachInfo("xxx", parmas, buffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetCoachInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetCoachInfo getCoachInfo) {
                        // Loading is hidden in onComplete rather than here, so the indicator stays
                        // up until the stream finishes.
                        handleCoachInfo(getCoachInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Appends the throwable's text to the toast.
                        showToast("连接超时！"+e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    /**
     * Checks run outermost first. A null response gives a timeout toast, a nonzero code shows the
     * server's message, and a zero code with null data gives a no-info toast; only a zero code
     * with data fills the views.
     */
    public void handleCoachInfo(GetCoachInfo info){

        if (info != null) {
            if (info.getGetCoachInfo().getCode() == 0) {
                if (info.getGetCoachInfo().getData() != null) {
                    GetCoachInfo.GetCoachInfoBean.DataBean data = info.getGetCoachInfo().getData();

                    gymView.setText(data.getHall_name());
                    nameView.setText(data.getName());
                    locationView.setText(data.getHall_address());

                    // Stores the logo path in the global AppConstants field, then appends it to a
                    // fixed host prefix to form the avatar URL.
                    AppConstants.logoPath = data.getLogo_path();
                    ImageLoader.loadAvatar(getActivity(), iconView, "http://203.0.113.10:8001/" + AppConstants.logoPath);
                } else {
                    showToast("没有获取到您的个人信息！");
                }
            } else {
                showToast(info.getGetCoachInfo().getMessage());
            }
        } else {
            showToast("连接超时！");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                ((BaseApplication) getActivity().getApplication()).logout();

                Intent intent = new Intent(getActivity(),LoginActivity.class);
                // Logout runs on the application object first; CLEAR_TOP then finishes any
                // activities above an existing LoginActivity in the task and brings that activity
                // forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.iv_icon:
                CoachInfoInputActivity.launch(getActivity());
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        loadCoachInfo(AppConstants.coachId);
    }
}
