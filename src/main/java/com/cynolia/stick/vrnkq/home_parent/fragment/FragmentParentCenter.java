/*
 * Shows the profile screen with the student name, hall name and address, plus an avatar loaded
 * from a fixed server base joined to AppConstants.studentLogo. A picture result in
 * onActivityResult is turned into Base64 and passed to uploadPicture. On code 0 that call feeds
 * the returned image path into updateStudentLogo, which on its own code 0 reloads the avatar from
 * that path. Each network method wraps its parameters in a one-key JSON envelope, adds the same
 * three map values, runs on the IO scheduler and delivers on the main thread. The exit button logs
 * out through BaseApplication and returns to LoginActivity.
 */
package com.cynolia.stick.vrnkq.home_parent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.cynolia.stick.vrnkq.HttpBeans.GetParentDetail;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateStudentLogo;
import com.cynolia.stick.vrnkq.HttpBeans.UploadPicture;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseApplication;
import com.cynolia.stick.vrnkq.base.v2.BaseFragment;
import com.cynolia.stick.vrnkq.home_parent.StudentInfoInputActivity;
import com.cynolia.stick.vrnkq.login.LoginActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentParentCenter extends BaseFragment implements View.OnClickListener {
    /**
     * Header container that gets the status bar height as top padding in createContentView,
     * because isToolbarOverlay returns true and the toolbar is drawn over the content.
     */
    private LinearLayout frame_top;

    /**
     * Attaches an empty arguments Bundle; no keys are put into it, so the fragment reads no
     * arguments.
     */
    public static FragmentParentCenter newInstance() {
        Bundle bundle = new Bundle();

        FragmentParentCenter fragmentParentCenter = new FragmentParentCenter();
        fragmentParentCenter.setArguments(bundle);

        return fragmentParentCenter;
    }

    /**
     * Assigned in createContentView and written by loadParentDetail, so the details request must
     * not deliver before the view exists.
     */
    private TextView tv_name, tv_gym, tv_location;
    private ImageView iv_icon;

    /**
     * Only a RESULT_OK result with PictureConfig.CHOOSE_REQUEST is handled; cancelled results and
     * other request codes do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used; an empty selection list would throw
                    // IndexOutOfBoundsException at get(0).
                    String filepath;
                    // 压缩过则取压缩路径，否则取原图路径
                    if (selectList.get(0).isCompressed()) {
                        filepath = selectList.get(0).getCompressPath();
                    } else {
                        filepath = selectList.get(0).getPath();
                    }
                    // The whole image is held in memory as one Base64 string, which becomes the
                    // picture_string field of the upload request.
                    String pictureString = CommonUtils.imageToBase64(filepath);
                    uploadPicture(pictureString);
                    break;
            }
        }
    }

    /*  获取学生信息 */
    public void loadParentDetail(String student_id, String hall_id) {
        // Body built below, for student_id "5" and hall_id "2":
        // {"getParentDetail":{"hall_id":"2","student_id":"5"}}, sent as the third argument of the
        // service call.
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hall_id", hall_id);
            jsonObject.put("student_id", student_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("{\"getParentDetail\":");
        sb.append(jsonObject);
        sb.append('}');
        // The same three values are sent with every request in this file.
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        // Work runs on Schedulers.io and results arrive on the main thread so onNext can set
        // views; bindToLifecycle from the base fragment ties the subscription to the fragment's
        // lifecycle.
        service.getParentDetail("xxx", map, sb.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetParentDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetParentDetail getParentDetail) {
                        // The code field is not read here. Data present fills the three views, a
                        // null data part shows the server message, a null inner part shows the
                        // timeout toast, and a null response does nothing.
                        if (getParentDetail != null) {
                            if (getParentDetail.getGetParentDetail() != null) {
                                if (getParentDetail.getGetParentDetail().getData() != null) {
                                    GetParentDetail.GetParentDetailBean.DataBean dataBean = getParentDetail.getGetParentDetail().getData();
                                    tv_name.setText(dataBean.getName());
                                    tv_gym.setText(dataBean.getHall_name());
                                    tv_location.setText(dataBean.getAddress());
                                } else {
                                    showToast(getParentDetail.getGetParentDetail().getMessage());
                                }
                            } else {
                                showToast("连接超时！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is hidden on either terminal event, error or
                        // completion; the toast appends the throwable's text.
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
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_v2_white;
    }

    /**
     * Returning true means content starts under the toolbar, which is why frame_top is padded by
     * the status bar height.
     */
    @Override
    protected boolean isToolbarOverlay() {
        return true;
    }

    /* 修改头像 */
    public void updateStudentLogo(String student_id, final String logo_path) {
        // In this file it is called from uploadPicture's success path; logo_path is final so the
        // inner onNext can build the new avatar URL from it.
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", student_id);
            jsonObject.put("logo_path", logo_path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("{\"updateStudentLogo\":");
        sb.append(jsonObject);
        sb.append('}');
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        service.updateStudentLogo("xxx", map, sb.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UpdateStudentLogo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateStudentLogo updateStudentLogo) {
                        if (updateStudentLogo != null) {
                            // Code 0 is the only success value checked. The new avatar is loaded
                            // from the same server base used in createContentView plus logo_path.
                            if (updateStudentLogo.getUpdateStudentLogo().getCode() == 0) {
                                showToast("头像修改成功！");
                                ImageLoader.loadAvatar(getActivity(), iv_icon, "http://203.0.113.10:8001/" + logo_path);
                            } else {
                                // A non-zero code shows the server message and leaves the current
                                // avatar unchanged.
                                showToast(updateStudentLogo.getUpdateStudentLogo().getMessage());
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
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_center, container, false);
        setToolbarTitle("个人中心");

        frame_top = (LinearLayout) view.findViewById(R.id.frame_top);
        // Padding by the status bar height keeps the header content from sitting under the status
        // bar when the toolbar overlays the layout.
        frame_top.setPadding(0, getStatusBarHeight(), 0, 0);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_gym = (TextView) view.findViewById(R.id.tv_gym);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // The avatar and the exit button both route to this fragment's onClick, which dispatches
        // by view id.
        iv_icon.setOnClickListener(this);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);

        // Initial avatar comes from the stored AppConstants.studentLogo path; later changes are
        // drawn by updateStudentLogo from the newly uploaded path.
        String avatar_url = "http://203.0.113.10:8001/" + AppConstants.studentLogo;
        ImageLoader.loadAvatar(getActivity(), iv_icon, avatar_url);
        return view;
    }

    /* 上传图片 */
    public void uploadPicture(String base64) {
        // Receives the Base64 string from onActivityResult; example body:
        // {"uploadPicture":{"picture_string":"<base64>"}}.
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("picture_string", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("{\"uploadPicture\":");
        sb.append(jsonObject);
        sb.append('}');
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        service.uploadPicture("xxx", map, sb.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UploadPicture>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadPicture uploadPicture) {
                        if (uploadPicture != null) {
                            // Code 0 continues the chain by passing the returned image path with
                            // AppConstants.studentId to updateStudentLogo, which shows its own
                            // loading indicator; any other code stops with the server message.
                            if (uploadPicture.getUploadPicture().getCode() == 0) {
                                String logo_path = uploadPicture.getUploadPicture().getData().getImage_path();
                                updateStudentLogo(AppConstants.studentId, logo_path);
                            } else {
                                showToast(uploadPicture.getUploadPicture().getMessage());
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
            case R.id.iv_icon:
                // Tapping the avatar opens StudentInfoInputActivity, passing false as its second
                // argument.
                StudentInfoInputActivity.start(getActivity(), false);
                break;
            case R.id.btn_exit:
                // Logout runs on the application before LoginActivity starts;
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in
                // the task.
                BaseApplication app = (BaseApplication) getActivity().getApplication();
                app.logout();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Details are reloaded on every onResume(), after super.onResume(), using the ids held in
        // AppConstants.
        loadParentDetail(AppConstants.studentId, AppConstants.studentHallId);
    }
}
