/*
 * Hosts the coach's home: three tab fragments stacked in one container and switched by hiding and
 * showing, plus a drawer listing the coach's branch halls from AppConstants.branchHalls. Each
 * hall's drawer item id equals its index in that list, which is how a selection is mapped back to
 * a hall and pushed into whichever of the attendance and student fragments is visible. When the
 * list is empty at creation both fragments start with empty ids and the halls are fetched; on
 * success the menu is rebuilt and the first hall is pushed into both. Fragments report attachment
 * through onAttach, which hands them the drawer.
 */
package com.cynolia.stick.vrnkq.home_coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetCoachBranchHall;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.home_coach.fragment.BaseCoachFragment;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentCoachCenter;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentKQ;
import com.cynolia.stick.vrnkq.home_coach.fragment.FragmentStudent;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.ImageLoader;
import com.cynolia.stick.vrnkq.utils.StatusBarUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, BaseCoachFragment.OnAttachListener {

    private BottomNavigationView bottomNav;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    /**
     * Created in onCreate, or taken back from the fragment manager by tag on recreation, so these
     * fields point at the instances actually in the container.
     */
    private FragmentKQ kqFragment;
    private FragmentStudent studentFragment;
    private FragmentCoachCenter centerFragment;

    public static void launch(Context context){
        context.startActivity(new Intent(context,CoachMainActivity.class));
    }


    /**
     * Shows the chosen tab and hides the other two in one transaction; the isHidden check skips
     * the transaction when that tab is already showing. Returning true lets the bottom bar mark
     * the item selected, while an unknown id returns false and leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.item1:
                    if(kqFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(studentFragment).hide(centerFragment).show(kqFragment).commit();
                    }

                    return true;
                case R.id.item2:
                    if(studentFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(kqFragment).hide(centerFragment).show(studentFragment).commit();
                    }
                    return true;
                case R.id.item3:
                    if(centerFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(kqFragment).hide(studentFragment).show(centerFragment).commit();
                    }

                    return true;
            }
            return false;
        }
    };

    @Override
    protected boolean isToolbarOverlay(){
        return true;
    }

    /**
     * Called back by a fragment that was given this activity as its attach listener; the fragment
     * receives the drawer so it can set up its own toggle.
     */
    @Override
    public void onAttach(BaseCoachFragment fragment) {
        fragment.setupDrawerToggle(drawerLayout);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Maps a drawer item back to a hall: ids were assigned as list indexes, so item id 2 selects
     * branchHalls.get(2). Only the fragment currently visible gets the new hall, so a hidden tab
     * keeps its previous one. The drawer is closed and true returned in every case, even when no
     * index matches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int size = AppConstants.branchHalls.size();
        for(int i =0;i<size;i++){
            GetCoachBranchHall.GetCoachBranchHallBean.DataBean d = AppConstants.branchHalls.get(i);

            // The loop walks every index, but at most one can equal the item id, so at most one
            // hall is applied.
            if (item.getItemId() == i){
                if(!kqFragment.isHidden()){
                    kqFragment.setBranchHallId(d.getId());
                    kqFragment.setBranchName(d.getName());
                }

                if(!studentFragment.isHidden()){
                    studentFragment.setBranchHallId(d.getId());
                }
            }
        }

        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base toolbar is set to INVISIBLE rather than GONE, so it is hidden but keeps its
        // place in the layout.
        setContentView(R.layout.activity_coach_main);

        toolbar.setVisibility(View.INVISIBLE);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        // The menu is cleared and rebuilt with one item per hall, using the index as group, id and
        // order, so the menu follows list order and onNavigationItemSelected can index back into
        // the list.
        navigationView.getMenu().clear();
        int size = AppConstants.branchHalls.size();

        for(int i=0;i<size;i++){
            GetCoachBranchHall.GetCoachBranchHallBean.DataBean d = AppConstants.branchHalls.get(i);
            navigationView.getMenu().add(i,i,i,d.getName());
        }

        // With halls known, both fragments start on the first hall; otherwise they start with an
        // empty id and name, and loadBranchHalls fills them in once its response arrives.
        if(size!=0){
            kqFragment = FragmentKQ.newInstance(AppConstants.branchHalls.get(0).getId(),AppConstants.branchHalls.get(0).getName());
            studentFragment = FragmentStudent.newInstance(AppConstants.branchHalls.get(0).getId(), false);
        }else{
            kqFragment = FragmentKQ.newInstance("","");
            studentFragment = FragmentStudent.newInstance("", false);
            // Sends AppConstants.coachBranchHallId as the branch_hall_id of the request.
            loadBranchHalls(AppConstants.coachBranchHallId);
        }
        // The center tab takes no hall, so it is created the same way in both branches.
        centerFragment = FragmentCoachCenter.newInstance();
        // On a recreation the fragment manager has brought back the tabs, with the one shown; those
        // are used, so the checks below add none twice.
        if(savedInstanceState!=null){
            kqFragment = (FragmentKQ) getSupportFragmentManager().findFragmentByTag("kq");
            studentFragment = (FragmentStudent) getSupportFragmentManager().findFragmentByTag("student");
            centerFragment = (FragmentCoachCenter) getSupportFragmentManager().findFragmentByTag("center");
        }

        // Each tab is added in its own transaction with a tag; these tags are what the recreation
        // lookup above finds. All three share frame_content and differ only in visibility.
        if(!kqFragment.isAdded()){
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, kqFragment, "kq").commit();
        }
        if(!studentFragment.isAdded()){
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, studentFragment, "student").commit();
        }
        if(!centerFragment.isAdded()){
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, centerFragment, "center").commit();
        }

        // Only on a fresh start are the student and center tabs hidden, leaving the attendance tab
        // visible to match the first bottom item; on recreation the restored visibility is kept.
        if(savedInstanceState==null){
            getSupportFragmentManager().beginTransaction().hide(studentFragment).hide(centerFragment).commit();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_home);

        StatusBarUtils.setColorForDrawerLayout(this, drawerLayout, getStatusBarColor());

        navigationView.setNavigationItemSelectedListener(this);

        // Only the attendance and student fragments get the attach listener, so the center
        // fragment is never handed the drawer.
        kqFragment.setAttachListener(this);

        studentFragment.setAttachListener(this);


        bottomNav = (BottomNavigationView) findViewById(R.id.navigation_bottom);
        // A null tint list keeps the icons' own colours instead of tinting them with the selection
        // state.
        bottomNav.setItemIconTintList(null);
        bottomNav.setOnNavigationItemSelectedListener(bottomNavListener);

        View headerView = navigationView.inflateHeaderView(R.layout.header_home_drawer);
        TextView nameView = (TextView) headerView.findViewById(R.id.tv_name);
        TextView gymView = (TextView) headerView.findViewById(R.id.tv_gym);
        ImageView avatarView = (ImageView) headerView.findViewById(R.id.iv_icon);

        // The header is filled once here: the name from AppConstants.userName, the gym from the
        // first hall when the list is not empty, and the avatar from the shared logo path appended
        // to the server base.
        nameView.setText(AppConstants.userName);
        if(AppConstants.branchHalls.size()!=0){
            gymView.setText(AppConstants.branchHalls.get(0).getName());
        }

        ImageLoader.loadAvatar(getContext(),avatarView,"http://203.0.113.1:8001/"+AppConstants.logoPath);

    }

    //获取教练的分馆列表
    public void loadBranchHalls(String id){
        // Requests the halls for the given id, with a body like
        // {"getCoachBranchHall":{"branch_hall_id":"5"}}, using the same map values, threading and
        // lifecycle binding as the other requests; loading is hidden in onError or onComplete.
        showLoading();

        ApiService api = ApiClient.getInstance().createService();

        StringBuffer rxValue = new StringBuffer();
        JSONObject value = new JSONObject();
        try {
            value.put("branch_hall_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rxValue.append("{\"getCoachBranchHall\":"+value+"}");

        Map<String,String> map = new HashMap<>();
        map.put("apiv","1.2");
        map.put("apptype","ios");
        map.put("appversion","1");

        api.getCoachBranchHall("xxx",map,rxValue.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetCoachBranchHall>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(GetCoachBranchHall value) {
                        if(value !=null){
                            if(value.getGetCoachBranchHall().getCode()==0){
                                // Null or empty data counts as no halls: a toast is shown and the
                                // shared list, the menu and the fragments are left unchanged.
                                if(value.getGetCoachBranchHall().getData()!=null && value.getGetCoachBranchHall().getData().size()!=0){
                                    // The response list replaces the shared global, so later
                                    // drawer selections index into this new list.
                                    AppConstants.branchHalls = value.getGetCoachBranchHall().getData();

                                    navigationView.getMenu().clear();

                                    int size = AppConstants.branchHalls.size();

                                    for(int i=0;i<size;i++){
                                        GetCoachBranchHall.GetCoachBranchHallBean.DataBean d = AppConstants.branchHalls.get(i);
                                        navigationView.getMenu().add(i,i,i,d.getName());
                                    }

                                    // The first hall becomes current in both fragments, as
                                    // onCreate does when halls are already known; the drawer
                                    // header set in onCreate is not touched here.
                                    GetCoachBranchHall.GetCoachBranchHallBean.DataBean d = AppConstants.branchHalls.get(0);
                                    kqFragment.setBranchHallId(d.getId());
                                    kqFragment.setBranchName(d.getName());
                                    studentFragment.setBranchHallId(d.getId());

                                }else{
                                    showToast("没有查询到分馆信息！");
                                }
                            }else{
                                showToast(value.getGetCoachBranchHall().getMessage());
                            }
                        }else{
                            // A null body gets the same toast text that onError shows for a failed
                            // request.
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

}
