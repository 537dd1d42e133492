/*
 * Fills the info tab with the app's version code and developer text. Its five buttons are routed
 * through one click handler: four call CommonUtil actions, and the close button finishes the host
 * activity.
 */
package com.pelneto.sample.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.utils.CommonUtil;

public class SettingInfoFragment extends BaseFragment {

  @BindView(R.id.txt_version)
  TextView txtVersion;
  @BindView(R.id.txt_develper)
  TextView txtDeveloper;

  @Override protected int getLayoutId() {
    return R.layout.dialog_setting_info;
  }

  @Override protected void work() {
    super.work();
    // The version code is turned into a string and put into the str_version format; a version code
    // of 12 fills the placeholder with "12".
    txtVersion.setText(
        String.format(getActivity().getString(R.string.str_version), CommonUtil.getVersionCode(getActivity()) + ""));
    txtDeveloper.setText(R.string.str_developer);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @OnClick({ R.id.btn_report, R.id.btn_rating, R.id.btn_share, R.id.btn_other, R.id.btn_close })
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.btn_close:
        // Finishing the host activity closes every settings tab, not just this page, and sets no
        // result.
        getActivity().finish();
        break;
      case R.id.btn_other:
        CommonUtil.onOtherApp(getActivity());
        break;
      case R.id.btn_rating:
        CommonUtil.onRating(getActivity());
        break;
      case R.id.btn_report:
        // Passes the app name and the value 200 on to CommonUtil.sendEmail.
        CommonUtil.sendEmail(getActivity(), getActivity().getString(R.string.app_name), 200);
        break;
      case R.id.btn_share:
        CommonUtil.onShare(getActivity());
        break;
      // Ids not listed in the annotation cannot reach this handler, so the default case does
      // nothing.
      default:
        break;
    }
  }
}
