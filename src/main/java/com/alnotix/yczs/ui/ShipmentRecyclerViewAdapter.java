/*
 * Fills a RecyclerView with one row per shipment from the list passed in, reading that list
 * directly rather than a copy. The constructor injects two lookup maps from the application
 * component: status to label, and city id to name. onCreateViewHolder inflates a row whose
 * ViewHolder binds its views. onBindViewHolder writes the shipment's fields into those views and
 * sets two click handlers that pass the shipment id to the ShipmentActionListener.
 */
package com.alnotix.yczs.ui;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnotix.android.common.model.Shipment;
import com.alnotix.android.common.model.ShipmentStatus;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class ShipmentRecyclerViewAdapter extends RecyclerView.Adapter<ShipmentRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference: positions from RecyclerView index straight into it, and getItemCount
     * reports its size.
     */
    private final List<Shipment> cars;
    private final ShipmentActionListener listener;

    @Inject
    protected Map<ShipmentStatus, String> statusNames;

    /**
     * Keyed by the ids from getStartCity and getEndCity; an id with no entry yields null text.
     */
    @Inject @Named("cities")
    protected Map<Integer, String> cityNames;

    public ShipmentRecyclerViewAdapter(List<Shipment> items, ShipmentActionListener listener) {
        cars = items;
        this.listener = listener;
        // statusNames and cityNames are null until this injection runs, and onBindViewHolder uses
        // both.
        YczsApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_car, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the row click handler reads whichever shipment the holder shows
        // when the click happens.
        holder.car = cars.get(position);
        final Shipment car = cars.get(position);
        // A total above 1 puts the count and a fixed unit string before the name, e.g. total 3
        // gives "3" + unit + name; a total of 0 or 1 shows the name alone.
        if (car.getTotal() > 1) {
            holder.mNameView.setText(car.getTotal() + "辆" + car.getName());
        } else {
            holder.mNameView.setText(car.getName());
        }
        // GONE rather than INVISIBLE lets the layout close the badge's space when there are no
        // bids.
        if (car.getBidNumber() > 0) {
            holder.mBadgeView.setText(String.valueOf(car.getBidNumber()));
            holder.mBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.mBadgeView.setVisibility(View.GONE);
        }
        // getId() must be non-null here, since toString is called on it.
        holder.mCarNoView.setText(car.getId().toString());

        // The distance is truncated to an int before integer division by 1000, so 2750 shows as 2
        // and 999 as 0. A null, zero or negative value hides the whole group.
        if(car.getDistance() != null && car.getDistance() > 0F) {
            holder.mDistanceGroupView.setVisibility(View.VISIBLE);
            holder.mDistanceView.setText(String.valueOf(car.getDistance().intValue() / 1000));
        } else {
            holder.mDistanceGroupView.setVisibility(View.GONE);
        }
        // A null status, or one with no entry in the map, gives null text, which TextView shows as
        // empty.
        holder.mStatusView.setText(statusNames.get(car.getStatus()));
        holder.mStartView.setText(cityNames.get(car.getStartCity()));
        holder.mEndView.setText(cityNames.get(car.getEndCity()));
        // The relative span is measured from the current time; a missing date leaves the field
        // blank.
        final String createdText = car.getCreateDate() == null ? "" : DateUtils.getRelativeTimeSpanString(car.getCreateDate().getTime()).toString();
        holder.mCreatedView.setText(createdText);

        // These label cases mirror the click switch below; both must group the statuses the same
        // way, or the label and the screen it opens disagree.
        if(car.getStatus() == null) {
            holder.mActionView.setVisibility(View.GONE);
        } else {
            String actionText;
            switch (car.getStatus()) {
                case NEW:
                case BOOK_BIDED:
                    actionText = "查看报价";
                    break;
                case MATCHED:
                case BOOKED:
                case PICKED_UP:
                case DISPATCHED:
                case DELIVERED:
                case COMPLETED:
                case REFUND_CARRIER_REVIEW:
                case REFUND_IN_REVIEW:
                case REFUNDED:
                case BOOK_COMPLETED:
                    actionText = "查看定单";
                    break;
                default:
                    actionText = "查看信息";
            }
            holder.mActionView.setText(actionText);
            holder.mActionView.setVisibility(View.VISIBLE);
        }

        // Reads holder.car at click time rather than the captured car, and does nothing if no
        // listener was given.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.showShipment(holder.car.getId());
                }
            }
        });

        // Uses the captured car. The button is visible only when the status is non-null, which
        // this switch needs.
        holder.mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (car.getStatus()) {
                    case NEW:
                    case BOOK_BIDED:
                        listener.showBids(car.getId());
                        break;
                    case MATCHED:
                    case BOOKED:
                    case PICKED_UP:
                    case DISPATCHED:
                    case DELIVERED:
                    case COMPLETED:
                    case REFUND_CARRIER_REVIEW:
                    case REFUND_IN_REVIEW:
                    case REFUNDED:
                    case BOOK_COMPLETED:
                        listener.showOrder(car.getId());
                        break;
                    default:
                        listener.showShipment(car.getId());
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        @Bind(R.id.car_no_group)
        public View mCarNoGroupView;
        @Bind(R.id.car_no)
        public TextView mCarNoView;
        @Bind(R.id.car_name)
        public TextView mNameView;
        @Bind(R.id.car_badge)
        public TextView mBadgeView;
        @Bind(R.id.car_status)
        public TextView mStatusView;
        @Bind(R.id.car_start)
        public TextView mStartView;
        @Bind(R.id.car_end)
        public TextView mEndView;
        @Bind(R.id.car_distance_group)
        public View mDistanceGroupView;
        @Bind(R.id.car_distance)
        public TextView mDistanceView;
        @Bind(R.id.car_created)
        public TextView mCreatedView;
        @Bind(R.id.car_action_group)
        public View mActionGroupView;
        @Bind(R.id.car_action)
        public TextView mActionView;

        /**
         * The shipment last bound to this row, set by onBindViewHolder.
         */
        public Shipment car;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
        }

        @Override
        public String toString() {
            // Adds the displayed car number to the default description.
            return super.toString() + " '" + mCarNoView.getText() + "'";
        }
    }
}
