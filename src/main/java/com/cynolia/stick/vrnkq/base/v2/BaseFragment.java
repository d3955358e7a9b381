/*
 * Fragment version of the v2 base screen: onCreateView builds the same frame with a toolbar and
 * loading indicator and places the view from createContentView inside it. Toolbar height, padding
 * and overlay handling follow the activity's steps, and subclasses must decide isToolbarOverlay
 * and supply the content.
 */
package com.cynolia.stick.vrnkq.base.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseContract;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class BaseFragment extends RxFragment implements BaseContract.BaseView {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected Toolbar toolbar;
    private int toolbarHeight = 0;
    private Drawable navigationIcon;

    private AVLoadingIndicatorView loadingIndicator;

    public static final int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame and toolbar come from the fragment's own inflater, while createContentView
        // receives the inflater and container passed in.
        View parent = getLayoutInflater().inflate(R.layout.acivity_base_v2, null);
        FrameLayout parentView = (FrameLayout) parent.findViewById(R.id.base_activity_v2_content_parent_view);
        // Looked up on each view creation, so showLoading and hideLoading work only after
        // onCreateView has run.
        loadingIndicator = (AVLoadingIndicatorView) parent.findViewById(R.id.avi);
        RelativeLayout contentView = parent.findViewById(R.id.base_activity_v2_content_view);
        toolbar = (Toolbar) getLayoutInflater().inflate(getToolbarLayoutId(),
                parentView, false);

        parentView.addView(toolbar);

        // The icon from the toolbar layout is saved and then cleared, so the toolbar starts
        // without a navigation icon.
        navigationIcon = toolbar.getNavigationIcon();
        toolbar.setBackgroundDrawable(getToolbarBackground());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getToolbarElevation());
        }
        toolbar.setNavigationIcon(null);

        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // The same sum as in the activity: the XML height plus the status bar height from KitKat
        // on, so the toolbar layout needs a fixed height; applyToolbarPadding below reads this
        // value.
        toolbarHeight = toolbarParams.height + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? getStatusBarHeight() : 0);

        applyToolbarPadding(toolbar);

        if (!isToolbarOverlay()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            lp.setMargins(0, toolbarHeight, 0, 0);
            contentView.setLayoutParams(lp);
        } else {
            toolbar.getBackground().setAlpha(0);
        }

        // The subclass's view is stretched to fill the content area whatever its own root params
        // say.
        contentView.addView(createContentView(inflater, container, savedInstanceState), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Hook for loading the fragment's data: runs each time the fragment comes back to the
     * screen, so what another screen changed shows on return.
     */
    public void initData() {
    }

    /**
     * Abstract here, unlike the activity's default of false, so each fragment must choose whether
     * its content runs under the toolbar.
     */
    protected abstract boolean isToolbarOverlay();

    protected final void applyToolbarPadding(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.getLayoutParams().height = getToolbarHeight();
            toolbar.setPadding(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? getStatusBarHeight()
                    : 0, 0, 0);
        }
    }

    protected final int getToolbarHeight() {
        return toolbarHeight;
    }
    protected final int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Unlike the activity version, this sets only the text and leaves the colour and the activity
     * title untouched.
     */
    public void setToolbarTitle(CharSequence title) {
        if (toolbar != null) {
            TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (tv != null) {
                tv.setText(title);
            }
        }
    }

    protected int getToolbarLayoutId() {
        return R.layout.toolbar_v2_black;
    }

    protected int getToolbarElevation() {
        // getContext is the host activity, so this works only while attached, as it is during
        // onCreateView.
        return dpToPx(getContext(), 4.0F);
    }

    protected Drawable getToolbarBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onHidden() {

    }

    public void showLoading(){
        loadingIndicator.show();
    }

    public void hideLoading(){
        loadingIndicator.hide();
    }

    public void showToast(String msg){
        // getActivity is null once the fragment is detached, so the toast must be shown while it
        // is attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
