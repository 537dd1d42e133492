package com.pelneto.sample.ui.lesson;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List of lessons: name, author and a heart that shows whether the lesson is a favourite. A tap on
 * the row opens it through onItemClick. The heart only shows the state: the favourite is changed
 * on the lesson screen itself.
 * <p>
 * getFilter narrows the shown lessons to those whose name contains the typed text (ignoring
 * case). It filters the list given to setDataOrigin plus the pages added by appendItems, so a
 * search covers every loaded lesson; an empty text shows them all again.
 */
public class LessonAdapter extends BaseAdapter<Topic, BaseHolder> implements Filterable {

    private Activity activity;
    private DrawerListener drawerListener;
    private List<Topic> dataOrigin = new ArrayList<>();
    private LessonFilter lessonFilter;
    /** The text the shown list is filtered by ("" when it shows everything). */
    private String filterKey = "";

    public LessonAdapter(Activity activity, LayoutInflater inflater, DrawerListener drawerListener) {
        super(inflater);
        this.activity = activity;
        this.drawerListener = drawerListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonHolder(inflater.inflate(R.layout.item_lesson, parent, false));
    }

    /**
     * Keeps a copy of the full list the filter works on. Callers pass the adapter's own data
     * source, which filtering replaces, hence the copy.
     */
    public void setDataOrigin(List<Topic> topics) {
        dataOrigin = new ArrayList<>();
        if (topics != null) {
            dataOrigin.addAll(topics);
        }
    }

    /**
     * Adds a further page to the full list; while a filter is in effect only its matches are shown.
     */
    @Override
    public void appendItems(List<Topic> items) {
        if (items != null) {
            // A new list, as the filter may be reading the old one on its own thread.
            List<Topic> origin = new ArrayList<>(dataOrigin);
            origin.addAll(items);
            dataOrigin = origin;
        }
        super.appendItems(matching(items, filterKey));
    }

    /** The lessons whose name contains key (lower case); all of them for an empty key. */
    private static List<Topic> matching(List<Topic> topics, String key) {
        List<Topic> result = new ArrayList<>();
        for (Topic topic : topics == null ? new ArrayList<Topic>() : topics) {
            if (key.isEmpty() || (topic != null && topic.name != null
                    && topic.name.toLowerCase(Locale.getDefault()).contains(key))) {
                result.add(topic);
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        if (lessonFilter == null) {
            lessonFilter = new LessonFilter();
        }
        return lessonFilter;
    }

    private class LessonFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            List<Topic> result = matching(new ArrayList<>(dataOrigin), key);
            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            filterResults.count = result.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the origin stays untouched for the next search.
            filterKey = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            setDataSource((List<Topic>) results.values);
        }
    }

    public class LessonHolder extends BaseHolder<Topic> {
        TextView txtName;
        TextView txtAuthor;
        ImageView imgFavourite;

        public LessonHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtAuthor = itemView.findViewById(R.id.txt_author);
            imgFavourite = itemView.findViewById(R.id.img_favourite);
        }

        @Override
        public void bind(Topic data, int position) {
            super.bind(data, position);
            if (data != null) {
                txtName.setText(data.name == null ? "" : data.name.trim());
                if (data.author != null && !data.author.trim().isEmpty()) {
                    txtAuthor.setText(data.author.trim());
                    txtAuthor.setVisibility(View.VISIBLE);
                } else {
                    txtAuthor.setVisibility(View.GONE);
                }
                imgFavourite.setImageResource(data.favourite ? R.drawable.ic_heart_green : R.drawable.ic_heart_white);
            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerListener != null && item != null) {
                        drawerListener.onItemClick(item, itemPosition);
                    }
                }
            });
        }
    }

    public interface DrawerListener {
        void onItemClick(Topic topic, int pos);

        void onUpdateFavourite(Topic topic, int pos);
    }
}
