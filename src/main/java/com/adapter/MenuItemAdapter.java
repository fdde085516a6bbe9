/*
 * Renders one flat list of MenuItemsBean rows in which each row's getViewType decides whether it
 * is a category title or an orderable item. getItemViewType and onBindViewHolder both read the
 * same list, so a row's type and its data come from the same index. Ticking an add-on writes
 * straight into that AddOnsItem's addToCart flag. Add then passes the item, with those flags, to
 * MenuActivity.addToCart, so the adapter keeps no cart state of its own.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Model.AddOns;
import com.Model.AddOnsItem;
import com.Model.MenuItemsBean;
import com.common.CommonUtils;
import com.selverex.customerv2.MenuActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

/**
 * The outlet's menu: category rows (view type 1) and item rows (view type 0) with name,
 * description, price, a check box per add-on and Add, which hands the item to
 * MenuActivity.addToCart.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list itself, as the constructor assigns it, and is read by position only.
     */
    private ArrayList<MenuItemsBean> dataSet;
    private Context context;
    private MenuActivity menuActivity;

    public static class CategoryView extends RecyclerView.ViewHolder {
        TextView txtTitle;

        public CategoryView(View itemView) {
            super(itemView);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }

    public static class ItemView extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDescription, txtItemPrice, txtQty, txtAdd;
        LinearLayout layAddons;

        public ItemView(View itemView) {
            super(itemView);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
            this.txtDescription = itemView.findViewById(R.id.txtDescription);
            this.txtItemPrice = itemView.findViewById(R.id.txtItemPrice);
            this.txtQty = itemView.findViewById(R.id.txtQty);
            this.txtAdd = itemView.findViewById(R.id.txtAdd);
            this.layAddons = itemView.findViewById(R.id.layAddons);
        }
    }

    public MenuItemAdapter(ArrayList<MenuItemsBean> data, Context context, MenuActivity menuActivity) {
        this.dataSet = data;
        this.context = context;
        this.menuActivity = menuActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than 1 gets the item layout, so a row with an unexpected type is
        // drawn as an item.
        if (viewType == 1) {
            return new CategoryView(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_category, parent, false));
        }
        return new ItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        // Category rows use the item name as their title and skip all of the item wiring below.
        final MenuItemsBean item = dataSet.get(listPosition);
        if (holder instanceof CategoryView) {
            ((CategoryView) holder).txtTitle.setText(item.getItemName());
            return;
        }
        ItemView itemView = (ItemView) holder;
        itemView.txtTitle.setText(item.getItemName());
        itemView.txtDescription.setText(item.getDescription());
        // Shows the unit price alone; add-on prices appear beside their own check boxes and are
        // not counted in this figure.
        itemView.txtItemPrice.setText(item.getCurrency() + new CommonUtils().decimalFormat(item.getUnitPrice()));
        // A quantity above zero shows the in_cart text, a space and the number, e.g. qty 2 gives
        // "<in_cart> 2". Zero or less hides the label.
        if (item.getQty() > 0) {
            itemView.txtQty.setText(context.getString(R.string.in_cart) + " " + item.getQty());
            itemView.txtQty.setVisibility(View.VISIBLE);
        } else {
            itemView.txtQty.setVisibility(View.GONE);
        }

        // One line per add-on group and a check box per add-on, ticked as the item holds it.
        itemView.layAddons.removeAllViews();
        // The container was emptied just above because a recycled holder still carries the
        // previous row's group labels and check boxes, which would otherwise pile up.
        for (AddOns addOns : item.getAddOnsList()) {
            TextView txtGroup = new TextView(context);
            txtGroup.setText(addOns.getName());
            txtGroup.setTextColor(context.getResources().getColor(R.color.colorBlack));
            itemView.layAddons.addView(txtGroup);
            for (final AddOnsItem addOnsItem : addOns.getAddOnItemList()) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(addOnsItem.getName() + " (+" + item.getCurrency() + new CommonUtils().decimalFormat(addOnsItem.getPrice()) + ")");
                // Each bind builds new check boxes, so the state is set before any listener
                // exists, and no listener from an earlier row can fire.
                checkBox.setChecked(addOnsItem.isAddToCart());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The change lives only in the item bean and nothing is redrawn; the cart
                        // sees it when Add passes this same object.
                        addOnsItem.setAddToCart(isChecked);
                    }
                });
                itemView.layAddons.addView(checkBox);
            }
        }

        // The listener is replaced on every bind, so a recycled row always adds the item that is
        // currently bound to it.
        itemView.txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuActivity.addToCart(item);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The bean must hold 1 for a category for onCreateViewHolder to choose the category
        // layout.
        return dataSet.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
