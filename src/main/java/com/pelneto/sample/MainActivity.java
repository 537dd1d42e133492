/*
 * Runs the home screen: a header showing either a Facebook login button or the saved user's avatar
 * and greeting, a three-column grid of the newest favourite words, banner and interstitial ads,
 * and two bottom-sheet menus for quotes and lessons. Both menu views are inflated once in onCreate
 * and reused on every show, so count labels written into them by CountTopicTask, CountLessonTask
 * and onResume persist between showings. A "new" count is a live total minus a total stored in
 * SharePreUtils, and several menu items and the lesson count callback overwrite that stored total.
 * Menu items open ZGrid screens or lesson activities, and Application.mediaPlayer is paused on
 * resume and released on destroy.
 */
package com.pelneto.sample;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.pelneto.sample.asyntask.CountLessonTask;
import com.pelneto.sample.asyntask.CountTopicTask;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.firebase.MyFirebaseInstanceIDService;
import com.pelneto.sample.gallery.ZGrid;
import com.pelneto.sample.gallery.entities.ZColor;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.model.User;
import com.pelneto.sample.ui.category.CategoryActivity;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.file_download.FileDownloadActivity;
import com.pelneto.sample.ui.lesson.LessonActivity;
import com.pelneto.sample.ui.lesson.SearchLessonActivity;
import com.pelneto.sample.ui.setting.SettingActivity;
import com.pelneto.sample.utils.CirclePhoto;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.Encryption;
import com.pelneto.sample.utils.FaceBookManager;
import com.pelneto.sample.utils.ListenerDialogLogin;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.UIUtils;
import com.pelneto.sample.utils.bottom_dialog.BottomDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements ListenerDialogLogin to receive login events (clickFacebookLogin, errorFacebook) and
 * GraphJSONObjectCallback so Graph profile JSON arrives in onCompleted; the same instance is
 * passed three times to FaceBookManager.
 */
public class MainActivity extends BaseActivity implements ListenerDialogLogin, GraphRequest.GraphJSONObjectCallback {

    @BindView(R.id.img_view)
    ImageView imgView;

    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;

    @BindView(R.id.imgAvatar)
    CirclePhoto imgAvatar;

    @BindView(R.id.tvName)
    TextView txtName;

    @BindView(R.id.layoutLogin)
    RelativeLayout layoutLogin;

    @BindView(R.id.btnLoginFacebook)
    Button btnLogin;

    @BindView(R.id.txtSetting)
    TextView txtSetting;

    @BindView(R.id.txtDanhNgon)
    TextView txtDanhNgon;

    /**
     * Fed by loadRecentlyVocabulary, which hands it the growing list after every row and again at
     * the end.
     */
    private RecentlyVocabularyAdapter recentlyVocabularyAdapter;
    private FaceBookManager facebookManager;

    // dialog
    private BottomDialog quoteDialog;
    /**
     * Each showLessonDialog call replaces this with a new sheet built around the same
     * customLessonView.
     */
    private BottomDialog lessonDialog;

    // view
    private View customLessonView;
    /**
     * Inflated once in setupQuoteDialog and passed to every showQuoteDialog call, so its labels
     * keep the last counts written to them.
     */
    private View customQuoteView;

    // quote
    private TextView txtCountTopic;
    /**
     * These labels are assigned in setupQuoteDialog; onResume checks them for null before writing.
     */
    private TextView txtCountPage;
    private TextView txtCountUpdate;
    private TextView txtCountFavourite;
    private TextView txtCountRandom;
    private TextView txtCountSave;

