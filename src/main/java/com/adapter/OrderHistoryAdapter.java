/*
 * Binds a list of OrderHistory records to cards and routes taps back to OrderHistoryActivity. Each
 * bind fills the card's text and installs a new click listener. setAnimation uses lastPosition so
 * that each position slides in only the first time the list reaches it going down.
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

import com.Model.OrderHistory;
import com.selverex.customerv2.OrderHistoryActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

/**
 * One card per past order: outlet, order id, date, amount with currency prefix and delivery
 * status. Tapping a card hands that order to the activity's viewOrderDetail.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.MyViewHolder> {
    private Context context;
    private OrderHistoryActivity orderHistoryActivity;
    private ArrayList<OrderHistory> dataSet;
    /**
     * The highest position animated so far. It starts at -1, so position 0 animates on the first
     * bind.
     */
    private int lastPosition = -1;

    public OrderHistoryAdapter(ArrayList<OrderHistory> data, Context context, OrderHistoryActivity orderHistoryActivity) {
        this.dataSet = data;
        this.context = context;
        this.orderHistoryActivity = orderHistoryActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        setAnimation(holder.itemView, listPosition);

        OrderHistory orderHistory = dataSet.get(listPosition);
        holder.txtOutletName.setText(orderHistory.getOutletName());
        // The order id is shown after the order_id string and a space.
        holder.txtOrderId.setText(context.getString(R.string.order_id) + " " + orderHistory.getOrderId());
        holder.txtOrderDate.setText(orderHistory.getOrderDate());
        // Currency and amount are joined with no separator, exactly as the record holds them.
        holder.txtOrderAmount.setText(orderHistory.getCurrency() + orderHistory.getOrderAmount());
        holder.txtStatus.setText(orderHistory.getDeliveryStatus());

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the order again by the position captured at bind time, so the list must
                // not change unless a notify call rebinds the card.
                orderHistoryActivity.viewOrderDetail(dataSet.get(listPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtOutletName, txtOrderId, txtOrderDate, txtOrderAmount, txtStatus;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.txtOutletName = (TextView) itemView.findViewById(R.id.txtOutletName);
            this.txtOrderId = (TextView) itemView.findViewById(R.id.txtOrderId);
            this.txtOrderDate = (TextView) itemView.findViewById(R.id.txtOrderDate);
            this.txtOrderAmount = (TextView) itemView.findViewById(R.id.txtOrderAmount);
            this.txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
        }
    }

    /**
     * Scrolling back up rebinds lower positions, which fail this test and so do not slide again.
     * For example, after positions 0 to 5 have been bound lastPosition is 5, and only 6 and later
     * slide in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
