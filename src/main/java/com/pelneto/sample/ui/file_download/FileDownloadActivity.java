/*
 * Lists the files in a lesson folder under the app's save folder, shows them in a one-column list,
 * and lets the user delete the selected files or empty the whole folder. Every change to the
 * folder ends by running a new Data task, which reads the folder off the UI thread and passes the
 * list to showData to refill the adapter. The delete icon is shown only while at least one item is
 * selected, and this is rechecked each time the adapter reports an item delete.
 */
package com.pelneto.sample.ui.file_download;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.model.FileDownload;
import com.pelneto.sample.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;

public class FileDownloadActivity extends BaseActivity {
    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.fab_clear_all)
    FloatingActionButton fabClearAll;
    @BindView(R.id.img_delete)
    ImageView imgDelete;

    private FileDownloadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        setupRecycleView();

        // get data from file download
        new Data().execute();
    }

    private void setupRecycleView() {
        // A grid with a span count of 1 and vertical orientation lays items out as a single
        // column. GridLayoutManager extends LinearLayoutManager, so the variable's type accepts
        // it.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(gridLayoutManager);
        adapter = new FileDownloadAdapter(this, getLayoutInflater(), new FileDownloadAdapter.DrawerListener() {
            @Override
            public void onItemClick(FileDownload file, int pos) {

            }

            @Override
            public void onItemDelete(FileDownload file, int pos) {
                // The adapter has just changed an item's selection, so the selection is scanned
                // again: the delete icon appears only if some item is still selected, and the list
                // is then redrawn.
                boolean isSelected = isFileDownloadSelected();
                imgDelete.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

        });
        rcDetail.setAdapter(adapter);

    }

    public void showData(ArrayList<FileDownload> fileDownload) {
        // The list is replaced by a fresh read of the folder, so the delete icon is hidden along
        // with any previous selection. If the icon view is not bound, the adapter is left as it is
        // and only a toast and an error log are produced.
        if (null != imgDelete) {
            imgDelete.setVisibility(View.GONE);
            adapter.setDataSource(fileDownload);
            adapter.setSizeItem(fileDownload);
        } else {
            Toast.makeText(this, R.string.str_category_error_meg, Toast.LENGTH_LONG).show();
            Log.e("Mira ", "FileDownloadActivity - showData");
        }
    }

    @OnClick({R.id.img_back, R.id.img_delete, R.id.fab_clear_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                deleteFile();
                break;
            case R.id.fab_clear_all:
                // Clearing everything happens only after the user confirms. The folder is then
                // emptied and read again, so the list ends up empty unless some files could not be
                // deleted.
                DialogFactory.showTwoButtonDialog(this, getString(R.string.str_clean_all),
                        getString(R.string.str_confirm_clean_all),
                        getString(R.string.str_ok), getString(R.string.str_no), new DialogListener() {
                            @Override
                            public void isActionYes(boolean isAction) {
                                if (isAction) {
                                    CommonUtil.deleteAllFileSave(Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON);
                                    // get data from file download
                                    new Data().execute();
                                }

                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the file of each selected item, then reads the folder again instead of removing
     * items from the adapter. A file that fails to delete therefore still appears after the
     * refresh.
     */
    private void deleteFile() {
        for (FileDownload file : adapter.getDataSource()) {
            if (file.isSelected) {
                onDelete(file.filePath);
                Log.e("Mira file delete", file.fileName);

            }
        }

        // get data from file download
        new Data().execute();
    }

    /**
     * Stops at the first selected item. An empty data source gives false.
     */
    private boolean isFileDownloadSelected() {
        boolean isSelected = false;
        for (FileDownload file : adapter.getDataSource()) {
            if (file.isSelected) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * A missing path is skipped, and the result of the delete is ignored, so a failure here is
     * silent.
     */
    public void onDelete(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {

            }
        }
    }

    /**
     * A task instance can be executed only once, which is why each refresh creates a new Data.
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread.
     */
    public class Data extends AsyncTask<Void, Void, ArrayList<FileDownload>> {
        ArrayList<FileDownload> fileDownload;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fileDownload = new ArrayList<>();
        }

        @Override
        protected ArrayList<FileDownload> doInBackground(Void... params) {
            File file = new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON);
            // If the folder is missing or listFiles returns null, the result is an empty list, and
            // the screen shows no items rather than an error.
            if (file.exists()) {
                File listFile[] = file.listFiles();
                if (listFile != null)
                    for (File f : listFile) {
                        FileDownload fl = new FileDownload();
                        fl.fileName = f.getName();
                        fl.filePath = f.getPath();
                        fileDownload.add(fl);
                    }
            }
            return fileDownload;
        }

        @Override
        protected void onPostExecute(ArrayList<FileDownload> fileDownload) {
            super.onPostExecute(fileDownload);
            showData(fileDownload);
        }

    }

}
