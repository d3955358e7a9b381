/*
 * A fragment with no behaviour of its own; onCreateView returns whatever BaseFragment builds.
 */
package com.cynolia.stick.vrnkq.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolia.stick.vrnkq.base.BaseFragment;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class FragmentA extends BaseFragment {

    public FragmentA() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
