/*
 * Single callback asking an implementer to show a Fragment with a tag and title.
 */
package com.ixdadex.triad.asmomron.interfaces;

import androidx.fragment.app.Fragment;

public interface AddFragmentCallBack
{
    void replaceFragment(Fragment instance, boolean animate, String TAG, String title);
}
