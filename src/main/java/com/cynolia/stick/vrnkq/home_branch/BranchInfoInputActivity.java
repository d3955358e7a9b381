/*
 * Shows the details of the first branch hall in a form and lets the user open account management
 * or pick a city. onCreate sets the layout, binds the views in initViews, and then, only if
 * AppConstants.branchHallList is non-empty, fills every field and the logo from element 0. Clicks
 * on the account row and the city field go through onClick. An image chosen with PictureSelector
 * comes back through onActivityResult, which passes the first chosen file's path to
 * CommonUtils.imageToBase64.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.login.AccountMangerActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

public class BranchInfoInputActivity extends BaseActivity implements View.OnClickListener {

    //分公司名
    TextView nameText;
    //负责人姓名
    TextView managerText;
    //地址
    TextView placeText;
    //城市信息
    TextView cityText;
    //分公司介绍
    TextView infoText;
    //分公司log
    ImageView logoImage;


    /**
     * Starts this screen with a plain intent that carries no extras, because everything it shows
     * is read from AppConstants.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BranchInfoInputActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs after addContentLayout so that the lookups find the form views. Both the city field and
     * the account row send their clicks to this activity's onClick.
     */
    private void initViews() {
        managerText = (TextView) findViewById(R.id.edt_branch_leader);
        nameText = (TextView) findViewById(R.id.edt_branch_name);
        placeText = (TextView) findViewById(R.id.edt_branch_place);
        infoText = (TextView) findViewById(R.id.edt_branch_info);
        cityText = (TextView) findViewById(R.id.tv_branch_city);
        logoImage = (ImageView) findViewById(R.id.iv_branch_logo);
        findViewById(R.id.rl_account_and_pwd).setOnClickListener(this);
        cityText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a RESULT_OK result from the picker's request code is handled, and any other
                // request code falls through.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    // Only the first selected item is used. Its compressed path is taken when the
                    // picker compressed it, and its original path otherwise.
                    CommonUtils.imageToBase64(selectList.get(0).isCompressed() ? selectList.get(0).getCompressPath() : selectList.get(0).getPath());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.rl_account_and_pwd:
                AccountMangerActivity.startAccountManger(this, "2");
                break;
            case R.id.tv_branch_city:
                // City data is loaded before the picker opens, and the picker receives cityText as
                // its target view.
                CommonUtils.loadCityData(this);
                CommonUtils.showCityPicker(this, cityText);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.activity_branch_info_input);
        setToolbarTitle(getString(R.string.branch_resume_title));
        initViews();

        // Only the first hall in the list is shown. With an empty list the fields keep whatever
        // the layout gives them.
        if (AppConstants.branchHallList.size() != 0) {
            LoginBean.UserLoginBean.DataBean.BranchHallBean branchHallBean = AppConstants.branchHallList.get(0);
            managerText.setText(branchHallBean.getManager_name());
            nameText.setText(branchHallBean.getName());
            placeText.setText(branchHallBean.getAddress());
            infoText.setText(branchHallBean.getDescription());
            // Province A, city B and area C show as "A-B-C". By string concatenation a null part
            // appears as the text "null".
            cityText.setText(branchHallBean.getProvince() + "-" + branchHallBean.getCity() + "-" + branchHallBean.getArea());
            // The hall's logo path is appended to a fixed server prefix to form the image address.
            ImageLoader.loadAvatar(this, logoImage, "http://203.0.113.10:8001/" + branchHallBean.getLogo_path());
        }
    }
}
