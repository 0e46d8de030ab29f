/*
 * Copies the views of one car row into a ViewHolder's twelve fields and clears them again. bind
 * looks up each id under source. findRequiredView throws when an id is missing, and castView types
 * the nine text fields as TextView. unbind sets all twelve fields back to null.
 */
package com.alnotix.yczs.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnotix.yczs.R;

/**
 * Injects values of R.id.* resources into fields of a corresponding {@link android.support.v7.widget.RecyclerView.ViewHolder} inner class.
 */
public class CarRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends CarRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The three group fields are plain Views, so they are assigned without a cast.
    target.mCarNoGroupView = finder.findRequiredView(source, R.id.car_no_group, "field 'mCarNoGroupView'");
    target.mCarNoView = finder.castView(finder.findRequiredView(source, R.id.car_no, "field 'mCarNoView'"), R.id.car_no, "field 'mCarNoView'");
    target.mNameView = finder.castView(finder.findRequiredView(source, R.id.car_name, "field 'mNameView'"), R.id.car_name, "field 'mNameView'");
    target.mBadgeView = finder.castView(finder.findRequiredView(source, R.id.car_badge, "field 'mBadgeView'"), R.id.car_badge, "field 'mBadgeView'");
    target.mStatusView = finder.castView(finder.findRequiredView(source, R.id.car_status, "field 'mStatusView'"), R.id.car_status, "field 'mStatusView'");
    target.mStartView = finder.castView(finder.findRequiredView(source, R.id.car_start, "field 'mStartView'"), R.id.car_start, "field 'mStartView'");
    target.mEndView = finder.castView(finder.findRequiredView(source, R.id.car_end, "field 'mEndView'"), R.id.car_end, "field 'mEndView'");
    target.mDistanceGroupView = finder.findRequiredView(source, R.id.car_distance_group, "field 'mDistanceGroupView'");
    target.mDistanceView = finder.castView(finder.findRequiredView(source, R.id.car_distance, "field 'mDistanceView'"), R.id.car_distance, "field 'mDistanceView'");
    target.mCreatedView = finder.castView(finder.findRequiredView(source, R.id.car_created, "field 'mCreatedView'"), R.id.car_created, "field 'mCreatedView'");
    target.mActionGroupView = finder.findRequiredView(source, R.id.car_action_group, "field 'mActionGroupView'");
    target.mActionView = finder.castView(finder.findRequiredView(source, R.id.car_action, "field 'mActionView'"), R.id.car_action, "field 'mActionView'");
  }

  /**
   * Clears every field that bind set, so the holder no longer holds references to the row's views.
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
