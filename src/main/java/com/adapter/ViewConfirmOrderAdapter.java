/*
 * Shows one placed order as a vertical list of cards, one per ConfirmOrderBean in dataSet. Each
 * bean's getViewType picks the card in onCreateViewHolder, and onBindViewHolder fills it by
 * checking the holder's class, so type and holder must agree. The item and tax cards each hold a
 * nested RecyclerView that gets a fresh layout manager and adapter on every bind. The items
 * adapter is a subclass that rewrites each title to list its add-ons. All holders and layouts
 * belong to ViewCartItemConfirmAdapter, so changing them there also changes this screen.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.AddOns;
import com.Model.ConfirmOrderBean;
import com.Model.MenuItemsBean;
import com.common.CommonUtils;
import com.selverex.customerv2.ViewConfirmOrder;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

/**
 * A placed order's rows by view type, with ViewCartItemConfirmAdapter's holders and layouts:
 * 0 header (outlet, order id, date, payment mode, schedule date when set), 1 items with their
 * add-ons, 3 taxes, 4 note, 9 amount to pay.
 */
public class ViewConfirmOrderAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed, not copied. getItemCount and getItemViewType read it live, so a caller that
     * changes the list must notify the adapter.
     */
    private ArrayList<ConfirmOrderBean> dataSet;
    private Context context;
    /**
     * Only passed on to the nested item and tax adapters; this class never calls it itself.
     */
    private ViewConfirmOrder viewConfirmOrder;

    /**
     * title stands where the confirm screen passes the address title; an order has no row that
     * shows it.
     */
    public ViewConfirmOrderAdapter(ArrayList<ConfirmOrderBean> data, Context context, ViewConfirmOrder viewConfirmOrder, String title) {
        this.dataSet = data;
        this.context = context;
        this.viewConfirmOrder = viewConfirmOrder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new ViewCartItemConfirmAdapter.ViewRestaurantHeader(inflater.inflate(R.layout.card_view_restaurant_header, parent, false));
        } else if (viewType == 1) {
            return new ViewCartItemConfirmAdapter.MenuView(inflater.inflate(R.layout.card_view_menu_item_confirm_rec, parent, false));
        } else if (viewType == 3) {
            // The tax card reuses the items card's layout. Only its holder class differs, and that
            // class is what onBindViewHolder dispatches on.
            return new ViewCartItemConfirmAdapter.ViewTaxDetail(inflater.inflate(R.layout.card_view_menu_item_confirm_rec, parent, false));
        } else if (viewType == 4) {
            return new ViewCartItemConfirmAdapter.DeliveryNote(inflater.inflate(R.layout.card_view_delivery_note_view, parent, false));
        }
        // Every type other than 0, 1, 3 and 4 falls through to the total card, so type 9 lands
        // here and so would any unknown value.
        return new ViewCartItemConfirmAdapter.TotalPayView(inflater.inflate(R.layout.card_view_menu_sub_total, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        ConfirmOrderBean bean = dataSet.get(listPosition);
        // Dispatch is by holder class, not by view type: the holder created for a type decides
        // which branch fills it.
        if (holder instanceof ViewCartItemConfirmAdapter.ViewRestaurantHeader) {
            ViewCartItemConfirmAdapter.ViewRestaurantHeader viewHolder = (ViewCartItemConfirmAdapter.ViewRestaurantHeader) holder;
            viewHolder.txtRestaurantName.setText(bean.getOutletName());
            // Order id, date and payment mode share the address view on three lines. The date is
            // converted from UTC to local time, or shown as received if it does not parse.
            viewHolder.txtAddress.setText(context.getString(R.string.order_id) + " " + bean.getOrderId()
                    + "\n" + new CommonUtils().getDateTimeCombFromUTC(bean.getOrderDate())
                    + "\n" + context.getString(R.string.payment_mode) + " " + bean.getPaymentMode());
            // The server sends an empty or null schedule date for an order placed for now.
            if (bean.getScheduleOrderDate().length() > 0 && !bean.getScheduleOrderDate().equals("null")) {
                viewHolder.txtDateTiming.setText(context.getString(R.string.scheduled_for) + " " + bean.getScheduleOrderDate());
                viewHolder.txtDateTiming.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtDateTiming.setVisibility(View.GONE);
            }
        } else if (holder instanceof ViewCartItemConfirmAdapter.MenuView) {
            ViewCartItemConfirmAdapter.MenuView viewHolder = (ViewCartItemConfirmAdapter.MenuView) holder;
            viewHolder.txtTitle.setText(context.getString(R.string.selected_item));
            setRecyclerView(viewHolder.my_recycler_view);
            // Rebinding a recycled card replaces the nested adapter and layout manager, so the
            // nested list always shows this bean's items.
            setMenuAdapter(viewHolder.my_recycler_view, bean.getItemsBeanArrayList());
        } else if (holder instanceof ViewCartItemConfirmAdapter.ViewTaxDetail) {
            ViewCartItemConfirmAdapter.ViewTaxDetail viewHolder = (ViewCartItemConfirmAdapter.ViewTaxDetail) holder;
            viewHolder.txtTitle.setText(context.getString(R.string.tax_detail));
            setRecyclerView(viewHolder.my_recycler_view);
            viewHolder.my_recycler_view.setAdapter(new ViewCartItemTaxAdapter(bean.getTaxList(), context, viewConfirmOrder, bean.getCurrency()));
        } else if (holder instanceof ViewCartItemConfirmAdapter.DeliveryNote) {
            ViewCartItemConfirmAdapter.DeliveryNote viewHolder = (ViewCartItemConfirmAdapter.DeliveryNote) holder;
            // The note is shown read-only.
            viewHolder.noteEditText.setEnabled(false);
            viewHolder.noteEditText.setText(bean.getNote());
        } else if (holder instanceof ViewCartItemConfirmAdapter.TotalPayView) {
            ViewCartItemConfirmAdapter.TotalPayView viewHolder = (ViewCartItemConfirmAdapter.TotalPayView) holder;
            viewHolder.txtTitle.setText(context.getString(R.string.to_pay));
            viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.colorBlack));
            // Currency and amount are joined with no space and no formatting: "$" and "12.50" show
            // "$12.50".
            viewHolder.txtSubTotalPrice.setText(bean.getCurrency() + bean.getToPay());
        }
    }

    /**
     * Runs on every bind, so each bind gives the nested list a new vertical LinearLayoutManager.
     */
    private void setRecyclerView(RecyclerView my_recycler_view) {
        my_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The confirm screen's item list, with each item's add-on names under its name.
     */
    private void setMenuAdapter(RecyclerView recyclerView, final ArrayList<MenuItemsBean> items) {
        recyclerView.setAdapter(new ViewCartItemConfirmItemAdapter(items, context, viewConfirmOrder, false) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
                // super binds the row first, and the title set after it wins. An item named
                // "Pizza" with add-ons "Cheese" and "Olives" shows Pizza, then "+ Cheese" and "+
                // Olives" on the lines below. With no add-ons only the name shows.
                super.onBindViewHolder(holder, listPosition);
                StringBuilder title = new StringBuilder(items.get(listPosition).getItemName());
                // The add-on list must not be null, because the for-each walks it directly.
                for (AddOns addOns : items.get(listPosition).getAddOnsList()) {
                    title.append("\n+ ").append(addOns.getName());
                }
                ((ViewCartItemConfirmItemAdapter.MenuView) holder).txtTitle.setText(title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is returned unchanged and becomes the viewType that
        // onCreateViewHolder switches on.
        return dataSet.get(position).getViewType();
    }
}
