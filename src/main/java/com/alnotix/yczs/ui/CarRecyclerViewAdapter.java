/*
 * Renders the fragment's shared car list, one inflated row per car, and hands taps back through
 * ShipmentActionListener. onBindViewHolder fills the row from the car: name with count prefix,
 * badge, id with company, distance, status, city names from the injected map, relative creation
 * time and an action button. It also sets click listeners that pass the car to the listener. The
 * action shown and the callback chosen both follow the car's status.
 */
package com.alnotix.yczs.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;
import com.alnotix.yczs.model.Car;

import java.util.List;
import java.util.Map;

public class CarRecyclerViewAdapter extends RecyclerView.Adapter<CarRecyclerViewAdapter.ViewHolder> {

    /**
     * The fragment's own list object, so its additions and removals appear here once it notifies.
     */
    private final List<Car> cars;
    private final ShipmentActionListener listener;

    /**
     * Maps city ids to display names; an id missing from the map leaves the city text empty.
     */
    @javax.inject.Inject
    @javax.inject.Named("cities")
    protected Map<Integer, String> cityNames;

    public CarRecyclerViewAdapter(List<Car> cars, ShipmentActionListener listener) {
        this.cars = cars;
        this.listener = listener;
        // Injection runs in the constructor so cityNames is filled before the first bind.
        YczsApplication.getInstance().getComponent().injectCarAdapter(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_car, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Refreshed on every bind, so after recycling the item click reports the car now shown,
        // not an earlier one.
        holder.car = cars.get(position);
        final Car car = cars.get(position);
        // A group row gets its count prefixed to the name; a single car shows the name alone.
        if (car.getTotal() > 1) {
            holder.mNameView.setText(car.getTotal() + "辆" + car.getName());
        } else {
            holder.mNameView.setText(car.getName());
        }
        // The badge shows only for a positive count and is hidden for null or 0.
        if (car.getSumBadge() != null && car.getSumBadge() > 0) {
            holder.mBadgeView.setText(car.getSumBadge().toString());
            holder.mBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.mBadgeView.setVisibility(View.GONE);
        }
        holder.mCarNoView.setText(car.getId().toString() + car.getCompany());
        if (car.getDistance() != null && car.getDistance() > 0) {
            holder.mDistanceGroupView.setVisibility(View.VISIBLE);
            // Integer division truncates: 2500 shows as "2" and 999 as "0". Null or non-positive
            // distances hide the whole group.
            holder.mDistanceView.setText(String.valueOf(car.getDistance().intValue() / 1000));
        } else {
            holder.mDistanceGroupView.setVisibility(View.GONE);
        }
        holder.mStatusView.setText(car.getStatus().displayName());
        holder.mStartView.setText(cityNames.get(car.getStart()));
        holder.mEndView.setText(cityNames.get(car.getEnd()));
        // A relative span computed against the current time; a car without a creation date shows
        // an empty string.
        String time = car.getCreated() != null ? DateUtils.getRelativeTimeSpanString(car.getCreated()
                .getTime()).toString() : "";
        holder.mCreatedView.setText(time);

        // The action button appears only when the status has a non-empty action name.
        if (car.getStatus() != null && !TextUtils.isEmpty(car.getStatus().actionName())) {
            holder.mActionView.setText(car.getStatus().actionName());
            holder.mActionView.setVisibility(View.VISIBLE);
        } else {
            holder.mActionView.setVisibility(View.GONE);
        }

        // Both listeners are set again on every bind, replacing the ones from the car this row
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(holder.car);
                }
            }
        });
        holder.mActionView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // NEW leads to dispatch, DISPATCHED to pick-up and PICKED_UP to delivery; any
                // other status does nothing.
                switch (car.getStatus()) {
                    case NEW:
                        listener.onDispatchClick(car);
                        break;
                    case DISPATCHED:
                        listener.onPickUpClick(car);
                        break;
                    case PICKED_UP:
                        listener.onDeliverClick(car);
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
        public final View itemView;

        public Car car;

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

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            ButterKnife.bind(this, view);
        }

        @Override
        public String toString() {
            // Adds the shown car number to the default text, which helps tell holders apart in
            // logs.
            return super.toString() + " '" + mCarNoView.getText() + "'";
        }
    }
}
