/*
 * Shows cart items on a confirmation list, one card per MenuItemsBean, with the item name, its
 * quantity, an optional price and an editable note field. Each view holder owns its own
 * MyCustomEditTextListener, and binding points that listener at the row's list position. Typing in
 * a note therefore writes straight back into the matching bean in the list passed to the
 * constructor. Rows slide in the first time a position beyond any bound before is shown.
 */
package com.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.MenuItemsBean;
import com.common.CommonUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

public class ViewCartItemConfirmItemAdapter extends RecyclerView.Adapter
{
    /**
     * List shared with the caller; notes typed by the user are written into these beans, so the
     * caller sees them without any further call.
     */
    private ArrayList<MenuItemsBean> dataSet;
    private Context context;
    private Object host;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private boolean isOpened;

    public static class MenuView extends RecyclerView.ViewHolder
    {
        CardView card_view;
        TextView txtTitle,txtItemPrice,txtQty;
        TextInputLayout noteLayout;
        TextInputEditText noteEditText;
        /**
         * Created once per holder in onCreateViewHolder and re-aimed at a new position on each
         * bind, because holders are recycled across rows.
         */
        public MyCustomEditTextListener myCustomEditTextListener;
        public MenuView(View itemView, MyCustomEditTextListener myCustomEditTextListener)
        {
            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.card_view);
            txtTitle =  (TextView) itemView.findViewById(R.id.txtTitle);
            txtItemPrice =  (TextView) itemView.findViewById(R.id.txtItemPrice);
            txtQty =  (TextView) itemView.findViewById(R.id.txtQty);

            noteLayout = (TextInputLayout) itemView.findViewById(R.id.note_layout);
            noteEditText = (TextInputEditText) itemView.findViewById(R.id.et_note);
            this.myCustomEditTextListener = myCustomEditTextListener;
            // Registered once here rather than in onBindViewHolder, so a recycled holder never
            // collects several watchers on the same field.
            noteEditText.addTextChangedListener(myCustomEditTextListener);

        }
    }

    public ViewCartItemConfirmItemAdapter(ArrayList<MenuItemsBean> data, Context context, Object host, boolean isOpened)
    {
        this.dataSet = data;
        this.context = context;
        this.host = host;
        this.isOpened=isOpened;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_menu_items_confirm, parent, false);
            // The viewType argument is not consulted; every row uses the same confirm layout,
            // whatever getItemViewType returns.
            return new MenuView(view,new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int listPosition) {

        setAnimation(holder.itemView, listPosition);
        MenuView menuView=(MenuView)holder;
        // Must run before setText below. setText fires onTextChanged, and with a stale position
        // the previous row's bean would receive this row's note.
        menuView.myCustomEditTextListener.updatePosition(listPosition);
        menuView.txtTitle.setText(dataSet.get(listPosition).getItemName());
        // The note field appears only when the description is neither empty nor the literal text
        // "null". Otherwise both the field and its layout are hidden, and the old text is left in
        // place.
        if(!(dataSet.get(listPosition).getDescription().equals("null"))&&dataSet.get(listPosition).getDescription().length()!=0){

            menuView.noteEditText.setText(dataSet.get(listPosition).getNote());
            menuView.noteEditText.setVisibility(View.VISIBLE);
            menuView.noteLayout.setVisibility(View.VISIBLE);
        }else{
            menuView.noteEditText.setVisibility(View.GONE);
            menuView.noteLayout.setVisibility(View.GONE);
        }
        // For example, a quantity of 2 displays as "Qty:- 2".
        menuView.txtQty.setText("Qty:- "+String.valueOf(dataSet.get(listPosition).getQty()));
        // A zero calculated price hides the price view instead of showing a zero amount; any other
        // price is shown with the bean's currency as a prefix.
        if(dataSet.get(listPosition).getCalculatedPrice()!=0.0&&dataSet.get(listPosition).getCalculatedPrice()!=0){
            menuView.txtItemPrice.setVisibility(View.VISIBLE);
            menuView.txtItemPrice.setText(dataSet.get(listPosition).getCurrency()+ new CommonUtils().decimalFormat(dataSet.get(listPosition).getCalculatedPrice()));
        }else{
            menuView.txtItemPrice.setVisibility(View.GONE);

        }


    }

    @Override
    public int getItemViewType(int position) {
        // Returns the view type stored on the bean itself.
        return dataSet.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the furthest one already animated slide in. Binding 0, 1 and 2
        // animates each row, but scrolling back to 1 does not animate it again.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }



    /**
     * A non-static inner class, so it can reach dataSet; position holds whatever the last
     * updatePosition call set.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Stores the whole current text on every change, replacing the bean's note rather than
            // appending to it.
            dataSet.get(position).setNote(charSequence.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no op
        }

    }
}
