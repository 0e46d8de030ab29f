package com.alnotix.yczs.ui;

import com.alnotix.yczs.model.Car;

/**
 * Taps on a row of the car list (CarFragment) or of the shipment list (ShipCarFragment); each
 * implementer takes the ones its list raises.
 */
public interface ShipmentActionListener {

    default void onItemClick(Car car) { }

    default void onDispatchClick(Car car) { }

    default void onPickUpClick(Car car) { }

    default void onDeliverClick(Car car) { }

    default void showShipment(Long shipmentId) { }

    default void showBids(Long shipmentId) { }

    default void showOrder(Long shipmentId) { }
}
