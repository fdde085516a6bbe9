/*
 * Builds the read-only order confirmation list from a list of ConfirmOrderBean rows. Each bean
 * carries a view type code from 0 to 9: getItemViewType returns it, onCreateViewHolder maps it to
 * a layout and holder class, and onBindViewHolder fills that holder from the same bean. The item,
 * tax and tip rows hold nested RecyclerViews, and each bind gives them a new layout manager and a
 * new child adapter. Tip clicks are sent to the cart activity. The most recent tip adapter is kept
 * in tipAdapter so the activity can reset its selection through updateLastSelectedTipToBlank.
 */
package com.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.ConfirmOrderBean;
import com.Model.MenuItemsBean;
import com.Model.TaxBean;
import com.Model.TipModel;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selverex.customerv2.ViewCartConfirmOrderActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

public class ViewCartItemConfirmAdapter extends RecyclerView.Adapter {

    /**
     * One bean per row, in screen order. The adapter keeps the caller's list reference, so the
     * caller owns it and must notify the adapter after changing it.
     */
    private ArrayList<ConfirmOrderBean> dataSet;
    private Context context;
    boolean isTipAdapterDisplaying = false;
    /**
     * Points to the TipAdapter created by the latest setTipAdapter call and stays null until a tip
     * row binds with its tip list visible. A later bind overwrites it, so it always tracks the
     * last tip list bound.
     */
    TipAdapter tipAdapter = null;
    /**
     * Receives the tip clear and custom-tip actions, and is passed on to every child adapter built
     * here.
     */
    private ViewCartConfirmOrderActivity cartActivity;
    /**
     * Shown in brackets after the delivery address heading. When it is null or empty, the as_guest
     * text is used instead.
     */
    private String userSelectedAddressTitle;

    /**
     * Holder for view type 1: a title plus a nested vertical list of the ordered menu items.
     */
    public static class MenuView extends RecyclerView.ViewHolder {

        CardView card_view;
        RecyclerView my_recycler_view;
        TextView txtTitle;

        public MenuView(View itemView) {
            super(itemView);
            this.card_view = itemView.findViewById(R.id.card_view);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
            this.my_recycler_view = itemView.findViewById(R.id.my_recycler_view);
        }
    }

    /**
     * Holder for view type 9. It inflates the same sub-total layout as SubTotalView, and binding
     * changes only its title text and colour.
     */
    public static class TotalPayView extends RecyclerView.ViewHolder {

        CardView card_view;
        TextView txtSubTotalPrice;
        TextView txtTitle;

