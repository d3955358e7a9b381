/*
 * Base screen that loads a shared frame holding a toolbar, a right-side text or icon slot, a
 * content container and a loading indicator, and lets subclasses fill and drive it. onCreate sets
 * that frame, looks up each of its views and registers the screen with the application. All the
 * setters and showLoading/hideLoading therefore work only after super.onCreate has run. Subclasses
 * put their own layout into the container with addContentLayout, and onDestroy takes the screen
 * off the application's list again.
 */
package com.cynolia.stick.vrnkq.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.cynolia.stick.vrnkq.R;
import com.wang.avi.AVLoadingIndicatorView;

public class BaseActivity extends RxAppCompatActivity implements BaseContract.BaseView{

    Toolbar toolbar;
    FrameLayout contentContainer;
    TextView rightText;
    LinearLayout rightContainer;
    TextView toolbarTitle;
    ImageView rightIcon;
    LinearLayout baseLayout;
    AVLoadingIndicatorView loadingIndicator;

    private BaseApplication application;

    /**
     * Runs once when the class loads and affects the whole process, so vector drawables referenced
     * from resources also load on older platform versions.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onHidden() {

    }

    /**
     * 设置右边按钮图片
     * @param resId
     */
    public void setRightIcon(int resId){
        // Switches the right slot to icon mode by hiding the text; setRightText does not change
        // visibility, so it does not switch back.
        rightIcon.setImageResource(resId);
        rightText.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener){
        // The listener goes on the container, so it fires for taps on either the text or the icon.
        rightContainer.setOnClickListener(listener);
    }

    public void setToolbarTitle(String s){
        toolbarTitle.setText(s);
    }
    public void registerActivity(){
        application.addActivity(this);
    }

    public void showToast(String msg){
        Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public Context getContext(){
        // Returns the application context rather than this activity, so toasts from showToast are
        // not bound to the screen.
        return getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_base);
        // application is assigned only here, so registerActivity and onDestroy depend on onCreate
        // having run first.
        if(application==null){
            application = (BaseApplication) getApplication();
        }
        registerActivity();
        //禁止转屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        baseLayout = (LinearLayout) findViewById(R.id.ll_base);
        contentContainer = (FrameLayout) findViewById(R.id.base_contentview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//去掉显示title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightContainer = (LinearLayout) findViewById(R.id.ll_right);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        //设置状态栏黑色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, finishes the screen; the item is still
        // passed to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                //点击返回按钮
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
    }

    /**
     * Hook for subclasses; the base never calls it (AddStaffPresenter does).
     */
    public void onViewReady(){
    }

    public void setRightText(String text){
        rightText.setText(text);
    }

    public void addContentLayout(int layoutId){
        // Each call inflates another layout without a parent, so the root's own XML layout params
        // are dropped and it is stretched to fill the container; repeated calls stack views on top
        // of each other in the frame.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = getLayoutInflater().inflate(layoutId, null, false);
        contentContainer.addView(view, layoutParams);
    }

    public void showLoading(){
        loadingIndicator.show();
    }

    public void hideLoading(){
        loadingIndicator.hide();
    }
}
