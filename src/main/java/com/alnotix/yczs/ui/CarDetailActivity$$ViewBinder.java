/*
 * Connects the views and click handlers of the car detail layout to a CarDetailActivity. bind
 * looks up each id through the ButterKnife Finder, stores it in the matching field (cast to the
 * field's type), and attaches listeners that forward clicks to the activity's handler methods.
 * unbind clears the stored view fields again. findRequiredView fails when an id is absent from the
 * layout, so every id here must exist in the inflated layout; the quoted description strings name
 * the field or method in that failure message.
 */
package com.alnotix.yczs.ui;

import android.view.View;

import com.alnotix.yczs.R;

public class CarDetailActivity$$ViewBinder<T extends com.alnotix.yczs.ui.CarDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each listener below is attached to whatever view
    // it holds at that moment, so the lookup must come directly before its listener.
    View view;
    view = finder.findRequiredView(source, R.id.car_no, "field 'carNoView'");
    target.carNoView = finder.castView(view, R.id.car_no, "field 'carNoView'");
    view = finder.findRequiredView(source, R.id.car_status, "field 'statusView'");
    target.statusView = finder.castView(view, R.id.car_status, "field 'statusView'");
    view = finder.findRequiredView(source, R.id.car_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.car_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.car_start, "field 'startView'");
    target.startView = finder.castView(view, R.id.car_start, "field 'startView'");
    view = finder.findRequiredView(source, R.id.car_end, "field 'endView'");
    target.endView = finder.castView(view, R.id.car_end, "field 'endView'");
    // The price group is kept as a plain View with no cast, since the activity only toggles its
    // visibility.
    view = finder.findRequiredView(source, R.id.car_price_group, "field 'priceGroupView'");
    target.priceGroupView = view;
    view = finder.findRequiredView(source, R.id.car_price, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.car_price, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.car_insurance, "field 'insuranceView'");
    target.insuranceView = finder.castView(view, R.id.car_insurance, "field 'insuranceView'");
    view = finder.findRequiredView(source, R.id.car_insurance_status, "field 'insuranceStatusView'");
    target.insuranceStatusView = finder.castView(view, R.id.car_insurance_status, "field 'insuranceStatusView'");
    view = finder.findRequiredView(source, R.id.car_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.car_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.shipper_name, "field 'shipperNameView'");
    target.shipperNameView = finder.castView(view, R.id.shipper_name, "field 'shipperNameView'");
    view = finder.findRequiredView(source, R.id.shipper_phone, "field 'shipperPhoneView'");
    target.shipperPhoneView = finder.castView(view, R.id.shipper_phone, "field 'shipperPhoneView'");
    view = finder.findRequiredView(source, R.id.receiver_name, "field 'receiverNameView'");
    target.receiverNameView = finder.castView(view, R.id.receiver_name, "field 'receiverNameView'");
    view = finder.findRequiredView(source, R.id.receiver_phone, "field 'receiverPhoneView'");
    target.receiverPhoneView = finder.castView(view, R.id.receiver_phone, "field 'receiverPhoneView'");
    // Also kept as a plain View; the activity shows or hides this group depending on whether the
    // car has an appointment.
    view = finder.findRequiredView(source, R.id.appointment_group, "field 'appointmentGroupView'");
    target.appointmentGroupView = view;
    view = finder.findRequiredView(source, R.id.appointment, "field 'appointmentView'");
    target.appointmentView = finder.castView(view, R.id.appointment, "field 'appointmentView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    // car_action is both a field and a click target, so one lookup serves the cast and the
    // listener; the description names both so a missing view reports both uses.
    view = finder.findRequiredView(source, R.id.car_action, "field 'actionButton' and method 'onCarAction'");
    target.actionButton = finder.castView(view, R.id.car_action, "field 'actionButton'");
    // ButterKnife's DebouncingOnClickListener drops further taps until the current click has been
    // dispatched, so a double tap does not start the same status change twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onCarAction();
        }
      });
    // The delete button follows the same pattern: the field is stored, and taps are forwarded to
    // onDeleteCar.
    view = finder.findRequiredView(source, R.id.delete_car, "field 'deleteButton' and method 'onDeleteCar'");
    target.deleteButton = finder.castView(view, R.id.delete_car, "field 'deleteButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onDeleteCar();
        }
      });
    // share_car, print_qrcode and car_insurance_group are only click targets with no field, which
    // is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.share_car, "method 'onShareCar'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onShareCar();
        }
      });
    // Taps here go to onPrintQrcode, which either prints at once or first asks the user to pick a
    // printer.
    view = finder.findRequiredView(source, R.id.print_qrcode, "method 'onPrintQrcode'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onPrintQrcode();
        }
      });
    // The whole insurance row is clickable, not just the text inside it.
    view = finder.findRequiredView(source, R.id.car_insurance_group, "method 'onInsurance'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onInsurance();
        }
      });
  }

  /**
   * Only the field references are nulled; listeners stay attached to the views, which still hold
   * the target through their closures.
   */
  @Override
  public void unbind(T target) {
    target.carNoView = null;
    target.statusView = null;
    target.nameView = null;
    target.startView = null;
    target.endView = null;
    target.priceGroupView = null;
    target.priceView = null;
    target.insuranceView = null;
    target.insuranceStatusView = null;
    target.progressBar = null;
    target.shipperNameView = null;
    target.shipperPhoneView = null;
    target.receiverNameView = null;
    target.receiverPhoneView = null;
    target.appointmentGroupView = null;
    target.appointmentView = null;
    target.imageView = null;
    target.actionButton = null;
    target.deleteButton = null;
  }
}
