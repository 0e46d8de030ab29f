/*
 * Wires AddCarActivity's views and handlers to a layout. bind looks up each required view by id,
 * casts it into the matching target field, and attaches click and focus listeners that forward to
 * the activity's handler methods. unbind nulls the eleven view fields, so a target must not use
 * them after that; the listeners attached in bind stay on their views. The description string
 * passed with each lookup only labels the field or method in the error raised when a view is
 * missing or has the wrong type.
 */
package com.alnotix.yczs.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnotix.yczs.R;

public class AddCarActivity$$ViewBinder<T extends AddCarActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is the activity whose fields are filled, and source is what finder searches for views;
   * the single local view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.car_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.car_form, "field 'formView'");
    // formView is kept as a plain View, so no cast is needed.
    target.formView = view;
    view = finder.findRequiredView(source, R.id.car_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.car_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.car_start, "field 'startView'");
    target.startView = finder.castView(view, R.id.car_start, "field 'startView'");
    view = finder.findRequiredView(source, R.id.car_end, "field 'endView'");
    target.endView = finder.castView(view, R.id.car_end, "field 'endView'");
    view = finder.findRequiredView(source, R.id.car_total, "field 'totalView' and method 'onTotalClick'");
    target.totalView = finder.castView(view, R.id.car_total, "field 'totalView'");
    // The focus listener ignores which way focus moved, so onTotalClick runs both on gaining and
    // on losing focus, and it reads totalView.isFocused() to tell the two apart.
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {  target.onTotalClick();  }
    });
    view = finder.findRequiredView(source, R.id.car_price, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.car_price, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.shipper_phone, "field 'shipperPhoneView'");
    target.shipperPhoneView = finder.castView(view, R.id.shipper_phone, "field 'shipperPhoneView'");
    view = finder.findRequiredView(source, R.id.shipper_name, "field 'shipperNameView'");
    target.shipperNameView = finder.castView(view, R.id.shipper_name, "field 'shipperNameView'");
    view = finder.findRequiredView(source, R.id.receiver_phone, "field 'receiverPhoneView'");
    target.receiverPhoneView = finder.castView(view, R.id.receiver_phone, "field 'receiverPhoneView'");
    view = finder.findRequiredView(source, R.id.receiver_name, "field 'receiverNameView'");
    target.receiverNameView = finder.castView(view, R.id.receiver_name, "field 'receiverNameView'");
    view = finder.findRequiredView(source, R.id.car_name_group, "method 'onNameClick' and method 'onNameClick'");
    // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick; the focus
    // listeners have no such filter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {  target.onNameClick();  }
    });
    // A focus change on the group opens the same picker as a click, in either focus direction, so
    // moving focus onto the group also reaches the picker.
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {  target.onNameClick();  }
    });
    view = finder.findRequiredView(source, R.id.car_start_group, "method 'onStartClick' and method 'onStartClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {  target.onStartClick();  }
    });
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {  target.onStartClick();  }
    });
    view = finder.findRequiredView(source, R.id.car_end_group, "method 'onEndClick' and method 'onEndClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {  target.onEndClick();  }
    });
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {  target.onEndClick();  }
    });
    // Both contact groups open the contact search, and each handler passes its own request code, 1
    // or 2. onActivityResult uses that code to choose shipper or receiver.
    view = finder.findRequiredView(source, R.id.shipper_phone_group, "method 'onShipperClick' and method 'onShipperClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {  target.onShipperClick();  }
    });
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {  target.onShipperClick();  }
    });
    view = finder.findRequiredView(source, R.id.receiver_phone_group, "method 'onReceiverClick' and method 'onReceiverClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {  target.onReceiverClick();  }
    });
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {  target.onReceiverClick();  }
    });
    // The two save buttons only get click listeners; they have no bound field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.save_car, "method 'onSaveCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {  target.onSaveCar();  }
    });
    view = finder.findRequiredView(source, R.id.save_and_add, "method 'onSaveAndAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {  target.onSaveAndAdd();  }
    });
  }

  /**
   * Clears the view fields set in bind, so the activity holds no view references after unbinding;
   * the groups and buttons that only carry handlers had no field to clear.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.formView = null;
    target.nameView = null;
    target.startView = null;
    target.endView = null;
    target.totalView = null;
    target.priceView = null;
    target.shipperPhoneView = null;
    target.shipperNameView = null;
    target.receiverPhoneView = null;
    target.receiverNameView = null;
  }
}
