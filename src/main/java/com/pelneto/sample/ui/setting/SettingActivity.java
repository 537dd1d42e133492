/*
 * Shows three settings pages (vocabulary, lesson/quote and info) in a ViewPager tied to a
 * TabLayout, and saves the selected page index to shared preferences. onCreate must fill the pager
 * before linking the tabs, and link the tabs before setupTabIcons. setupWithViewPager creates one
 * tab per adapter page, and setupTabIcons then puts a custom view into tabs 0 to 2. Back press
 * sets RESULT_CODE before closing. The close icon finishes without setting a result.
 */
package com.pelneto.sample.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.ui.favourite.adapter.ViewPagerAdapter;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.List;

public class SettingActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener {

  @BindView(R.id.tabs)
  public TabLayout tabLayout;
  @BindView(R.id.viewpager)
  ViewPager viewPager;
  @BindView(R.id.img_view)
  ImageView imgView;
  /**
   * The three fragments are public fields, created once in setupViewPager.
   */
  public ViewPagerAdapter adapter;
  public SettingVocabularyFragment settingVocabularyFragment;
  public SettingQuoteFragment settingQuoteFragment;
  public SettingInfoFragment settingInfoFragment;
  private List<Category> categories;
  private TextToSpeech textToSpeech;
  public static int REQUEST_CODE =73;
  public static int RESULT_CODE = 37;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    setupViewPager(viewPager);
    // Creates tabs from the adapter's pages and titles; setupTabIcons depends on these tabs
    // existing.
    tabLayout.setupWithViewPager(viewPager);
    setupTabIcons();
    // The activity listens itself, so each page change reaches onPageSelected.
    viewPager.setOnPageChangeListener(this);
  }

  @OnClick(R.id.img_view)
  public void Close() {
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void setupViewPager(ViewPager viewPager) {
    adapter = new ViewPagerAdapter(getSupportFragmentManager());
    settingVocabularyFragment = new SettingVocabularyFragment();
    settingQuoteFragment = new SettingQuoteFragment();
    settingInfoFragment = new SettingInfoFragment();
    // The order added here fixes the page indexes 0 to 2 that setupTabIcons uses.
    adapter.addFragment(settingVocabularyFragment, getString(R.string.vocabulary));
    adapter.addFragment(settingQuoteFragment, getString(R.string.lesson_conversion));
    adapter.addFragment(settingInfoFragment, getString(R.string.str_info));
    viewPager.setAdapter(adapter);
    // A limit of 3 covers every other page in a three-page pager, so none of the fragments has its
    // view destroyed while swiping.
    viewPager.setOffscreenPageLimit(3);
  }

  private void setupTabIcons() {
    // Each tab inflates its own custom_tab view; sharing one view across tabs would let only one
    // tab show it. getTabAt returns null if the pager has fewer pages than the index.
    View tabOne = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
    ImageView imgIconOne = tabOne.findViewById(R.id.img_icon);
    TextView tvTitle = tabOne.findViewById(R.id.tv_title);

    imgIconOne.setImageResource(R.drawable.ic_vocabulary);
    tvTitle.setText(R.string.str_vocabulary);
    tabLayout.getTabAt(0).setCustomView(tabOne);

    View tabTwo = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

    ImageView imgIconTwo = tabTwo.findViewById(R.id.img_icon);
    TextView tvTitleTwo = tabTwo.findViewById(R.id.tv_title);
    imgIconTwo.setImageResource(R.drawable.ic_quote_main);
    tvTitleTwo.setText(R.string.lesson_conversion);
    // The second tab's custom title reuses lesson_conversion, the same string as its page title.
    tabLayout.getTabAt(1).setCustomView(tabTwo);

    View tabThree = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
    ImageView imgIconThree = tabThree.findViewById(R.id.img_icon);
    TextView tvTitleThree = tabThree.findViewById(R.id.tv_title);

    imgIconThree.setImageResource(R.drawable.ic_info);
    tvTitleThree.setText(R.string.str_info);
    tabLayout.getTabAt(2).setCustomView(tabThree);
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // Saves the index every time a page becomes selected, including through tab taps.
    SharePreUtils.saveCurentTabPosition(this, position);
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onBackPressed() {
    // The result is set before finish so the caller receives RESULT_CODE, with no data intent.
    setResult(RESULT_CODE);
    finish();
    super.onBackPressed();
  }
}