    // lesson
    private TextView txtCountLesson;
    private TextView txtCountPageLesson;
    private TextView txtCountUpdateLesson;
    private TextView txtCountFavouriteLesson;
    /**
     * In the lesson layout, txtCountSaveLesson is bound to the view with id txt_count_random and
     * txtCountSearchLesson to txt_count_save.
     */
    private TextView txtCountSaveLesson;
    private TextView txtCountSearchLesson;
    /**
     * Number of lessons added since the stored lesson total, set by the CountLessonTask callback
     * and sent as the count_update extra; stays 0 until the first count finishes.
     */
    private int countUpdate = 0;
    /**
     * Loaded once in onCreate and shown in onResume on any resume where loading has completed.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupNotification();
        facebookManager = new FaceBookManager(this, this, this);
        initHeaderView();
        setupRecycleView();
        setupQuoteDialog();
        setupLessonDialog();

        // The callback writes into labels assigned by setupQuoteDialog, which runs earlier in
        // onCreate, so the labels exist when it reports.
        CountTopicTask countTopicTask = new CountTopicTask(new CountTopicTask.CallBackTask() {
            @Override
            @SuppressLint("SetTextI18n")
            public void value(int total) {
                // The same live total fills both the "all" and the "random" labels.
                txtCountTopic.setText(total + "");
                txtCountRandom.setText(total + "");
                // Pages hold 20 topics; a part-filled last page counts as a page.
                txtCountPage.setText(SharePreUtils.getCurrentPage(MainActivity.this) + "/" + (total + 19) / 20);
                // New topics are the live total minus the total saved when "show all" or "new" was
                // last tapped; e.g. 120 live and 100 saved shows 20.
                txtCountUpdate.setText((total - SharePreUtils.getTotalTopic(MainActivity.this)) + "");
            }
        });

        setupBackgroud();
        countTopicTask.execute();

        // Initializes Mobile Ads with the app id from resources before the banner and interstitial
        // requests below.
        MobileAds.initialize(getApplicationContext(), getString(R.string.id_admod));

        AdView mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        final AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);

        // Storage permission results arrive in onRequestPermissionsResult, which handles request
        // code REQUEST_EXTERNAL_STORAGE.
        CommonUtil.verifyStoragePermissions(this);
    }

    private void setupRecycleView() {
        // Three columns, so the nine rows loadRecentlyVocabulary fetches fill three full rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(gridLayoutManager);
        recentlyVocabularyAdapter = new RecentlyVocabularyAdapter(this, getLayoutInflater(), new RecentlyVocabularyAdapter
                .RecentlyVocabularyListener() {
            @Override
            public void onItemClick(Topic topic, int pos) {
                // Opens the detail screen for the tapped word, identified only by its id in the
                // TOPIC_ID extra.
                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                intent.putExtra(Constant.TOPIC_ID, topic.id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        rcDetail.setAdapter(recentlyVocabularyAdapter);
    }

    private void setupBackgroud() {

        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        // The image is resized to 200x350 and center-cropped before the blur, showing white while
        // loading and the black overlay colour if loading fails.
        Picasso.with(this).load(imageUri).placeholder(R.color.white)
                .error(R.color.black_overlay).resize(200, 350).centerCrop()
                .transform(new BlurTransformation(this)).into(imgView);
    }

    /**
     * Adds a topic row whose name is the given path, with show and favourite both 0;
     * SQLiteDatabase.insert returns -1 on failure, which is not checked here.
     */
    private void save(String path) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", path);
        initialValues.put("show", 0);
        initialValues.put("favourite", 0);
        Application.database.insert("topic", null, initialValues);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // The interstitial request from onCreate may still be loading; if so, nothing is shown on
        // this resume.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        try {
            // onResume is on the UI thread, so runOnUiThread runs the Runnable at once and the
            // catch below also receives exceptions from pause, such as IllegalStateException when
            // the player is in the wrong state.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Application.mediaPlayer.pause();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Uses the stored topic total rather than the live count; with a stored 45 the label reads
        // "page/3", since (45 + 19) / 20 = 3.
        if (txtCountPage != null)
            txtCountPage.setText(SharePreUtils.getCurrentPage(this) + "/" + (SharePreUtils.getTotalTopic(this) + 19) / 20);

        if (txtCountFavourite != null) {
            txtCountFavourite.setText("" + getCountFavourite());
        }

        if (txtCountSave != null) {
            txtCountSave.setText("" + CommonUtil.getCountSave());
        }

