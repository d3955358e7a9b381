/*
 * Base for coach screens that lets an owner register an OnAttachListener, which subclasses call
 * when they are ready. It also links a DrawerLayout to the toolbar inherited from BaseFragment.
 */
package com.cynolia.stick.vrnkq.home_coach.fragment;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseFragment;

public abstract class BaseCoachFragment extends BaseFragment {
    protected OnAttachListener attachListener;

    public interface OnAttachListener {
        void onAttach(BaseCoachFragment fragment);
    }

    /**
     * Does nothing when the base class has no toolbar. Otherwise the toggle is registered as a
     * drawer listener, and syncState sets the toolbar icon to match the drawer's current open or
     * closed state. app_name serves as both the open and close description.
     */
    public final void setupDrawerToggle(DrawerLayout layout) {
        if (toolbar != null) {
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                    layout, toolbar, R.string.app_name, R.string.app_name);
            layout.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
        }
    }

    public void setAttachListener(OnAttachListener attachListener) {
        this.attachListener = attachListener;
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }
}
