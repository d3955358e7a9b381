/*
 * Hosts the branch home screen. A left drawer lists the halls from AppConstants.branchHallList,
 * and a bottom bar switches between three fragments that share one container. onCreate builds the
 * views, then the fragments, then tints the status bar for the drawer, and finally refills the
 * drawer menu with one item per hall, using the list index as group, id and order. Picking a
 * drawer item sends that hall's id to whichever of the coach and student fragments is visible.
 * Those two fragments report attachment through onAttach, which hands each of them the drawer so
 * it can install its own toggle.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.home_branch.fragment.FragmentBranchHallCenter;
import com.cynolia.stick.vrnkq.home_branch.fragment.FragmentCoachManage;
import com.cynolia.stick.vrnkq.home_coach.fragment.BaseCoachFragment;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentStudent;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.ImageLoader;
import com.cynolia.stick.vrnkq.utils.StatusBarUtils;

public class BranchMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, BaseCoachFragment.OnAttachListener {

    //左侧导航栏
    private DrawerLayout drawerLayout;
    //左侧导航栏头部的名字
    private TextView nameText;
    //左侧导航栏头部的健身房
    private TextView gymText;
    //左侧导航栏头部的头像
    private ImageView avatarImage;
    /**
     * Kept as a field because onCreate clears and refills its menu after initViews has bound it.
     */
    private NavigationView navigationView;

    //教练管理界面的fragment
    private FragmentCoachManage coachManageFragment;
    //学员列表
    private FragmentStudent studentFragment;
    //总馆中心的Fragment
    private FragmentBranchHallCenter hallCenterFragment;

    //下方导航切换的监听事件
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Each tab runs the chain on the two other fragments and then on the selected
                    // one, only when isHidden() holds for the selected fragment. Returning true lets the
                    // bar mark the item as selected; unknown ids return false.
                    switch (item.getItemId()) {
                        case R.id.item1://学员列表
                            if (studentFragment.isHidden()) {
                                // The other two fragments are hidden and the chosen one shown in a
                                // single transaction, so after the commit only the chosen one is
                                // visible.
                                getSupportFragmentManager().beginTransaction()
                                        .hide(coachManageFragment)
                                        .hide(hallCenterFragment)
                                        .show(studentFragment)
                                        .commit();
                            }
                            return true;
                        case R.id.item2://教练管理
                            if (coachManageFragment.isHidden()) {
                                getSupportFragmentManager().beginTransaction()
                                        .hide(studentFragment)
                                        .hide(hallCenterFragment)
                                        .show(coachManageFragment)
                                        .commit();
                            }
                            return true;
                        case R.id.item3://总馆详情
                            if (hallCenterFragment.isHidden()) {
                                getSupportFragmentManager().beginTransaction()
                                        .hide(studentFragment)
                                        .hide(coachManageFragment)
                                        .show(hallCenterFragment)
                                        .commit();
                            }
                            return true;
                    }
                    return false;
                }
            };

    /**
     * Opens the branch home screen with no extras. The halls and user details come from
     * AppConstants.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BranchMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化Fragment
     */
    private void initFragments(Bundle savedInstanceState) {
        // All three fragments are built from the branchHallId current at creation; the student list
        // also gets true as its second argument.
        if (savedInstanceState == null) {
            coachManageFragment = FragmentCoachManage.newInstance(AppConstants.branchHallId);
            hallCenterFragment = FragmentBranchHallCenter.newInstance();
            studentFragment = FragmentStudent.newInstance(AppConstants.branchHallId, true);
        } else {
            // After a recreation the fragment manager has restored them under their tags, shown or
            // hidden as they were, and those are taken up instead of adding new ones over them.
            FragmentManager manager = getSupportFragmentManager();
            // These tags must match the ones used in the add calls below. With a different tag the
            // lookup would return null, and setAttachListener would then fail.
            coachManageFragment = (FragmentCoachManage) manager.findFragmentByTag("coach");
            hallCenterFragment = (FragmentBranchHallCenter) manager.findFragmentByTag("center");
            studentFragment = (FragmentStudent) manager.findFragmentByTag("student");
        }

        // Set on both new and restored instances so that their attach callback reaches onAttach
        // here. The hall centre fragment gets no listener, so it never receives the drawer through
        // this path.
        coachManageFragment.setAttachListener(this);
        studentFragment.setAttachListener(this);

        //添加fragment
        if (!studentFragment.isAdded()) {
            // Each fragment is added in its own transaction under its tag. The isAdded guard keeps
            // a restored fragment from being added a second time.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, studentFragment, "student").commit();
        }
        if (!coachManageFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, coachManageFragment, "coach").commit();
        }
        if (!hallCenterFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, hallCenterFragment, "center").commit();
        }
        //默认只显示学员列表
        if (savedInstanceState == null) {
            // On first creation all three fragments are added visible, so hiding two leaves the
            // student list as the starting tab. On recreation this is skipped, so the restored
            // visibility stands.
            getSupportFragmentManager().beginTransaction()
                    .hide(coachManageFragment)
                    .hide(hallCenterFragment)
                    .commit();
        }
    }

    /**
     * Binds the drawer, fills the drawer header with the user name, gym name and avatar from
     * AppConstants, and connects the bottom bar to navListener.
     */
    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);

        //左侧导航栏
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_branch);
        // Opening is left to the toggle that fragments receive in onAttach (a drawer locked closed
        // would refuse the toggle too).
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        //标题栏处理
        toolbar.setVisibility(View.INVISIBLE);
        //左侧导航栏头部内容初始化
        View headerLayout = navigationView.inflateHeaderView(R.layout.header_home_drawer);
        nameText = (TextView) headerLayout.findViewById(R.id.tv_name);
        gymText = (TextView) headerLayout.findViewById(R.id.tv_gym);
        avatarImage = (ImageView) headerLayout.findViewById(R.id.iv_icon);
        nameText.setText(AppConstants.userName);
        gymText.setText(AppConstants.gymName);
        // The avatar path is appended to the same fixed server prefix used for images elsewhere.
        ImageLoader.loadAvatar(getContext(), avatarImage, "http://203.0.113.10:8001/" + AppConstants.avatarPath);

        //下方导航栏
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation_bottom);
        // A null tint list makes the bottom bar draw the item icons in their own colours instead
        // of tinting them.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * Called by the coach and student fragments through the listener set in initFragments. Each
     * fragment installs its own toggle on this shared drawer.
     */
    @Override
    public void onAttach(BaseCoachFragment fragment) {
        fragment.setupDrawerToggle(drawerLayout);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_branch_main);
        initViews();
        initFragments(savedInstanceState);
        // Runs after setContentView and initViews, so drawerLayout already exists when the colour
        // is applied.
        StatusBarUtils.setColorForDrawerLayout(this, drawerLayout, getStatusBarColor());

        int size = AppConstants.branchHallList.size();
        // Clearing first drops whatever items the menu already holds, so the drawer lists only
        // halls, in list order. For example, halls [A, B] give items with ids 0 and 1.
        navigationView.getMenu().clear();
        for (int i = 0; i < size; i++) {
            LoginBean.UserLoginBean.DataBean.BranchHallBean branchHallBean = AppConstants.branchHallList.get(i);
            navigationView.getMenu().add(i, i, i, branchHallBean.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.branch_right_menu, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // With halls [A, B], tapping the item with id 1 sends B's id. A hidden fragment keeps its
        // previous hall, and the hall centre fragment never receives one.
        int size = AppConstants.branchHallList.size();
        // A hall matches when the item id equals its list index. Its id is passed only to
        // fragments for which isHidden() is false.
        for (int i = 0; i < size; i++) {
            LoginBean.UserLoginBean.DataBean.BranchHallBean branchHallBean = AppConstants.branchHallList.get(i);
            if (item.getItemId() == i) {
                if (!coachManageFragment.isHidden()) {
                    coachManageFragment.setBranchHallId(branchHallBean.getId());
                }
                if (!studentFragment.isHidden()) {
                    studentFragment.setBranchHallId(branchHallBean.getId());
                }
            }
        }

        drawerLayout.closeDrawers();
        // The drawer closes either way. Returning false leaves the tapped item unmarked as the
        // selected item.
        return false;
    }

    @Override
    protected boolean isToolbarOverlay() {
        return true;
    }
}
