/*
 * Supplies a ViewPager with one ItemMutilpeChoiceFragment page per MultipleChoice entry, in list
 * order, and hands every page the same topic list.
 */
package com.pelneto.sample.ui.learn_word.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelneto.sample.model.MultipleChoice;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.learn_word.fragment.ItemMutilpeChoiceFragment;

import java.util.List;

public class MyPagerMutilpeChoiceAdapter extends FragmentPagerAdapter {
    private List<MultipleChoice> words;
    /**
     * Only passed through to each page; the page count comes from words alone, so this list's size
     * has no effect on it.
     */
    private List<Topic> topicList;

    public MyPagerMutilpeChoiceAdapter(FragmentManager fm, List<MultipleChoice> words, List<Topic> topicList) {
        super(fm);
        this.words = words;
        this.topicList = topicList;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Fragment getItem(int pos) {
        return ItemMutilpeChoiceFragment.newInstance(pos, words.get(pos), topicList);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, the third entry is titled "Page 2".
        return "Page " + position;
    }
}