        public TotalPayView(View itemView) {
            super(itemView);
            this.card_view = itemView.findViewById(R.id.card_view);
            this.txtSubTotalPrice = itemView.findViewById(R.id.txtSubTotalPrice);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Holder for view type 2, which shows the order total as the currency text followed by the
     * amount.
     */
    public static class SubTotalView extends RecyclerView.ViewHolder {

        CardView card_view;
        TextView txtSubTotalPrice;
        TextView txtTitle;

        public SubTotalView(View itemView) {
            super(itemView);
            this.card_view = itemView.findViewById(R.id.card_view);
            this.txtSubTotalPrice = itemView.findViewById(R.id.txtSubTotalPrice);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Holder for view type 3. It reuses the menu-item layout, so it finds the same card, title and
     * nested list ids as MenuView.
     */
    public static class ViewTaxDetail extends RecyclerView.ViewHolder {

        CardView card_view;
        RecyclerView my_recycler_view;
        TextView txtTitle;

        public ViewTaxDetail(View itemView) {
            super(itemView);
            this.card_view = itemView.findViewById(R.id.card_view);
            this.my_recycler_view = itemView.findViewById(R.id.my_recycler_view);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Caches the views of a credits row (amount, refresh icon, retry and login links, progress
     * spinner and checkbox) so they are not looked up again on each bind.
     */
    public static class ViewCredits extends RecyclerView.ViewHolder {


        LinearLayout layProgress, layData, layLogin;
        TextView txtCreditAmount, txtRetry, txtLogin;
        ImageView imgRefCredit;
        GeometricProgressView progressView15;
        CheckBox checkbox;

        public ViewCredits(View itemView) {
            super(itemView);
            this.txtCreditAmount = itemView.findViewById(R.id.txtCreditAmount);
            this.imgRefCredit = itemView.findViewById(R.id.imgRefCredit);
            this.txtRetry = itemView.findViewById(R.id.txtRetry);
            this.progressView15 = itemView.findViewById(R.id.progressView15);
            this.layProgress = itemView.findViewById(R.id.layProgress);
            this.layData = itemView.findViewById(R.id.layData);
            this.txtLogin = itemView.findViewById(R.id.txtLogin);
            this.layLogin = itemView.findViewById(R.id.layLogin);
            this.checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Holder for view type 0: restaurant name, address and an optional delivery date line.
     */
    public static class ViewRestaurantHeader extends RecyclerView.ViewHolder {

        TextView txtRestaurantName, txtDateTiming, txtAddress;


        public ViewRestaurantHeader(View itemView) {
            super(itemView);

            this.txtDateTiming = itemView.findViewById(R.id.txtDateTiming);
            this.txtRestaurantName = itemView.findViewById(R.id.txtRestaurantName);
            this.txtAddress = itemView.findViewById(R.id.txtAddress);
        }
    }


    /**
     * Caches the delivery and pickup radio buttons with their timing, range and charge labels,
     * plus the layouts that group them.
     */
    public static class ViewDeliveryOption extends RecyclerView.ViewHolder {


        LinearLayout layDelivery, layPickup;
        TextView txtDeliveryTiming, txtDeliveryRange, txtDeliveryFree, txtDeliveryAbove, txtDeliveryCharge, txtPickupTiming;
        RadioButton rdDelivery, rdPickup;

        public ViewDeliveryOption(View itemView) {
            super(itemView);
            this.rdPickup = itemView.findViewById(R.id.rdPickup);
            this.rdDelivery = itemView.findViewById(R.id.rdDelivery);
            this.txtPickupTiming = itemView.findViewById(R.id.txtPickupTiming);
            this.txtDeliveryAbove = itemView.findViewById(R.id.txtDeliveryAbove);
            this.txtDeliveryCharge = itemView.findViewById(R.id.txtDeliveryCharge);
            this.txtDeliveryFree = itemView.findViewById(R.id.txtDeliveryFree);
            this.txtDeliveryRange = itemView.findViewById(R.id.txtDeliveryRange);
            this.txtDeliveryTiming = itemView.findViewById(R.id.txtDeliveryTiming);
            this.layDelivery = itemView.findViewById(R.id.layDelivery);
            this.layPickup = itemView.findViewById(R.id.layPickup);
        }
    }

    /**
     * Holder for view type 5. The coupon line can be hidden, while the reward discount and
     * discounted total are always filled.
     */
    public static class ViewCouponDiscount extends RecyclerView.ViewHolder {


        LinearLayout layCoupon;
        TextView txtDiscountTotal, txtRewardDiscount, txtCouponDiscount;

        public ViewCouponDiscount(View itemView) {
            super(itemView);
            this.txtDiscountTotal = itemView.findViewById(R.id.txtDiscountTotal);
            this.txtRewardDiscount = itemView.findViewById(R.id.txtRewardDiscount);
            this.txtCouponDiscount = itemView.findViewById(R.id.txtCouponDiscount);
            this.layCoupon = itemView.findViewById(R.id.layCoupon);
        }
    }


    /**
     * Holder for view type 7: order type, plus the delivery charge and address blocks that are
     * shown only for delivery orders.
     */
    public static class ViewDeliveryCharge extends RecyclerView.ViewHolder {


        LinearLayout layDeliveryAddress, layDeliveryCharges;
        TextView txtTitleDeliveryCharges, txtDeliveryCharge, txtTitlDeliveryAddress, txtDeliveryAddress, txtOrderType;

        public ViewDeliveryCharge(View itemView) {
            super(itemView);
            this.txtDeliveryCharge = itemView.findViewById(R.id.txtDeliveryCharge);
            this.txtDeliveryAddress = itemView.findViewById(R.id.txtDeliveryAddress);
            this.txtOrderType = itemView.findViewById(R.id.txtOrderType);
            this.txtTitleDeliveryCharges = itemView.findViewById(R.id.txtTitleDeliveryCharges);
            this.txtTitlDeliveryAddress = itemView.findViewById(R.id.txtTitlDeliveryAddress);

            this.layDeliveryAddress = itemView.findViewById(R.id.layDeliveryAddress);
            this.layDeliveryCharges = itemView.findViewById(R.id.layDeliveryCharges);
        }
    }

    /**
     * Holder for view type 6, a single sentence about the reward points this order earns.
     */
    public static class ViewEarnReward extends RecyclerView.ViewHolder {

        TextView txtReward;

        public ViewEarnReward(View itemView) {
            super(itemView);
            this.txtReward = itemView.findViewById(R.id.txtReward);
        }
    }

    /**
     * Holder for view type 8. It holds the horizontal tip list, the read-only tip amount field, a
     * clear link, the custom tip card and a progress spinner shown while tips load.
     */
    public static class ViewTip extends RecyclerView.ViewHolder {

        public MyCustomEditTextListener myCustomEditTextListener;
        CardView card_viewCustomTip;
        RecyclerView my_recycler_view;
        TextInputEditText tipEditText;
        TextView txtTipClear, txtCustomTipAmount;
        GeometricProgressView progressView15;

        public ViewTip(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            this.my_recycler_view = itemView.findViewById(R.id.my_recycler_view);
            // The tip amount field uses the et_note id, the same id the delivery note field looks
            // up in its own layout.
            this.tipEditText = itemView.findViewById(R.id.et_note);
            this.progressView15 = itemView.findViewById(R.id.progressView15);
            this.txtTipClear = itemView.findViewById(R.id.txtTipClear);
            this.card_viewCustomTip = itemView.findViewById(R.id.card_viewCustomTip);
            this.txtCustomTipAmount = itemView.findViewById(R.id.txtCustomTipAmount);

            this.myCustomEditTextListener = myCustomEditTextListener;
        }

    }

    /**
     * Holder for view type 4, the customer's note shown in a text field that binding disables.
     */
    public static class DeliveryNote extends RecyclerView.ViewHolder {

        CardView card_view;
        TextInputLayout noteLayout;
        TextInputEditText noteEditText;

        public DeliveryNote(View itemView) {
            super(itemView);
            this.card_view = itemView.findViewById(R.id.card_view);
            this.noteLayout = itemView.findViewById(R.id.note_layout);
            this.noteEditText = itemView.findViewById(R.id.et_note);
        }
    }

    /**
     * Stores the references as given; nothing is copied or validated. userSelectedAddressTitle may
     * be null.
     */
    public ViewCartItemConfirmAdapter(ArrayList<ConfirmOrderBean> data, Context context, ViewCartConfirmOrderActivity cartActivity, String userSelectedAddressTitle) {
        this.dataSet = data;
        this.context = context;
        this.cartActivity = cartActivity;
        this.userSelectedAddressTitle = userSelectedAddressTitle;
    }

    /**
     * Maps each view type code to a layout and holder. Codes 1 and 3 share the menu-item layout,
     * and codes 2 and 9 share the sub-total layout. Any other code leaves viewHolder null and
     * returns null, so every bean must carry one of the ten codes handled here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_item_confirm_rec, parent, false);
            viewHolder = new MenuView(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_sub_total, parent, false);
            viewHolder = new SubTotalView(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_item_confirm_rec, parent, false);
            viewHolder = new ViewTaxDetail(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_restaurant_header, parent, false);
            viewHolder = new ViewRestaurantHeader(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_delivery_note_view, parent, false);
            viewHolder = new DeliveryNote(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_discount, parent, false);
            viewHolder = new ViewCouponDiscount(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_earn_reward, parent, false);
            viewHolder = new ViewEarnReward(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_delivery_charge, parent, false);
            viewHolder = new ViewDeliveryCharge(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_tip, parent, false);
            // Each tip holder gets its own new listener instance rather than one shared across
            // rows.
            viewHolder = new ViewTip(view, new MyCustomEditTextListener());
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_menu_sub_total, parent, false);
            viewHolder = new TotalPayView(view);
        }

        return viewHolder;
    }

    /**
     * Runs two if-chains: the first handles menu, sub-total and tax rows, and the second handles
     * all other rows. The holder classes are distinct, so at most one branch runs for a given
     * holder. Every branch reads the bean at listPosition, except the delivery note branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {

        if (holder instanceof MenuView) {
            MenuView viewHolder = (MenuView) holder;
            viewHolder.txtTitle.setText(context.getString(R.string.selected_item));
            // The layout manager and item animator are replaced on every bind, and then a new
            // child adapter replaces the previous one, so a recycled holder never keeps the old
            // list.
            setRecyclerView(viewHolder.my_recycler_view);
            setMenuAdapter(viewHolder.my_recycler_view, dataSet.get(listPosition).getItemsBeanArrayList());
        } else if (holder instanceof SubTotalView) {
            SubTotalView viewHolder = (SubTotalView) holder;
            viewHolder.txtTitle.setText(context.getString(R.string.order_total));
            // The currency text is joined straight to the total with no space, so "$" and 12.50
            // give "$12.50".
            viewHolder.txtSubTotalPrice.setText(dataSet.get(listPosition).getCurrency() +
                    dataSet.get(listPosition).getOrderTotal());

        } else if (holder instanceof ViewTaxDetail) {
            ViewTaxDetail viewHolder = (ViewTaxDetail) holder;
            viewHolder.txtTitle.setText(context.getString(R.string.tax_detail));
            setRecyclerView(viewHolder.my_recycler_view);
            setTaxAdapter(viewHolder.my_recycler_view, dataSet.get(listPosition).getTaxList(), dataSet.get(listPosition).getCurrency());
        }

        if (holder instanceof ViewRestaurantHeader) {
            ViewRestaurantHeader viewHolder = (ViewRestaurantHeader) holder;
            viewHolder.txtAddress.setText(dataSet.get(listPosition).getRestAddress());
            viewHolder.txtRestaurantName.setText(dataSet.get(listPosition).getRestName());


            // The date line appears only when the date text is longer than 14 characters. For
            // example, a 10-character value hides the line, while a 20-character value is shown
            // after the delivery_on text and a space.
            if (dataSet.get(listPosition).getDateTiming().length() > 14) {

                viewHolder.txtDateTiming.setText(context.getString(R.string.delivery_on) + " " + dataSet.get(listPosition).getDateTiming());
                viewHolder.txtDateTiming.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtDateTiming.setVisibility(View.GONE);
            }
        } else if (holder instanceof DeliveryNote) {
            DeliveryNote viewHolder = (DeliveryNote) holder;

            // Disabling the field and making it unclickable keeps the note display-only on this
            // confirmation screen.
            viewHolder.noteEditText.setEnabled(false);
            viewHolder.noteEditText.setClickable(false);


            // Reads the bean at the holder's current adapter position instead of listPosition,
            // which is the same value while no list update is pending.
            viewHolder.noteEditText.setText(dataSet.get(holder.getAdapterPosition()).getNote());
        } else if (holder instanceof ViewCouponDiscount) {
            // The coupon line is shown only when isCoupon is true. The discounted total and reward
            // discount below are set whatever its state, each prefixed with the currency text.
            if (dataSet.get(listPosition).isCoupon()) {
                ((ViewCouponDiscount) holder).layCoupon.setVisibility(View.VISIBLE);
                ((ViewCouponDiscount) holder).txtCouponDiscount.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getApplicableCouponDiscount());

            } else {
                ((ViewCouponDiscount) holder).layCoupon.setVisibility(View.GONE);
            }


            ((ViewCouponDiscount) holder).txtDiscountTotal.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getOrderTotalAfterCoupon_RewardPointDiscount());
            ((ViewCouponDiscount) holder).txtRewardDiscount.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getApplicableRewardPointsDiscount());
        } else if (holder instanceof ViewEarnReward) {

            ((ViewEarnReward) holder).txtReward.setText(context.getString(R.string.this_order_will_credit_your_account) + " " + dataSet.get(listPosition).getFreshRewardPoints() + " " + context.getString(R.string.reward_points_worth) + " " + dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getFreshRewardPoints());
        } else if (holder instanceof ViewDeliveryCharge) {
            // Compares the order type to the delivery_master_compare string, ignoring case. A
            // match fills and shows the charge and address blocks, and any other value hides both.
            // The order type text itself is always shown.
            if (dataSet.get(listPosition).getDeliveryOption().equalsIgnoreCase(context.getString(R.string.delivery_master_compare))) {
                ((ViewDeliveryCharge) holder).txtDeliveryCharge.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getDeliveryCharges());

                ((ViewDeliveryCharge) holder).txtDeliveryAddress.setText(dataSet.get(listPosition).getDeliveryAddress());
                // For a title of "Home", the heading becomes the delivery_address text followed by
                // "(Home)" with no space. A null or empty title puts the as_guest text in the
                // brackets instead.
                if (userSelectedAddressTitle != null && !userSelectedAddressTitle.equals("") && userSelectedAddressTitle.length() != 0) {
                    ((ViewDeliveryCharge) holder).txtTitlDeliveryAddress.setText(context.getString(R.string.delivery_address) + "(" + userSelectedAddressTitle + ")");
                } else {
                    ((ViewDeliveryCharge) holder).txtTitlDeliveryAddress.setText(context.getString(R.string.delivery_address) + "(" + context.getString(R.string.as_guest) + ")");
                }
                ((ViewDeliveryCharge) holder).layDeliveryAddress.setVisibility(View.VISIBLE);
                ((ViewDeliveryCharge) holder).layDeliveryCharges.setVisibility(View.VISIBLE);


            } else {
                ((ViewDeliveryCharge) holder).layDeliveryAddress.setVisibility(View.GONE);
                ((ViewDeliveryCharge) holder).layDeliveryCharges.setVisibility(View.GONE);

            }
            ((ViewDeliveryCharge) holder).txtOrderType.setText(dataSet.get(listPosition).getDeliveryOption());

        } else if (holder instanceof ViewTip) {
            // While tips are loading, only the spinner is visible. This branch sets no text and no
            // click listeners.
            if (dataSet.get(listPosition).isProgress()) {
                ((ViewTip) holder).my_recycler_view.setVisibility(View.GONE);
                ((ViewTip) holder).tipEditText.setVisibility(View.GONE);
                ((ViewTip) holder).progressView15.setVisibility(View.VISIBLE);
                ((ViewTip) holder).txtTipClear.setVisibility(View.GONE);
                ((ViewTip) holder).txtCustomTipAmount.setVisibility(View.GONE);
                ((ViewTip) holder).card_viewCustomTip.setVisibility(View.GONE);
            } else {
                //CHECK TIPS TYPE IS PERCENTAGE OR AMOUNT
                int tipsType = 0;
                // The first tip's type decides the mode for the whole row: 1 means percentage and
                // any other value means amount. A null or empty tip list makes get(0) throw, and
                // the catch falls back to 0, the amount mode.
                try {
                    if (dataSet.get(listPosition).getTipList().get(0).getTipType() == 1) {
                        //PERECENTAGE
                        tipsType = 1;
                    } else {
                        //AMOUNT
                        tipsType = 0;
                    }
                } catch (Exception e) {
                    tipsType = 0;
                }

                ((ViewTip) holder).txtTipClear.setVisibility(View.VISIBLE);
                ((ViewTip) holder).txtTipClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing sends an empty amount together with the codes 0, -1 and 2 to
                        // the activity, which recalculates and rebinds the tip.
                        cartActivity.updateTipAmount("", 0, -1, 2);
                    }
                });

                // Whitespace-only tip text counts as empty and clears the field.
                if (dataSet.get(listPosition).getTipAmount().trim().length() >= 1) {
                    // When the stored tip text lacks the currency text, it is prefixed here.
                    // Amount mode shows the tip itself and percentage mode shows the calculated
                    // tip. For example, with currency "$", tip "10" and calculated tip "2.50",
                    // amount mode shows "$10" and percentage mode shows "$2.50". Text that already
                    // contains "$" is shown unchanged.
                    if (!dataSet.get(listPosition).getTipAmount().contains(dataSet.get(listPosition).getCurrency())) {
                        //AMOUNT TYPE SHOWS THE TIP AMOUNT, PERCENTAGE TYPE SHOWS THE CALCULATED TIP
                        if (tipsType == 0) {
                            ((ViewTip) holder).tipEditText.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getTipAmount());
                        } else {
                            ((ViewTip) holder).tipEditText.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getCalculatedTip());
                        }
                    } else {
                        //ALREADY HAVE CURRENCY , DIRECT ADD TO EDITTEXT
                        ((ViewTip) holder).tipEditText.setText(dataSet.get(listPosition).getTipAmount());
                    }
                } else {
                    ((ViewTip) holder).tipEditText.setText("");
                }
                ((ViewTip) holder).progressView15.setVisibility(View.GONE);
                ((ViewTip) holder).tipEditText.setEnabled(false);

                ((ViewTip) holder).card_viewCustomTip.setOnClickListener(new View.OnClickListener() {
                    // listPosition is captured at bind time, so the click uses the bean that was
                    // bound then.
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens the custom tip flow with the first tip's type. A null or empty
                            // tip list throws, and the catch falls back to type 2.
                            cartActivity.addTip(dataSet.get(listPosition).getTipList().get(0).getTipType());
                        } catch (Exception e) {
                            cartActivity.addTip(2);
                            e.printStackTrace();
                        }
                    }
                });

                // Four layouts are possible. With tips on, percentage mode or a custom tip shows
                // the list together with the custom tip card, and plain tips show the list without
                // the card. With tips off, only the read-only amount field stays visible.
                if (dataSet.get(listPosition).isTip() && tipsType == 1) {
                    //VISIBLE FOR TIP RECYCLER VIEW
                    ((ViewTip) holder).my_recycler_view.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).tipEditText.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).card_viewCustomTip.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).txtCustomTipAmount.setVisibility(View.VISIBLE);

                    ((ViewTip) holder).tipEditText.setEnabled(false);
                    // Each visible-list case rebuilds the horizontal layout and creates a new
                    // TipAdapter, which also replaces the tipAdapter field.
                    setHoriZontalRecyclerView(((ViewTip) holder).my_recycler_view);
                    // The selected index is passed so the new tip list can highlight the tip
                    // already chosen.
                    setTipAdapter(((ViewTip) holder).my_recycler_view, dataSet.get(listPosition).getTipList(),
                            dataSet.get(listPosition).getCurrency(), dataSet.get(listPosition).getSelectedTipIndex());
                } else if (dataSet.get(listPosition).isTip() && dataSet.get(listPosition).isCustomTip()) {
                    //VISIBLE FOR TIP RECYCLER VIEW
                    ((ViewTip) holder).my_recycler_view.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).tipEditText.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).card_viewCustomTip.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).txtCustomTipAmount.setVisibility(View.VISIBLE);

                    ((ViewTip) holder).tipEditText.setEnabled(false);
                    setHoriZontalRecyclerView(((ViewTip) holder).my_recycler_view);
                    setTipAdapter(((ViewTip) holder).my_recycler_view, dataSet.get(listPosition).getTipList(),
                            dataSet.get(listPosition).getCurrency(), dataSet.get(listPosition).getSelectedTipIndex());
                } else if (dataSet.get(listPosition).isTip()) {
                    //VISIBLE FOR TIP RECYCLER VIEW
                    ((ViewTip) holder).my_recycler_view.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).tipEditText.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).card_viewCustomTip.setVisibility(View.GONE);
                    ((ViewTip) holder).txtCustomTipAmount.setVisibility(View.GONE);

                    ((ViewTip) holder).tipEditText.setEnabled(false);
                    setHoriZontalRecyclerView(((ViewTip) holder).my_recycler_view);
                    setTipAdapter(((ViewTip) holder).my_recycler_view, dataSet.get(listPosition).getTipList(),
                            dataSet.get(listPosition).getCurrency(), dataSet.get(listPosition).getSelectedTipIndex());
                } else {
                    ((ViewTip) holder).my_recycler_view.setVisibility(View.GONE);
                    ((ViewTip) holder).tipEditText.setVisibility(View.VISIBLE);
                    ((ViewTip) holder).card_viewCustomTip.setVisibility(View.GONE);
                    ((ViewTip) holder).txtCustomTipAmount.setVisibility(View.GONE);
                    ((ViewTip) holder).tipEditText.setEnabled(false);
                }


            }

        } else if (holder instanceof TotalPayView) {
            // Same layout as the sub-total row, but titled to_pay with black text so the amount
            // due stands apart. It shows the currency text followed by getToPay.
            TotalPayView viewHolder = (TotalPayView) holder;
            viewHolder.txtTitle.setText(context.getString(R.string.to_pay));
            viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.colorBlack));
            viewHolder.txtSubTotalPrice.setText(dataSet.get(listPosition).getCurrency() +
                    dataSet.get(listPosition).getToPay());
        }
    }

    /**
     * Gives a nested list a vertical linear layout and the default animator. It must run before an
     * adapter is attached in the same bind.
     */
    private void setRecyclerView(RecyclerView my_recycler_view) {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        my_recycler_view.setLayoutManager(mLayoutManager);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Builds a fresh item adapter on every call, passing the activity and a false flag, and
     * attaches it in place of any previous adapter.
     */
    public void setMenuAdapter(RecyclerView recyclerView, ArrayList<MenuItemsBean> menuItemsBeanArrayList) {
        ViewCartItemConfirmItemAdapter mAdapter = new ViewCartItemConfirmItemAdapter(menuItemsBeanArrayList, context, cartActivity, false);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds a fresh tax adapter with the bean's currency text so each tax line can prefix it.
     */
    public void setTaxAdapter(RecyclerView recyclerView, ArrayList<TaxBean> taxBeanArrayList, String taxCurrency) {
        ViewCartItemTaxAdapter mAdapter = new ViewCartItemTaxAdapter(taxBeanArrayList, context, cartActivity, taxCurrency);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Same as setRecyclerView but horizontal and not reversed, so the tip choices scroll sideways.
     */
    private void setHoriZontalRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Besides attaching the new adapter, it stores the adapter in tipAdapter so
     * updateLastSelectedTipToBlank reaches the latest tip list.
     */
    public void setTipAdapter(RecyclerView recyclerView, ArrayList<TipModel> tipModelArrayList, String currency, int selectedIndex) {
        tipAdapter = new TipAdapter(tipModelArrayList, context, cartActivity, currency, selectedIndex);
        recyclerView.setAdapter(tipAdapter);
    }

    /**
     * One row per bean, so an empty list shows nothing.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean chooses its own row type, and onCreateViewHolder must handle whatever code it
        // returns.
        return dataSet.get(position).getViewType();
    }


    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate, and the value only
     * ever grows.
     */
    private int lastPosition = -1;

    /**
     * Slides a row in from the left the first time its position exceeds lastPosition. For example,
     * after rows 0 to 5 have animated, scrolling back to row 3 does nothing, and row 6 animates
     * next.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            lastPosition = position;
        }
    }


    /**
     * Resets the selected tip in the most recently bound tip list. It does nothing when no tip
     * list has been bound, and it catches and prints any exception without rethrowing it.
     */
    public void updateLastSelectedTipToBlank() {
        try {
            if (tipAdapter != null) {
                tipAdapter.updateLastTipBlank();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A TextWatcher whose three callbacks have empty bodies, so it reacts to no edits. It only
     * records a row position through updatePosition.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        /**
         * Stays 0 until updatePosition is called.
         */
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}
