/*
 * Serves one ItemLiveShowFragment per Topic in the given list to a ViewPager. Fragments are built
 * on demand from the list. Page titles come from the position alone.
 */
package com.pelneto.sample.ui.live_show.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.live_show.fragment.ItemLiveShowFragment;

import java.util.List;

/**
 * Keeps the caller's list reference, so getCount reflects later changes to that list once the
 * pager is notified.
 */
public class LiveShowAdapter extends FragmentStatePagerAdapter {
    private List<Topic> words;

    public LiveShowAdapter(FragmentManager fm, List<Topic> words) {
        super(fm);
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the last index yield null. For example, with 3 words, position 2 builds a
        // fragment and position 3 returns null.
        return position <= words.size()-1 ? ItemLiveShowFragment.newInstance(position, words.get(position)) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so all fragments are rebuilt from the current list.
        return POSITION_NONE;
    }
}
