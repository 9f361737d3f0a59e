/*
 * Feeds a replaceable list of Items to a RecyclerView. It inflates one row layout per holder and
 * binds each row with its checked state, which it reads from the owning dialog.
 */
package com.app.quotes.asemob.eng.controls.filePicker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.quotes.asemob.eng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycler adapter. Stores and manages the collection of items in memory.
 *
 */
class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {

    private List<Item> items;
    private ItemHolder.OnItemClickListener itemClickListener;
    private final FileChooserDialog parent;

    /**
     * The list starts empty, so getItemCount is zero until setItems is called.
     */
    ItemsAdapter(ItemHolder.OnItemClickListener itemClickListener, FileChooserDialog parent) {
        this.itemClickListener = itemClickListener;
        this.items = new ArrayList<Item>();
        this.parent = parent;
    }

    /**
     * The given list is kept by reference and the whole view is refreshed, so rows left from a
     * previous directory are all redrawn.
     */
    void setItems(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.filepicker_list_item, parent, false);
        return new ItemHolder(itemView, itemClickListener);

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Item item = items.get(position);
        // Checked state is looked up on every bind, so a row scrolled back into view shows whether
        // its path is still in the dialog's checkedItems.
        holder.bind(item, item.isCheckable()&& parent.shouldCheckItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
