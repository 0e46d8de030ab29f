/*
 * Copies the views that the shipment row's ViewHolder needs out of an inflated row into its public
 * fields, and clears them again. bind looks up each of the twelve ids through the Finder and
 * narrows the text ones to TextView. unbind nulls the same twelve fields, so the order of the two
 * calls mirrors the holder's life.
 */
package com.alnotix.yczs.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnotix.yczs.R;

public class ShipmentRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends ShipmentRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view handed in by ButterKnife.bind(this, view) in the ViewHolder
   * constructor. The quoted strings only name the field in the error the Finder raises when an id
   * is absent from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The three group views stay plain View and skip castView; the other nine are cast to
    // TextView, which fails if the layout uses another widget for that id.
    view = finder.findRequiredView(source, R.id.car_no_group, "field 'mCarNoGroupView'");
    target.mCarNoGroupView = view;
    view = finder.findRequiredView(source, R.id.car_no, "field 'mCarNoView'");
    target.mCarNoView = finder.castView(view, R.id.car_no, "field 'mCarNoView'");
    view = finder.findRequiredView(source, R.id.car_name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.car_name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.car_badge, "field 'mBadgeView'");
    target.mBadgeView = finder.castView(view, R.id.car_badge, "field 'mBadgeView'");
    view = finder.findRequiredView(source, R.id.car_status, "field 'mStatusView'");
    target.mStatusView = finder.castView(view, R.id.car_status, "field 'mStatusView'");
    view = finder.findRequiredView(source, R.id.car_start, "field 'mStartView'");
    target.mStartView = finder.castView(view, R.id.car_start, "field 'mStartView'");
    view = finder.findRequiredView(source, R.id.car_end, "field 'mEndView'");
    target.mEndView = finder.castView(view, R.id.car_end, "field 'mEndView'");
    view = finder.findRequiredView(source, R.id.car_distance_group, "field 'mDistanceGroupView'");
    target.mDistanceGroupView = view;
    view = finder.findRequiredView(source, R.id.car_distance, "field 'mDistanceView'");
    target.mDistanceView = finder.castView(view, R.id.car_distance, "field 'mDistanceView'");
    view = finder.findRequiredView(source, R.id.car_created, "field 'mCreatedView'");
    target.mCreatedView = finder.castView(view, R.id.car_created, "field 'mCreatedView'");
    view = finder.findRequiredView(source, R.id.car_action_group, "field 'mActionGroupView'");
    target.mActionGroupView = view;
    view = finder.findRequiredView(source, R.id.car_action, "field 'mActionView'");
    target.mActionView = finder.castView(view, R.id.car_action, "field 'mActionView'");
  }

  /**
   * Nulls exactly the fields bind set, so the holder keeps no reference to the row's views
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.mCarNoGroupView = null;
    target.mCarNoView = null;
    target.mNameView = null;
    target.mBadgeView = null;
    target.mStatusView = null;
    target.mStartView = null;
    target.mEndView = null;
    target.mDistanceGroupView = null;
    target.mDistanceView = null;
    target.mCreatedView = null;
    target.mActionGroupView = null;
    target.mActionView = null;
  }
}
