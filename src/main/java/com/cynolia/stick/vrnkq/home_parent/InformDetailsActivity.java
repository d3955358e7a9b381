/*
 * Shows one notice to a parent. onCreate inflates the layout into the base screen, finds the views
 * and calls loadDetail with the "id" extra. loadDetail posts that id and, on the main thread,
 * hands any non-null data to bindData, which formats the times, fills the text views and picks an
 * image. The activity sets RESULT_OK for its caller as soon as it is created.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.ParentReadInformDetail;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InformDetailsActivity extends BaseActivity {

    private TextView titleView;
    private TextView contentView;
    private TextView classStartView;
    private TextView classEndView;
    private TextView teacherView;
    private TextView publisherView;
    /**
     * Set to this activity in onCreate before loadDetail runs, and used as the context for image
     * loading in bindData.
     */
    private Context context;
    private TextView sendTimeView;
    private ImageView pictureView;
    private ImageView tzImageView;

    /**
     * The three time fields arrive as strings and are each parsed with Long.parseLong before
     * formatting, so each must be a whole number. When the picture list is non-empty, only its
     * first entry is loaded. Otherwise the picture view is removed from the layout and the
     * placeholder image is chosen from the stored gender; any value other than the two compared
     * ones leaves the layout's own image in place.
     */
    private void bindData(ParentReadInformDetail.ParentReadInformDetailBean.DataBean data) {
        titleView.setText(data.getTitle());
        sendTimeView.setText("发送时间：" + CommonUtils.formatDateTime(Long.parseLong(data.getAddtime())));
        contentView.setText(data.getContent());
        classStartView.setText("上课时间：" + CommonUtils.formatDateTime(Long.parseLong(data.getClass_start_time())));
        classEndView.setText("下课时间：" + CommonUtils.formatDateTime(Long.parseLong(data.getClass_end_time())));
        teacherView.setText("课程老师：" + data.getCoach_name());
        publisherView.setText("发布者：" + data.getHall_name());
        if (data.getPicture() != null && data.getPicture().size() != 0) {
            ImageLoader.loadImage(context, pictureView, data.getPicture().get(0));
        } else {
            pictureView.setVisibility(View.GONE);
            if (TextUtils.equals(AppConstants.gender, "男")) {
                tzImageView.setImageResource(R.mipmap.tz_default_boy);
            }
            if (TextUtils.equals(AppConstants.gender, "女")) {
                tzImageView.setImageResource(R.mipmap.tz_default_girl);
            }
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        sendTimeView = findViewById(R.id.tv_sendtime);
        contentView = findViewById(R.id.tv_content);
        pictureView = findViewById(R.id.iv_picture);
        classStartView = findViewById(R.id.tv_class_startime);
        classEndView = findViewById(R.id.tv_class_endtime);
        teacherView = findViewById(R.id.tv_class_teacher);
        publisherView = findViewById(R.id.tv_publishmen);
        tzImageView = findViewById(R.id.iv_tz);
    }

    /**
     * For id 7 the body is {"parentReadInformDetail":{"id":"7"}}. Results arrive on the main
     * thread, and the subscription is bound to the activity lifecycle through the base class.
     */
    public void loadDetail(String id) {
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.append("{\"parentReadInformDetail\":" + data + "}");

        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");


        service.parentReadInformDetail("xxx", map, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<ParentReadInformDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ParentReadInformDetail parentReadInformDetail) {
                        if (parentReadInformDetail != null) {
                            if (parentReadInformDetail.getParentReadInformDetail() != null) {
                                if (parentReadInformDetail.getParentReadInformDetail().getData() != null) {
                                    ParentReadInformDetail.ParentReadInformDetailBean.DataBean data = parentReadInformDetail.getParentReadInformDetail().getData();
                                    bindData(data);
                                } else {
                                    showToast("没有查询到学员信息！");
                                }
                            } else {
                                showToast("连接超时！");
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This base class takes the layout through addContentLayout and sets the title with
        // setToolbarTitle, unlike the other screens in this package.
        addContentLayout(R.layout.activity_inform_details);
        setToolbarTitle("通知详情");
        context = this;
        // Set before loading, so the caller gets RESULT_OK whenever this screen finishes normally,
        // whether or not the notice loaded.
        setResult(RESULT_OK);
        initViews();
        Bundle bundle = getIntent().getExtras();
        // The extra must be stored under "id" as a String for this cast to succeed.
        String id = (String) bundle.get("id");
        loadDetail(id);
    }
}
