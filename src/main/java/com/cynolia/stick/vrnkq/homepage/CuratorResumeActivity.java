/*
 * Edits the hall's profile (manager name, hall name, region, address, description and logo) and
 * saves it to the server. The form is filled from global AppConstants fields. Picking a logo
 * converts the chosen image to Base64 and uploads it at once, keeping the returned server path in
 * logoPath. The toolbar's right-hand text calls save, which splits the region text and posts the
 * whole profile. On a zero result code the same AppConstants fields are overwritten, the form is
 * refilled and the activity finishes. Both requests share one lazily created progress dialog.
 */
package com.cynolia.stick.vrnkq.homepage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateHallInfo;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CuratorResumeActivity extends BaseActivity implements View.OnClickListener {

    ImageView logoView;
    EditText nameEdit;
    EditText placeEdit;
    EditText infoEdit, ownerEdit;
    TextView cityView;
    /**
     * Server-relative logo path that save sends. fillFields seeds it from AppConstants.logoPath
     * and a successful upload replaces it, so a new logo reaches the hall record only when the
     * form is saved.
     */
    private String logoPath;
    /**
     * This listener is the only caller of save in this class, so saving from the toolbar always
     * finishes the activity on success.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save(true);
        }
    };
    /**
     * Only used to timestamp debug log lines around the logo upload.
     */
    SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void start(Context context) {
        Intent intent = new Intent(context, CuratorResumeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads every field from the views at call time. The region parts stay empty unless the city
     * text splits into exactly three pieces: "A-B-C" gives province A, city B and area C, while
     * "A-B" sends all three empty.
     */
    private void save(boolean needFinish) {
        String hall_id = AppConstants.hallId;
        String name = nameEdit.getText().toString().trim();
        String logo_path = logoPath;
        String manager_name = ownerEdit.getText().toString().trim();
        String city = cityView.getText().toString();
        String province = "", city_name = "", area = "";
        // The city text has the form "province-city-area"
        if (!TextUtils.isEmpty(city)) {
            String[] info = city.split("-");
            if (info.length == 3) {
                province = info[0];
                city_name = info[1];
                area = info[2];
            }
        }
        String address = placeEdit.getText().toString().trim();
        String description = infoEdit.getText().toString().trim();
        updateHallInfo(needFinish, hall_id, name, logo_path, manager_name, province, city_name, area, address, description);
    }

    /**
     * Shows the progress dialog, sends the profile as JSON and hides the dialog on error or
     * completion. The response is handled on the main thread. On success, the final parameters
     * captured here are the values copied into AppConstants.
     */
    private void updateHallInfo(final boolean isFinish, final String hall_id, final String name, final String logo_path, final String manager_name, final String province, final String city_name, final String area, final String address, final String description) {
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject hall_info = new JSONObject();
        try {
            hall_info.put("id", hall_id);
            hall_info.put("name", name);
            hall_info.put("logo_path", logo_path);
            hall_info.put("manager_name", manager_name);
            hall_info.put("province", province);
            hall_info.put("city", city_name);
            hall_info.put("area", area);
            hall_info.put("address", address);
            hall_info.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Produces {"updateHallInfo":{...}}, inserting the hall object through its string form.
        body.append("{\"updateHallInfo\":" + hall_info + "}");

        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");


        // Each request in this document sends the same first argument and the same three fixed
        // headers.
        service.updateHallInfo("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    private void handleResult(UpdateHallInfo result) {
                        if (result != null) {
                            // Code 0 means success. Any other code shows the server's message and
                            // leaves both the form and AppConstants unchanged.
                            if (result.getUpdateHallInfo().getCode() == 0) {
                                showToast("修改成功！");
                                // Chained assignments give every alias the same new value;
                                // fillFields later reads managerName and hallName from this set.
                                AppConstants.mainManagerName = AppConstants.managerName = AppConstants.userName = manager_name;
                                AppConstants.mainHallName = AppConstants.hallName = AppConstants.gymName = name;
                                AppConstants.address = address;
                                AppConstants.description = description;
                                AppConstants.province = province;
                                AppConstants.city = city_name;
                                AppConstants.area = area;
                                AppConstants.mainLogoPath = AppConstants.logoPath = AppConstants.avatarPath = logo_path;
                                // location joins the parts with no separator, so province "P",
                                // city "C", area "A" and address "12 Road" give "PCA12 Road".
                                AppConstants.location = province + city_name + area + address;
                                // Refilling from AppConstants resets logoPath and the preview to
                                // the saved values. It also rewrites the city text in the
                                // province-city-area form that save expects.
                                fillFields();
                                if (isFinish) finish();
                            } else {
                                showToast(result.getUpdateHallInfo().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        // The raw Observer receives an Object, so the result is cast to this
                        // call's response type.
                        handleResult((UpdateHallInfo) result);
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
        addContentLayout(R.layout.activity_curator_resume);
        setToolbarTitle(getString(R.string.curator_resume_title));
        setRightText("完成");
        setRightClickListener(submitListener);
        bindViews();
        fillFields();
    }

    private void bindViews() {
        ownerEdit = (EditText) findViewById(R.id.edt_curator_resume_owner);
        logoView = (ImageView) findViewById(R.id.iv_club_logo);
        nameEdit = (EditText) findViewById(R.id.edt_curator_resume_name);
        placeEdit = (EditText) findViewById(R.id.edt_curator_resume_place);
        cityView = (TextView) findViewById(R.id.tv_curator_resume_city);
        infoEdit = (EditText) findViewById(R.id.edt_curator_resume_info);
        findViewById(R.id.rl_account_and_pwd).setOnClickListener(this);
        findViewById(R.id.tv_curator_resume_city).setOnClickListener(this);
        findViewById(R.id.iv_club_logo).setOnClickListener(this);
    }

    /**
     * Joins the region with "-" so that a later save can split it back into three parts, as long
     * as no part itself contains "-". The logo is loaded from the server base URL plus the stored
     * relative path.
     */
    private void fillFields() {
        ownerEdit.setText(AppConstants.managerName);
        nameEdit.setText(AppConstants.hallName);
        placeEdit.setText(AppConstants.address);
        infoEdit.setText(AppConstants.description);
        cityView.setText(AppConstants.province + "-" + AppConstants.city + "-" + AppConstants.area);
        logoPath=AppConstants.logoPath;
        ImageLoader.loadAvatar(this, logoView,"http://203.0.113.10:8001/"+AppConstants.logoPath);
        Log.d("Loading","image url = http://203.0.113.10:8001/"+AppConstants.logoPath);
    }

    ProgressDialog progressDialog;

    @Override
    public void showLoading() {
        // One dialog is created on first use and reused by both the save request and the upload
        // request.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Posts the Base64 image as {"uploadPicture":{"picture_string":...}}. This method does not
     * show the dialog; onActivityResult shows it before calling here, and onError or onComplete
     * hides it.
     */
    public void uploadPicture(String base64) {
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject pics = new JSONObject();
        try {
            pics.put("picture_string", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.append("{\"uploadPicture\":" + pics + "}");

        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");


        service.uploadPicture("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("Loading", "onSubscribe showLoading "+dateFormat.format(new Date(System.currentTimeMillis())));
                    }

                    private void handleUploadResult(UploadPicture result) {
                        if (result != null) {
                            if (result.getUploadPicture().getCode() == 0) {
                                // Only the local logoPath and the preview change here; the hall
                                // record keeps its old logo until save sends this path.
                                logoPath = result.getUploadPicture().getData().getImage_path();
                                ImageLoader.loadAvatar(CuratorResumeActivity.this, logoView,"http://203.0.113.10:8001/"+logoPath);
                            } else {
                                showToast(result.getUploadPicture().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                        Log.d("Loading", "onNext "+dateFormat.format(new Date(System.currentTimeMillis())));
                    }

                    @Override
                    public void onNext(Object result) {
                        handleUploadResult((UploadPicture) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！" + e);
                        Log.d("Loading", "onError - hideLoading "+dateFormat.format(new Date(System.currentTimeMillis())));
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        Log.d("Loading", "onComplete - hideLoading "+dateFormat.format(new Date(System.currentTimeMillis())));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through without showing the dialog.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    showLoading();
                    Log.d("Loading", "showLoading "+dateFormat.format(new Date(System.currentTimeMillis())));
                    // The picker runs in single-selection mode, so only the first entry is read.
                    // The compressed file is preferred when the picker produced one.
                    List<LocalMedia> selects = PictureSelector.obtainMultipleResult(data);
                    String picPath;
                    if(selects.get(0).isCompressed()){
                        picPath = selects.get(0).getCompressPath();
                    }
                    else{
                        picPath = selects.get(0).getPath();
                    }
                    Log.d("Loading", "picPath = " + picPath);
                    // The file at picPath is encoded to a Base64 string, which travels inline in
                    // the JSON body.
                    String base64 = CommonUtils.imageToBase64(picPath);
                    uploadPicture(base64);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_club_logo:
                // Opens the gallery for one image with a forced square crop and compression. The
                // result comes back through onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(true)
                        .cropCompressQuality(60)
                        .minimumCompressSize(100)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.rl_account_and_pwd:
                AccountMangerActivity.startAccountManger(this, "1");
                break;
            case R.id.tv_curator_resume_city:
                // The keyboard is hidden first so it does not sit over the picker. The picker is
                // given cityView, whose text save later splits.
                CommonUtils.hideKeyboard(this);
                CommonUtils.showCityPicker(this, cityView);
                break;
            default:
                break;
        }
    }
}
