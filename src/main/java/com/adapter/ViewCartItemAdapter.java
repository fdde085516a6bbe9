/*
 * Drives the cart screen from one list of MenuItemsBean rows, where each row's view type picks its
 * holder and its binder. The rows carry the state: quantities, credit and coupon flags, addresses,
 * the pickup choice and the note. The credit, header, delivery option and note holders come from
 * ViewCartItemConfirmAdapter. Binders write user changes into the row beans, then redraw or call
 * the activity. Rows record their own position in getIndex, and several handlers redraw by that
 * index, so those indexes must follow every removal or insertion.
 */
package com.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Model.AddOns;
import com.Model.AddOnsItem;
import com.Model.AddressBean;
import com.Model.MenuItemsBean;
import com.common.CommonUtils;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.selverex.customerv2.ViewCartActivity;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;

/**
 * The cart's rows, by the row's view type: 0 item with +/- quantity, 1 reward credits, 2 coupon,
 * 3 addresses, 4 restaurant header, 5 delivery or pickup, 6 delivery note. Changes go to
 * ViewCartActivity, which owns the totals and the requests.
 */
public class ViewCartItemAdapter extends RecyclerView.Adapter {

    private ArrayList<MenuItemsBean> dataSet;
    private Context context;
    private ViewCartActivity cartActivity;
    /**
     * deliveryOption is the row whose pickup flag the delivery radios toggle. addressObject is the
     * address row, whose index is kept up to date even while it is not in the list.
     */
    private MenuItemsBean deliveryOption, addressObject;

    public static class ItemView extends RecyclerView.ViewHolder {
        TextView txtTitle, txtAddons, txtItemPrice, txtQty, txtMinus, txtPlus;

        public ItemView(View itemView) {
            super(itemView);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
            this.txtAddons = itemView.findViewById(R.id.txtAddons);
            this.txtItemPrice = itemView.findViewById(R.id.txtItemPrice);
            this.txtQty = itemView.findViewById(R.id.txtQty);
            this.txtMinus = itemView.findViewById(R.id.txtMinus);
            this.txtPlus = itemView.findViewById(R.id.txtPlus);
        }
    }

    public static class CouponView extends RecyclerView.ViewHolder {
        TextView txtApplyCoupon, txtCouponCode, txtRemoveCoupon;
        LinearLayout layCouponApplied;

        public CouponView(View itemView) {
            super(itemView);
            this.txtApplyCoupon = itemView.findViewById(R.id.txtApplyCoupon);
            this.txtCouponCode = itemView.findViewById(R.id.txtCouponCode);
            this.txtRemoveCoupon = itemView.findViewById(R.id.txtRemoveCoupon);
            this.layCouponApplied = itemView.findViewById(R.id.layCouponApplied);
        }
    }

    public static class AddressView extends RecyclerView.ViewHolder {
        GeometricProgressView progressView15;
        LinearLayout layAddressList;
        TextView txtRetry, txtAddAddress;

        public AddressView(View itemView) {
            super(itemView);
            this.progressView15 = itemView.findViewById(R.id.progressView15);
            this.layAddressList = itemView.findViewById(R.id.layAddressList);
            this.txtRetry = itemView.findViewById(R.id.txtRetry);
            this.txtAddAddress = itemView.findViewById(R.id.txtAddAddress);
        }
    }

