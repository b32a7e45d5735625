/*
 * Lets a ViewPager page through a fixed list of fragments, titled from a parallel list at the same
 * index, which must be at least as long. instantiateItem and destroyItem only queue add, attach or
 * detach on one open FragmentTransaction. finishUpdate commits that batch and runs it immediately,
 * so each pager update takes effect as one step. setPrimaryItem is the only place that turns menu
 * visibility and the user-visible hint on; any other page that gets created starts with both off.
 */
package com.zenreren.highqualitycourse.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages of framework Fragments for a support ViewPager, each with its title. */
public class TitleFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fm;
    private final List<Fragment> fragments;
    private final List<String> titles;
    /**
     * Opened by the first instantiate or destroy call of an update; finishUpdate sets it back to
     * null.
     */
    private FragmentTransaction transaction;
    private Fragment primary;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this.fm = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) transaction = fm.beginTransaction();
        // The tag joins the container id and the position. A fragment already added for this slot,
        // including one the FragmentManager restored, is therefore found again and reattached
        // instead of being added a second time.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = fragments.get(position);
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = fm.beginTransaction();
        // Detach keeps the fragment in the manager, so the same tag finds it again when the page
        // comes back.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
