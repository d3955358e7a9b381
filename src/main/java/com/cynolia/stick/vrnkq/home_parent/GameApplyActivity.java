/*
 * Lets the user pick event sub-items and go on to payment. onCreate builds a fixed list of two
 * GameBean entries and shows it through GameListAdapter in select mode. A GameCarRefreshEvent from
 * the bus, or a direct onEvent call, redraws the list and recomputes the total and select-all icon
 * from the type-1 bean. Submitting with at least one selected item opens GameApply2PayActivity for
 * request 1000, and a RESULT_OK from it closes this screen.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.event.GameCarRefreshEvent;
import com.cynolia.stick.vrnkq.home_parent.adapter.GameListAdapter;
import com.cynolia.stick.vrnkq.home_parent.bean.GameBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameApplyActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView itemRecycler;
    GameListAdapter listAdapter;
    List<GameBean> gameBeans;
    TextView selectAllView;
    TextView priceView;

    /**
     * Plain launch with no extras; the item list is built inside onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GameApplyActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameCarRefreshEvent event) {
        listAdapter.notifyDataSetChanged();
        for (int i = 0; i < gameBeans.size(); i++) {
            if (gameBeans.get(i).getType() == 1) {
                double price = 0.0;
                GameBean item = gameBeans.get(i);
                boolean isAllSelected = true;
                //选定要支付的项目
                for (int j = 0; j < item.getSubItems().size(); j++) {
                    if (item.getSubItems().get(j).isSelected()) {
                        price += item.getSubItems().get(j).getSub_item_price();
                    } else {
                        isAllSelected = false;
                    }
                }
                Drawable right;
                // An empty sub-item list leaves isAllSelected true, so it shows the selected icon
                // with a total of 0.0.
                if (isAllSelected) {
                    right = getResources().getDrawable(R.mipmap.icon_selected);
                } else {
                    right = getResources().getDrawable(R.mipmap.icon_selecter);
                }
                // setCompoundDrawables draws nothing for a drawable without bounds, so they are
                // set to its natural size first.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                selectAllView.setCompoundDrawables(right, null, null, null);
                priceView.setText("合计：￥" + price);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                for (int i = 0; i < gameBeans.size(); i++) {
                    if (gameBeans.get(i).getType() == 1) {
                        double price = 0.0;
                        GameBean item = gameBeans.get(i);
                        boolean isAllSelected = true;
                        //选定要支付的项目
                        for (int j = 0; j < item.getSubItems().size(); j++) {
                            if (item.getSubItems().get(j).isSelected()) {
                                price += item.getSubItems().get(j).getSub_item_price();
                            } else {
                                isAllSelected = false;
                            }
                        }
                        Drawable right;
                        // Toggle rule: when every sub-item is already selected all are cleared,
                        // otherwise all are set, so a partial selection becomes a full one.
                        if (isAllSelected) {
                            //取消全选
                            for (int j = 0; j < gameBeans.get(i).getSubItems().size(); j++) {
                                gameBeans.get(i).getSubItems().get(j).setSelected(false);
                            }
                            right = getResources().getDrawable(R.mipmap.icon_selecter);
                        } else {
                            //全选
                            for (int j = 0; j < gameBeans.get(i).getSubItems().size(); j++) {
                                gameBeans.get(i).getSubItems().get(j).setSelected(true);
                            }
                            right = getResources().getDrawable(R.mipmap.icon_selected);
                        }
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                        selectAllView.setCompoundDrawables(right, null, null, null);
                        // Reuses onEvent to redraw the list and recompute the total after the
                        // flags change.
                        onEvent(null);
                    }
                }
                break;
            case R.id.tv_submit:
                // Gathers selected sub-items of type-1 beans; the list only decides whether to
                // continue, since the intent carries the fixed id "1885" and none of these items.
                List<GameBean.GameSubItem> selectedSub = new ArrayList<>();
                for (int i = 0; i < gameBeans.size(); i++) {
                    if (gameBeans.get(i).getType() == 1) {
                        GameBean item = gameBeans.get(i);
                        //选定要支付的项目
                        for (int j = 0; j < item.getSubItems().size(); j++) {
                            if (item.getSubItems().get(j).isSelected()) {
                                selectedSub.add(item.getSubItems().get(j));
                            }
                        }
                    }
                }
                if (selectedSub.size() != 0) {
                    showToast("临时使用1885作为跳转目标");
                    Intent intent = new Intent(getContext(), GameApply2PayActivity.class);
                    intent.putExtra("id", "1885");
                    // Started for a result so onActivityResult can close this screen when the pay
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 1000);
                } else {
                    showToast("请先选择需要支付的项目");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_apply);
        // EventBus rejects registering the same subscriber twice, hence the check; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setTitle("活动报名");
        applyNavigationIcon();
        // A type-2 bean with two sub-items and a type-1 bean with three; only the type-1 bean
        // counts toward the total, select-all and submit.
        gameBeans = new ArrayList<>();
        List<GameBean.GameSubItem> subItems2 = new ArrayList<>();
        subItems2.add(new GameBean.GameSubItem("摔跤", 20.0, "第一名"));
        subItems2.add(new GameBean.GameSubItem("跳远", 80.0, "第四名"));
        gameBeans.add(new GameBean(2, false, "2018苏州夏季运动会", subItems2));
        List<GameBean.GameSubItem> subItems1 = new ArrayList<>();
        subItems1.add(new GameBean.GameSubItem("击剑", 20.0, "第一名"));
        subItems1.add(new GameBean.GameSubItem("半程马拉松长跑", 80.0, "第四名"));
        subItems1.add(new GameBean.GameSubItem("花样游泳", 20.0, "第五名"));
        gameBeans.add(new GameBean(1, false, "2018苏州夏季运动会", subItems1));
        itemRecycler = findViewById(R.id.item_recycler);
        itemRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new GameListAdapter(gameBeans);
        listAdapter.setSelectMode(true);
        itemRecycler.setAdapter(listAdapter);

        selectAllView = findViewById(R.id.tv_select_all);
        priceView = findViewById(R.id.tv_price);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
