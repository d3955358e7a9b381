/*
 * Fragment base with empty visibility hooks whose context is the host activity, null while the
 * fragment is detached.
 */
package com.cynolia.stick.vrnkq.base;

import android.content.Context;

import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment implements BaseContract.BaseView {

    @Override
    public void onVisible() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public Context getContext() {
        return getActivity();
    }

}
