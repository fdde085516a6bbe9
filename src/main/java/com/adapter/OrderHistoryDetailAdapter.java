/*
 * Shows the lines of one past order as cards in a RecyclerView, one card per
 * OrderHistoryDetailBean, with its menu name, quantity, amount and an optional note. RecyclerView
 * calls onCreateViewHolder to inflate card_order_history_detail, and then onBindViewHolder to fill
 * a holder for one position. The bind also starts a slide-in through setAnimation, and
 * getItemCount bounds the positions by the list size.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.OrderHistoryDetailBean;
import com.selverex.customerv2.OrderHistoryDetailActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

public class OrderHistoryDetailAdapter extends RecyclerView.Adapter<OrderHistoryDetailAdapter.MyViewHolder> {
    private Context context;
    private OrderHistoryDetailActivity orderHistoryDetailActivity;
    /**
     * Read by position on every bind. The adapter keeps the caller's list object, so changes to
     * that list only show after a notify call.
     */
    private ArrayList<OrderHistoryDetailBean> dataSet;
    private boolean isCall = false;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;

    public OrderHistoryDetailAdapter(ArrayList<OrderHistoryDetailBean> data, Context context, OrderHistoryDetailActivity orderHistoryDetailActivity) {
        this.dataSet = data;
        this.context = context;
        this.orderHistoryDetailActivity = orderHistoryDetailActivity;
        this.isCall = isCall;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_history_detail, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        setAnimation(holder.itemView, listPosition);

        holder.txtItemName.setText(dataSet.get(listPosition).getMenuName());

        // Renders as "Qty:- " followed by the unit count, for example "Qty:- 3".
        holder.txtQty.setText("Qty:- "+dataSet.get(listPosition).getUnitOrdered());

        // Currency and amount are joined with no space, so "$" and "12.50" give "$12.50".
        holder.txtAmount.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getTotalAmount());

        // A note equal to the text "null" counts as absent. Both branches set text and visibility
        // because a recycled holder may still carry the previous row's note.
        if (!dataSet.get(listPosition).getNote().equals("null")) {
            holder.txtNote.setText(dataSet.get(listPosition).getNote());
            holder.txtNote.setVisibility(View.VISIBLE);
        } else {
            holder.txtNote.setText("");
            holder.txtNote.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtItemName,txtQty,txtAmount,txtNote;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.txtItemName = (TextView) itemView.findViewById(R.id.txtItemName);
            this.txtQty = (TextView) itemView.findViewById(R.id.txtQty);
            this.txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            this.txtNote = (TextView) itemView.findViewById(R.id.txtNote);

        }
    }

    /**
     * lastPosition only grows, so a row slides in only the first time a new highest position is
     * bound. After binding 0, 1 and 2, a rebind of 1 is not animated.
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
}
