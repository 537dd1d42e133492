/*
 * Shows one lesson, passed in the launching intent as a Topic: an HTML page in a WebView, plus
 * optional MP3 audio with a play/pause button and a seek bar. onCreate looks in the lesson folder
 * for files named from the topic name, with accents removed and spaces turned into underscores.
 * Files already there are loaded directly. Missing ones are queued on a ThinDownloadManager, and
 * one shared listener tells the page from the sound by the ids kept in lessonId and soundId. After
 * a page download its 14.0pt sizes are rewritten to the saved font size; after a sound download a
 * MediaPlayer is prepared and a handler task keeps the times and seek bar current. Menu items, the
 * floating button and the error buttons add vocabulary, toggle the favourite and send error
 * reports, and ads are set up last in onCreate.
 */
package com.pelneto.sample.ui.lesson_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.DownloadFileLesson;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogLoading;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.ui.category.CategoryActivity;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.Utilities;
import com.pelneto.sample.utils.VNCharacterUtils;
import com.pelneto.sample.utils.bottom_dialog.BottomDialog;
import com.shawnlin.numberpicker.NumberPicker;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;

import net.bohush.geometricprogressview.GeometricProgressView;
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Implements the seek bar listener itself, so dragging the bar pauses the refresh loop and seeks
 * the player when the thumb is released.
 */
