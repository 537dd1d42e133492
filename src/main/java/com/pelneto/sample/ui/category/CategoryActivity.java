/*
 * Shows the user's word categories from the "catelog" table in a three-column grid, and gives each
 * category a count of its favourite words from "MyWord". A search box autocompletes over every
 * stored word and opens the chosen one in DetailActivity. Tapping a cell opens FavouriteActivity
 * for that category. Long presses mark categories, and the marks switch the floating button
 * between add and delete mode through its tag. All reads and writes go through
 * Application.database. The Data task reloads the grid on each onResume and after a delete or
 * insert: it empties categories on the UI thread, fills a separate list in the background and
 * swaps it in afterwards. Adding a category runs from a bottom dialog through DownloadImage, which
 * inserts the row and starts a reload that opens the newest category.
 */
package com.pelneto.sample.ui.category;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.dialog.InformCategoryDialog;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.favourite.FavouriteActivity;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.bottom_dialog.BottomDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CategoryActivity extends BaseActivity {

    /**
     * Autocomplete search box. SearchTask disables it until the word list is loaded, then gives it
     * a SearchAdapter.
     */
    @BindView(R.id.et_search)
    AutoCompleteTextView etSearch;

    @BindView(R.id.tv_positive)
    TextView tvPositive;

    /**
     * Gets the whole list through setDataSource after every reload, and single items through
     * appendItem after an insert.
     */
    private CategoryAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * The tag on this button, "ADD" or "DELETE", is the mode switch. deleteItem sets it, and
     * addCategory and the grid tap handler read it.
     */
    @BindView(R.id.fab_add_new)
    FloatingActionButton fabButton;

    @BindView(R.id.txt_add_title)
    TextView txtAddTitle;


    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Visible only while at least one category is marked. deleteItem toggles it together with the
     * button mode.
     */
    @BindView(R.id.layout_learn_word)
    LinearLayout layoutLearnVocabulary;

    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;
    /**
     * Replaced as a whole, not refilled, by Data.onPostExecute. The marks live on these Category
     * objects, so marks on the old objects are not copied into the reloaded list.
     */
    private List<Category> categories = new ArrayList<>();

    @BindView(R.id.layout_main)
    LinearLayout layoutMain;

    @BindView(R.id.fakeShadow)
    View fakeShadow;

    @BindView(R.id.et_add_category)
    EditText etAddCategory;
    /**
     * Stays null until the first add dialog is built. The cancel button and DownloadImage dismiss
     * it.
     */
    private BottomDialog bottomDialog = null;
    /**
     * Inflated afresh each time the add dialog opens, so no text carries over from the last time.
     */
    private View customAddGroupView;

    /**
     * The search item listener reads from this list by the clicked index. SearchTask swaps in a
     * new instance before it queries.
     */
    private ArrayList<Topic> topicSearchList;
    private SearchAdapter searchAdapter;

    @BindView(R.id.bottomSheet)
    View mBottomSheet;

    @BindView(R.id.img_view)
    ImageView imgView;

    /**
     * Assigned only in setupBottomMenu, so showBottomSheetView needs that method to have run
     * first.
     */
    private BottomSheetBehavior mBehavior;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // File URI for a path under the app's asset folder. Picasso decodes it below into the
        // background image.
        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));

        // Resizes the image to 200x350, center-crops it and blurs it into imgView. The white color
        // shows while it loads and the black overlay color shows if loading fails.
        Picasso.with(this)
                .load(imageUri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop().
                        transform( new BlurTransformation(this)
                        ).into(imgView);


        // The adapter must exist before onResume starts Data, because Data.onPostExecute calls
        // adapter.setDataSource.
        setupRecycleView();
        showInformDialog();
        // Starts loading the full word list for autocomplete. The box stays disabled until the
        // list is in.
        new SearchTask().execute();
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the hint while the box has focus and puts the search hint back when focus
                // leaves.
                if (hasFocus) {
                    etSearch.setHint("");
                } else {
                    etSearch.setHint(R.string.seach);
                }
            }
        });
        etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the chosen word by its index in topicSearchList and opens its details
                // by id.
                Topic topic = topicSearchList.get(i);
                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                intent.putExtra(Constant.TOPIC_ID, topic.id);
                // The intent is started from the application context, which is not an activity, so
                // it needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Empties the box, restores the hint and drops focus, so the suggestion list
                // closes after a choice.
                etSearch.setText("");
                etSearch.setHint(R.string.seach);
                etSearch.clearFocus();
            }
        });

    }

    /**
     * Builds and shows the "add category" bottom dialog. OK passes a non-empty name on to
     * insertCategory. The dialog is dismissed by Cancel, or by DownloadImage once the name turns
     * out to be new.
     */
    private void setupAddGroupDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because BottomDialog hosts the view as its custom view.
        customAddGroupView = inflater.inflate(R.layout.bottomdialog_add_group_layout, null);
        final TextView tvName = customAddGroupView.findViewById(R.id.et_group);
        final Button btnCancel = customAddGroupView.findViewById(R.id.btnCancel);
        final Button btnOk = customAddGroupView.findViewById(R.id.btnOK);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null && !CategoryActivity.this.isFinishing()) {
                    bottomDialog.dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String groupNams = tvName.getText().toString();
                // Only an empty string is rejected here. A name made only of spaces still goes
                // through to the insert.
                if (!groupNams.isEmpty()) {
                    insertCategory(groupNams);
                }

            }
        });
        // Simulate a tap on the name field so it takes focus
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Sends a down event and then an up event at 0,0 on the field, 500 ms after the
                // dialog is posted, so the dialog has time to show first.
                tvName.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0, 0, 0));
                tvName.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 500);
        bottomDialog = new BottomDialog.Builder(CategoryActivity.this)
                .setCustomView(customAddGroupView).show();

    }

    /**
     * Reads every MyWord row into a full Topic, in whatever order the query returns them. Most
     * text columns are trimmed and null is kept as null, but example2 and mean_example2 go in as
     * stored.
     */
    private List<Topic> topicList() {
        List<Topic> list = new ArrayList<>();
        Cursor cursor = Application.database.rawQuery("select * from MyWord", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String mean = cursor.getString(cursor.getColumnIndex("mean"));
            String your_mean = cursor.getString(cursor.getColumnIndex("your_mean"));
            String spell = cursor.getString(cursor.getColumnIndex("spell"));
            int group = cursor.getInt(cursor.getColumnIndex("groupID"));

            String example1 = cursor.getString(cursor.getColumnIndex("example1"));
            String mean_exmaple1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
            String example2 = cursor.getString(cursor.getColumnIndex("example2"));
            String mean_example2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            int category = cursor.getInt(cursor.getColumnIndex("category"));

            // Any positive value in the favourite column counts as a favourite, and zero or a
            // negative value does not. For example, 1 gives true and 0 gives false.
            int f = cursor.getInt(cursor.getColumnIndex("favourite"));
            boolean favourite;
            if (f > 0) {
                favourite = true;
            } else {
                favourite = false;
            }
            Topic topic = new Topic(id, name == null ? null : name.trim(), mean == null ? null : mean.trim(), your_mean == null ? null : your_mean.trim(), spell == null ? null : spell.trim(), group, example1 == null ? null : example1.trim(), mean_exmaple1 == null ? null : mean_exmaple1.trim(), example2, mean_example2, favourite, image == null ? null : image.trim(), category);
            list.add(topic);
        }
        return list;
    }

    /**
     * Writes link into the image column of the MyWord row with this id. The id goes in as a bound
     * string argument, and an unknown id updates no rows.
     */
    void updateImage(String link, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("image", link);
        Application.database.update("MyWord", contentValues, " id = ? ", new String[]{"" + id});
    }

    /**
     * Gives the search box an adapter over an empty list. SearchTask.onPostExecute later replaces
     * both the list and the adapter.
     */
    private void setupSearchView() {
        topicSearchList = new ArrayList<>();
        searchAdapter = new SearchAdapter(this, R.layout.item_search, topicSearchList);
        etSearch.setAdapter(searchAdapter);
    }

    /**
     * Shows the notice only while SharePreUtils.isShowInformDialog returns false. The dialog
     * reports its choice through returnNotShowAgain, and that value is saved as the new setting.
     */
    private void showInformDialog() {
        boolean isShow = SharePreUtils.isShowInformDialog(this);
        if (!isShow) {
            InformCategoryDialog dialog = new InformCategoryDialog(this, getString(R.string.inform_message), new InformCategoryDialog.DialogMessageListener() {
                @Override
                public void returnNotShowAgain(boolean value) {
                    SharePreUtils.setShowInformDialog(CategoryActivity.this, value);
                }
            });
            dialog.show();
        }

    }

    private void setupRecycleView() {
        // Three columns, scrolling vertically, not reversed.
        final RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(gridLayoutManager);

        // The adapter's own listener opens FavouriteActivity without any extras. Taps that carry
        // the chosen category come from the RecyclerTouchListener added below.
        adapter = new CategoryAdapter(CategoryActivity.this, getLayoutInflater(), new CategoryAdapter.DrawerListener() {
            @Override
            public void onItemClick(Category category, int pos) {
                Intent intent = new Intent(CategoryActivity.this, FavouriteActivity.class);
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(Category category, int pos) {

            }
        });


        rcDetail.setAdapter(adapter);

        // Sends a single tap to onClick and a long press to onLongClick, each with the adapter
        // position of the cell under the finger.
        rcDetail.addOnItemTouchListener(new RecyclerTouchListener(this, rcDetail, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // In delete mode a tap toggles the mark just as a long press does, so the user can
                // keep marking with plain taps.
                if (fabButton.getTag().equals("DELETE")) {
                    updateStatus(position);

                } else {
                    // Data.onPreExecute empties categories before a reload refills them, so a tap
                    // during a reload can land past the end, and a cell without a position gives
                    // -1. Those cases show a toast instead of opening.
                    if (position >= 0 && position < categories.size()) {
                        Intent intent = new Intent(CategoryActivity.this, FavouriteActivity.class);
                        Bundle bundle = new Bundle();
                        List<Category> categoryList = new ArrayList<Category>();
                        categoryList.add(categories.get(position));
                        // Sends the tapped category as a one-item parcelable list under
                        // Constant.CATEGORY. The cast holds because categoryList is an ArrayList.
                        bundle.putParcelableArrayList(Constant.CATEGORY, (ArrayList<? extends Parcelable>) categoryList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(CategoryActivity.this, R.string.str_loading_error_meg, Toast.LENGTH_LONG).show();
                        Log.e("Kira LOI ", "CategoryActivity - addOnItemTouchListener");
                    }

                }
            }

            @Override
            public void onLongClick(View view, int position) {
                updateStatus(position);
            }
        }));
    }

    /**
     * Toggles one category's selection, redraws only that cell, then updates the FAB mode. A
     * position off the list (a cell without one, or one touched while a reload has emptied the
     * list) is ignored.
     */
    private void updateStatus(int position) {
        if (position < 0 || position >= categories.size()) {
            return;
        }
        categories.get(position).isLongClick = !categories.get(position).isLongClick;
        adapter.notifyItemChanged(position);
        // deleteItem rechecks every mark. For example, marking one cell turns the button to
        // DELETE, and unmarking that same cell turns it back to ADD.
        deleteItem();

    }

    /**
     * Collects the marked categories in grid order and returns an empty list when none are marked.
     * It removes nothing itself; deleteCategory does the database deletes.
     */
    private List<Category> deleteItemCategory() {
        List<Category> listCategoryDelete = new ArrayList<>();
        for (Category category : categories) {
            if (category.isLongClick) {
                listCategoryDelete.add(category);
            }
        }

        return listCategoryDelete;
    }


    /**
     * Sets the button icon, the title text, the tag and the learn layout from the current marks.
     * With two cells marked the result is DELETE and the layout is visible; with none it is ADD
     * and the layout is gone.
     */
    private void deleteItem() {
        if (fabButton != null) {
            if (deleteItemCategory().size() != 0) {
                fabButton.setImageResource(R.drawable.ic_delete_64);
                txtAddTitle.setText(R.string.delete_group_name);
                fabButton.setTag("DELETE");
                layoutLearnVocabulary.setVisibility(View.VISIBLE);

            } else {
                fabButton.setImageResource(R.drawable.ic_add_64);
                txtAddTitle.setText(R.string.add_word);
                fabButton.setTag("ADD");
                layoutLearnVocabulary.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, R.string.str_category_error_meg, Toast.LENGTH_LONG).show();
            Log.e("Kira LOI", "CategoryActivity - deleteItem");
        }


    }

    /**
     * Counts the rows returned for favourite words in group value. The int is joined straight into
     * the SQL, and the cursor is closed before the count is returned.
     */
    private int countItem(int value) {
        String query = "select * from  MyWord where favourite = 1 and groupID  = " + value;
        Cursor cursor = Application.database.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Gets adapter positions from RecyclerView.getChildAdapterPosition, which can be -1 for a cell
     * with no position. The handlers in setupRecycleView check for this.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * In ADD mode it opens the add dialog. In any other tagged mode it asks for confirmation,
     * showing the number of marked categories, and deletes only if the user answers yes.
     */
    @OnClick(R.id.fab_add_new)
    public void addCategory() {
        if (fabButton != null && fabButton.getTag() != null) {
            if (fabButton.getTag().equals("ADD")) {
                setupAddGroupDialog();
            } else {
                // The count is turned into a string before it is formatted into delete_message.
                // For example, three marked cells give "3".
                DialogFactory.showTwoButtonDialog(this, getString(R.string.delete_group), String.format(getString(R.string.delete_message), "" + deleteItemCategory().size()), getString(R.string.okay), getString(R.string.cancel), new DialogListener() {
                    @Override
                    public void isActionYes(boolean value) {
                        if (value) {
                            deleteCategory();
                        }
                    }
                });
            }
        } else {
            Toast.makeText(this, R.string.str_category_error_meg, Toast.LENGTH_LONG).show();

            Log.e("Kira LOI", "CategoryActivity - addCategory");
        }
    }

    /**
     * Opens FavouriteActivity in the learn-by-heart mode, with an explicit null category list.
     */
    @OnClick(R.id.layout_learn_word)
    public void learnWord() {
        Intent intent = new Intent(this, FavouriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.LEARN_TYPE, Constant.LEARN_WORD_BY_HEART);
        bundle.putParcelableArrayList(Constant.CATEGORY, null);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens FavouriteActivity in category-list mode and passes along every currently marked
     * category.
     */
    @OnClick(R.id.layout_learn_vocabulary)
    public void learnVocabulary() {
        Intent intent = new Intent(this, FavouriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.LEARN_TYPE, Constant.LEARN_CATEGORY_LIST);
        bundle.putParcelableArrayList(Constant.CATEGORY, (ArrayList<? extends Parcelable>) deleteItemCategory());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * For each marked category, deletes its catelog row and then every MyWord row whose groupID
     * matches the category id. It then reloads, which builds new Category objects, and deleteItem
     * sets the button mode from the fresh list.
     */
    private void deleteCategory() {
        for (Category category : categories) {
            if (category.isLongClick) {
                int rows = Application.database.delete("catelog", " id  = ? ", new String[]{"" + category.id});
                if (rows != -1) {
                    // delete topic of group
                    Application.database.delete("MyWord", "  groupID  = ? ", new String[]{"" + category.id});
                }

            }
        }
        new Data(false).execute();
    }

    /**
     * Hands the name to DownloadImage, which checks for a duplicate and inserts on the UI thread
     * in onPostExecute.
     */
    private void insertCategory(String value) {
        new DownloadImage(value).execute();
    }

    private void showBottomSheetView() {
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Reloads categories from the database. isInsert chooses whether to open the first category of
     * the reloaded list once loading ends.
     */
    public class Data extends AsyncTask<Void, Void, Void> {
        boolean isInsert = false;
        // Filled off the UI thread and handed over in onPostExecute, so categories itself only
        // changes on the UI thread and two reloads never fill the same list.
        private final List<Category> loaded = new ArrayList<>();

        public Data(boolean value) {
            this.isInsert = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query, so the list is empty until onPostExecute
            // hands over the rows read.
            categories.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sorting by id descending puts the highest id at index 0, and onPostExecute relies on
            // that for the newest category.
            String query = "select * from catelog  order by id desc";

            Cursor cursor = Application.database.rawQuery(query, null);

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String image = cursor.getString(cursor.getColumnIndex("image"));
                int position = cursor.getInt(cursor.getColumnIndex("position"));
                int learn = cursor.getInt(cursor.getColumnIndex("learn"));

                Category category = new Category();
                category.id = id;
                category.name = name;
                category.position = position;
                category.learn = learn;
                // Runs one extra count query per category, so the time to load grows with the
                // number of categories.
                category.count = countItem(id);
                category.image = image;
                loaded.add(category);
            }
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The swap happens on the UI thread, and the adapter is pointed at the new list right
            // after.
            categories = loaded;
            adapter.setDataSource(categories);

            // Sets the button mode again, because the new Category objects carry none of the old
            // marks.
            deleteItem();

            // open the newest category after an insert
            if (isInsert) {
                Intent intent = new Intent(CategoryActivity.this, FavouriteActivity.class);
                Bundle bundle = new Bundle();
                List<Category> categoryList = new ArrayList<Category>();
                // Index 0 holds the row with the highest id because of the sort order in
                // doInBackground.
                categoryList.add(categories.get(0));
                bundle.putParcelableArrayList(Constant.CATEGORY, (ArrayList<? extends Parcelable>) categoryList);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back, so counts changed in other screens show up
        // here.
        new Data(false).execute();


    }


    /**
     * For each stored word, fetches an image search results page for the encoded word name with
     * Jsoup. It takes each anchor that has a jsname attribute and contains data-src, and publishes
     * that image's data-src together with the word id. onProgressUpdate saves each link on the UI
     * thread, so a word with several matches ends up with its last link. An IOException for one
     * word is printed, and the loop moves on to the next word.
     */
    class getData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            List<Topic> list = topicList();

            for (int i = 0; i < list.size(); i++) {
                Topic topic = list.get(i);
                try {
                    String url = "https://www.google.com.vn/search?q=" + URLEncoder.encode(topic.name, "UTF-8") + "&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";

                    Elements content = Jsoup.connect(url).get().select("a[jsname]");
                    for (Element e : content) {

                        if (e.html().contains("data-src")) {
                            String link = e.select("img[data-src]").attr("data-src");
                            publishProgress(link, topic.id + "");
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Log.e("Kira url", values[0]);
            // values[0] is the image link and values[1] is the word id as a string, in the order
            // they were passed to publishProgress.
            updateImage(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Loads id, name and spell of every word, newest id first, into a fresh topicSearchList for
     * the autocomplete box.
     */
    class SearchTask extends AsyncTask<Void, Void, List<Topic>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Keeps the user out of the box while topicSearchList is being replaced and filled.
            etSearch.setEnabled(false);
            // Replaced on the UI thread before the background query starts. From then on the item
            // click listener reads this new list.
            topicSearchList = new ArrayList<>();
        }

        @Override
        protected List<Topic> doInBackground(Void... list) {

            String query = "select * from MyWord order by id desc";
            Cursor cursor = Application.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String spell = cursor.getString(cursor.getColumnIndex("spell"));

                Topic topic = new Topic();
                topic.id = id;
                topic.name = name;
                topic.spell = spell;

                topicSearchList.add(topic);
            }


            return topicSearchList;
        }

        @Override
        protected void onPostExecute(List<Topic> list) {
            super.onPostExecute(list);
            // Guards against the view binding being gone by the time the task finishes.
            if (etSearch != null) {
                etSearch.setEnabled(true);

                // A new adapter over the filled list. Threshold 1 makes suggestions appear after
                // the first typed character.
                searchAdapter = new SearchAdapter(CategoryActivity.this, R.layout.item_search, topicSearchList);
                etSearch.setAdapter(searchAdapter);
                etSearch.setThreshold(1);
            }
        }
    }

    /**
     * Turns raw touches on the grid into tap and long-press callbacks carrying the adapter
     * position of the touched cell.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clicklistener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true for a
                    // tap's up event, and that is what fires onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Finds the cell under the press point. A press on empty space between cells
                    // finds no child and is ignored.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Always returns false, so the RecyclerView still scrolls and the cells still get
            // their own touch events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Inserts a new category named name on the UI thread. Whatever doInBackground returns is
     * stored as the image column value.
     */
    class DownloadImage extends AsyncTask<String, String, String> {
        String name;

        DownloadImage(String name) {
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return "";

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String image) {
            super.onPostExecute(image);

            final Category category = new Category();
            category.name = name;
            category.image = image;
            // On a duplicate name the user gets a toast, nothing is inserted and the add dialog
            // stays open.
            boolean check = DatabaseHelper.checkCategoryExist(category.name);
            if (!check) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", category.name);
                contentValues.put("image", category.image);
                // A new category starts with learn set to 1.
                contentValues.put("learn", 1);
                long result = Application.database.insert("catelog", null, contentValues);
                if (result != -1) {
                    // After one second the category is appended to the adapter. The Data(true)
                    // reload then replaces the whole list and opens the newest category.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            adapter.appendItem(category);
                            new Data(true).execute();
                        }
                    }, 1000);

                }
                // Dismissed whenever the name was new, including when insert returned -1.
                bottomDialog.dismiss();
            } else {
                Toast.makeText(CategoryActivity.this, R.string.str_group_exist, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Hides the fake shadow view on API 21 and above, and attaches a BottomSheetBehavior whose
     * callbacks do nothing. This must run before showBottomSheetView uses mBehavior.
     */
    private void setupBottomMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fakeShadow.setVisibility(View.GONE);
        }
        mBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
