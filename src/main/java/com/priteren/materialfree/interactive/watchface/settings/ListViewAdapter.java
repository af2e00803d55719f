/*
 * Binds a list of image-and-title rows to a WearableListView. Each row is inflated from one
 * layout, and its icon and title views are filled from the item at the same index.
 */
package com.priteren.materialfree.interactive.watchface.settings;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.materialfree.interactive.watchface.R;

import java.util.List;

/**
 * Shows each ListViewItem as its image beside its title, in list order.
 */
public class ListViewAdapter extends WearableListView.Adapter {
    private final LayoutInflater inflater;
    /**
     * The list is kept as passed, so the item count and each bind read its current contents.
     */
    private final List<ListViewItem> items;

    public ListViewAdapter(Context context, List<ListViewItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing the
        // parent still lets the row's layout parameters resolve against it.
        return new WearableListView.ViewHolder(inflater.inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        // The adapter position is used directly as the list index, so rows appear in list order.
        ListViewItem item = items.get(position);
        View view = holder.itemView;
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.imageRes);
        ((TextView) view.findViewById(R.id.title)).setText(item.title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