public class DetailLessonActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.backdrop)
    ImageView imgBackDrop;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.btnFloatingButton)
    FloatingActionButton btnFloatingButton;
    @BindView(R.id.progressView)
    GeometricProgressView progressView;
    @BindView(R.id.progressBar)
    ProgressBar progressbar;

    @BindView(R.id.layout_sound)
    LinearLayout layoutSound;
    @BindView(R.id.layout_progress)
    LinearLayout progressViewSound;
    @BindView(R.id.btn_error_sound)
    Button btnErrorSound;
    @BindView(R.id.btn_error_content)
    Button btnErrorContent;

    @BindView(R.id.seekBar2)
    SeekBar songProgressBar;

    @BindView(R.id.imgPlay)
    ImageView imgPlay;
    @BindView(R.id.txtEndTime)
    TextView txtEndTime;
    @BindView(R.id.txtStartTime)
    TextView txtStartTime;
    @BindView(R.id.txt_progress)
    TextView txtProgress;

    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * The lesson read from the intent; when it is null, onCreate skips all lesson loading and only
     * sets up ads.
     */
    private Topic topic;

    private Utilities utils;
    private MediaPlayer mediaPlayer;

    private int dataType = -1;
    private View customAddGroupView;
    private boolean isFavourite;

    /**
     * Id returned by downloadManager.add for the MP3 request; the shared listener compares each
     * callback's id with this to pick the sound branch.
     */
    private int soundId;
    /**
     * Id returned by downloadManager.add for the HTML request, matched the same way as soundId.
     */
    private int lessonId;
    private MenuItem mnuFontSize;
    private DialogLoading dialogLoading;
    private ThinDownloadManager downloadManager;
    private MyDownloadDownloadStatusListenerV1 myDownloadStatusListener;
    private String mText;

    /**
     * These two values are stored as imgPlay's tag and record what the next tap does: PLAY means
     * the player is idle and a tap starts it, PAUSE means a tap pauses it.
     */
    private final String PLAY = "PLAY";
    private final String PAUSE = "PAUSE";
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        dialogLoading = new DialogLoading(this);
        topic = getIntent().getParcelableExtra(Constant.TOPIC);
        myDownloadStatusListener = new MyDownloadDownloadStatusListenerV1();
        utils = new Utilities();
        songProgressBar.setOnSeekBarChangeListener(this);
        downloadManager = new ThinDownloadManager();
        songProgressBar.setMax(99); // It means 100% .0-99
        // The tag starts as PLAY so the first tap starts playback; isPlaying swaps it afterwards.
        imgPlay.setTag(PLAY);
        if (topic != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarLayout.setTitle(topic.name);
            isFavourite = DatabaseHelper.checkFavouriteLesson(topic);
            btnFloatingButton.setImageResource(isFavourite ? R.drawable.ic_heart_green : R.drawable.ic_heart_white);
            // The derived name must match the one used by the downloads and the listener. Spaces
            // become underscores, so "Present simple" gives "Present_simple.html" once
            // removeAccent has run.
            String path = CommonUtil.getLessonExternalPath(this, VNCharacterUtils.removeAccent(topic.name).replace(" ", "_") + ".html");
            File file = new File(path);
            if (file.exists()) {
                webView.loadUrl("file:///" + file);
                progressView.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                // An empty sound field means the lesson has no audio, so the sound layout is left
                // as the layout file sets it.
                if (!topic.sound.isEmpty()) {
                    String pathSound = CommonUtil.getLessonExternalPath(this, VNCharacterUtils.removeAccent(topic.name).replace(" ", "_") + ".mp3");
                    File fileSound = new File(pathSound);
                    if (fileSound.exists()) {
                        progressViewSound.setVisibility(View.GONE);
                        layoutSound.setVisibility(View.VISIBLE);
                        // Prepare first and then start the refresh loop; the loop does nothing
                        // while mediaPlayer is null.
                        onPrepraseAudio(pathSound);
                        updateProgressBar();
                    } else {
                        // The page is cached but the audio is not, so only the sound is fetched.
                        onDownloadSound(topic);
                    }
                }
            } else {
                // The page is missing, so both files are queued. The sound is requested here
                // without checking whether the MP3 already exists.
                onDownloadLesson(topic);
                if (!topic.sound.isEmpty()) {
                    onDownloadSound(topic);
                }
            }
        }

        // Ads are set up whether or not a topic arrived.
        setupAdmods();
    }

    /**
     * Holds the most recent vocabulary dialog so its buttons can dismiss it; each call to
     * addVocabularyDialog replaces it.
     */
    private BottomDialog bottomDialog = null;

    /**
     * Builds a bottom dialog whose text field is prefilled from the clipboard. OK opens
     * NewWordActivity with the text under Constant.WORD and closes the dialog.
     */
    private void addVocabularyDialog() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customAddGroupView = inflater.inflate(R.layout.bottomdialog_add_vocabulary_layout, null);
        final EditText tvName = customAddGroupView.findViewById(R.id.et_group);
        tvName.setText(CommonUtil.getClipboard(this));
        Button btnCancel = customAddGroupView.findViewById(R.id.btnCancel);
        Button btnOk = customAddGroupView.findViewById(R.id.btnOK);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null && !isFinishing()) {
                    bottomDialog.dismiss();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tvName.getText().toString();
                // Empty text does nothing, and the dialog stays open.
                if (!name.isEmpty()) {
                    Intent myIntent = new Intent(DetailLessonActivity.this, NewWordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.WORD, name);
                    myIntent.putExtras(bundle);
                    startActivity(myIntent);
                    if (bottomDialog != null && !isFinishing()) {
                        bottomDialog.dismiss();
                    }
                }
            }
        });

        // Half a second after this is posted, by which point the dialog below has been shown, a
        // synthetic down/up touch at 0,0 is sent to the field and all its text is selected, so
        // typing replaces the pasted clipboard text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvName.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0,
                        0));
                tvName.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0,
                        0));
                tvName.selectAll();
            }
        }, 500);
        bottomDialog = new BottomDialog.Builder(this)
                .setCustomView(customAddGroupView)
                .show();
    }

    private void onDownloadLesson(Topic topic) {
        String fileName = VNCharacterUtils.removeAccent(topic.name).replace(" ", "_");
        // File.mkdir creates only the last folder level, so FOlDER_PATH must already exist for the
        // lesson folder to be created.
        File file = new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON);
        if (!file.exists()) {
            file.mkdir();
        }
        // Arguments are the timeout in milliseconds (30000), the number of retries (3) and the
        // backoff multiplier (2).
        RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 3, 2);

        // The remote address is LINK_DOWN followed by the trimmed content name. The file is saved
        // under the derived name, which the listener later reads back through
        // CommonUtil.getLessonExternalPath.
        Uri downloadUriLesson = Uri.parse(Constant.LINK_DOWN + topic.content.trim());
        // Uri.fromFile: a name such as "Present perfect: have you ever...?" does not parse as a Uri path.
        Uri destinationUriLesson = Uri.fromFile(new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON + "/" + fileName.trim() + ".html"));
        DownloadRequest downloadRequestLesson = new DownloadRequest(downloadUriLesson)
                .setRetryPolicy(retryPolicy)
                .setDestinationURI(destinationUriLesson)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadContext("Download")
                .setStatusListener(myDownloadStatusListener);
        // Kept so the shared listener can tell this request's callbacks from the sound's.
        lessonId = downloadManager.add(downloadRequestLesson);

    }

    /**
     * Queues the MP3 in the same way as the page, but shows the sound progress row first;
     * onProgress fills its percentage text. The request uses IMMEDIATE priority, which ranks above
     * the page's HIGH.
     */
    private void onDownloadSound(Topic topic) {
        progressViewSound.setVisibility(View.VISIBLE);
        String fileName = VNCharacterUtils.removeAccent(topic.name).replace(" ", "_");
        File file = new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON);
        if (!file.exists()) {
            file.mkdir();
        }
        Uri downloadUri = Uri.parse(Constant.LINK_DOWN + topic.sound.trim());
        Log.e("Minh sound", Constant.LINK_DOWN + topic.sound);
        Uri destinationUri = Uri.fromFile(new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON + "/" + fileName.trim() + ".mp3"));
        RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 3, 2);
        DownloadRequest downloadRequestSound = new DownloadRequest(downloadUri)
                .setRetryPolicy(retryPolicy)
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.IMMEDIATE)
                .setDownloadContext("Download")
                .setStatusListener(myDownloadStatusListener);
        // Kept so the listener can route completion, failure and progress for the sound.
        soundId = downloadManager.add(downloadRequestSound);
    }

    /**
     * One instance serves both requests, and each callback branches on the download id. onProgress
     * wraps its view update in runOnUiThread, while the complete and failed callbacks update views
     * directly.
     */
    public class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {
        @Override
        public void onDownloadComplete(DownloadRequest request) {
            int id = request.getDownloadId();
            // For the page, the saved HTML is parsed with Jsoup, turned back into text, has every
            // "14.0pt" replaced with the saved size, and is written back before display. For
            // example, a saved size of 18 gives "18.0pt". Pages already cached when onCreate runs
            // are loaded without this rewrite.
            if (id == lessonId) {
                String path = CommonUtil.getLessonExternalPath(DetailLessonActivity.this, VNCharacterUtils.removeAccent(topic.name).replace(" ", "_") + ".html");
                File file = new File(path);

                // If the file is not found after completion, nothing changes and the spinners stay
                // visible.
                if (file.exists()) {
                    try {
                        Document doc = Jsoup.parse(file, "UTF-8");
                        String data = doc.toString();
                        data = data.replace("14.0pt", SharePreUtils.getSizeFont(DetailLessonActivity.this) + ".0pt");
                        CommonUtil.editToFile(DetailLessonActivity.this, data, path);
                        String pathEdit = CommonUtil.getLessonExternalPath(DetailLessonActivity.this, VNCharacterUtils.removeAccent(topic.name).replace(" ", "_") + ".html");
                        File fileEdit = new File(pathEdit);
                        // Guards against the bound views no longer being there when the callback
                        // arrives.
                        if (webView != null) {
                            webView.loadUrl("file:///" + fileEdit);
                            progressbar.setVisibility(View.GONE);
                            progressView.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(DetailLessonActivity.this, R.string.str_category_error_meg, Toast.LENGTH_LONG).show();
                            Log.e("Minh LOI", "DetailLessonActivity - onDownloadComplete - lessonId");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A page that cannot be read or rewritten ends as a failed download: spinners off, error button on.
                        onDownloadFailed(request, ThinDownloadManager.ERROR_FILE_ERROR, e.getMessage());
                    }
                }
            } else if (id == soundId) {
                // For the sound, the progress row is swapped for the player controls, and the
                // player is prepared from the same derived MP3 path that onCreate checks.
                if (layoutSound != null && progressViewSound != null) {
                    layoutSound.setVisibility(View.VISIBLE);
                    progressViewSound.setVisibility(View.GONE);
                    String path = CommonUtil.getLessonExternalPath(DetailLessonActivity.this, VNCharacterUtils.removeAccent(topic.name).replace(" ", "_") + ".mp3");
                    onPrepraseAudio(path);
                    updateProgressBar();
                } else {
                    Toast.makeText(DetailLessonActivity.this, R.string.str_category_error_meg, Toast.LENGTH_LONG).show();
                    Log.e("Minh LOI", "DetailLessonActivity - onDownloadComplete - sound id");
                }

            }
        }


        @Override
        public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
            if (progressView != null && progressViewSound != null) {

                int id = request.getDownloadId();
                if (id == lessonId) {
                    btnErrorContent.setVisibility(View.VISIBLE);
                }
                if (id == soundId) {
                    btnErrorSound.setVisibility(View.VISIBLE);
                }
                progressView.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                progressViewSound.setVisibility(View.GONE);
            }


        }

        @Override
        public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, final int progress) {
            int id = request.getDownloadId();
            if (id == soundId) {
                if (txtProgress != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtProgress.setText(progress + "%");
                        }
                    });

                }
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(downloadManager != null){
            downloadManager.release();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }


    /**
     * Updates the playback times and the seek bar while audio is loaded.
     */
    private Handler mHandler = new Handler();

    /**
     * Reads the duration and the current position, shows both as timer text, turns them into a
     * 0-99 position for the seek bar, and reposts itself after 100 ms. The repost is inside the
     * try, so an exception from the player ends the loop.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {
                try {
                    long totalDuration = mediaPlayer.getDuration();
                    long currentDuration = mediaPlayer.getCurrentPosition();

                    // Displaying time completed playing
                    txtStartTime.setText(utils.milliSecondsToTimer(currentDuration));
                    // Displaying Total Duration time
                    txtEndTime.setText(utils.milliSecondsToTimer(totalDuration));

                    // Updating progress bar
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    songProgressBar.setProgress(progress);

                    // Running this task again after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each call adds one pending run. onStopTrackingTouch removes pending runs before calling
     * this, so only one chain keeps running.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * MediaPlayer.create returns null when the file cannot be opened or prepared. The controls
     * then stay as they are, and tapping play shows the error toast. On success the completion
     * listener resets the icon to play, and the saved auto-play preference decides whether
     * playback starts at once.
     */
    public void onPrepraseAudio(String sound) {
        mediaPlayer = MediaPlayer.create(this, Uri.parse(sound));
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying(false);
                }
            });


            imgPlay.setVisibility(View.VISIBLE);
            imgPlay.setEnabled(true);
            if (SharePreUtils.isAutoPlay(DetailLessonActivity.this)) {
                isPlaying(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.start();
                    }
                });
            }
        }
    }

    /**
     * Changes only the icon and the tag; callers start or pause the player themselves.
     */
    private void isPlaying(boolean value) {
        if (value) {
            imgPlay.setImageResource(R.drawable.ic_pause);
            imgPlay.setImageResource(R.drawable.ic_pause);
            imgPlay.setTag(PAUSE);
        } else {
            imgPlay.setImageResource(R.drawable.ic_play);
            imgPlay.setImageResource(R.drawable.ic_play);
            imgPlay.setTag(PLAY);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mediaPlayer.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            // forward or backward to certain seconds
            mediaPlayer.seekTo(currentPosition);
            // update timer progress again
            updateProgressBar();
        }
    }

    /**
     * Fetches the lesson with the DownloadFileLesson task instead of the download manager. On
     * success it loads the file at the internal lesson path; on failure it shows a connection
     * error dialog unless the activity is finishing.
     */
    private void executeDownloadTask() {
        DownloadFileLesson fileLesson = new DownloadFileLesson(this, "",
                new DownloadFileLesson.CallBackTask() {
                    @Override
                    public void value(boolean val) {
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }

                        if (val) {
                            File file = new File(CommonUtil.getLessonInternalPath(DetailLessonActivity.this));
                            webView.loadUrl("file:///" + file);
                        } else {
                            if (!isFinishing()) {
                                DialogFactory.showInformDialog(DetailLessonActivity.this, getResources().getString(R.string.connection_error));
                            }
                         }
                    }
                });
        fileLesson.execute(new String[]{Constant.LINK_DOWN + topic.content});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sample_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.mnuCategory:
                Intent intent = new Intent(this, CategoryActivity.class);
                this.startActivity(intent);
                break;
            case R.id.mnuWord:
                addVocabularyDialog();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be dismissed from outside, so only its two buttons close it. OK saves the
     * picked size and calls recreate(), which reruns onCreate. The saved size is applied to a page
     * when it is next downloaded.
     */
    private void showFontSizeDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.bottomdialog_font_size_layout, null);
        NumberPicker numberPicker = customView.findViewById(R.id.number_picker);
        Button btnCancel = customView.findViewById(R.id.btnCancel);
        Button btnOK = customView.findViewById(R.id.btnOK);
        numberPicker.setValue(SharePreUtils.getSizeFont(this));

        final BottomDialog pageDialog = new BottomDialog.Builder(this)
                .setCancelable(false)
                .setCustomView(customView)
                .show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    pageDialog.dismiss();
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                SharePreUtils.saveSizeFont(DetailLessonActivity.this, numberPicker.getValue());
                if (!isFinishing()) {
                    pageDialog.dismiss();
                    recreate();
                }
            }
        });
    }

    /**
     * Sets the app-wide night mode default, then recreates this activity on API 11 and above so
     * the current screen picks up the change.
     */
    private void setNightMode(int nightMode) {
        AppCompatDelegate.setDefaultNightMode(nightMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        }
    }

    /**
     * Initializes the ads library with the app id from resources, loads the banner, and creates
     * and loads an interstitial whose close callback does nothing.
     */
    private void setupAdmods() {
        MobileAds.initialize(this, getString(R.string.id_admod));

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        final AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
            }
        });


    }

    /**
     * The favourite state is read from the database on each tap rather than from the isFavourite
     * field, so the toggle follows the stored value.
     */
    @OnClick({R.id.btnFloatingButton, R.id.imgPlay, R.id.btn_error_sound, R.id.btn_error_content})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFloatingButton:
                boolean isLove = DatabaseHelper.checkFavouriteLesson(topic);
                if (isLove) {
                    DatabaseHelper.deleteLesson(topic);
                    btnFloatingButton.setImageResource(R.drawable.ic_heart_white);
                    // Removing a favourite also deletes the lesson's saved files by their derived
                    // name. Adding one keeps the files downloaded to the lesson folder.
                    CommonUtil.deleteFileByName(Environment.getExternalStorageDirectory().toString() + "/" + Constant.FOLDER_LESSON_NAME,
                            VNCharacterUtils.removeAccent(topic.name).replace(" ", "_"));
                } else {
                    DatabaseHelper.insertLesson(topic);
                    btnFloatingButton.setImageResource(R.drawable.ic_heart_green);
                }

                break;
            case R.id.imgPlay:
                if (mediaPlayer != null) {
                    // The tag decides the action: PLAY starts the player and swaps the tag to
                    // PAUSE, anything else pauses it. Because click handlers run on the UI thread,
                    // runOnUiThread executes these runnables at once.
                    if (imgPlay.getTag().equals(PLAY)) {
                        isPlaying(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mediaPlayer.start();
                            }
                        });
                    } else {
                        isPlaying(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mediaPlayer.pause();
                            }
                        });
                    }
                } else {
                    // Reached when onPrepraseAudio could not create a player, or when no audio was
                    // ever prepared.
                    Toast.makeText(this, "Cannot play this audio, please send email to us to verify issue. Thanks a lot", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_error_sound:
                // Both error buttons open an email whose subject is the topic name with " - Sound"
                // or " - Lesson" appended.
                CommonUtil.sendEmail(this, topic.name + " - Sound", 200);
                break;
            case R.id.btn_error_content:
                CommonUtil.sendEmail(this, topic.name + " - Lesson", 200);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
