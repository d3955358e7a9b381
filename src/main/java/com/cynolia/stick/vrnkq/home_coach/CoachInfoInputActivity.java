/*
 * Lets a coach view and edit their profile: on creation it fetches the record for
 * AppConstants.coachId and fills the name field, hall name, hall address and avatar. Tapping the
 * avatar opens a single-image picker with a square crop; the picked file comes back through
 * onActivityResult, is Base64-encoded and uploaded, and the returned image path replaces logoPath.
 * The toolbar's right-hand action trims the name and sends id, name and logoPath in an update
 * request, closing the screen on success. All three requests nest a JSON object under an operation
 * key, send the same three map values, run on the io scheduler and deliver results on the main
 * thread, bound to the activity's lifecycle.
 */
package com.cynolia.stick.vrnkq.home_coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachInfo;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateCoach;
import com.cynolia.stick.vrnkq.HttpBeans.UploadPicture;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.login.AccountMangerActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the avatar and the account row in initViews; onClick
 * dispatches on the view id.
 */
public class CoachInfoInputActivity extends BaseActivity implements View.OnClickListener {

    ImageView iconView;
    EditText nameEdit;
    TextView hallNameView, hallAddressView;
    
    /**
     * Logo path that a save sends. It stays empty until loadCoachInfo stores the server's path or
     * an upload replaces it, so a save made before either response arrives sends an empty string.
     */
    String logoPath = "";

    public static void launch(Context context){
        context.startActivity(new Intent(context,CoachInfoInputActivity.class));
    }


    /**
     * Attached to the toolbar's right text in onCreate. The name is trimmed first, so "  Ann " is
     * sent as "Ann", and a name made only of spaces counts as empty: it shows a toast and sends no
     * request.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String name = nameEdit.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                showToast("名称不能为空");
            }else{
                updateCoachInfo(AppConstants.coachId,name,logoPath);
            }
        }
    };

    /**
     * Must run after addContentLayout has inflated the layout, since every lookup reads from it;
     * the network callbacks later write into these views.
     */
    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameEdit = (EditText) findViewById(R.id.et_name);
        hallNameView = (TextView) findViewById(R.id.tv_hall_name);
        hallAddressView = (TextView) findViewById(R.id.tv_hall_address);

