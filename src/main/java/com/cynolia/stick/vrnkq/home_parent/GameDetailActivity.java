/*
 * Shows a static event detail screen whose submit button opens the application form through
 * GameApplyActivity.start; no data is loaded or passed along.
 */
package com.cynolia.stick.vrnkq.home_parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Takes any Context and passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        setTitle("XXXXXXXX赛事详情");
        applyNavigationIcon();

        findViewById(R.id.action_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered, so any other id falls through without action.
        switch (view.getId()) {
            case R.id.action_submit:
                GameApplyActivity.start(this);
                break;
        }
    }
}
