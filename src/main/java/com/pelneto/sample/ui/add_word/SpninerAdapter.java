package com.pelneto.sample.ui.add_word;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter for the part-of-speech list. The same row layout is used for the closed spinner
 * and for its drop-down, so the row layout must be a single TextView.
 */
public class SpninerAdapter extends ArrayAdapter<String> {

    public SpninerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        // The spinner position is stored as MyWord.category, so the items keep the array order.
        setDropDownViewResource(resource);
    }
}
