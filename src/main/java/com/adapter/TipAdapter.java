/*
 * Renders the tip presets and reports the tapped one to ViewCartConfirmOrderActivity.
 * selectedIndex is the adapter's only state. It is set by the constructor and changed only by
 * updateLastTipBlank, so the highlight follows whatever index the adapter was built or reset with.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.TipModel;
import com.common.CommonUtils;
import com.selverex.customerv2.ViewCartConfirmOrderActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

/**
 * The outlet's preset tips in one horizontal row: a percentage (tipType 1) shows as "10.00%", an
 * amount (tipType 2) with the currency in front. The preset at selectedIndex is highlighted;
 * tapping one hands its value, id, position and type to the activity's updateTipAmount.
 */
public class TipAdapter extends RecyclerView.Adapter<TipAdapter.MyViewHolder> {
    private Context context;
    private ViewCartConfirmOrderActivity viewCartConfirmOrderActivity;
    private ArrayList<TipModel> dataSet;
    private String currency;
    /**
     * Position of the highlighted preset; -1, or any index outside the list, highlights none.
     */
    private int selectedIndex;

    public TipAdapter(ArrayList<TipModel> data, Context context, ViewCartConfirmOrderActivity viewCartConfirmOrderActivity, String currency, int selectedIndex) {
        this.dataSet = data;
        this.context = context;
        this.viewCartConfirmOrderActivity = viewCartConfirmOrderActivity;
        this.currency = currency;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tip_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final TipModel tipModel = dataSet.get(listPosition);
        // The value handed on carries no currency, so the create-order body gets a plain number.
        final String value = new CommonUtils().decimalFormat(tipModel.getTipAmount());
        // Every type other than 1, not only 2, is shown as an amount with the currency in front.
        if (tipModel.getTipType() == 1) {
            holder.txtTip.setText(value + "%");
        } else {
            holder.txtTip.setText(currency + value);
        }

        // Both colours are set in each branch because a recycled card may still carry the
        // highlight of the row it showed last.
        if (listPosition == selectedIndex) {
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.txtTip.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.txtTip.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity stores the position and rebinds the tip row, which highlights it.
                viewCartConfirmOrderActivity.updateTipAmount(value, tipModel.getTipId(), listPosition, tipModel.getTipType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Clears the highlighted preset, for a tip that no longer is one of them.
     */
    public void updateLastTipBlank() {
        // -1 matches no position, so after the full rebind every card gets the white background
        // and black text.
        selectedIndex = -1;
        // The whole list is rebound because the position highlighted before is not kept
        // separately.
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTip;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.txtTip = (TextView) itemView.findViewById(R.id.txtTip);
        }
    }
}
