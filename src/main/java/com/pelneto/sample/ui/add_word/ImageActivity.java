/*
 * Lets the user choose a picture for a word, shown in txtName. getData fetches an image search
 * page for the word in the background and fills the shared links list with up to 21 image
 * addresses, which then feed a three-column grid. A tapped thumbnail returns its link to the
 * caller with result code 123. The device button instead opens the system document picker, first
 * requesting storage permission if needed, and returns the picked file's path with
 * Constant.RESULT_CODE_FROM_DEVICE.
 */
package com.pelneto.sample.ui.add_word;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.dialog.DialogUtils;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.ImageFilePath;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import net.bohush.geometricprogressview.GeometricProgressView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ImageActivity extends BaseActivity {

    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;

    @BindView(R.id.img_view)
    ImageView imgView;

    @BindView(R.id.txt_name)
    TextView txtName;

    @BindView(R.id.progressView)
    GeometricProgressView progressView;

    private ImageAdapter imageAdapter;
    private ArrayList<String> links;

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        final File imgFile = new File("//android_asset/raw/ic_back.png");
        Uri myUri = Uri.fromFile(imgFile);

        // The image is resized to 200 by 350, center-cropped and blurred; the placeholder color
        // shows while loading and the error color if the load fails.
        Picasso.with(this)
                .load(myUri)
                .placeholder(R.color.white) // optional
                .error(R.color.black_overlay)         // optional
                .resize(200, 350)                        // optional
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);
        // The adapter must exist before getData delivers its result to imageAdapter.
        setupRecycleView();
        String name = getIntent().getStringExtra(Constant.WORD);
        txtName.setText(name);
        new getData().execute(name);
    }

    private void setupRecycleView() {
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAdapter(this, getLayoutInflater(), new ImageAdapter.DrawerListener() {
            @Override
            public void onItemClick(String link, int pos) {
                // The chosen link goes back under Constant.LINK, and the activity closes.
                Intent intent = new Intent();
                intent.putExtra(Constant.LINK, link);
                setResult(123, intent);
                finish();
            }
        });
        rcDetail.setAdapter(imageAdapter);
    }

    class getData extends AsyncTask<String, String, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so each run starts with an empty
            // list.
            links = new ArrayList<>();
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<String> doInBackground(String... args) {
            String key = args[0];
            try {
                // The word is URL-encoded as UTF-8, so "ice cream" is sent as "ice+cream".
                String url = "https://www.google.com.vn/search?q=" + URLEncoder.encode(key, "UTF-8") + "&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";
                // Only anchors that carry a jsname attribute are examined.
                Elements content = Jsoup.connect(url).get().select("a[jsname]");
                int i = 0;
                // Collect at most 21 image links
                for (Element e : content) {
                    if (e.html().contains("data-src")) {
                        // attr reads data-src from the first matching img, or gives "" when the
                        // selection has no such attribute.
                        String link = e.select("img[data-src]").attr("data-src");
                        links.add(link);
                        i++;
                        if (i == 21) {
                            break;
                        }
                    }
                }
                return links;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // null signals a failed request, which onPostExecute answers with a dialog instead of
            // the grid.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<String> listURL) {
            super.onPostExecute(listURL);
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // A successful fetch with no matches gives an empty list, not null, so it shows an
            // empty grid rather than the dialog.
            if (listURL != null) {
                imageAdapter.setDataSource(links);
            } else {
                DialogFactory.showOneButtonDialog(ImageActivity.this, getString(R.string.internet),
                        getString(R.string.internet_message), getString(R.string.okay), new DialogListener() {
                            @Override
                            public void isActionYes(boolean isYes) {
                                finish();
                            }
                        });
            }

        }
    }

    @OnClick(R.id.img_left)
    public void onFinish(View view) {
        finish();
    }

    @OnClick(R.id.img_device)
    public void onDevice(View view) {
        // With both permissions granted, the picker opens straight away for any file type under
        // request code 76; otherwise permissions are requested and onRequestPermissionsResult
        // opens the picker.
        if (CommonUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && CommonUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, 76);
            return;
        }
        verifyStoragePermissions(this);
    }

    /**
     * Returns the public DCIM directory path; mkdir creates only that last directory, and the path
     * is returned even if creation fails.
     */
    String getGalleryPath() {
        File mediaStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Create the storage directory if it does not exist
        if (!mediaStorage.exists()) {
            mediaStorage.mkdir();
        }
        return mediaStorage.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 76:
                // No Intent comes back when the picker returns nothing, so the activity stays
                // open.
                if (data == null)
                    break;
                Uri selectedImageUri = data.getData();
                // The path comes from ImageFilePath.getPath for the picked content Uri.
                String selectedImagePath = ImageFilePath.getPath(this, selectedImageUri);
                Intent intent = new Intent();
                intent.putExtra(com.pelneto.sample.Constant.LINK, selectedImagePath);
                setResult(Constant.RESULT_CODE_FROM_DEVICE, intent);
                finish();
                break;
        }
    }

    /**
     * Requests both permissions if either is missing, and does nothing when both are already
     * granted.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Only the first result is checked, which matches READ_EXTERNAL_STORAGE because it
                // comes first in PERMISSIONS_STORAGE. An empty array, as when the request is
                // interrupted, is treated like a grant and opens the picker; a denial shows a
                // warning that closes the activity on OK.
                if (grantResults.length == 0
                        || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, 76);
                } else {
                    DialogUtils.showDialogWarning(this, getString(R.string.warining),
                            getString(R.string.the_app_was_not_allowed_to_permission, getString(R.string.permission_storage)),
                            getString(R.string.ok), new DialogUtils.IDialogWarning() {
                                @Override
                                public void onOk() {
                                    finish();
                                }
                            });
                }
        }
    }
}
