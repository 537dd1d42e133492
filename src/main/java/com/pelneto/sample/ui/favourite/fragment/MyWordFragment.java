package com.pelneto.sample.ui.favourite.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.dialog.LearnWordDialog;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.favourite.FavouriteActivity;
import com.pelneto.sample.ui.favourite.FavouriteAdapter;
import com.pelneto.sample.ui.favourite.adapter.Word600Adapter;
import com.pelneto.sample.ui.learn_word.LearnWordActivity;
import com.pelneto.sample.ui.learn_word.LearnWordByImageActivity;
import com.pelneto.sample.ui.learn_word.LearnWordByImageType2Activity;
import com.pelneto.sample.ui.learn_word.LearnWordByMeanActivity;
import com.pelneto.sample.ui.learn_word.LearnWordByWritenActivity;
import com.pelneto.sample.ui.learn_word.LearnWordByWritenType2Activity;
import com.pelneto.sample.ui.learn_word.LearnWordMutilpeChoiceActivity;
import com.pelneto.sample.ui.live_show.LiveShowActivity;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word list of FavouriteActivity: the words of the groups passed to setType, or every learned
 * word (favourite = 1) when no group list is given. Each row has a "learned" box saved to MyWord;
 * a tap on a row opens a bottom sheet of actions for that word (detail, edit, live show from it,
 * delete). The buttons add a word, start the live show and open the learning modes. The list is
 * read again on every resume, so changes made on the screens opened from here show on return.
 */
public class MyWordFragment extends BaseFragment {

