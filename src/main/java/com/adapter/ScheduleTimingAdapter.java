/*
 * Binds a list of slot strings to cards, one card per string, and forwards the tapped string to
 * ScheduleTimingActivity.selectedItem. As in the order history list, each position slides in only
 * on its first bind going down the list, tracked by lastPosition.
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

import com.selverex.customerv2.ScheduleTimingActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

/**
 * Shows the time slots of the chosen day. Tapping a card passes that slot unchanged to the
 * activity's selectedItem.
 */
public class ScheduleTimingAdapter extends RecyclerView.Adapter<ScheduleTimingAdapter.MyViewHolder> {
    private Context context;
    private ScheduleTimingActivity scheduleTimingActivity;
    private ArrayList<String> dataSet;
    /**
     * Stays -1 until the first bind, so the first card animates.
     */
    private int lastPosition = -1;

    public ScheduleTimingAdapter(ArrayList<String> data, Context context, ScheduleTimingActivity scheduleTimingActivity) {
        this.dataSet = data;
        this.context = context;
        this.scheduleTimingActivity = scheduleTimingActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_schedule_date, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        setAnimation(holder.itemView, listPosition);

        // The card shows the string as it is, with no formatting or parsing.
        holder.txtName.setText(dataSet.get(listPosition));

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the string at click time by the position captured at bind time, so the
                // list must stay in step with the adapter's notifications.
                scheduleTimingActivity.selectedItem(dataSet.get(listPosition));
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
     * The test position > lastPosition limits the slide to positions not reached before. For
     * example, with lastPosition 3 a rebind of position 2 does not slide, while 4 slides in and
     * becomes the new mark.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
