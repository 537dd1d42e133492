/*
 * Shows one matching-exercise page. The words of a MultipleChoice sit in a fixed list, and their
 * meanings sit in a shuffled list whose rows can be dragged; a check then colours each meaning row
 * green or red. newInstance packs the exercise and a topic list into the arguments, and work
 * unpacks them and calls initControl. initControl builds wordList through generateWord, then wires
 * both RecyclerViews and the ItemTouchHelper. wordList is the shared answer key: rcWord shows it
 * in order, and onResult compares row i of rcMean against its i-th meaning. onStartDrag passes
 * drag requests from the adapters to the helper, and checkResult lets a host run the same check.
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.model.MultipleChoice;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.learn_word.adapter.RecyclerListMeanAdapter;
import com.pelneto.sample.ui.learn_word.adapter.RecyclerListNameAdapter;
import com.pelneto.sample.ui.learn_word.adapter.helper.OnStartDragListener;
import com.pelneto.sample.ui.learn_word.adapter.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements OnStartDragListener so that both adapters, which each receive this fragment, can ask
 * it to begin dragging a row.
 */
public class ItemMutilpeChoiceFragment extends BaseFragment implements OnStartDragListener {
    /**
     * The exercise read from the arguments; its topicList supplies the words, and a null value
     * leaves the page with no adapters at all.
     */
    private MultipleChoice word;
    private RecyclerListMeanAdapter MeanAdapter;
    private RecyclerListNameAdapter Nameadapter;
    /**
     * Topic list passed separately through the arguments; generateWord copies it into listAdd as
     * the pool that addData draws answers from.
     */
    private List<Topic> topicList;
    /**
     * Answer key in word order: one Word per topic of the exercise, filled by generateWord and
     * read both by rcWord's adapter and by onResult.
     */
    private List<Word> wordList = new ArrayList<>();
    /**
     * Pool of topics still free for answer slots; it is null until generateWord runs, and addData
     * removes every topic it places from it.
     */
    List<Topic> listAdd;
    private TextToSpeech textToSpeech;
    /**
     * Words of the exercise in wordList order; row i here is the word that row i of rcMean is
     * checked against.
     */
    @BindView(R.id.rc_word)
    RecyclerView rcWord;

    /**
     * Meaning rows that can be dragged into a new order; these rows are the ones onResult colours.
     */
    @BindView(R.id.rc_mean)
    RecyclerView rcMean;

    /**
     * Created in initControl and attached only to rcMean; it stays null when initControl returns
     * early, which onStartDrag guards against.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Wraps MeanAdapter so that the touch helper's events are routed to the meaning adapter.
     */
    private SimpleItemTouchHelperCallback callback;

    /**
     * Callers must pass topics as an ArrayList at runtime, because the cast on the bundle line
     * fails for any other List type; the page argument is not stored anywhere.
     */
    public static ItemMutilpeChoiceFragment newInstance(int page, MultipleChoice word, List<Topic> topics) {
        ItemMutilpeChoiceFragment fragmentFirst = new ItemMutilpeChoiceFragment();
        /** Transferring data through a [Bundle]. */
        Bundle args = new Bundle();
        args.putParcelable(Constant.MULTIPLE_CHOICE, word);
        args.putParcelableArrayList(Constant.TOPIC, (ArrayList) topics);
        // Arguments stay with the fragment when it is recreated, so work can read the same
        // exercise each time the view is built.
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_mutilpe_choice;
    }

    /**
     * Reads back the values newInstance stored, so the fragment must be created through
     * newInstance; otherwise getArguments() is null. Both fields must be set before initControl
     * reads them.
     */
    @Override
    protected void work() {
        super.work();
        word = getArguments().getParcelable(Constant.MULTIPLE_CHOICE);
        topicList = getArguments().getParcelableArrayList(Constant.TOPIC);
        initControl();
    }

    private void initControl() {
        // With no exercise or no attached activity nothing is built, so MeanAdapter stays null and
        // a later onResult does nothing.
        if (word != null) {
            if (getActivity() != null) {
                // generateWord has to run before the adapters are made, since both of them read
                // wordList.
                generateWord(word);
                // Both adapters get this fragment as their OnStartDragListener, so a drag request
                // from either one reaches onStartDrag.
                Nameadapter = new RecyclerListNameAdapter(getActivity(), wordList, this);
                // setHasFixedSize tells RecyclerView that adapter changes do not change its own
                // size. Turning off nested scrolling leaves scrolling to the enclosing view.
                rcWord.setHasFixedSize(true);
                rcWord.setAdapter(Nameadapter);
                rcWord.setLayoutManager(new LinearLayoutManager(getActivity()));
                rcWord.setNestedScrollingEnabled(false);
                // The meanings get their own list, so shuffling it never reorders wordList, which
                // must stay the answer key. For example, words cat, dog, sun may show their
                // meanings as sun, cat, dog. A shuffle can also return the original order.
                List<Word> listMean = new ArrayList<>();
                listMean.addAll(wordList);
                Collections.shuffle(listMean);
                MeanAdapter = new RecyclerListMeanAdapter(getActivity(), listMean, this);
                rcMean.setHasFixedSize(true);
                rcMean.setAdapter(MeanAdapter);
                rcMean.setLayoutManager(new LinearLayoutManager(getActivity()));
                rcMean.setNestedScrollingEnabled(false);
                // The touch helper is attached to rcMean only; rcWord has no helper of its own.
                callback = new SimpleItemTouchHelperCallback(MeanAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rcMean);
            }

        }
    }