    /**
     * Positions of the actions in R.array.array_word_option.
     */
    private static final int OPTION_DETAIL = 0;
    private static final int OPTION_EDIT = 1;
    private static final int OPTION_LIVE_SHOW = 2;
    private static final int OPTION_DELETE = 3;

    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fakeShadow)
    View fakeShadow;
    @BindView(R.id.bottomSheet)
    View mBottomSheet;
    @BindView(R.id.txt_word_option)
    TextView txtWordOption;
    @BindView(R.id.txt_empty_view)
    TextView txtEmptyView;

    /**
     * The groups whose words are listed; null lists the learned words of every group.
     */
    private List<Category> categories;
    private ArrayList<Topic> topics = new ArrayList<>();
    private Word600Adapter wordAdapter;
    private FavouriteAdapter optionAdapter;
    private BottomSheetBehavior mBehavior;
    /**
     * Adapter position of the last touched word; the live show starts there.
     */
    private int position;
    /**
     * The word the bottom sheet acts on.
     */
    private Topic selectedTopic;

    public MyWordFragment() {
    }

    /**
     * Chooses what is listed. Called before the fragment is attached; null means the learned words.
     */
    public void setType(List<Category> categories) {
        this.categories = categories;
    }

    public BottomSheetBehavior getBottomSheetBehavior() {
        return mBehavior;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_word;
    }

    @Override
    protected void work() {
        super.work();
        setupRecycleView();
        setupBottomSheet();
    }

    @Override
    public void onResume() {
        super.onResume();
        new Data().execute();
    }

    private void setupRecycleView() {
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(layoutManager);
        wordAdapter = new Word600Adapter(getActivity(), getActivity().getLayoutInflater(), true, new Word600Adapter.DrawerListener() {
            @Override
            public void onItemClick(Topic topic, int pos) {
                position = pos;
                showWordOption(topic);
            }

            @Override
            public void updatePosition(int pos, int id) {
            }

            @Override
            public void onUpdateFavourite(Topic topic, int pos) {
                position = pos;
                updateFavourite(topic, pos);
            }
        });
        rcDetail.setAdapter(wordAdapter);
    }

    private void setupBottomSheet() {
        // From Lollipop on the sheet's elevation draws a real shadow, so the fake one is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fakeShadow.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        optionAdapter = new FavouriteAdapter(getActivity(), getActivity().getLayoutInflater(), new FavouriteAdapter.DrawerListener() {
            @Override
            public void onItemClick(String option, int pos) {
                hideWordOption();
                onWordOption(pos);
            }
        });
        recyclerView.setAdapter(optionAdapter);
        optionAdapter.setDataSource(Arrays.asList(getResources().getStringArray(R.array.array_word_option)));

        mBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBehavior.setHideable(true);
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The word is forgotten once the sheet is gone, so no action can reach it later.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    selectedTopic = null;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    private void showWordOption(Topic topic) {
        selectedTopic = topic;
        txtWordOption.setText(topic.name == null ? "" : topic.name.trim());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void hideWordOption() {
        mBehavior.setHideable(true);
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onWordOption(int option) {
        final Topic topic = selectedTopic;
        if (topic == null || getActivity() == null) {
            return;
        }
        switch (option) {
            case OPTION_DETAIL: {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra(Constant.TOPIC_ID, topic.id);
                startActivity(intent);
                break;
            }
            case OPTION_EDIT: {
                Intent intent = new Intent(getActivity(), NewWordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constant.TOPIC, topic);
                intent.putExtras(bundle);
                startActivityForResult(intent, NewWordActivity.REQUEST_CODE);
                break;
            }
            case OPTION_LIVE_SHOW:
                startLiveShow(topics.indexOf(topic));
                break;
            case OPTION_DELETE:
                DialogFactory.showTwoButtonDialog(getActivity(), getString(R.string.delete_word),
                        String.format(getString(R.string.delete_word_message), topic.name == null ? "" : topic.name.trim()),
                        getString(R.string.yes), getString(R.string.cancel_message), new DialogListener() {
                            @Override
                            public void isActionYes(boolean isYes) {
                                if (isYes) {
                                    Application.database.delete("MyWord", " id = ? ", new String[]{topic.id + ""});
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
     * Flips the learned flag of the word, saves it and redraws its row.
     */
    private void updateFavourite(Topic topic, int pos) {
        topic.favourite = !topic.favourite;
        ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", topic.favourite);
        Application.database.update("MyWord", contentValues, " id = ? ", new String[]{topic.id + ""});
        wordAdapter.notifyItemChanged(pos);
    }

    /**
     * Empties the list after the activity's confirmation. For groups, their words are deleted;
     * for the learned list, the words stay in their groups and are only marked as not learned.
     */
    public void clearAll() {
        if (categories == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("favourite", false);
            Application.database.update("MyWord", contentValues, " favourite = 1 ", null);
        } else {
            for (Category category : categories) {
                Application.database.delete("MyWord", " groupID = ? ", new String[]{category.id + ""});
            }
        }
        new Data().execute();
    }

    @OnClick(R.id.fab_add_new)
    public void addWord(View view) {
        Intent intent = new Intent(getActivity(), NewWordActivity.class);
        Bundle bundle = new Bundle();
        // The first listed group becomes the group of the new word; without groups the word
        // form uses the last group chosen there.
        bundle.putParcelableArrayList(Constant.CATEGORY, categories == null ? null : new ArrayList<Parcelable>(categories));
        intent.putExtras(bundle);
        startActivityForResult(intent, NewWordActivity.REQUEST_CODE);
    }

    @OnClick(R.id.fab_live_show)
    public void liveShow(View view) {
        startLiveShow(position);
    }

    private void startLiveShow(int start) {
        if (topics.isEmpty()) {
            Toast.makeText(getActivity(), R.string.str_empty_word_list, Toast.LENGTH_LONG).show();
            return;
        }
        if (start < 0 || start >= topics.size()) {
            start = 0;
        }
        Intent intent = new Intent(getActivity(), LiveShowActivity.class);
        intent.putParcelableArrayListExtra(Constant.TOPIC, new ArrayList<Parcelable>(topics));
        intent.putExtra(Constant.POSITION, start);
        startActivityForResult(intent, LiveShowActivity.REQUEST_CODE);
    }

    @OnClick(R.id.fab_learn_word)
    public void learnWord(View view) {
        LearnWordDialog learnWordDialog = new LearnWordDialog(getActivity(), new LearnWordDialog.DialogMessageListener() {
            @Override
            public void returnTypeLearnWord(int type) {
                startLearnWord(type);
            }
        });
        learnWordDialog.show();
    }

    /**
     * Request code of the learning modes. They return their result code (11, 444, 90, 77, 98) from
     * the score or the learn-again control, and the same mode is then started again.
     */
    private static final int REQUEST_LEARN = 71;

    /**
     * Opens the learning mode chosen in LearnWordDialog with the listed words. Each mode shows its
     * own message when there are too few words.
     */
    private void startLearnWord(int type) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Class<?> screen;
        switch (type) {
            case 0:
                screen = LearnWordActivity.class;
                break;
            case 1:
                screen = LearnWordByMeanActivity.class;
                break;
            case 2:
                screen = LearnWordByWritenActivity.class;
                break;
            case 3:
                screen = LearnWordByWritenType2Activity.class;
                break;
            case 4:
                screen = LearnWordByImageActivity.class;
                break;
            case 5:
                screen = LearnWordByImageType2Activity.class;
                break;
            case 6:
                screen = LearnWordMutilpeChoiceActivity.class;
                break;
            default:
                return;
        }
        // The quiz pages read the mode to decide, for example, whether the spelling is shown.
        SharePreUtils.saveKindOfLearn(activity, type);
        Intent intent = new Intent(activity, screen);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(Constant.TOPIC, new ArrayList<Parcelable>(topics));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_LEARN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The live show returns the word it ended on; the list, read again in onResume, scrolls
        // there.
        if (requestCode == LiveShowActivity.REQUEST_CODE && resultCode == LiveShowActivity.RESULT_CODE && data != null) {
            position = data.getIntExtra(Constant.POSITION, position);
        }
        // Back leaves a mode with RESULT_CANCELED; any other code asks to learn again.
        if (requestCode == REQUEST_LEARN && resultCode != Activity.RESULT_CANCELED) {
            startLearnWord(SharePreUtils.getKindOfLearn(getActivity()));
        }
    }

    private String buildQuery() {
        if (categories == null) {
            return "select * from MyWord where favourite = 1 order by id desc";
        }
        if (categories.isEmpty()) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        for (Category category : categories) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(category.id);
        }
        return "select * from MyWord where groupID in (" + ids + ") order by id desc";
    }

    public class Data extends AsyncTask<Void, Void, ArrayList<Topic>> {

        @Override
        protected ArrayList<Topic> doInBackground(Void... voids) {
            ArrayList<Topic> list = new ArrayList<>();
            String query = buildQuery();
            if (query == null) {
                return list;
            }
            Cursor cursor = Application.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mean = cursor.getString(cursor.getColumnIndex("mean"));
                String yourMean = cursor.getString(cursor.getColumnIndex("your_mean"));
                String spell = cursor.getString(cursor.getColumnIndex("spell"));
                int group = cursor.getInt(cursor.getColumnIndex("groupID"));
                String example1 = cursor.getString(cursor.getColumnIndex("example1"));
                String meanExample1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
                String example2 = cursor.getString(cursor.getColumnIndex("example2"));
                String meanExample2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
                String image = cursor.getString(cursor.getColumnIndex("image"));
                int category = cursor.getInt(cursor.getColumnIndex("category"));
                boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
                list.add(new Topic(id, name, mean, yourMean, spell, group, example1, meanExample1,
                        example2, meanExample2, favourite, image, category));
            }
            cursor.close();
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Topic> list) {
            super.onPostExecute(list);
            // The view may be gone by the time the read ends.
            if (rcDetail == null) {
                return;
            }
            topics = list;
            wordAdapter.setDataSource(topics);
            boolean isEmpty = topics.isEmpty();
            txtEmptyView.setText(categories == null ? R.string.str_empty_learned_word : R.string.str_empty_word_list);
            txtEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (!isEmpty) {
                if (position >= topics.size()) {
                    position = topics.size() - 1;
                }
                rcDetail.scrollToPosition(position);
            }
            if (getActivity() instanceof FavouriteActivity) {
                ImageView imgClearAll = ((FavouriteActivity) getActivity()).getImageViewClearAll();
                if (imgClearAll != null) {
                    imgClearAll.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                }
            }
        }
    }
}
