/*
 * Shows a dialog that lists word groups from the catelog table in a three-column grid, each with a
 * count of its favourite words. The user either picks a group, which is reported through
 * DialogMessageListener before the dialog closes, or adds a new group from a bottom sheet.
 * onCreate inflates the layout, wires the add button and calls setupRecyclerView, which reads the
 * rows from Application.database. A new name passes through DownloadImage, whose onPostExecute
 * inserts the row on the main thread and reloads the grid after a delay.
 */
package com.pelneto.sample.ui.add_word;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneto.sample.Application;
import com.pelneto.sample.R;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.utils.bottom_dialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class GroupDialog extends Dialog {

    private TextView tvCancel;
    private TextView tvPositive;
    private TextView tvTitle;
    private TextView tvSpell;
    private GroupAdapter adapter;
    private DialogMessageListener dialogMessageListener;
    private View customAddGroupView;

    private FloatingActionButton btnAdd;
    private Activity mActivity;
    private RecyclerView rcDetail;
    private FlowLayout predicateLayout;

    private BottomDialog bottomDialog = null;

    /**
     * The activity is kept for inflating layouts and reaching system services, and the listener
     * receives the picked group.
     */
    public GroupDialog(@NonNull Activity context, DialogMessageListener dialogMessageListener) {
        super(context, R.style.CustomDialog);
        this.mActivity = context;
        this.dialogMessageListener = dialogMessageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setCancelable(false);
        // In the platform Dialog, setCanceledOnTouchOutside(true) also turns cancelable back on,
        // so coming after setCancelable(false) it leaves the dialog closable by an outside tap.
        setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_group, null);

        tvCancel = view.findViewById(R.id.tv_cancel);
        tvPositive = view.findViewById(R.id.tv_positive);
        tvTitle = view.findViewById(R.id.tv_title);
        tvSpell = view.findViewById(R.id.tv_spell);
        predicateLayout = view.findViewById(R.id.flow_word);
        rcDetail = view.findViewById(R.id.rcDetail);
        btnAdd = view.findViewById(R.id.fab_add_new);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupAddGroupDialog();
            }
        });

        // Window features must be requested before any content is added to the window, which is
        // why this comes before addContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The two numbers are the window type and flags, not a size: the view fills the dialog.
        addContentView(view, new WindowManager.LayoutParams(1024, 1024));
        // Runs last, once rcDetail has been found in the inflated view.
        setupRecyclerView();
    }

    /**
     * Groups come back newest first (id descending), and countItem runs one more query for each
     * row, so n groups cost n + 1 queries.
     */
    private List<Category> getCategories() {
        List<Category> categorylist = new ArrayList<>();
        String sql = "select * from catelog  order by id desc";
        Cursor c = Application.database.rawQuery(sql, null);

        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String name = c.getString(c.getColumnIndex("name"));
            int position = c.getInt(c.getColumnIndex("position"));
            int learn = c.getInt(c.getColumnIndex("learn"));
            Category category = new Category();
            category.id = id;
            category.name = name;
            category.position = position;
            category.learn = learn;
            category.count = countItem(id);
            categorylist.add(category);
        }
        c.close();
        return categorylist;
    }

    /**
     * Counts matching rows by loading them and reading the cursor size; groupID is an int, so the
     * concatenated SQL always holds a plain number.
     */
    private int countItem(int groupID) {
        String sql = "select * from  MyWord where favourite = 1 and groupID  = " + groupID;
        Cursor c = Application.database.rawQuery(sql, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private void setupRecyclerView() {
        // Three columns, laid out vertically.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3, LinearLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(gridLayoutManager);
        adapter = new GroupAdapter(mActivity, mActivity.getLayoutInflater(), new GroupAdapter.DrawerListener() {
            @Override
            public void categorySelected(Category category, int pos) {
                // pos is the adapter position of the tapped group, and the dialog closes right
                // after reporting it.
                dialogMessageListener.returnCategory(category, pos);
                dismiss();
            }
        });
        rcDetail.setAdapter(adapter);
        adapter.setDataSource(getCategories());
    }

    /**
     * Each tap on the add button inflates a fresh sheet and overwrites bottomDialog, so the
     * buttons act on the most recent sheet. An empty name is ignored, but the text is not trimmed,
     * so a name of spaces is still inserted.
     */
    private void setupAddGroupDialog() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customAddGroupView = inflater.inflate(R.layout.bottomdialog_add_group_layout, null);
        final TextView tvName = customAddGroupView.findViewById(R.id.et_group);
        Button btnCancel = customAddGroupView.findViewById(R.id.btnCancel);
        Button btnOk = customAddGroupView.findViewById(R.id.btnOK);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = tvName.getText().toString();
                if (!name.isEmpty()) {
                    insertCategory(name);
                }
            }
        });

        // Simulate a tap on the name field so it takes focus
        new Handler().postDelayed(new Runnable() {
            // Posted to run after 500 ms, so it runs after show() below has been called.
            public void run() {
                tvName.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0,
                        0,
                        0));

                tvName.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0,
                        0,
                        0));
            }
        }, 500);

        bottomDialog = new BottomDialog.Builder(mActivity)
                .setCustomView(customAddGroupView)
                .show();
    }

    private void insertCategory(String name) {
        new DownloadImage(name).execute();
    }

    class DownloadImage extends AsyncTask<String, String, String> {

        String name;

        DownloadImage(String name) {
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * No work is done here, so the empty string becomes the new group's image value.
         */
        @Override
        protected String doInBackground(String... args) {
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(final String image) {
            super.onPostExecute(image);
            final Category category = new Category();
            category.name = name;
            category.image = image;
            boolean check = DatabaseHelper.checkCategoryExist(category.name);
            if (!check) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", category.name);
                contentValues.put("image", category.image);
                contentValues.put("learn", 1);
                long result = Application.database.insert("catelog", null, contentValues);
                if (result != -1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.appendItem(category);
                            adapter.setDataSource(getCategories());
                        }
                    }, 1000);
                }
                bottomDialog.dismiss();
            } else {
                Toast.makeText(mActivity, R.string.str_group_exist, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    public interface DialogMessageListener {
        void returnCategory(Category category, int position);
    }
}
