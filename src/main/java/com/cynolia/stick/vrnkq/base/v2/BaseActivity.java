/*
 * Base screen that wraps whatever layout a subclass sets in a shared frame with its own toolbar on
 * top. setContentView builds the frame and inflates the toolbar from getToolbarLayoutId. It makes
 * the toolbar tall enough to reach under the status bar, then either pushes the content below it
 * or, when isToolbarOverlay is true, lets the content run beneath a transparent toolbar. The
 * toolbar, its height and the loading indicator exist only after setContentView, and onCreate and
 * onDestroy register and unregister the screen with the application.
 */
package com.cynolia.stick.vrnkq.base.v2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseApplication;
import com.cynolia.stick.vrnkq.base.BaseContract;
import com.cynolia.stick.vrnkq.utils.StatusBarUtils;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class BaseActivity extends RxAppCompatActivity implements BaseContract.BaseView {


    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected Toolbar toolbar;
    private int toolbarHeight = 0;
    private Drawable navigationIcon;

    AVLoadingIndicatorView loadingIndicator;

    private BaseApplication application;

    /**
     * Relies on the menu list being the navigation view's first child; a null view or missing
     * child is ignored.
     */
    protected final void setNavigationScrollBarEnabled(NavigationView view, boolean enabled) {
        if (view != null) {
            NavigationMenuView menuView = (NavigationMenuView) view.getChildAt(0);
            if (menuView != null) {
                menuView.setVerticalScrollBarEnabled(enabled);
            }
        }
    }

    protected final int getToolbarHeight() {
        return toolbarHeight;
    }

    protected final int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    protected final void applyToolbarPadding(Toolbar toolbar) {
        // Sets the height to the stored toolbarHeight and pads the top by the status bar height,
        // so the background fills the status bar area while the toolbar's contents sit below it; a
        // 168 px toolbar with a 72 px status bar becomes 240 px tall with 72 px of padding.
        if (toolbar != null) {
            toolbar.getLayoutParams().height = getToolbarHeight();
            toolbar.setPadding(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? getStatusBarHeight() : 0, 0, 0);
        }
    }

    protected void setToolbarNavigationIcon(Toolbar toolbar, Drawable navigationIcon) {
        if (toolbar != null) {
            // -2 marks "no tint", so this overload keeps the icon's own colours; a tint whose int
            // value is -2 cannot be requested through the other overload.
            setToolbarNavigationIcon(toolbar, navigationIcon, -2);
        }
    }

    protected void setToolbarNavigationIcon(Toolbar toolbar, Drawable navigationIcon, int color) {
        if (toolbar != null) {
            if (color != -2) {
                navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
    }

    protected void applyNavigationIcon() {
        // Puts back the icon that setContentView read from the toolbar layout and then cleared;
        // before setContentView the toolbar is null and nothing happens.
        if (toolbar != null) {
            setToolbarNavigationIcon(toolbar, navigationIcon);
        }
    }

    /**
     * The navigation icon's click lands here, so subclasses can override it to run something
     * before or instead of closing.
     */
    protected void finishActivity() {
        finish();
    }

    protected boolean isToolbarOverlay() {
        return false;
    }

    protected int getToolbarLayoutId() {
        return R.layout.toolbar_v2_black;
    }

    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    protected int getToolbarElevation() {
        return dpToPx(this, 4.0F);
    }

    protected Drawable getToolbarBackground() {
        return new ColorDrawable(Color.WHITE);
    }
    public static final int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 4 dp at density 2.625 gives 10.5
        // + 0.5 = 11.
        return (int) (dp * scale + 0.5F);
    }

    public void setToolbarTitle(Toolbar toolbar, CharSequence title, int color) {
        if (toolbar != null) {
            TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (tv != null) {
                // The built-in title is blanked so only the layout's own text view shows it; if
                // the toolbar layout has no toolbar_title view, nothing changes.
                super.setTitle("");
                tv.setText(title);
                tv.setTextColor(color);
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before setContentView has built the toolbar, the title is dropped without reaching the
        // superclass.
        if (toolbar != null) {
            TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (tv != null) {
                super.setTitle("");
                tv.setText(title);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before content is placed in the window, so subclasses need to call
        // setContentView only after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置手机不能横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(application==null){
            application = (BaseApplication) getApplication();
        }
        registerActivity();
    }

    public void registerActivity(){
        application.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(this);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onHidden() {

    }

    public Context getContext() {
        return this;
    }

    protected Activity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating without a parent drops the layout root's XML params; the overload below makes
        // it fill the content area instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        View parent = getLayoutInflater().inflate(R.layout.acivity_base_v2,
                null);

        FrameLayout parentView = parent.findViewById(R.id.base_activity_v2_content_parent_view);

        RelativeLayout contentView = parent.findViewById(R.id.base_activity_v2_content_view);

        // Passing parentView without attaching keeps the toolbar's XML height in its layout
        // params, which toolbarParams reads below.
        toolbar = (Toolbar) getLayoutInflater().inflate(getToolbarLayoutId(),
                parentView, false);

        parentView.addView(toolbar);
        // The icon from the toolbar XML is saved here and then cleared below, so a screen shows no
        // back arrow until it calls applyNavigationIcon or setToolbarNavigationIcon.
        navigationIcon = toolbar.getNavigationIcon();
        toolbar.setBackgroundDrawable(getToolbarBackground());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getToolbarElevation());
        }
        toolbar.setNavigationIcon(null);
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // The toolbar layout must give a fixed height, because wrap_content or match_parent would
        // be added here as a negative number; applyToolbarPadding reads this sum, so it has to
        // come after this line.
        toolbarHeight = toolbarParams.height + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? getStatusBarHeight() : 0);
        applyToolbarPadding(toolbar);
        contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!isToolbarOverlay()) {
            // The content view's parent must supply margin params; a top margin of the full
            // toolbar height keeps the content clear of both the toolbar and the status bar.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            lp.setMargins(0, toolbarHeight, 0, 0);
            contentView.setLayoutParams(lp);
        } else {
            // In overlay mode the content starts at the top and the toolbar background becomes
            // fully transparent.
            toolbar.getBackground().setAlpha(0);
        }
        getWindow().setContentView(parent);
        StatusBarUtils.setStatusBarColor(this, getStatusBarColor());
        //设置状态栏黑色字体
        int oldFlags = getWindow().getDecorView().getSystemUiVisibility();
        // ORing keeps the flags already on the decor view and adds dark status bar icons.
        int newFlags = oldFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(newFlags);
        loadingIndicator = (AVLoadingIndicatorView) parentView.findViewById(R.id.avi);
    }

    public void showLoading(){
        loadingIndicator.show();
    }

    public void hideLoading(){
        loadingIndicator.hide();
    }

    public void showToast(String msg){
        Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
