/*
 * Callback contract for placing a given Fragment, normally or one-shot.
 */
package com.quarotec.app.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentHelper {
    void setFragment(Fragment fragment);
    void setOneShotFragment(Fragment fragment);
}
