/*
 * Builds the game center page from fixed sample data: three sub items shared by five games, two of
 * type 1 (in progress) and three of type 2 (finished), shown through GameListAdapter. Every game
 * holds the same sub item list, so selecting a sub item under one in-progress game flips the same
 * object shown under every other game. Select mode is never turned on here, so in-progress rows
 * show dots, although a tap on a sub item still toggles its flag and posts the refresh event.
 * Tapping any game row opens GameDetailActivity without passing which game was tapped.
 */
package com.cynolia.stick.vrnkq.home_parent.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseFragment;
import com.cynolia.stick.vrnkq.home_parent.GameDetailActivity;
import com.cynolia.stick.vrnkq.home_parent.adapter.GameListAdapter;
import com.cynolia.stick.vrnkq.home_parent.bean.GameBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentGameCenter extends BaseFragment {
    public static FragmentGameCenter newInstance() {

        // The bundle is empty, and this class reads no argument back from it.
        Bundle args = new Bundle();

        FragmentGameCenter fragment = new FragmentGameCenter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isToolbarOverlay() {
        return false;
    }

    RecyclerView recyclerView;
    GameListAdapter listAdapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_game_center, null, false);
        setToolbarTitle("赛事活动");
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<GameBean.GameSubItem> subItems = new ArrayList<>();
        // Prices are doubles, so 20 is shown as "20.0" in the sub item rows.
        subItems.add(new GameBean.GameSubItem("击剑", 20, "第一名"));
        subItems.add(new GameBean.GameSubItem("半程马拉松长跑", 80, "第四名"));
        subItems.add(new GameBean.GameSubItem("花样游泳", 20, "第五名"));

        List<GameBean> games = new ArrayList<>();
        // Type 1 gives the in-progress layout, where sub items toggle on tap. Type 2 gives the
        // finished layout, which has no sub item clicks.
        games.add(new GameBean(1, false, "2018苏州夏季运动会", subItems));
        games.add(new GameBean(1, false, "2018上海夏季运动会", subItems));
        games.add(new GameBean(2, false, "2015苏州夏季运动会", subItems));
        games.add(new GameBean(2, false, "2016苏州夏季运动会", subItems));
        games.add(new GameBean(2, false, "2017苏州夏季运动会", subItems));

        listAdapter = new GameListAdapter(games);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The tapped position is not used, so every game row opens the same detail screen.
                GameDetailActivity.start(getActivity());

            }
        });

        return contentView;
    }
}