    /**
     * The note row's watcher writes what is typed into the bound row's delivery note.
     */
    private class NoteWatcher implements TextWatcher {
        /**
         * Reset on every bind, because the watcher lives as long as its holder and the holder is
         * reused for other rows.
         */
        MenuItemsBean row;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // This also fires on the setText done during bind, which writes the row's own note
            // back into it.
            row.setDeliveryNote(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * isOpened is not read: the cart passes false.
     */
    public ViewCartItemAdapter(ArrayList<MenuItemsBean> data, Context context, ViewCartActivity cartActivity, boolean isOpened, MenuItemsBean deliveryOption, MenuItemsBean addressObject) {
        this.dataSet = data;
        this.context = context;
        this.cartActivity = cartActivity;
        this.deliveryOption = deliveryOption;
        this.addressObject = addressObject;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new ViewCartItemConfirmAdapter.ViewCredits(inflater.inflate(R.layout.card_view_credits, parent, false));
        } else if (viewType == 2) {
            return new CouponView(inflater.inflate(R.layout.card_view_coupon, parent, false));
        } else if (viewType == 3) {
            return new AddressView(inflater.inflate(R.layout.card_view_address, parent, false));
        } else if (viewType == 4) {
            return new ViewCartItemConfirmAdapter.ViewRestaurantHeader(inflater.inflate(R.layout.card_view_restaurant_header, parent, false));
        } else if (viewType == 5) {
            return new ViewCartItemConfirmAdapter.ViewDeliveryOption(inflater.inflate(R.layout.card_view_delivery_option, parent, false));
        } else if (viewType == 6) {
            ViewCartItemConfirmAdapter.DeliveryNote noteView = new ViewCartItemConfirmAdapter.DeliveryNote(inflater.inflate(R.layout.card_view_delivery_note_view, parent, false));
            // Made once per holder and kept in the edit text's tag, so each bind can point it at a
            // new row instead of adding another watcher. Added watchers would stack, each writing
            // into a different row.
            NoteWatcher noteWatcher = new NoteWatcher();
            noteView.noteEditText.setTag(noteWatcher);
            noteView.noteEditText.addTextChangedListener(noteWatcher);
            return noteView;
        }
        // View type 0 and any unknown type fall through to the item layout.
        return new ItemView(inflater.inflate(R.layout.card_view_cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int listPosition) {
        // The binders receive the bean itself, and their handlers capture it, so they act on the
        // row bound at that time rather than on a position looked up later.
        final MenuItemsBean row = dataSet.get(listPosition);
        if (holder instanceof ItemView) {
            bindItem((ItemView) holder, row);
        } else if (holder instanceof ViewCartItemConfirmAdapter.ViewCredits) {
            bindCredits((ViewCartItemConfirmAdapter.ViewCredits) holder, row);
        } else if (holder instanceof CouponView) {
            bindCoupon((CouponView) holder, row);
        } else if (holder instanceof AddressView) {
            bindAddress((AddressView) holder, row);
        } else if (holder instanceof ViewCartItemConfirmAdapter.ViewRestaurantHeader) {
            ViewCartItemConfirmAdapter.ViewRestaurantHeader viewHolder = (ViewCartItemConfirmAdapter.ViewRestaurantHeader) holder;
            viewHolder.txtRestaurantName.setText(row.getRestName());
            viewHolder.txtAddress.setText(row.getRestAddress());
            // As on the confirm screen: "date, timing" is shown only when a schedule was chosen
            // ("null, null" without one).
            if (row.getDateTiming().length() > 14) {
                viewHolder.txtDateTiming.setText(context.getString(R.string.delivery_on) + " " + row.getDateTiming());
                viewHolder.txtDateTiming.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtDateTiming.setVisibility(View.GONE);
            }
        } else if (holder instanceof ViewCartItemConfirmAdapter.ViewDeliveryOption) {
            bindDeliveryOption((ViewCartItemConfirmAdapter.ViewDeliveryOption) holder, row);
        } else if (holder instanceof ViewCartItemConfirmAdapter.DeliveryNote) {
            ViewCartItemConfirmAdapter.DeliveryNote viewHolder = (ViewCartItemConfirmAdapter.DeliveryNote) holder;
            ((NoteWatcher) viewHolder.noteEditText.getTag()).row = row;
            viewHolder.noteEditText.setText(row.getDeliveryNote());
        }
    }

    /**
     * Name, the ticked add-ons, the line price (unit price and add-ons, times the quantity) and
     * +/-; the new quantity goes to the activity, which removes the row at 0.
     */
    private void bindItem(final ItemView holder, final MenuItemsBean row) {
        holder.txtTitle.setText(row.getItemName());
        String addons = "";
        // Line price example: unit 8.00 with ticked add-ons of 1.50 and 0.50 at qty 2 gives (8.00
        // + 1.50 + 0.50) × 2 = 20.00.
        double price = row.getUnitPrice();
        for (AddOns addOns : row.getAddOnsList()) {
            for (AddOnsItem addOnsItem : addOns.getAddOnItemList()) {
                if (addOnsItem.isAddToCart()) {
                    // Only ticked add-ons count, both in the name list and in the price, and their
                    // names are joined with ", ".
                    addons = addons.length() > 0 ? addons + ", " + addOnsItem.getName() : addOnsItem.getName();
                    price = price + addOnsItem.getPrice();
                }
            }
        }
        holder.txtAddons.setText(addons);
        holder.txtAddons.setVisibility(addons.length() > 0 ? View.VISIBLE : View.GONE);
        holder.txtItemPrice.setText(row.getCurrency() + new CommonUtils().decimalFormat(price * row.getQty()));
        holder.txtQty.setText(String.valueOf(row.getQty()));

        holder.txtPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is changed before the activity call, so updateCartViewPluse receives
                // the new quantity, e.g. 3 after 2.
                row.setQty(row.getQty() + 1);
                cartActivity.updateCartViewPluse(row, row.getQty());
                // getAdapterPosition is read at click time, so the right row is redrawn even after
                // rows above it have been removed.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.txtMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before the activity call, so notifyItemRemoved below uses the row's place
                // as it was when tapped.
                int position = holder.getAdapterPosition();
                row.setQty(row.getQty() - 1);
                cartActivity.updateCartViewMinus(row, row.getQty());
                if (row.getQty() == 0) {
                    notifyItemRemoved(position);
                    // The rows below moved up by one: their recorded indexes follow, and so does
                    // the address row's place at the end while it is not listed (pickup).
                    for (int i = position; i < dataSet.size(); i++) {
                        // Renumbering starts at the removed position. For example, removing index
                        // 2 from rows 0 to 5 turns the former 3, 4 and 5 into 2, 3 and 4.
                        dataSet.get(i).setIndex(i);
                    }
                    if (addressObject != null && !dataSet.contains(addressObject)) {
                        addressObject.setIndex(dataSet.size());
                    }
                } else {
                    notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Loading, signed out (-1: log in link), failed (2: retry) or the balance with its apply
     * check box and refresh.
     */
    private void bindCredits(ViewCartItemConfirmAdapter.ViewCredits holder, final MenuItemsBean row) {
        // Status 2 counts as failed only while no load is running, so a retry in progress shows
        // the spinner and not the retry link.
        boolean failed = !row.isProgress() && row.getWsStatus() == 2;
        // The progress area holds both the spinner and the retry link, so it is shown for either
        // of them.
        holder.layProgress.setVisibility(row.isProgress() || failed ? View.VISIBLE : View.GONE);
        holder.progressView15.setVisibility(row.isProgress() ? View.VISIBLE : View.GONE);
        holder.txtRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
        holder.layLogin.setVisibility(!row.isProgress() && row.getWsStatus() == -1 ? View.VISIBLE : View.GONE);
        // For any pair of progress flag and status, only one of spinner, retry, login link or data
        // shows. For example, not loading with status -1 shows only the login link.
        holder.layData.setVisibility(!row.isProgress() && row.getWsStatus() != -1 && !failed ? View.VISIBLE : View.GONE);

        holder.txtCreditAmount.setText(row.getCurrency() + row.getCredits());
        // The old listener is removed first. Otherwise setChecked on a recycled box would fire it
        // and write this row's state into the row it was last bound to.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(row.isCreditApply());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                row.setCreditApply(isChecked);
            }
        });
        holder.txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartActivity.startLoginActivity();
            }
        });
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the row as loading and redraws it by its recorded index before asking the
                // activity to fetch, so the spinner appears at once.
                row.setProgress(true);
                notifyItemChanged(row.getIndex());
                cartActivity.hitUserRewardPoint(true);
            }
        };
        holder.txtRetry.setOnClickListener(reload);
        holder.imgRefCredit.setOnClickListener(reload);
    }

    private void bindCoupon(CouponView holder, MenuItemsBean row) {
        // The row's couponApply flag alone picks between the apply link and the applied code; the
        // handlers below only call the activity and do not change the flag.
        if (row.isCouponApply()) {
            holder.txtApplyCoupon.setVisibility(View.GONE);
            holder.layCouponApplied.setVisibility(View.VISIBLE);
            holder.txtCouponCode.setText(context.getString(R.string.coupon_applied) + " " + row.getCouponCode());
        } else {
            holder.txtApplyCoupon.setVisibility(View.VISIBLE);
            holder.layCouponApplied.setVisibility(View.GONE);
        }
        holder.txtApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartActivity.applyCouponActivity();
            }
        });
        holder.txtRemoveCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartActivity.removeCoupon();
            }
        });
    }

    /**
     * Loading, failed (status 2: retry) or the saved addresses, one selected, each with edit and
     * delete, and the add link.
     */
    private void bindAddress(AddressView holder, final MenuItemsBean row) {
        holder.progressView15.setVisibility(row.isProgress() ? View.VISIBLE : View.GONE);
        holder.txtRetry.setVisibility(!row.isProgress() && row.getWsStatus() == 2 ? View.VISIBLE : View.GONE);
        holder.txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same order as the credits reload: set the flag, redraw by index, then
                // send the request.
                row.setProgress(true);
                notifyItemChanged(row.getIndex());
                cartActivity.hitGetAddress();
            }
        });
        holder.txtAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartActivity.addNewAddress();
            }
        });

        // Cleared on every bind because the list is rebuilt from the row's addresses; a row that
        // is still loading stops here with the list empty.
        holder.layAddressList.removeAllViews();
        if (row.isProgress()) {
            return;
        }
        for (final AddressBean bean : row.getAddressBeanArrayList()) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_view_address_item, holder.layAddressList, false);
            RadioButton rdSelect = view.findViewById(R.id.rdSelect);
            rdSelect.setText(bean.getTitle());
            rdSelect.setChecked(bean.isSelected());
            ((TextView) view.findViewById(R.id.txtAddress)).setText(bean.getAddress() + ", " + bean.getCityName() + ", " + bean.getStateName() + " " + bean.getZipCode());
            rdSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one bean is selected at a time: the tapped bean, found by identity, is
                    // marked and every other one cleared, then the whole row is rebuilt to move
                    // the radio checks.
                    for (AddressBean other : row.getAddressBeanArrayList()) {
                        other.setSelected(other == bean);
                    }
                    notifyItemChanged(row.getIndex());
                }
            });
            view.findViewById(R.id.txtEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cartActivity.editAddress(bean);
                }
            });
            view.findViewById(R.id.txtDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is passed as text; the request and any update of the list are left to
                    // the activity.
                    cartActivity.hitAddressDelete(String.valueOf(bean.getId()));
                }
            });
            holder.layAddressList.addView(view);
        }
    }

    /**
     * deliveryOptionAvailable "1" offers delivery only, "2" pickup only, "3" both. Choosing
     * delivery lists the address row again, choosing pickup takes it out.
     */
    private void bindDeliveryOption(ViewCartItemConfirmAdapter.ViewDeliveryOption holder, final MenuItemsBean row) {
        // Any other value, null included, matches neither test, so both options are shown.
        String available = row.getDeliveryOptionAvailable();
        holder.layDelivery.setVisibility("2".equals(available) ? View.GONE : View.VISIBLE);
        holder.layPickup.setVisibility("1".equals(available) ? View.GONE : View.VISIBLE);
        // The radios show the bound row's flag while the handlers change deliveryOption, so the
        // bound row is expected to be that same bean.
        holder.rdDelivery.setChecked(!row.isPickupSelected());
        holder.rdPickup.setChecked(row.isPickupSelected());

        // The delivery and pickup texts are filled in even when their layout is hidden, using the
        // row's fields as stored.
        holder.txtDeliveryTiming.setText(context.getString(R.string.delivery_in) + " " + row.getDeliveryTime() + " " + context.getString(R.string.minute));
        holder.txtDeliveryRange.setText(context.getString(R.string.delivery_within) + " " + row.getDeliveryRadis() + " " + row.getDeliveryRadisMilis());
        holder.txtDeliveryCharge.setText(context.getString(R.string.delivery_charges) + " " + row.getCurrency() + row.getDeliveryChargs());
        holder.txtDeliveryFree.setText(context.getString(R.string.free_delivery_above) + " " + row.getCurrency() + row.getMinOrderFreeDelivery());
        holder.txtDeliveryAbove.setText(context.getString(R.string.minimum_order_for_delivery) + " " + row.getCurrency() + row.getMinOrderForDelivery());
        holder.txtPickupTiming.setText(context.getString(R.string.ready_for_pickup_in) + " " + row.getReadyTime() + " " + context.getString(R.string.minute));

        holder.rdDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acting only on a real change means a second tap on the radio that is already
                // checked does not ask the activity to add the address row again.
                if (deliveryOption.isPickupSelected()) {
                    deliveryOption.setPickupSelected(false);
                    notifyItemChanged(deliveryOption.getIndex());
                    cartActivity.addAddressObject();
                }
            }
        });
        holder.rdPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!deliveryOption.isPickupSelected()) {
                    deliveryOption.setPickupSelected(true);
                    notifyItemChanged(deliveryOption.getIndex());
                    cartActivity.removeAddressObject();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Values outside 1 to 6 get the item layout and so are bound as items.
        return dataSet.get(position).getViewType();
    }
}
