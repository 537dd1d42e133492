/*
 * Hosts a two-tab pager for adding a word, with AddWordFragment first and EnglishMeanFragment
 * second, both built from the same arguments copied out of the launching intent. AddWordFragment
 * reports back through returnDataWebview, and the activity passes that string on to
 * EnglishMeanFragment, so the activity is the only link between the two tabs. Each selected tab
 * position is saved through SharePreUtils.
 */
package com.pelneto.sample.ui.add_word;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.ui.favourite.adapter.ViewPagerAdapter;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.List;

public class NewWordActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AddWordFragment.AddWordFragmentListener {


    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    public TabLayout tabLayout;

    public ViewPagerAdapter adapter;

    public AddWordFragment addWordFragment;
    public EnglishMeanFragment englishMeanFragment;
    private List<Category> categories;
    public static int REQUEST_CODE = 73;
    public static int RESULT_CODE = 37;

    @BindView(R.id.img_view)
    ImageView imgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_word);

        // The adapter is filled and attached first, so the tab layout is built from a pager that
        // already holds both pages.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(this);

    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        addWordFragment = new AddWordFragment();
        englishMeanFragment = new EnglishMeanFragment();
        // Both fragments share the same arguments taken from the launching intent
        Bundle bundle = new Bundle();
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; missing keys just store null.
        bundle.putParcelable(Constant.TOPIC, getIntent().getExtras().getParcelable(Constant.TOPIC));
        bundle.putParcelableArrayList(Constant.CATEGORY, getIntent().getParcelableArrayListExtra(Constant.CATEGORY));
        bundle.putString(Constant.WORD, getIntent().getStringExtra(Constant.WORD));
        bundle.putString(Constant.VOCABULARY_FROM_QUOTE, getIntent().getStringExtra(Constant.VOCABULARY_FROM_QUOTE));
        addWordFragment.setArguments(bundle);
        addWordFragment.setListener(this);
        adapter.addFragment(addWordFragment, getString(R.string.new_word));
        // The same Bundle instance serves as both fragments' arguments.
        englishMeanFragment.setArguments(bundle);
        adapter.addFragment(englishMeanFragment, getString(R.string.dictionary));
        viewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so neither fragment's view is torn down while off
        // screen and the dictionary tab stays ready for updates.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onPageSelected(int position) {
        // Positions follow the add order: 0 is the new word tab, 1 the dictionary tab.
        SharePreUtils.saveCurentTabPosition(this, position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void returnDataWebview(String data) {
        if (englishMeanFragment != null) {
            englishMeanFragment.updateWeView(data);
            Log.e("Mira data",data);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onBackPressed() {

    }
}
