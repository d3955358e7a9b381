/*
 * Hosts the parent's three tab screens. onCreate creates or recovers the course, event and
 * parent-center fragments and adds all three to one container with only the course tab visible.
 * Tabs are switched by hiding two fragments and showing the third, so each fragment keeps its
 * state between switches. Every time the activity is created it also registers the device token
 * with the server through addDeviceToken, which reports only failures.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;

import com.cynolia.stick.vrnkq.HttpBeans.AddUserDeviceTokens;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentCoursearrangement;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentGameCenter;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentParentCenter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentMainActivity extends BaseActivity {
    BottomNavigationView bottomNav;

    private FragmentCoursearrangement courseFragment;
    private FragmentGameCenter gameFragment;
    private FragmentParentCenter parentFragment;

    @Override
    protected boolean isToolbarOverlay() {
        return true;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ParentMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_main);
        toolbar.setVisibility(View.INVISIBLE);
        // The three fragments are created once here and reused for every tab switch. On a
        // recreation the ones the fragment manager brought back, with the one shown, are used.
        courseFragment = FragmentCoursearrangement.newInstance();
        gameFragment = FragmentGameCenter.newInstance();
        parentFragment = FragmentParentCenter.newInstance();
        // The tags "course", "game" and "parent" must match the ones used in the add transaction
        // below for these lookups to find the restored fragments.
        if (savedInstanceState != null) {
            courseFragment = (FragmentCoursearrangement) getSupportFragmentManager().findFragmentByTag("course");
            gameFragment = (FragmentGameCenter) getSupportFragmentManager().findFragmentByTag("game");
            parentFragment = (FragmentParentCenter) getSupportFragmentManager().findFragmentByTag("parent");
        }

        bottomNav = (BottomNavigationView) findViewById(R.id.parent_navigation);
        // Passing null removes the tint, so the icons are drawn in their own colors.
        bottomNav.setItemIconTintList(null);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item1:
                        if (courseFragment.isHidden()) {
                            getSupportFragmentManager().beginTransaction().hide(gameFragment).hide(parentFragment).show(courseFragment).commit();
                        }
                        return true;
                    case R.id.item2:
                        if (gameFragment.isHidden()) {
                            getSupportFragmentManager().beginTransaction().hide(courseFragment).hide(parentFragment).show(gameFragment).commit();
                        }
                        return true;
                    case R.id.item3:
                        if (parentFragment.isHidden()) {
                            getSupportFragmentManager().beginTransaction().hide(gameFragment).hide(courseFragment).show(parentFragment).commit();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // The three fragments are added only on a fresh start. After recreation the fragment
        // manager has already restored them with their hidden states, and adding them again would
        // stack a second set in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_content, courseFragment, "course")
                    .add(R.id.frame_content, gameFragment, "game")
                    .add(R.id.frame_content, parentFragment, "parent")
                    .hide(gameFragment)
                    .hide(parentFragment)
                    .commit();
        }

        // Runs on every creation, including recreation after rotation, with the identity value "4"
        // and the stored user id and device token.
        addDeviceToken(AppConstants.userId, "4", AppConstants.deviceToken);

    }

    /**
     * For id 12 and token T the body is
     * {"addUserDeviceTokens":{"id":"12","identity":"4","device_tokens":"T","type":"android"}}. A
     * zero code is silent, any other code shows the server message, and a null response shows a
     * timeout toast. Loading is cleared only in onComplete or onError.
     */
    public void addDeviceToken(String id, String identity, String token) {
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("identity", identity);
            data.put("device_tokens", token);
            data.put("type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.append("{\"addUserDeviceTokens\":" + data + "}");

        Map<String, String> map = new HashMap<>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");


        // Sent on the IO scheduler with callbacks on the main thread, and bound to the activity
        // lifecycle through the base class.
        service.addUserDeviceTokens("xxx", map, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<AddUserDeviceTokens>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AddUserDeviceTokens addUserDeviceTokens) {
                        if (addUserDeviceTokens != null) {
                            if (addUserDeviceTokens.getAddUserDeviceTokens().getCode() != 0) {
                                showToast(addUserDeviceTokens.getAddUserDeviceTokens().getMessage());
                            }
                        } else {
                            showToast("连接超时！");
                        }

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
}