    /**
     * Fills the ten answer slots of word. rand.nextInt(10) gives ra from 0 to 9, and the correct
     * meaning topic.mean goes into slot ra+1. getRandomAnswer is then asked nine times, once for
     * each other slot. Each branch swaps the correct slot with slot 1 in the fill order. For
     * example, ra = 3 puts the meaning in answer4 and fills answer2, answer3, answer1, then
     * answer5 to answer10. listAdd must already be set by generateWord, since it is null before
     * that.
     */
    private void addData(Word word, Topic topic) {
        Random rand = new Random();
        int ra = rand.nextInt(10);
        switch (ra) {
            case 0:
                word.answer1 = topic.mean;
                // Removing the correct topic from the pool keeps it out of the list handed to
                // every later getRandomAnswer call.
                listAdd.remove(topic);
                // The listener's topic parameter hides the method's topic, so these assignments
                // use the topic that getRandomAnswer returns. Removing it from listAdd keeps it
                // out of the list passed to later calls.
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 1: the correct meaning lands in answer2, and the other slots are filled in the
            // order answer1, answer3 to answer10.
            case 1:
                word.answer2 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 2: the correct meaning lands in answer3; answer2 and answer1 are filled first,
            // then answer4 to answer10.
            case 2:
                word.answer3 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 3: the correct meaning lands in answer4; the fill order is answer2, answer3,
            // answer1, then answer5 to answer10.
            case 3:
                word.answer4 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 4: the correct meaning lands in answer5; answer1 takes the fourth place in the
            // fill order.
            case 4:
                word.answer5 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 5: the correct meaning lands in answer6; answer1 takes the fifth place in the
            // fill order.
            case 5:
                word.answer6 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 6: the correct meaning lands in answer7; answer1 takes the sixth place in the
            // fill order.
            case 6:
                word.answer7 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 7: the correct meaning lands in answer8; answer1 takes the seventh place in the
            // fill order.
            case 7:
                word.answer8 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 8: the correct meaning lands in answer9; answer1 takes the eighth place in the
            // fill order.
            case 8:
                word.answer9 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer10 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
            // ra = 9: the correct meaning lands in answer10, and answer1 is the last slot filled.
            case 9:
                word.answer10 = topic.mean;
                listAdd.remove(topic);
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer2 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer3 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer4 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer5 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer6 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer7 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer8 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer9 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                word.getRandomAnswer(listAdd, new Word.WordListener() {
                    @Override
                    public void returnTopic(Topic topic) {
                        word.answer1 = topic.mean;
                        listAdd.remove(topic);
                    }
                });
                break;
        }
    }

    /**
     * Builds one Word per topic of the exercise, copying id, name, spell, mean and favourite.
     * wordList follows the order of listLearn.topicList. It is rebuilt on each call, since the
     * pager keeps this fragment and creates its view again when the page is revisited.
     */
    private void generateWord(MultipleChoice listLearn) {
        wordList.clear();
        // listAdd is a fresh copy, so the removals in addData never change topicList. topicList
        // must not be null, because addAll throws on a null argument.
        listAdd = new ArrayList<>();
        listAdd.addAll(topicList);
        // Iterates the exercise's own topics, not the topicList from the arguments. An empty
        // exercise leaves wordList empty, so both lists show no rows.
        for (final Topic topic : listLearn.topicList) {
            Word word = new Word();
            word.id = topic.id;
            word.name = topic.name;
            word.spell = topic.spell;
            word.mean = topic.mean;
            word.favourite = topic.favourite;
            wordList.add(word);
            // listAdd goes back to the full topic pool after each word, so every word starts from
            // all topics of topicList, not from what an earlier word left.
            listAdd.clear();
            listAdd.addAll(topicList);
        }
    }

    /**
     * The host's check control: colours the rows as the page's own check does.
     */
    public void checkResult() {
        // Passes null because onResult never reads its view argument.
        onResult(null);
    }


    /**
     * Colours each row of rcMean. Row i turns green when its shown meaning equals
     * wordList.get(i).mean, the meaning of the word in row i of rcWord; otherwise it turns red.
     * For example, with words cat and dog, if rcMean shows dog's meaning first and cat's second,
     * both rows are red. Once they are dragged into cat's, dog's order, both turn green.
     */
    @OnClick(R.id.txt_check)
    public void onResult(View view) {
        // MeanAdapter is null until initControl builds it, so a check before that, or after
        // initControl returned early, does nothing.
        if (MeanAdapter != null) {
            for (int i = 0; i < MeanAdapter.getItemCount(); i++) {

                // Every position must have a laid-out view at this moment, because
                // findViewByPosition returns null for a row without one.
                FrameLayout frameLayout = (FrameLayout) rcMean.getLayoutManager().findViewByPosition(i);
                // The casts need each row to be a FrameLayout whose first child is a LinearLayout,
                // whose first child in turn is the meaning TextView.
                LinearLayout v = (LinearLayout) frameLayout.getChildAt(0);
                TextView mean = (TextView) v.getChildAt(0);
                Log.e("Alex mean", mean.getText().toString());
                // The loop counts MeanAdapter's rows but indexes wordList, so both must hold the
                // same number of entries. initControl ensures this by building the meaning list as
                // a copy of wordList.
                if (wordList.get(i).mean.equals(mean.getText().toString())) {
                    v.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                } else {
                    v.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                }
            }

        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Requests that arrive before initControl has created the helper, or that carry no holder,
        // are ignored.
        if (mItemTouchHelper != null) {
            if (viewHolder != null) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        }
    }

}
