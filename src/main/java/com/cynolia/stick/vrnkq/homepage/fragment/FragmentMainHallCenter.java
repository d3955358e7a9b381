/*
 * Shows the logged-in user's profile header, read from AppConstants, and handles three taps:
 * logout back to the login screen, the branch hall list, and the curator page. The header text and
 * avatar are refreshed in onResume, so values changed while another screen was on top appear on
 * return.
 */
package com.cynolia.stick.vrnkq.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseApplication;
import com.cynolia.stick.vrnkq.base.v2.BaseFragment;
import com.cynolia.stick.vrnkq.homepage.BranchHallListActivity;
import com.cynolia.stick.vrnkq.homepage.CuratorResumeActivity;
import com.cynolia.stick.vrnkq.login.LoginActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

public class FragmentMainHallCenter extends BaseFragment implements View.OnClickListener {

    private LinearLayout frameTop;
    private ImageView ivIcon;
    private TextView tvName,tvGym,tvLocation;

    public static FragmentMainHallCenter newInstance() {

        Bundle args = new Bundle();
        FragmentMainHallCenter fragment = new FragmentMainHallCenter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isToolbarOverlay() {
        return true;
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_v2_white;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_hall_center, container, false);
        setToolbarTitle("个人中心");
        frameTop = view.findViewById(R.id.frame_top);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        frameTop.setPadding(0,getStatusBarHeight(),0,0);
        tvName = view.findViewById(R.id.tv_name);
        tvGym = view.findViewById(R.id.tv_gym);
        tvLocation = view.findViewById(R.id.tv_location);
        ivIcon = view.findViewById(R.id.iv_icon);
        ivIcon.setOnClickListener(this);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        view.findViewById(R.id.ll_branch_hall).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                BaseApplication application = (BaseApplication) getActivity().getApplication();
                // The application's logout runs before the login screen is started.
                application.logout();

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LoginActivity
                // in the task; if none exists, a new login screen is simply started.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ll_branch_hall:
                BranchHallListActivity.start(getActivity());
                break;
            case R.id.iv_icon:
                CuratorResumeActivity.start(getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, not only once in createContentView.
        tvName.setText(AppConstants.userName);
        tvGym.setText(AppConstants.gymName);
        tvLocation.setText(AppConstants.location);
        // The avatar address is a fixed server base with the relative AppConstants.avatarPath
        // appended.
        String ivIconUrl = "http://203.0.113.10:8001/" + AppConstants.avatarPath;
        ImageLoader.loadAvatar(getActivity(),ivIcon,ivIconUrl);
    }
}
