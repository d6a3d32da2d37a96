/*
 * Narrows the base fragment to this app's activity type by casting getActivity, and reports zero
 * as its subcontent wrapper id.
 */
package com.dorrilix.app.fragments;

import com.dorrilix.app.activities.ParentActivity;
import com.dorrilix.zs.fragments.ZSParentFragment;

public class ParentFragment extends ZSParentFragment {

    @Override
    protected ParentActivity getParentActivity() {
        return (ParentActivity)getActivity();
    }

    @Override
    public int getFragmentSubcontentWrapper() {
        return 0;
    }
}
