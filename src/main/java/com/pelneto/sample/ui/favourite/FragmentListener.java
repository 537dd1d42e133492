/*
 * Callback for telling a registered object about a changed Topic.
 */
package com.pelneto.sample.ui.favourite;

import com.pelneto.sample.model.Topic;

public interface FragmentListener {
    void updateStatus(Topic topic);
}
