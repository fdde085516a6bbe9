/*
 * Lists outlets as cards with one action button whose label and target depend on the screen that
 * hosts the list. The host is held as a plain Object, and a button click goes to showSubmit on
 * whichever of OutletListBookEvent or OutletListCouponFragment it is. The from code picks the
 * button label. getFilter narrows the visible list by name or address in the same way as the
 * outlet list.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.OutletModal;
import com.selverex.customerv2.OutletListBookEvent;
import com.selverex.frag.OutletListCouponFragment;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;
import java.util.List;

public class OutletListBookEventAdapter extends RecyclerView.Adapter<OutletListBookEventAdapter.MyViewHolder> implements Filterable {
    private Context context;
    /**
     * Only an OutletListBookEvent or an OutletListCouponFragment receives clicks. With a host of
     * any other type, the button does nothing.
     */
    private Object host;
    /**
     * dataSet is shown and indexed by position, while dataSetItem is the full list that the filter
     * searches. Both start as the constructor's list.
     */
    private ArrayList<OutletModal> dataSet, dataSetItem;
    private int lastPosition = -1;
    /**
     * "1" labels the button for events, "2" for table booking and "3" for coupons.
     */
    private String from = "";

    public OutletListBookEventAdapter(ArrayList<OutletModal> data, Context context, Object host, String from) {
        this.dataSet = data;
        this.dataSetItem = data;
        this.context = context;
        this.host = host;
        this.from = from;
    }

    @Override
    public OutletListBookEventAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_outlet_list_book_event, parent, false);
        return new OutletListBookEventAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final OutletListBookEventAdapter.MyViewHolder holder, final int listPosition) {
        setAnimation(holder.itemView, listPosition);

        holder.txtName.setText(dataSet.get(listPosition).getOutletName());
        // The address is hidden when it is the text "null" in any letter case.
        if (!dataSet.get(listPosition).getAddress().equalsIgnoreCase("null")) {
            holder.txtAddress.setText(dataSet.get(listPosition).getAddress());
            holder.txtAddress.setVisibility(View.VISIBLE);
        } else {
            holder.txtAddress.setVisibility(View.GONE);
        }

        holder.txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type check runs at click time, and the outlet passed is the one dataSet
                // holds at this position then.
                if (host instanceof OutletListBookEvent) {
                    ((OutletListBookEvent) host).showSubmit(dataSet.get(listPosition));
                } else if (host instanceof OutletListCouponFragment) {
                    ((OutletListCouponFragment) host).showSubmit(dataSet.get(listPosition));
                }

            }
        });


        // Any other from value sets no text here, so the button keeps whatever text the view
        // already has.
        if (from.equals("1")) {
            holder.txtSubmit.setText(context.getString(R.string.show_event));
        } else if (from.equals("2")) {
            holder.txtSubmit.setText(context.getString(R.string.book_table));
        } else if (from.equals("3")) {
            holder.txtSubmit.setText(context.getString(R.string.show_coupon));
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtAddress;
        TextView txtSubmit;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.txtName = (TextView) itemView.findViewById(R.id.txtName);
            this.txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            this.txtSubmit = (TextView) itemView.findViewById(R.id.txtSubmit);
        }
    }

    /**
     * lastPosition only grows, so only rows bound at a new highest position slide in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen,
        // it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<OutletModal> filteredList = new ArrayList<>();

                // An empty query restores the full list. Otherwise only outlets whose name or
                // address contains the query, ignoring case, are kept.
                if (charString.isEmpty()) {
                    filteredList = dataSetItem;
                } else {
                    for (OutletModal itemData : dataSetItem) {
                        if (itemData.getOutletName().toLowerCase().contains(charString.toLowerCase())
                                || itemData.getAddress().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(itemData);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The new list replaces dataSet, and notifyDataSetChanged rebinds every visible
                // card against it.
                dataSet = (ArrayList<OutletModal>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
