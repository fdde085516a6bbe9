/*
 * Lists outlets as cards that can be filtered by text and expanded to show ordering actions.
 * onBindViewHolder sets each OutletModal's name and address, the visibility of its buttons and up
 * to four third-party service buttons. Clicks go back to the OutletList screen through
 * selectedItem, selectDate, call and openUrl. The expanded card is tracked in lastView: a tap
 * notifies the old and new positions so both are rebound, and the bind reads lastView to choose
 * the action layout. getFilter narrows dataSet from the full list dataSetItem and clears the
 * expansion.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.OutletModal;
import com.selverex.customerv2.OutletList;
import com.theorder2go.jlpizza.R;

import java.util.ArrayList;
import java.util.List;

public class OutletListAdapter extends RecyclerView.Adapter<OutletListAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private OutletList outletList;
    /**
     * Position of the one expanded card, or -1 when none is. Only consulted when isOpenByDefault
     * is false.
     */
    int lastView = -1;
    /**
     * dataSet is what the list shows and what positions index, while dataSetItem is the full list
     * that filtering searches. Both start as the same list object passed to the constructor.
     */
    private ArrayList<OutletModal> dataSet, dataSetItem;
    private int lastPosition = -1;
    /**
     * When true, every card shows its action layout without being tapped, and lastView has no
     * effect on what is shown.
     */
    private boolean isOpenByDefault = false;

    public OutletListAdapter(ArrayList<OutletModal> data, Context context, OutletList outletList, boolean isOpenByDefault) {
        this.dataSet = data;
        this.dataSetItem = data;
        this.context = context;
        this.outletList = outletList;
        this.isOpenByDefault = isOpenByDefault;
    }

    @Override
    public OutletListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_outlet_list, parent, false);

        return new OutletListAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final OutletListAdapter.MyViewHolder holder, final int listPosition) {
        setAnimation(holder.itemView, listPosition);

        holder.txtName.setText(dataSet.get(listPosition).getOutletName());
        // The address is hidden when it is the text "null" in any letter case, for example "NULL".
        if (!dataSet.get(listPosition).getAddress().equalsIgnoreCase("null")) {
            holder.txtAddress.setText(dataSet.get(listPosition).getAddress());
            holder.txtAddress.setVisibility(View.VISIBLE);
        } else {
            holder.txtAddress.setVisibility(View.GONE);
        }

        // A card shows at most one of the two action layouts: layThirdParty for outlets with
        // third-party ordering, and layOrderView for the rest.
        if (isOpenByDefault) {
            if (dataSet.get(listPosition).isThirdPartyEnable()) {
                holder.layThirdParty.setVisibility(View.VISIBLE);
                holder.layOrderView.setVisibility(View.GONE);
            } else {
                holder.layThirdParty.setVisibility(View.GONE);
                holder.layOrderView.setVisibility(View.VISIBLE);
            }
        } else {
            // In tap-to-expand mode only the card at lastView shows an action layout. Every other
            // card hides both.
            if (lastView == listPosition) {
                if (dataSet.get(listPosition).isThirdPartyEnable()) {
                    holder.layOrderView.setVisibility(View.GONE);
                    holder.layThirdParty.setVisibility(View.VISIBLE);
                } else {
                    holder.layOrderView.setVisibility(View.VISIBLE);
                    holder.layThirdParty.setVisibility(View.GONE);
                }
            } else {
                holder.layOrderView.setVisibility(View.GONE);
                holder.layThirdParty.setVisibility(View.GONE);

            }
        }

        // Scheduled ordering is offered only for outlets that allow it, whether or not they are
        // open now.
        if (dataSet.get(listPosition).isScheudleOrder()) {
            holder.btnScheduleOrder.setVisibility(View.VISIBLE);
        } else {
            holder.btnScheduleOrder.setVisibility(View.GONE);
        }

        // Open outlets get the order button, and closed ones show btnOutLetClosed in its place.
        if (dataSet.get(listPosition).isOpen()) {
            holder.btnOrderNow.setVisibility(View.VISIBLE);
            holder.btnOutLetClosed.setVisibility(View.GONE);
        } else {
            holder.btnOrderNow.setVisibility(View.GONE);
            holder.btnOutLetClosed.setVisibility(View.VISIBLE);
        }

        // The call icon hides only when both numbers are the text "null". One usable number is
        // enough to show it.
        if (dataSet.get(listPosition).getMobile1().equals("null") && dataSet.get(listPosition).getMobile2().equals("null")) {
            holder.btnCall.setVisibility(View.GONE);
        } else {
            holder.btnCall.setVisibility(View.VISIBLE);
        }

        // notifyItemChanged only schedules a rebind, so by the time both cards are bound, lastView
        // already holds the tapped position. For example, with card 2 expanded, tapping card 5
        // rebinds 5 as expanded and 2 as collapsed. Tapping the expanded card again leaves it
        // expanded.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemChanged(listPosition);
                if (lastView != -1) {
                    notifyItemChanged(lastView);
                }
                lastView = listPosition;
            }
        });

        // Hands the tapped outlet to the screen to start an order now.
        holder.btnOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outletList.selectedItem(dataSet.get(listPosition));
            }
        });

        // Hands the tapped outlet to the screen to pick a date for a scheduled order.
        holder.btnScheduleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outletList.selectDate(dataSet.get(listPosition));
            }
        });

        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mobile1 is used when it is not "null" and is longer than four characters,
                // otherwise mobile2 is dialled. For example, a mobile1 of "1234" has only four
                // characters, so mobile2 is used.
                if (!dataSet.get(listPosition).getMobile1().equals("null") && dataSet.get(listPosition).getMobile1().length() > 4) {
                    outletList.call(dataSet.get(listPosition).getMobile1());
                } else {
                    outletList.call(dataSet.get(listPosition).getMobile2());
                }
            }
        });

        holder.txtDeliveryType.setText(dataSet.get(listPosition).getOrderDeliveryOptionTitle());
        // Services map in list order onto btnT1 to btnT4. A longer list shows its first four.
        if (dataSet.get(listPosition).isThirdPartyEnable()) {
            // Each branch sets all four buttons, either visible with a name or gone, so a recycled
            // card never keeps a service from an earlier outlet. For example, two services show
            // btnT1 and btnT2 and hide btnT3 and btnT4.
            if (dataSet.get(listPosition).getServiceList().size() == 0) {
                holder.btnT1.setVisibility(View.GONE);
                holder.btnT2.setVisibility(View.GONE);
                holder.btnT3.setVisibility(View.GONE);
                holder.btnT4.setVisibility(View.GONE);
            } else if (dataSet.get(listPosition).getServiceList().size() == 1) {
                holder.btnT1.setVisibility(View.VISIBLE);
                holder.btnT1.setText(dataSet.get(listPosition).getServiceList().get(0).getServiceName());
                holder.btnT2.setVisibility(View.GONE);
                holder.btnT3.setVisibility(View.GONE);
                holder.btnT4.setVisibility(View.GONE);
            } else if (dataSet.get(listPosition).getServiceList().size() == 2) {
                holder.btnT1.setVisibility(View.VISIBLE);
                holder.btnT1.setText(dataSet.get(listPosition).getServiceList().get(0).getServiceName());
                holder.btnT2.setVisibility(View.VISIBLE);
                holder.btnT2.setText(dataSet.get(listPosition).getServiceList().get(1).getServiceName());
                holder.btnT3.setVisibility(View.GONE);
                holder.btnT4.setVisibility(View.GONE);
            } else if (dataSet.get(listPosition).getServiceList().size() == 3) {
                holder.btnT1.setVisibility(View.VISIBLE);
                holder.btnT1.setText(dataSet.get(listPosition).getServiceList().get(0).getServiceName());
                holder.btnT2.setVisibility(View.VISIBLE);
                holder.btnT2.setText(dataSet.get(listPosition).getServiceList().get(1).getServiceName());
                holder.btnT3.setVisibility(View.VISIBLE);
                holder.btnT3.setText(dataSet.get(listPosition).getServiceList().get(2).getServiceName());
                holder.btnT4.setVisibility(View.GONE);
            } else if (dataSet.get(listPosition).getServiceList().size() >= 4) {
                holder.btnT1.setVisibility(View.VISIBLE);
                holder.btnT1.setText(dataSet.get(listPosition).getServiceList().get(0).getServiceName());
                holder.btnT2.setVisibility(View.VISIBLE);
                holder.btnT2.setText(dataSet.get(listPosition).getServiceList().get(1).getServiceName());
                holder.btnT3.setVisibility(View.VISIBLE);
                holder.btnT3.setText(dataSet.get(listPosition).getServiceList().get(2).getServiceName());
                holder.btnT4.setVisibility(View.VISIBLE);
                holder.btnT4.setText(dataSet.get(listPosition).getServiceList().get(3).getServiceName());
            }

            // Each service button's listener checks that the list is long enough for its index
            // before reading the service. It then passes that service's URL and the outlet's
            // third-party message to openUrl.
            holder.btnT1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSet.get(listPosition).getServiceList().size() > 0) {
                        outletList.openUrl(dataSet.get(listPosition).getServiceList().get(0).getUrl(), dataSet.get(listPosition).getThirdPartyMsg());
                    }
                }
            });

            holder.btnT2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSet.get(listPosition).getServiceList().size() > 1) {
                        outletList.openUrl(dataSet.get(listPosition).getServiceList().get(1).getUrl(), dataSet.get(listPosition).getThirdPartyMsg());
                    }
                }
            });

            holder.btnT3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSet.get(listPosition).getServiceList().size() > 2) {
                        outletList.openUrl(dataSet.get(listPosition).getServiceList().get(2).getUrl(), dataSet.get(listPosition).getThirdPartyMsg());
                    }
                }
            });

            holder.btnT4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSet.get(listPosition).getServiceList().size() > 3) {
                        outletList.openUrl(dataSet.get(listPosition).getServiceList().get(3).getUrl(), dataSet.get(listPosition).getThirdPartyMsg());
                    }
                }
            });
        } else {
            holder.layThirdParty.setVisibility(View.GONE);
        }
    }

    /**
     * Counts only the rows that pass the current filter.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtAddress, txtDeliveryType;
        Button btnOrderNow, btnScheduleOrder, btnOutLetClosed, btnT1, btnT2, btnT3, btnT4;
        ImageView btnCall;
        CardView card_view;
        LinearLayout layThirdParty, layOrderView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.txtName = (TextView) itemView.findViewById(R.id.txtName);
            this.txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            this.txtDeliveryType = (TextView) itemView.findViewById(R.id.txtDeliveryType);
            this.layOrderView = (LinearLayout) itemView.findViewById(R.id.layOrderView);
            this.layThirdParty = (LinearLayout) itemView.findViewById(R.id.layThirdParty);
            this.btnOrderNow = (Button) itemView.findViewById(R.id.btnOrderNow);
            this.btnScheduleOrder = (Button) itemView.findViewById(R.id.btnScheduleOrder);
            this.btnOutLetClosed = (Button) itemView.findViewById(R.id.btnOutLetClosed);
            this.btnT1 = (Button) itemView.findViewById(R.id.btnT1);
            this.btnT2 = (Button) itemView.findViewById(R.id.btnT2);
            this.btnT3 = (Button) itemView.findViewById(R.id.btnT3);
            this.btnT4 = (Button) itemView.findViewById(R.id.btnT4);
            this.btnCall = (ImageView) itemView.findViewById(R.id.btnCall);
        }
    }

    /**
     * lastPosition never goes back down, not even after filtering. Rows at positions already
     * passed therefore bind without sliding in.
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

    /**
     * Filter runs performFiltering on a worker thread, which builds a new list without touching
     * dataSet.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<OutletModal> filteredList = new ArrayList<>();

                // An empty query gives back the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    filteredList = dataSetItem;
                } else {
                    // Matching is a case-insensitive substring test on the name or the address,
                    // and it keeps the full list's order. For example, "main" matches an outlet
                    // whose address is "12 Main St".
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
                // publishResults runs on the main thread. Swapping dataSet and then notifying
                // rebinds every visible card against the new list, with none expanded.
                dataSet = (ArrayList<OutletModal>) filterResults.values;
                lastView = -1;
                notifyDataSetChanged();
            }
        };
    }
}
