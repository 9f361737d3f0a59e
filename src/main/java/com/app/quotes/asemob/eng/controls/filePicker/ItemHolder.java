/*
 * Holds one row's icon, name and checkbox, and forwards the row's click and check changes, for the
 * Item it was last bound to, through OnItemClickListener. ItemsAdapter creates holders with one
 * listener and calls bind for each position, so a recycled holder gets fresh listeners on every
 * bind.
 */
package com.app.quotes.asemob.eng.controls.filePicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quotes.asemob.eng.R;

/**
 * A View Holder for a list item.
 *
 */
class ItemHolder extends RecyclerView.ViewHolder {

    private ImageView ivItemIcon;
    private TextView tvItemName;
    private OnItemClickListener itemClickListener;
    private CheckBox cbItemCheck;

    /**
     * These are the callbacks a row sends. FileChooserDialog implements them by opening
     * directories on click and by adding or removing files from its checked list.
     */
    interface OnItemClickListener {
        void onItemClick(Item item);
        void onItemCheck(Item item);
        void onItemUnCheck(Item item);
    }

    ItemHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
        this.ivItemIcon = (ImageView) itemView.findViewById(R.id.item_icon_imageview);
        this.tvItemName = (TextView) itemView.findViewById(R.id.item_name_textview);
        this.cbItemCheck = (CheckBox) itemView.findViewById(R.id.item_check);
    }

    /**
     * checked is the state to show, and it takes effect only for checkable items.
     */
    void bind(final Item item, boolean checked) {
        tvItemName.setText(item.getName());
        ivItemIcon.setImageDrawable(item.getIcon());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(item);
            }
        });
        // setChecked runs while no listener is attached, so showing the item's state reports
        // nothing. Items that are not checkable hide the box without resetting its state.
        cbItemCheck.setOnCheckedChangeListener(null);
        if(item.isCheckable()) {
            cbItemCheck.setChecked(checked);
            cbItemCheck.setVisibility(View.VISIBLE);
        }else
            cbItemCheck.setVisibility(View.GONE);
        // This listener is attached after the state is set, so it fires only for user toggles. It
        // reports each on or off change for this item.
        cbItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) itemClickListener.onItemCheck(item);
                else itemClickListener.onItemUnCheck(item);
            }
        });
    }
}
