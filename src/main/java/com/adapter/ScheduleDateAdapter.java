/*
 * Shows a list of date strings as tappable cards, and a tap passes that string back to
 * ScheduleDateActivity through selectedItem. Binding sets the card's text and slides the card in
 * the first time its position is reached.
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

import com.selverex.customerv2.ScheduleDateActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

public class ScheduleDateAdapter extends RecyclerView.Adapter<ScheduleDateAdapter.MyViewHolder> {
    private Context context;
    private ScheduleDateActivity scheduleDateActivity;
    private ArrayList<String> dataSet, dataSetItem;
    private boolean isCall = false;
    private int lastPosition = -1;

    public ScheduleDateAdapter(ArrayList<String> data, Context context, ScheduleDateActivity scheduleDateActivity) {
        this.dataSet = data;
        this.dataSetItem = data;
        this.context = context;
        this.scheduleDateActivity = scheduleDateActivity;
        this.isCall = isCall;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_schedule_date, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        setAnimation(holder.itemView, listPosition);

        // Each string is shown as it is, with no formatting.
        holder.txtName.setText(dataSet.get(listPosition));

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives the same string the card shows.
                scheduleDateActivity.selectedItem(dataSet.get(listPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.txtName = (TextView) itemView.findViewById(R.id.txtName);

        }
    }

    /**
     * lastPosition only grows, so scrolling back to earlier dates shows them without animation.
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
