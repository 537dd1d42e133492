/*
 * Shows Topic items in item_recently_vocabulary cells through BaseAdapter and BaseHolder.
 * BaseAdapter's onBindViewHolder calls bind on the holder for each shown position. BaseHolder's
 * constructor calls event once, before any bind, so the click listener is attached a single time
 * per holder. The listener then reads whatever item and position the latest bind stored.
 */
package com.pelneto.sample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.model.Topic;

/**
 * The home screen's grid of recently learned words: picture, word and meaning. A tap reports
 * the word and its position to the listener.
 */
public class RecentlyVocabularyAdapter extends BaseAdapter<Topic, RecentlyVocabularyAdapter.WordHolder> {

    public interface RecentlyVocabularyListener {
        void onItemClick(Topic topic, int pos);
    }

    private Context context;
    private RecentlyVocabularyListener listener;

    public RecentlyVocabularyAdapter(Context context, LayoutInflater inflater, RecentlyVocabularyListener listener) {
        super(inflater);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; the parent is
        // still passed so the layout's params apply.
        return new WordHolder(inflater.inflate(R.layout.item_recently_vocabulary, parent, false));
    }

    public class WordHolder extends BaseHolder<Topic> {
        ImageView imgWord;
        TextView txtName;
        TextView txtMean;

        public WordHolder(View itemView) {
            super(itemView);
            imgWord = itemView.findViewById(R.id.img_word);
            txtName = itemView.findViewById(R.id.txt_name);
            txtMean = itemView.findViewById(R.id.txt_mean);
        }

        @Override
        public void bind(Topic data, int position) {
            // Must come first, because super stores the item and position that the click listener
            // reads later.
            super.bind(data, position);
            txtName.setText(data.name);
            txtMean.setText(data.getCorrectMean());
            if (data.image != null && !data.image.isEmpty()) {
                // Links and device paths load as they are; any other value is a Drive image id.
                if (data.image.contains("http") || data.image.startsWith("/")) {
                    Glide.with(context).load(data.image).placeholder(R.color.recently_word_image_bg).into(imgWord);
                } else {
                    Glide.with(context).load(Constant.LINK_VIEW + data.image).placeholder(R.color.recently_word_image_bg).into(imgWord);
                }
            } else {
                // A recycled cell must not keep the picture of the word it showed before.
                Glide.clear(imgWord);
                imgWord.setImageResource(R.color.recently_word_image_bg);
            }
        }

        @Override
        public void event() {
            super.event();
            // This runs from BaseHolder's constructor before the WordHolder constructor assigns
            // its views. It may therefore use only itemView and the adapter's fields.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click that arrives before the first bind has no item, so nothing is
                    // reported.
                    if (listener != null && item != null) {
                        listener.onItemClick(item, itemPosition);
                    }
                }
            });
        }
    }
}
