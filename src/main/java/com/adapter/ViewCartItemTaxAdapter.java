/*
 * Lists a cart's taxes as cards. Each card shows a TaxBean's name, its rate in brackets when one
 * is given, and its amount. Every amount carries the one currency prefix passed to the
 * constructor. Rows slide in from the left the first time a position beyond any bound before is
 * shown.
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

import com.Model.TaxBean;
import com.common.CommonUtils;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

public class ViewCartItemTaxAdapter extends RecyclerView.Adapter
{
    private ArrayList<TaxBean> dataSet;
    private Context context;
    private Object host;
    private int lastPosition = -1;
    /**
     * Single prefix for every row's amount, fixed at construction.
     */
    private String currency;

    public static class MenuView extends RecyclerView.ViewHolder
    {
        CardView card_view;
        TextView txtTitle,txtItemPrice;
        public MenuView(View itemView)
        {
            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.card_view);
            txtTitle =  (TextView) itemView.findViewById(R.id.txtTitle);
            txtItemPrice =  (TextView) itemView.findViewById(R.id.txtItemPrice);

        }
    }

    public ViewCartItemTaxAdapter(ArrayList<TaxBean> data, Context context, Object host,String currency)
    {
        this.dataSet = data;
        this.context = context;
        this.host = host;
        this.currency=currency;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_menu_items_tax, parent, false);
            // Every row uses the same tax layout; viewType is not consulted.
            return new MenuView(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int listPosition) {

        setAnimation(holder.itemView, listPosition);
        // An empty rate shows the name alone. Otherwise the rate is appended, so the name "VAT"
        // with rate "8" reads "VAT(8%)". The amount string is then formatted and prefixed with the
        // currency.
        if(dataSet.get(listPosition).getRate().equals("")){
            ((MenuView)holder).txtTitle.setText(dataSet.get(listPosition).getName());

        }else{
            ((MenuView)holder).txtTitle.setText(dataSet.get(listPosition).getName()+"("+ dataSet.get(listPosition).getRate()+"%)");
        }

        ((MenuView)holder).txtItemPrice.setText(currency+new CommonUtils().decimalFormatFromSting(dataSet.get(listPosition).getAmount()));



    }



    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // lastPosition starts at -1 and only grows, so each position animates at most once.
        // Rebinding an earlier row while scrolling back shows no animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
