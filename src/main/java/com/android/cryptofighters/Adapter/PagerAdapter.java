/*
 * Hands out new fragments for a paged view: position 0 gets TabFragment1 and position 1 gets
 * TabFragment2, while the page count is whatever the caller passes in.
 */
package com.android.cryptofighters.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.cryptofighters.fragments.TabFragment1;
import com.android.cryptofighters.fragments.TabFragment2;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int fragmentCount;

    public PagerAdapter(FragmentManager fm, int fragmentCount) {
        super(fm);

        this.fragmentCount = fragmentCount;
    }

    @Override
    public int getCount() {
        return fragmentCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 leaves this null; each call builds a fresh fragment,
        // which the state adapter asks for only when it has none for that page.
        Fragment fragment = null;

        switch (position){
            case 0:
                fragment = new TabFragment1();
                break;
            case 1:
                fragment = new TabFragment2();
                break;
        }

        return fragment;
    }
}
