/*
 * Home screen that switches between three fragments with a bottom navigation bar and lists the
 * hall's branches in a side drawer. All three fragments are added once to the same container and
 * switched by hide and show, so each keeps its state. The current tab decides whether toolbar2 is
 * shown and which add action appears in its options menu. The add-branch and add-staff screens are
 * started for result with codes 1001 and 1002, and on success the branch list or employee list is
 * reloaded. Choosing a branch in the drawer only changes the toolbar title.
 */
package com.cynolia.stick.vrnkq.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.homepage.addFG.AddFGActivity;
import com.cynolia.stick.vrnkq.homepage.addYG.AddStaffActivity;
import com.cynolia.stick.vrnkq.homepage.fragment.FragmentEmployeeList;
import com.cynolia.stick.vrnkq.homepage.fragment.FragmentMainHallCenter;
import com.cynolia.stick.vrnkq.homepage.fragment.HAFragment;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.ImageLoader;
import com.cynolia.stick.vrnkq.utils.StatusBarUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private DrawerLayout drawerLayout;
    private BottomNavigationView bottomNav;
    private Toolbar toolbar2;
    private FragmentEmployeeList employeeFragment;
    private HAFragment haFragment;
    private FragmentMainHallCenter hallFragment;
    /**
     * 0 is the HAFragment tab, 1 the employee list, 2 the hall center. The value drives toolbar2
     * visibility and onPrepareOptionsMenu.
     */
    private int currentTab = 0;
    private NavigationView navView;
    private TextView nameText, gymText;
    private ImageView iconView;
    private MenuItem checkedMenuItem;
    private Context context;
    /**
     * Null until the first successful branch load; the drawer's menu item ids are indexes into
     * this list.
     */
    private List<GetAllBranchHall.GetAllBranchHallBean.DataBean> branchList;

    /**
     * invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, so the add
     * actions match the new tab.
     */
    private final void selectTab(int tab) {
        currentTab = tab;
        if (currentTab == 2) {
            toolbar2.setVisibility(View.GONE);
        } else {
            toolbar2.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * employeeFragment must exist before a 1002 result arrives, because onActivityResult calls it
     * without a null check. After a recreation the restored fragments are found by their tags.
     */
    private void initFragments() {
        employeeFragment = (FragmentEmployeeList) getSupportFragmentManager().findFragmentByTag("employee");
        hallFragment = (FragmentMainHallCenter) getSupportFragmentManager().findFragmentByTag("hall");
        haFragment = (HAFragment) getSupportFragmentManager().findFragmentByTag("ha");
        if (employeeFragment == null)
            employeeFragment = FragmentEmployeeList.newInstance();
        if (hallFragment == null)
            hallFragment = FragmentMainHallCenter.newInstance();
        if (haFragment == null)
            haFragment = HAFragment.newInstance();
        if (!employeeFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, employeeFragment, "employee").commit();
        if (!hallFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, hallFragment, "hall").commit();
        if (!haFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, haFragment, "ha").commit();
        // Leaves only haFragment visible, matching currentTab 0 at start. After a recreation this
        // runs again, before onRestoreInstanceState reselects the saved tab.
        getSupportFragmentManager().beginTransaction().hide(employeeFragment).hide(hallFragment).commit();
    }

    private void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_home);
        bottomNav = (BottomNavigationView) findViewById(R.id.bnv_home);
        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        navView = (NavigationView) findViewById(R.id.nav_home);
        View header = navView.inflateHeaderView(R.layout.header_home_drawer);
        nameText = (TextView) header.findViewById(R.id.tv_name);
        gymText = (TextView) header.findViewById(R.id.tv_gym);
        iconView = (ImageView) header.findViewById(R.id.iv_icon);
    }

    /**
     * Hides the base toolbar and makes toolbar2 the action bar. Home-as-up is turned off so the
     * drawer toggle supplies the navigation icon.
     */
    private void setupToolbar() {
        toolbar.setVisibility(View.INVISIBLE);
        applyToolbarPadding(toolbar2);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
        setSupportActionBar(toolbar2);
        toolbar2.setBackgroundDrawable(getToolbarBackground());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar2.setElevation(getResources().getDimension(R.dimen.dp_4));
        }

        // The first title is the hall's own name; choosing a branch later replaces it.
        setToolbarTitle(toolbar2, AppConstants.hallName, getResources().getColor(R.color.colorPrimary));
        StatusBarUtils.setColorForDrawerLayout(this, drawerLayout, getStatusBarColor());
        setNavigationScrollBarEnabled(navView, false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The toggle on toolbar2 opens the branch drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar2, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The item id is the branch's index: the third menu entry has id 2 and shows the name from
        // branchList.get(2).
        setToolbarTitle(toolbar2, branchList.get(id).getName(), getResources().getColor(R.color.colorPrimary));
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Posts {"getAllBranchHall":{"hall_id":...}}. Code 0 rebuilds the drawer menu from the
     * response, another code shows the server message, and a null result changes nothing. An error
     * only hides the dialog and shows no message.
     */
    public void loadBranchHalls(String hall_id) {
        showLoading();

        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject params = new JSONObject();
        try {
            params.put("hall_id", hall_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.append("{\"getAllBranchHall\":" + params + "}");

        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");
        Log.e("LogTAG", "getAllBranchHall: " + body);


        apiService.getAllBranchHall("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    private void handleHallResult(GetAllBranchHall result) {
                        if (result != null) {
                            if (result.getGetAllBranchHall().getCode() == 0) {
                                // Clearing first stops repeated loads, such as the reload after
                                // adding a branch, from duplicating entries.
                                navView.getMenu().clear();
                                branchList = result.getGetAllBranchHall().getData();
                                // Each branch's list index serves as its menu item id
                                for (int i = 0; i < branchList.size(); i++) {
                                    navView.getMenu().add(i, i, i, branchList.get(i).getName());
                                }
                            } else {
                                showToast(result.getGetAllBranchHall().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        handleHallResult((GetAllBranchHall) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    protected boolean isToolbarOverlay() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1001 returns from AddFGActivity, so the drawer's branch list is reloaded. 1002
            // returns from AddStaffActivity, so the employee list is reloaded.
            if (requestCode == 1001) {
                loadBranchHalls(AppConstants.hallId);
            }
            if (requestCode == 1002) {
                employeeFragment.loadEmployees(AppConstants.hallId);
            }
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Unchecks the item checked last, or the first item if none is recorded yet, then
            // checks the item for the new position.
            selectTab(position);
            if (checkedMenuItem != null) {
                checkedMenuItem.setChecked(false);
            } else {
                bottomNav.getMenu().getItem(0).setChecked(false);
            }
            checkedMenuItem = bottomNav.getMenu().getItem(position);
            checkedMenuItem.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each case commits a transaction only when its fragment is hidden, so reselecting the
            // current tab does no fragment work. selectTab still runs to refresh the toolbar and
            // menu.
            switch (item.getItemId()) {
                case R.id.item_1:
                    currentTab = 0;
                    if (haFragment.isHidden())
                        getSupportFragmentManager().beginTransaction().hide(employeeFragment).hide(hallFragment).show(haFragment).commit();
                    break;
                case R.id.item_2:
                    currentTab = 1;
                    if (employeeFragment.isHidden())
                        getSupportFragmentManager().beginTransaction().hide(haFragment).hide(hallFragment).show(employeeFragment).commit();
                    break;
                case R.id.item_3:
                    currentTab = 2;
                    if (hallFragment.isHidden())
                        getSupportFragmentManager().beginTransaction().hide(employeeFragment).hide(haFragment).show(hallFragment).commit();
                    break;
            }

            selectTab(currentTab);

            // Returning true lets the bottom bar mark the tapped item as selected.
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // The fragments are set up before the views and listeners so they exist when the bottom
        // bar refers to them.
        initFragments();
        bindViews();
        nameText.setText(AppConstants.managerName);
        gymText.setText(AppConstants.hallName);
        ImageLoader.loadAvatar(getActivity(), iconView,"http://203.0.113.10:8001/"+AppConstants.logoPath);
        setupToolbar();
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // A null tint list keeps the menu icons' own colours instead of tinting them.
        bottomNav.setItemIconTintList(null);
        navView.setNavigationItemSelectedListener(this);
        // Fills the drawer's branch menu on every creation of the activity.
        loadBranchHalls(AppConstants.hallId);
    }

    /**
     * The bottom bar comes back with the tab that was selected; its fragment and toolbar follow.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        navListener.onNavigationItemSelected(bottomNav.getMenu().findItem(bottomNav.getSelectedItemId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zgz_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_1) {
            Intent intent = new Intent(this, AddFGActivity.class);
            startActivityForResult(intent, 1001);
        }
        if (item.getItemId() == R.id.item_2) {
            Intent intent = new Intent(this, AddStaffActivity.class);
            // branchList is passed as a Serializable extra; before the first successful load it is
            // null.
            intent.putExtra("branchList", (Serializable)branchList);
            startActivityForResult(intent, 1002);
        }
        // Returning false lets the event continue to other handlers.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // These ids are looked up in the options menu; the bottom bar uses the same resource ids
        // in its own, separate menu.
        MenuItem listItem1 = menu.findItem(R.id.item_1);
        MenuItem listItem2 = menu.findItem(R.id.item_2);
        // Tab 0 offers only add-branch and tab 1 only add-staff. Tab 2, whose toolbar is hidden,
        // offers neither.
        switch (currentTab) {
            case 0:
                listItem1.setVisible(true);
                listItem2.setVisible(false);
                break;
            case 1:
                listItem1.setVisible(false);
                listItem2.setVisible(true);
                break;
            default:
                listItem1.setVisible(false);
                listItem2.setVisible(false);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