        // A new task on every resume, so words marked favourite elsewhere appear when the user
        // returns.
        new loadRecentlyVocabulary().execute();
    }

    private int getCountFavourite() {
        // Counts favourite quotes by the number of rows the cursor returns.
        String myQuery = "select * from topic_quote where favourite = 1";
        Cursor cursor = Application.database.rawQuery(myQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts every row in the topic table by the cursor's row count.
     */
    private int getCountRandom() {
        String myQuery = "select * from topic";
        Cursor cursor = Application.database.rawQuery(myQuery, null);
        return cursor.getCount();
    }

    /**
     * Opens the ZGrid screen for one data type starting at currentPage, then closes the quote
     * sheet if it exists and the activity is not finishing.
     */
    public void showTopicData(int type, String title, int currentPage) {
        ZGrid.with(MainActivity.this, null, currentPage)
                .setToolbarColorResId(R.color.colorPrimary)
                .setTitle(title)
                .setToolbarTitleColor(ZColor.WHITE)
                .setSpanCount(3)
                .setGridImgPlaceHolder(R.color.colorPrimary)
                .setTypeData(type)
                .show();
        if (quoteDialog != null && !isFinishing())
            quoteDialog.dismiss();
    }

    /**
     * Opens ZGrid on the given query at the given position with favourite mode off.
     */
    public void showTopic(String query, int position) {
        ZGrid.with(MainActivity.this, null, query, position)
                .setToolbarColorResId(R.color.colorPrimary)
                .setTitle(getString(R.string.str_quote))
                .setToolbarTitleColor(ZColor.WHITE)
                .setSpanCount(3)
                .setGridImgPlaceHolder(R.color.colorPrimary)
                .isFavourite(false)
                .show();
    }

    public void showFavourite() {
        // Unlike the favourite menu item, this passes DatabaseHelper.getFavourite() as the grid's
        // data instead of null.
        ZGrid.with(MainActivity.this, DatabaseHelper.getFavourite(), "", 1)
                .setToolbarColorResId(R.color.colorPrimary)
                .setTitle(getString(R.string.str_favourite))
                .setToolbarTitleColor(ZColor.WHITE)
                .setSpanCount(3)
                .setGridImgPlaceHolder(R.color.colorPrimary)
                .setTypeData(Constant.FAVOURITE)
                .show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its configured fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick({R.id.btnLoginFacebook, R.id.imgAvatar, R.id.layout_quote_learn, R.id.layout_setting, R.id
            .layout_vocabulary, R.id.layout_lesson, R.id.tv_quote_learn})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnLoginFacebook:
                facebookManager.loginFacebook();
                break;
            // Tapping the avatar starts the logout flow.
            case R.id.imgAvatar:
                onLogout();
                break;
            case R.id.layout_quote_learn:
            // The quote layout and its label both open the same quote sheet.
            case R.id.tv_quote_learn:
                showQuoteDialog(customQuoteView);
                break;
            case R.id.layout_setting:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_vocabulary:
                intent = new Intent(this, CategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_lesson:
                showLessonDialog(customLessonView);
                break;
        }
    }

    private void onLogout() {
        // A logged-in user gets a confirm dialog; without a stored user, a single-button notice is
        // shown instead.
        if (DatabaseHelper.user != null) {
            DialogFactory.showTwoButtonDialog(this, getString(R.string.str_logout), getString(R.string
                    .str_confirm_logout_facebook), getString(R.string.str_ok), getString(R.string.str_no), new
                    DialogListener() {
                        @Override
                        public void isActionYes(boolean yes) {
                            if (yes) {
                                // Clears the stored user before redrawing, so initHeaderView finds
                                // no user and swaps back to the login button.
                                DatabaseHelper.clearUser();
                                facebookManager.logoutFacebook();
                                initHeaderView();
                            }
                        }
                    });
        } else {
            DialogFactory.showOneButtonDialog(this, getString(R.string.str_logout), getString(R.string
                    .str_facebook_not_login_msg), getString(R.string.str_ok), new DialogListener() {
                // The notice's button only closes it; no further action follows.
                @Override
                public void isActionYes(boolean yes) {

                }
            });
        }
    }

    private void initHeaderView() {
        // Reads the stored user on every call, so it reflects saveUser and clearUser calls made
        // just before.
        User user = DatabaseHelper.getUser();
        if (user != null) {
            layoutLogin.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.INVISIBLE);
            // Builds the avatar URL from the Graph picture endpoint using the stored user id.
            String url = "http://graph.facebook.com/" + user.id + "/picture?type=large";
            Glide.with(this).load(url).into(imgAvatar);
            // Greeting is str_hello followed by last_name, a space, first_name and "!".
            txtName.setText(getString(R.string.str_hello) + user.last_name + " " + user.first_name + "!");
        } else {
            layoutLogin.setVisibility(View.INVISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook manager first, since the login flow returns
        // through here.
        if (facebookManager != null) {
            facebookManager.resultFacebook(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // Request code 300 carries an int "Sound" extra, defaulting to 0, saved as the current
            // position; a null intent leaves the saved position unchanged.
            case 300:
                if (data != null) {
                    int result = data.getIntExtra("Sound", 0);
                    SharePreUtils.saveCurrentPosition(this, result);
                }
                break;

        }

    }

    @Override
    public void clickButtonLogin(String email, String password) {

    }

    @Override
    public void clickFacebookLogin(boolean isLogin) {
        // The isLogin argument is not read; the only check is connectivity before starting login.
        if (!UIUtils.isOnline(this)) {
            DialogFactory.showInformDialog(this, getString(R.string.str_internet_interrupt));
        } else {
            facebookManager.loginFacebook();
        }
    }

    @Override
    public void errorFacebook(String message) {
        // Shows the Facebook error text as given.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            // Maps the Graph JSON fields straight onto User by Gson's field names.
            User user = new Gson().fromJson(object.toString(), User.class);
            if (user != null) {
                // The hash of the user id must be non-empty before the user is saved and the
                // header redrawn.
                String pass = Encryption.getHash(user.id);

                if (TextUtils.isEmpty(pass)) {
                    DialogFactory.showInformDialog(this, "Có lỗi xảy ra, vui lòng thử lại!");
                } else {
                    DatabaseHelper.saveUser(user);
                    initHeaderView();
                }
            }
        } catch (Exception e) {
            // Any exception, including a null object or malformed JSON, ends in the same generic
            // error dialog.
            DialogFactory.showInformDialog(this, "Có lỗi xảy ra, vui lòng thử lại!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops then releases the shared player; exceptions are swallowed, so a player in a
            // bad state does not interrupt destruction.
            Application.mediaPlayer.stop();
            Application.mediaPlayer.release();
        } catch (Exception ignored) {
        }
    }

    private void setupNotification() {
        Intent intent = new Intent(this, MyFirebaseInstanceIDService.class);
        // Starts the Firebase instance id service directly with the instance-id action.
        intent.setAction("com.google.firebase.INSTANCE_ID_EVENT");
        startService(intent);
    }

    private void setupQuoteDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so the bottom sheet can attach it later.
        customQuoteView = inflater.inflate(R.layout.bottom_quote_dialog_layout, null);

        // init bottom layout
        LinearLayout layoutShowAll = customQuoteView.findViewById(R.id.layout_show_all);
        LinearLayout layoutNew = customQuoteView.findViewById(R.id.layout_new);
        LinearLayout layoutView = customQuoteView.findViewById(R.id.layout_view);
        LinearLayout layoutFavourite = customQuoteView.findViewById(R.id.layout_favourite);
        LinearLayout layoutRandom = customQuoteView.findViewById(R.id.layout_random);
        LinearLayout layoutSave = customQuoteView.findViewById(R.id.layout_save_image);

        txtCountTopic = customQuoteView.findViewById(R.id.txt_count_topic);
        txtCountPage = customQuoteView.findViewById(R.id.txt_count_page);
        txtCountUpdate = customQuoteView.findViewById(R.id.txt_count_new);
        txtCountFavourite = customQuoteView.findViewById(R.id.txt_count_favourite);
        txtCountRandom = customQuoteView.findViewById(R.id.txt_count_random);
        txtCountSave = customQuoteView.findViewById(R.id.txt_count_save);

        layoutShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the live total makes the next "new" count start from zero; e.g. saving
                // 120 turns 120 - 100 = 20 into 120 - 120 = 0. Integer.parseInt throws
                // NumberFormatException unless the label already holds a number.
                SharePreUtils.saveTotalTopic(MainActivity.this, Integer.parseInt(txtCountTopic.getText()
                        .toString()));
                showTopicData(Constant.SHOW_ALL, getString(R.string.str_quote), 1);
            }
        });

        layoutNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePreUtils.saveTotalTopic(MainActivity.this, Integer.parseInt(txtCountTopic.getText()
                        .toString()));
                // The current number of new topics is passed as the page argument, e.g. 20 new
                // topics gives 20.
                showTopicData(Constant.UPDATE, getString(R.string.str_update), Integer.parseInt(txtCountUpdate.getText()
                        .toString()));
            }
        });

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes the grid at the page stored in SharePreUtils.
                showTopicData(Constant.VIEW, getString(R.string.str_quote), SharePreUtils.getCurrentPage(MainActivity.this));
            }
        });

        layoutFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes null data and relies on the FAVOURITE type for ZGrid to choose its
                // source.
                ZGrid.with(MainActivity.this, null, "", 1)
                        .setToolbarColorResId(R.color.colorPrimary)
                        .setTitle(getString(R.string.str_favourite))
                        .setToolbarTitleColor(ZColor.WHITE)
                        .setSpanCount(3)
                        .setGridImgPlaceHolder(R.color.colorPrimary)
                        .setTypeData(Constant.FAVOURITE)
                        .show();
                if (quoteDialog != null && !isFinishing())
                    quoteDialog.dismiss();
            }
        });

        layoutRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZGrid.with(MainActivity.this, null, "", 1)
                        .setToolbarColorResId(R.color.colorPrimary)
                        .setTitle(getString(R.string.str_random))
                        .setToolbarTitleColor(ZColor.WHITE)
                        .setSpanCount(3)
                        .setGridImgPlaceHolder(R.color.colorPrimary)
                        .setTypeData(Constant.RANDOM)
                        .show();
            }
        });

        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows saved images through the SAVE type, then closes the quote sheet.
                ZGrid.with(MainActivity.this, null, "", 1)
                        .setToolbarColorResId(R.color.colorPrimary)
                        .setTitle(getString(R.string.str_image_save))
                        .setToolbarTitleColor(ZColor.WHITE)
                        .setSpanCount(3)
                        .setGridImgPlaceHolder(R.color.colorPrimary)
                        .setTypeData(Constant.SAVE)
                        .show();

                if (quoteDialog != null && !isFinishing())
                    quoteDialog.dismiss();
            }
        });
    }

    private void setupLessonDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customLessonView = inflater.inflate(R.layout.bottom_lesson_dialog_layout, null);

        // init bottom layout
        LinearLayout layoutShowAll = customLessonView.findViewById(R.id.layout_show_all);
        LinearLayout layoutNew = customLessonView.findViewById(R.id.layout_new);
        LinearLayout layoutView = customLessonView.findViewById(R.id.layout_view);
        LinearLayout layoutFileDownload = customLessonView.findViewById(R.id.layout_file_download);
        LinearLayout layoutSave = customLessonView.findViewById(R.id.layout_save_image);
        LinearLayout layoutSearch = customLessonView.findViewById(R.id.layout_search);

        txtCountLesson = customLessonView.findViewById(R.id.txt_count_topic);
        txtCountPageLesson = customLessonView.findViewById(R.id.txt_count_page);
        txtCountUpdateLesson = customLessonView.findViewById(R.id.txt_count_new);
        txtCountFavouriteLesson = customLessonView.findViewById(R.id.txt_count_favourite);
        txtCountSaveLesson = customLessonView.findViewById(R.id.txt_count_random);
        txtCountSearchLesson = customLessonView.findViewById(R.id.txt_count_save);

        // Until CountLessonTask reports, the labels show the stored lesson total, not a live
        // count.
        int totalTopic = SharePreUtils.getTotalLesson(this);
        txtCountLesson.setText("" + totalTopic);
        txtCountSearchLesson.setText("" + totalTopic);
        // Same 20-per-page rounding as topics: 41 lessons give (41 + 19) / 20 = 3 pages.
        txtCountPageLesson.setText(SharePreUtils.getCurrentPageLesson(this) + "/" + (totalTopic + 19) / 20);

        layoutShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LessonActivity.class);
                // LessonActivity is configured only by the type_data and current_page extras.
                intent.putExtra("type_data", Constant.SHOW_ALL);
                intent.putExtra("current_page", 1);
                startActivity(intent);
            }
        });

        layoutNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the live total so the next count starts from zero, and sends countUpdate
                // from the latest count, or 0 if none has finished.
                SharePreUtils.saveTotalLesson(MainActivity.this, Integer.parseInt(txtCountLesson.getText()
                        .toString()));
                Intent intent = new Intent(MainActivity.this, LessonActivity.class);
                intent.putExtra("type_data", Constant.UPDATE);
                intent.putExtra("count_update", countUpdate);
                startActivity(intent);
            }
        });

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LessonActivity.class);
                intent.putExtra("type_data", Constant.VIEW);
                intent.putExtra("current_page", SharePreUtils.getCurrentPageLesson(MainActivity.this));
                startActivity(intent);
            }
        });

        layoutFileDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, FileDownloadActivity.class);
                startActivity(intent);
            }
        });

        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LessonActivity.class);
                // This item opens lessons with the FAVOURITE type at the stored lesson page.
                intent.putExtra("type_data", Constant.FAVOURITE);
                intent.putExtra("current_page", SharePreUtils.getCurrentPageLesson(MainActivity.this));
                startActivity(intent);
            }
        });

        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SearchLessonActivity.class);
                // Search opens a separate activity with only the SEARCH type.
                intent.putExtra("type_data", Constant.SEARCH);
                startActivity(intent);
            }
        });
    }


    public void showQuoteDialog(View view) {
        // Builds a new sheet on every call around the same view, replacing the previous reference.
        quoteDialog = new BottomDialog.Builder(this)
                .setTitle("Danh mục")
                .setCustomView(view)
                .show();
    }

    public void showLessonDialog(View view) {
        lessonDialog = new BottomDialog.Builder(this)
                .setTitle("Danh mục")
                .setCustomView(view)
                .show();

        // Counts lessons in the background after the sheet is already shown, so it first appears
        // with the previous values.
        CountLessonTask countLessonTask = new CountLessonTask(new CountLessonTask.CallBackTask() {
            @Override
            @SuppressLint("SetTextI18n")
            public void value(int total) {
                txtCountLesson.setText(total + "");
                txtCountSearchLesson.setText(total + "");
                txtCountPageLesson.setText(SharePreUtils.getCurrentPageLesson(MainActivity.this) + "/" + (total + 19) / 20);
                // Computed before saveTotalLesson below overwrites the stored total; e.g. 50 live
                // and 45 stored gives 5, and reopening with still 50 gives 0.
                countUpdate = total - SharePreUtils.getTotalLesson(MainActivity.this);
                txtCountUpdateLesson.setText(countUpdate + "");

                // Shows how many files are in the lesson folder; if the folder is missing or
                // unreadable, the label keeps its earlier text.
                File file = new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON);
                if (file.exists() && file.listFiles() != null)
                    txtCountFavouriteLesson.setText("" + file.listFiles().length);

                // Writes the count of lessons marked favourite.
                txtCountSaveLesson.setText(DatabaseHelper.getCountLessonFavourite() + "");
                SharePreUtils.saveTotalLesson(MainActivity.this, total);
            }
        });
        countLessonTask.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code handled here; other codes are ignored after the super
        // call.
        if (requestCode == Constant.REQUEST_EXTERNAL_STORAGE) {
            // A denial of the first permission shows the explanation sheet; a grant, or an empty
            // result array, creates the app folder.
            if (grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showDialogMessage();
            } else {
                File file = new File(Constant.FOlDER_PATH);
                if (!file.exists()) {
                    // mkdir creates only the last path level and its result is not checked.
                    file.mkdir();
                }
            }
        }
    }

    private void showDialogMessage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Explanation sheet with Cancel, which finishes the activity, and OK, which asks for
        // storage permission again.
        View customView = inflater.inflate(R.layout.bottomdialog_message_layout, null);

        Button btnCancel = customView.findViewById(R.id.btnCancel);
        Button btnOK = customView.findViewById(R.id.btnOK);
        TextView txtMsg = customView.findViewById(R.id.txt_msg);

        txtMsg.setText(getString(R.string.str_request_permission_msg));
        btnOK.setText(getString(R.string.str_request_permission));

        final BottomDialog pageDialog = new BottomDialog.Builder(this)
                .setCustomView(customView)
                .show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing() && !isFinishing()) {
                    pageDialog.dismiss();
                    // Leaving the app is how a refusal ends, since storage permission is not
                    // granted.
                    finish();
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new request's answer arrives in onRequestPermissionsResult again, which may
                // reopen this sheet.
                CommonUtil.verifyStoragePermissions(MainActivity.this);
                if (!isFinishing() && pageDialog != null)
                    pageDialog.dismiss();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class loadRecentlyVocabulary extends AsyncTask<Void, Void, Void> {

        /**
         * The same list object is handed to the adapter on every update and filled in the
         * background.
         */
        List<Topic> topics;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, giving each run a fresh list.
            topics = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Topic topic;
            // At most nine favourite words, newest first by descending id.
            String selectQuery = "select * from MyWord where favourite = 1 order by id desc limit 9";
            Cursor cursor = Application.database.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mean = cursor.getString(cursor.getColumnIndex("mean"));
                String your_mean = cursor.getString(cursor.getColumnIndex("your_mean"));
                String spell = cursor.getString(cursor.getColumnIndex("spell"));
                int groupId = cursor.getInt(cursor.getColumnIndex("groupID"));
                String example1 = cursor.getString(cursor.getColumnIndex("example1"));
                String mean_example1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
                String example2 = cursor.getString(cursor.getColumnIndex("example2"));
                String mean_example2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
                String image = cursor.getString(cursor.getColumnIndex("image"));
                int category = cursor.getInt(cursor.getColumnIndex("category"));
                boolean favourite;

                int fa = cursor.getInt(cursor.getColumnIndex("favourite"));
                // Any positive value in the favourite column counts as favourite.
                if (fa > 0) {
                    favourite = true;
                } else {
                    favourite = false;
                }
                // Trims the text fields while keeping null values as null.
                name = name == null ? name : name.trim();
                mean = mean == null ? mean : mean.trim();
                your_mean = your_mean == null ? your_mean : your_mean.trim();
                spell = spell == null ? spell : spell.trim();
                example1 = example1 == null ? example1 : example1.trim();
                mean_example1 = mean_example1 == null ? mean_example1 : mean_example1.trim();
                image = image == null ? image : image.trim();

                topic = new Topic(id, name, mean, your_mean, spell, groupId, example1, mean_example1,
                        example2, mean_example2, favourite, image, category);
                topics.add(topic);
                // Publishes after each row, with a 200 ms pause, so the grid fills in one word at
                // a time.
                publishProgress();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            recentlyVocabularyAdapter.setDataSource(topics);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Final update after the cursor is closed, which also covers a run with no rows.
            recentlyVocabularyAdapter.setDataSource(topics);
        }
    }


}
