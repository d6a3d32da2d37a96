package com.dorrilix.zs.fragments;

import android.app.Fragment;

import com.dorrilix.zs.activities.ZSParentActivity;

/**
 * Base fragment of the screens that ZSParentActivity opens.
 */
public abstract class ZSParentFragment extends Fragment {

    /**
     * Tag of the fragment in its transaction and back stack entry.
     */
    public String getTagName() {
        return getClass().getName();
    }

    protected ZSParentActivity getParentActivity() {
        return (ZSParentActivity) getActivity();
    }

    public abstract int getFragmentSubcontentWrapper();
}
