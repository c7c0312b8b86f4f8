/*
 * Fragment base that forwards fragment switching to whatever FragmentHelper AppHelper currently
 * holds, normally the hosting activity. When AppHelper holds none, as after the activity clears
 * it, the request is silently dropped.
 */
package com.quarotec.app;

import android.support.v4.app.Fragment;

import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.interfaces.FragmentHelper;

public class ManraFragment extends Fragment implements FragmentHelper{


    @Override
    public void setFragment(Fragment fragment) {
        if(AppHelper.getFragmentHelper()!=null){
            AppHelper.getFragmentHelper().setFragment(fragment);
        }
    }

    @Override
    public void setOneShotFragment(Fragment fragment) {
        if(AppHelper.getFragmentHelper()!=null){
            AppHelper.getFragmentHelper().setOneShotFragment(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
