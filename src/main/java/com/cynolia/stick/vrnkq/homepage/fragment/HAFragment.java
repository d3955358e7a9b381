/*
 * A plain fragment that only inflates R.layout.fragment_ha and attaches nothing to it; newInstance
 * returns one with no arguments.
 */
package com.cynolia.stick.vrnkq.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolia.stick.vrnkq.R;

public class HAFragment extends Fragment {

    public static HAFragment newInstance() {
        return new HAFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_ha,container,false);
    }

}
