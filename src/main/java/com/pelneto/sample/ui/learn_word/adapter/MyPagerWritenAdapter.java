/*
 * Supplies a ViewPager with one ItemLearnByWritenFragment page per Word, in list order; the page
 * count is the list size.
 */
package com.pelneto.sample.ui.learn_word.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.learn_word.fragment.ItemLearnByWritenFragment;

import java.util.List;

public class MyPagerWritenAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so the caller keeps ownership; it must be non-null before the ViewPager
     * first calls getCount.
     */
    private List<Word> words;

    public MyPagerWritenAdapter(FragmentManager fm, List<Word> words) {
        super(fm);
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Fragment getItem(int pos) {
        return ItemLearnByWritenFragment.newInstance(pos, words.get(pos));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }
}
