/*
 * Shows one image full screen, loaded from Constant.LINK_VIEW plus the name given in the launching
 * intent's "name" extra, and offers actions on it from an option dialog. Most actions set the save
 * field and then reload the same URL as a Bitmap into the shared target. That target's callback
 * switches on save to store the file, attach it, share it to Facebook, or read its text into a
 * dialog of word tags. Setting the background goes through a second target that ignores save, and
 * the favourite action updates the topic_quote table directly. The image field is set once in
 * onCreate and read by every later action, so onCreate must run first.
 */
package com.pelneto.sample.notifi;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.GetTextFromImageTask;
import com.pelneto.sample.asyntask.ProgressSetBackgroundTask;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.dialog.DialogLoading;
import com.pelneto.sample.dialog.OptionDialog;
import com.pelneto.sample.dialog.ShareDialogListener;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.FaceBookManager;
import com.pelneto.sample.utils.bottom_dialog.BottomDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NotifiActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtClose;
    private ImageView imgOption;
    private PhotoViewAttacher mPhotoViewAttacher;
    /**
     * Image name with anything from Constant.YONG_CHENG onward cut off; every load builds its URL
     * from it, and saved file names and new-word extras reuse it.
     */
    private String image;
    private DialogLoading dialogLoading;
    /**
     * Action code that target reads when a bitmap arrives; it starts at -1 and is never reset, so
     * it keeps the last option chosen.
     */
    private int save = -1;
    private FaceBookManager faceBookManager;
    /**
     * Starts true and is flipped on each tap inside the loaded photo.
     */
    private boolean isShowing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setFullScreen(this);
        setContentView(R.layout.activity_notifi);
        // Asks for storage access up front, since saving to the SD card later needs it; the screen
        // goes on loading while the request is pending.
        verifyStoragePermissions(this);
        txtClose = findViewById(R.id.txtClose);
        imgOption = findViewById(R.id.imgOption);
        txtClose.setOnClickListener(this);
        imgOption.setOnClickListener(this);
        final ImageView imageView = findViewById(R.id.image);
        faceBookManager = new FaceBookManager(this);
        // getStringExtra returns null when the extra is absent, and indexOf below would then
        // throw, so callers must pass "name".
        image = getIntent().getStringExtra("name");
        // Drop anything after the YONGCHENG marker
        int index = image.indexOf(Constant.YONG_CHENG);
        // If the marker starts at index 5, image keeps only its first five characters; with no
        // marker indexOf gives -1 and the name is kept whole.
        if (index != -1) {
            image = image.substring(0, index);
        }
        Log.e("Taylor link", Constant.LINK_VIEW + image);
        // Both listener callbacks return false, so Glide still does its own handling afterwards
        // and puts the drawable into imageView on success.
        Glide.with(this).load(Constant.LINK_VIEW + image).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // A failed load shows a connection-error dialog rather than leaving the screen
                // blank without notice.
                DialogFactory.showInformDialog(NotifiActivity.this, getResources().getString(R.string.connection_error));
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The zoom attacher is made only once the image has arrived, so after a failed
                // load no attacher exists.
                mPhotoViewAttacher = new PhotoViewAttacher(imageView);
                mPhotoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        // Taps outside the photo leave isShowing unchanged, since
                        // onOutsidePhotoTap is empty.
                        if (isShowing){
                            isShowing = false;
                        }else {
                            isShowing = true;
                        }
                    }

                    public void onOutsidePhotoTap() {

                    }
                });
                return false;
            }
        }).into(imageView);
        // The banner ad is initialised and requested on each onCreate, separately from the image
        // request.
        MobileAds.initialize(getApplicationContext(), getString(R.string.id_admod));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // imgOption opens the option dialog, txtClose finishes the activity, and any other view
        // falls to default.
        switch (v.getId()) {
            case R.id.imgOption:
                DialogFactory.showOptionDialog(this, new OptionDialog.DialogChooseAction() {
                    @Override
                    public void onAction(int action) {
                        // Dialog actions map to save codes that are not the same numbers: 1 shares
                        // to Facebook (5), 2 saves to storage (3), 3 attaches (4), 6 reads text
                        // (6). Action 4 sets the background through its own target, 5 flips the
                        // favourite mark, and any other action does nothing.
                        switch (action){
                            case OptionDialog.ACTION_SHARE_FACEBOOK:
                                save = Constant.OPTION_SHARE_FACE;
                                convertImage();
                                break;
                            case OptionDialog.ACTION_SAVE_IMAGE:
                                save = Constant.OPTION_SAVE;
                                convertImage();
                                break;
                            case OptionDialog.ACTION_SEND_EMAIL:
                                save = Constant.OPTION_SEND_EMAIL;
                                convertImage();
                                break;
                            case OptionDialog.ACTION_SEND_SET_BACKGROUND:
                                loadImage();
                                break;
                            case OptionDialog.ACTION_SEND_SET_FAVOURITE:
                                // A fresh Topic carries only the name, which is the key for both
                                // the favourite lookup and the update.
                                Topic topic = new Topic();
                                topic.name = image;
                                // Reads the mark, adding the image's row to topic_quote when missing.
                                topic.favourite = DatabaseHelper.checkFavourite(topic);
                                onFavourite(topic);
                                break;
                            case OptionDialog.ACTION_SEND_VOCABULARY:
                                save = Constant.OPTION_GET_TEXT;
                                convertImage();
                                break;
                            default:

                                break;
                        }
                    }
                });
                break;

            case R.id.txtClose:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the favourite flag in the "topic_quote" row with this name, then in memory. The message is
     * picked from the old value, before the flip.
     */
    private void onFavourite(Topic topic) {

        final ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", !topic.favourite);
        // Rows are matched by name through a bound argument; prepending "" turns a null name into
        // the text "null" rather than a null argument.
        final int result = Application.database.update("topic_quote", contentValues, "name = ?", new String[]{"" + topic.name});
        if (result != -1) {
            if (topic.favourite)
                DialogFactory.showInformDialog(this, "Bỏ yêu thích thành công");
            else
                DialogFactory.showInformDialog(this, "Thêm yêu thích thành công");
            // The in-memory flag is flipped only when the update result is not -1, so a failed
            // update leaves it as it was.
            topic.favourite = !topic.favourite;
        } else {
            DialogFactory.showInformDialog(this, "Sảy ra lỗi");
        }
    }

    private void onShareFacebook(final Bitmap bitmap) {
        // Sharing needs a stored user; without one, only a dialog whose button handler is empty is
        // shown.
        if (DatabaseHelper.getUser() != null) {
            if (bitmap != null) {
                DialogFactory.showShareImageFacebookDialog(this, bitmap, new ShareDialogListener() {
                    @Override
                    public void isActionYes(final String description) {
                        // A null description from the share dialog skips the post.
                        if (description != null) {
                            faceBookManager.sharePhotoToFacebook(bitmap, description);
                        }
                    }
                });

            } else {
                DialogFactory.showInformDialog(this, NotifiActivity.this.getString(R.string.str_share_image_error));
            }
        } else {
            DialogFactory.showOneButtonDialog(NotifiActivity.this, getString(R.string.str_share),
                    getString(R.string.str_share_not_login_msg),
                    getString(R.string.str_ok), new DialogListener() {
                        @Override
                        public void isActionYes(boolean value) {

                        }
                    });
        }
    }

    /**
     * Shared target for convertImage, which routes the downloaded bitmap by save; a SimpleTarget
     * built without a size receives the image at its original size.
     */
    private SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {

            switch (save) {
                case Constant.OPTION_SAVE:
                    // Files go under FOLDER_NAME/FOLDER_IMAGE and are named from the image, the
                    // marker and the current Date's toString, so saves of one image made in
                    // different seconds get different names.
                    CommonUtil.saveImageToSdCard(NotifiActivity.this, bitmap, Constant.FOLDER_NAME + "/" + Constant.FOLDER_IMAGE,
                            image + Constant.YONG_CHENG + new Date().toString(), new CommonUtil.SaveImageListener() {
                                @Override
                                public void saveFinish() {
                                    DialogFactory.showInformDialog(NotifiActivity.this, NotifiActivity.this.getString(R.string.txt_save_image_success));
                                }

                                @Override
                                public void saveFailure() {
                                    DialogFactory.showInformDialog(NotifiActivity.this, NotifiActivity.this.getString(R.string.txt_save_image_failure));
                                }
                            });
                    break;
                case Constant.OPTION_SEND_EMAIL:
                    CommonUtil.attachFile(NotifiActivity.this, bitmap);
                    break;
                case Constant.OPTION_SHARE_FACE:
                    onShareFacebook(bitmap);
                    break;
                case Constant.OPTION_GET_TEXT:
                    // Text is read in a background task, and the callback turns the result into
                    // lowercase word tags.
                    GetTextFromImageTask getTextFromImageTask = new GetTextFromImageTask(NotifiActivity.this, bitmap, new GetTextFromImageTask.CallBackTask() {
                        @Override
                        public void value(String result) {
                            Log.e("Taylor ", result + "i ");
                            // Splits on spaces, then each piece on newlines, lowercasing every
                            // part; "Hello World\nFoo" gives the pieces "Hello" and "World\nFoo"
                            // and the tags hello, world, foo. A piece made only of newlines splits
                            // to an empty array and is added whole.
                            String[] words = result.split(" ");
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < words.length; i++) {
                                String[] lines = words[i].split("\n");
                                if (lines.length > 0) {
                                    for (int j = 0; j < lines.length; j++) {
                                        list.add(lines[j].toLowerCase());
                                    }
                                } else {
                                    list.add(words[i].toLowerCase());
                                }
                            }

                            // The tag dialog opens only when at least one part was collected.
                            if (list.size() > 0)
                                showDialogVocabulary(list.toArray(new String[words.length]));
                        }
                    });
                    getTextFromImageTask.execute();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Request code passed with the storage permission prompt.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each call starts a new bitmap load of the same URL into the shared target; save must be set
     * first, because the target reads it only when the bitmap arrives.
     */
    private void convertImage() {
        Glide.with(this).load(Constant.LINK_VIEW + image).asBitmap().into(target);
    }

    /**
     * Builds a bottom sheet of tags; tapping a tag opens NewWordActivity with the word and this
     * image's name as extras.
     */
    private void showDialogVocabulary(String[] str) {
        LayoutInflater dialogInflater = (LayoutInflater) NotifiActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = dialogInflater.inflate(R.layout.bottomdialog_vocabulary_layout, null);
        TagGroup tagGroup = customView.findViewById(R.id.tag_group);
        tagGroup.setTags(str);
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(final String tag) {
                Intent intent = new Intent(NotifiActivity.this, NewWordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(Constant.WORD, tag);
                bundle.putString(Constant.VOCABULARY_FROM_QUOTE, image);
                intent.putExtras(bundle);
                NotifiActivity.this.startActivity(intent);
            }
        });
        new BottomDialog.Builder(this)
                .setCustomView(customView)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook manager so its share flow can finish; request
        // codes are not filtered here.
        if (faceBookManager != null) {
            faceBookManager.resultFacebook(requestCode, resultCode, data);
        }
    }

    /**
     * Static, so any activity can call it; it prompts when either read or write access is missing
     * and asks for both together.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Loads the same URL as a bitmap into targetImage instead of the shared target, so this path
     * does not depend on save.
     */
    private void loadImage() {
        Glide.with(NotifiActivity.this).
                load(Constant.LINK_VIEW + image).asBitmap().into(targetImage);
    }

    private SimpleTarget<Bitmap> targetImage = new SimpleTarget<Bitmap>() {
        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
        }

        @Override
        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {

            // Setting the background runs in a task, and its Boolean result picks a success or
            // failure message.
            ProgressSetBackgroundTask progressSetBackgroundTask = new ProgressSetBackgroundTask(NotifiActivity.this, bitmap, new ProgressSetBackgroundTask.CallBackTask() {
                @Override
                public void value(Boolean result) {
                    if (result){
                        DialogFactory.showInformDialog(NotifiActivity.this,getString(R.string.str_set_background_success));
                    }else {
                        DialogFactory.showInformDialog(NotifiActivity.this,getString(R.string.str_set_background_fail));
                    }
                }
            });
            progressSetBackgroundTask.execute();
        }
    };

    /**
     * Both loading helpers post to the UI thread, so they can be called from worker threads; they
     * do nothing while dialogLoading is null.
     */
    public void showDialogLoading() {
        if (dialogLoading != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogLoading.show();
                }
            });
        }
    }

    public void hideDialongLoading() {
        if (dialogLoading != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogLoading.dismiss();
                }
            });
        }
    }

}
