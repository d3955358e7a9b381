/*
 * Builds the personal center screen for a branch hall account. createContentView inflates the
 * layout and has bindViews look up the header views and register this fragment as the click
 * listener. Only after that does it fill the header from the first branch hall stored in
 * AppConstants. onClick then sends taps to the hall info input screen or the student library tags
 * screen, or logs out and returns to the login screen.
 */
package com.cynolia.stick.vrnkq.home_branch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseApplication;
import com.cynolia.stick.vrnkq.base.v2.BaseFragment;
import com.cynolia.stick.vrnkq.home_branch.BranchInfoInputActivity;
import com.cynolia.stick.vrnkq.home_branch.StudentLibraryTagsActivity;
import com.cynolia.stick.vrnkq.login.LoginActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

/**
 * Personal center for a branch hall account. It shows the first entry of AppConstants.branchHallList
 * in the header and handles taps on the avatar, the student library row and the exit button.
 */
public class FragmentBranchHallCenter extends BaseFragment implements View.OnClickListener {
    private LinearLayout topFrame;
    private ImageView avatarView;
    private TextView nameText, gymText, locationText;

    /**
     * Puts an empty Bundle as the arguments; this fragment never reads any arguments back.
     */
    public static FragmentBranchHallCenter newInstance(){
        Bundle bundle = new Bundle();
        FragmentBranchHallCenter fragment = new FragmentBranchHallCenter();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_v2_white;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch_hall_center,container,false);
        setToolbarTitle("个人中心");
        bindViews(view);
        // bindViews must run first, because it assigns the text and image fields used below. With
        // an empty list, the header keeps whatever the layout defines.
        if(AppConstants.branchHallList.size() != 0){
            LoginBean.UserLoginBean.DataBean.BranchHallBean info = AppConstants.branchHallList.get(0);
            nameText.setText(info.getManager_name());
            gymText.setText(info.getName());
            locationText.setText(info.getAddress());
            // The avatar URL is the hall's logo path appended to a fixed server base, so the logo
            // path is expected to be relative.
            ImageLoader.loadAvatar(getActivity(), avatarView, "http://203.0.113.10:8001/"+info.getLogo_path());
        }
        return view;
    }

    private void bindViews(View v) {
        topFrame = v.findViewById(R.id.frame_top);
        // The top padding equals the status bar height, so the header is not covered by the
        // translucent status bar that isToolbarOverlay requests.
        topFrame.setPadding(0, getStatusBarHeight(), 0, 0);

        // Every row here reports to onClick. Only the student library row has a case there, so
        // taps on the gym, location, parent notification and course notification setting rows
        // change nothing.
        v.findViewById(R.id.ll_gym).setOnClickListener(this);
        v.findViewById(R.id.ll_location).setOnClickListener(this);
        v.findViewById(R.id.ll_studentlibrary).setOnClickListener(this);
        v.findViewById(R.id.ll_parentnotification).setOnClickListener(this);
        v.findViewById(R.id.ll_coursenotificationsetting).setOnClickListener(this);
        v.findViewById(R.id.btn_exit).setOnClickListener(this);
        avatarView = v.findViewById(R.id.iv_icon);
        nameText = v.findViewById(R.id.tv_name);
        gymText =  v.findViewById(R.id.tv_gym);
        locationText = v.findViewById(R.id.tv_location);

        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids without a case fall out of the switch with no effect.
        switch (v.getId()){
            case R.id.iv_icon:
                BranchInfoInputActivity.start(getActivity());
                break;
            case R.id.ll_studentlibrary:
                StudentLibraryTagsActivity.start(getContext());
                break;
            case R.id.btn_exit:
                ((BaseApplication)getActivity().getApplication()).logout();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected boolean isToolbarOverlay() {
        // Returning true asks the base fragment to lay the toolbar over the content, which is why
        // bindViews pads the header.
        return true;
    }
}
