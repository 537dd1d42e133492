/*
 * Feeds autocomplete suggestions for Topic objects. Filtering keeps topics whose name starts with
 * the typed text, ignoring case, and matches against itemsAll, a copy of the list taken at
 * construction. publishResults then replaces the adapter's contents with the matches. The list
 * passed to the constructor backs the adapter, so clear and add change items directly, and getView
 * reads each row from that same list.
 */
package com.pelneto.sample.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.model.Topic;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<Topic> {
    private final String MY_DEBUG_TAG = "CustomerAdapter";
    private ArrayList<Topic> items;
    /**
     * Holds the full set of topics. Without it, clear() would empty items and later filter passes
     * would have nothing to search.
     */
    private ArrayList<Topic> itemsAll;
    private ArrayList<Topic> suggestions;
    private int viewResourceId;

    public SearchAdapter(Context context, int viewResourceId,
                         ArrayList<Topic> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // A shallow clone: the list is separate from items, but the Topic objects are shared.
        itemsAll = (ArrayList<Topic>) items.clone();
        this.suggestions = new ArrayList<Topic>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with no parent, so the layout is not attached to the list here.
            v = vi.inflate(viewResourceId, null);
        }
        Topic topic = items.get(position);
        if (topic != null) {
            TextView tvName = v.findViewById(R.id.txt_name);
            TextView tvSpell = v.findViewById(R.id.txt_pronunciation);
            if (tvName != null) {
                tvName.setText(topic.name.trim());
                // The pronunciation is wrapped in slashes. For example, a spell of "ab " is shown
                // as "/ab/".
                tvSpell.setText("/" + topic.spell.trim() + "/");
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // When a suggestion is picked, the text field receives the topic's name instead of the
            // object's toString output.
            return ((Topic) resultValue).name;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // A new list each pass: the previous pass's list may still be read by
                // publishResults on the UI thread.
                suggestions = new ArrayList<Topic>();
                for (Topic topic : itemsAll) {
                    // Case-insensitive prefix match. For example, typing "Ap" matches "apple" but
                    // not "grape".
                    if (topic.name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(topic);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint returns results with null values and a count of 0.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Topic> filteredList = (ArrayList<Topic>) results.values;
            // When nothing matches, the list is emptied, so no earlier suggestions stay offered.
            clear();
            if (results != null && results.count > 0) {
                for (Topic c : filteredList) {
                    add(c);
                }
            }
            notifyDataSetChanged();
        }
    };

}