        iconView.setOnClickListener(this);
        findViewById(R.id.rl_account_and_pwd).setOnClickListener(this);
    }

    /**
     * Sends the edited profile. The body is the JSON object nested under one key, for example
     * {"updateCoach":{"id":"7","name":"Ann","logo_path":"up/a.png"}}. Loading is shown before the
     * call and hidden in onError or onComplete, not in onNext.
     */
    public void updateCoachInfo(String id, final String name, final String logo){
        showLoading();
        
        ApiService api = ApiClient.getInstance().createService();

        StringBuffer rxValue = new StringBuffer();
        JSONObject value = new JSONObject();
        try {
            value.put("id",id);
            value.put("name",name);
            value.put("logo_path",logo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rxValue.append("{\"updateCoach\":"+value+"}");

        // These three entries go with every request in both activities, passed as the map argument
        // of the service method.
        Map<String,String> map = new HashMap<>();
        map.put("apiv","1.2");
        map.put("apptype","ios");
        map.put("appversion","1");

        api.updateCoach("xxx",map,rxValue.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UpdateCoach>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateCoach value) {
                        // A code of 0 marks success; any other code shows the server's message and
                        // keeps the screen open so the user can edit and save again.
                        if(value!=null){
                            if(value.getUpdateCoach().getCode()==0){
                                showToast("修改成功！");
                                // Both shared logo fields take the value that was sent, not one
                                // read back from the response, so screens opened after this one
                                // closes see the new avatar path.
                                AppConstants.coachLogoPath = AppConstants.logoPath = logo;
                                CoachInfoInputActivity.this.finish();
                            }else{
                                showToast(value.getUpdateCoach().getMessage());
                            }
                        }else{
                            // A null response body is reported with the same toast text that
                            // onError uses.
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The throwable's string form is appended to the toast text, so the user
                        // sees the exception description.
                        showToast("连接超时！"+e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Fetches the profile for the given coach id and fills the views and logoPath, which a later
     * save sends back unchanged unless a new picture is uploaded.
     */
    public void loadCoachInfo(String coachId){
        showLoading();
        ApiService api = ApiClient.getInstance().createService();

        StringBuffer rxValue = new StringBuffer();

        JSONObject value = new JSONObject();
        try {
            value.put("coach_id",coachId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rxValue.append("{\"getCoachInfo\":"+value+"}");

        Map<String,String> map = new HashMap<>();
        map.put("apiv","1.2");
        map.put("apptype","ios");
        map.put("appversion","1");

        api.getCoachInfo("xxx",map,rxValue.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetCoachInfo>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(GetCoachInfo value) {
                        if(value != null){
                            if(value.getGetCoachInfo().getCode()==0){
                                // Success with null data shows a toast and leaves the fields as
                                // laid out, with logoPath still empty.
                                if(value.getGetCoachInfo().getData()!=null){
                                    GetCoachInfo.GetCoachInfoBean.DataBean info = value.getGetCoachInfo().getData();
                                    hallNameView.setText(info.getHall_name());
                                    hallAddressView.setText(info.getHall_address());
                                    nameEdit.setText(info.getName());
                                    logoPath = value.getGetCoachInfo().getData().getLogo_path();
                                    // The fetched path is also stored in the shared
                                    // AppConstants.logoPath, which CoachMainActivity reads for the
                                    // drawer avatar.
                                    AppConstants.logoPath = value.getGetCoachInfo().getData().getLogo_path();

                                    // The stored logo path is relative; it is appended to the
                                    // fixed server base before the avatar is loaded.
                                    ImageLoader.loadAvatar(CoachInfoInputActivity.this,iconView,"http://203.0.113.1:8001/"+AppConstants.logoPath);
                                }else{
                                    showToast("没有获取到您的个人信息！");
                                }
                            }else{
                                showToast(value.getGetCoachInfo().getMessage());
                            }
                        }else{
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！"+e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Uploads one image as a Base64 string under picture_string, for example
     * {"uploadPicture":{"picture_string":"..."}}. On success only logoPath and the avatar change;
     * nothing reaches the coach record until the user presses the toolbar action.
     */
    public void uploadPicture(String base64){
        showLoading();
        ApiService api = ApiClient.getInstance().createService();

        StringBuffer rxValue = new StringBuffer();

        JSONObject value = new JSONObject();
        try {
            value.put("picture_string",base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rxValue.append("{\"uploadPicture\":"+value+"}");

        Map<String,String> map = new HashMap<>();
        map.put("apiv","1.2");
        map.put("apptype","ios");
        map.put("appversion","1");

        api.uploadPicture("xxx",map,rxValue.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UploadPicture>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(UploadPicture value) {
                        if(value != null){
                            if(value.getUploadPicture().getCode()==0){
                                // The returned path replaces whatever loadCoachInfo set, so the
                                // next save sends the new image.
                                CoachInfoInputActivity.this.logoPath = value.getUploadPicture().getData().getImage_path();
                                ImageLoader.loadAvatar(CoachInfoInputActivity.this,iconView,"http://203.0.113.1:8001/"+CoachInfoInputActivity.this.logoPath);
                            }else{
                                showToast(value.getUploadPicture().getMessage());
                            }
                        }else{
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！"+e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }


    /**
     * Acts only on RESULT_OK with the picker's request code; a cancelled pick or any other request
     * code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    String fileStr = "";
                    // Compression is enabled in the picker, so the compressed file is preferred,
                    // falling back to the original path when the library reports the item as not
                    // compressed.
                    if(images.get(0).isCompressed()){
                        fileStr = images.get(0).getCompressPath();
                    }else{
                        fileStr = images.get(0).getPath();
                    }
                    // The chosen file is turned into a Base64 string here, and that string is the
                    // whole payload of the upload.
                    uploadPicture(CommonUtils.imageToBase64(fileStr));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_icon:
                // Single-image selection cropped to a 1:1 square, with crop quality 60 and a
                // minimum compress size of 100; the result returns to onActivityResult under
                // CHOOSE_REQUEST.
                PictureSelector.create(CoachInfoInputActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(true)
                        .cropCompressQuality(60)
                        .minimumCompressSize(100)
                        .withAspectRatio(1,1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.rl_account_and_pwd:
                // Opens account management with the fixed second argument "3".
                AccountMangerActivity.startAccountManger(CoachInfoInputActivity.this,"3");
                break;
        }
    }

    /**
     * Order matters: the layout and toolbar are set up first, then views are bound, and only then
     * is the profile requested, because its callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.activity_coach_info_input);
        setToolbarTitle(getString(R.string.coach_resume_title));
        setRightText("完成");
        setRightClickListener(saveClickListener);

        initViews();

        loadCoachInfo(AppConstants.coachId);
    }
}
