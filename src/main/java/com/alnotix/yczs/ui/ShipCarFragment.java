/*
 * Shows a button that opens QuoteActivity titled 我要运车, and a RecyclerView of shipments loaded from
 * ApiService. The fragment is the adapter's ShipmentActionListener: each of the three shipment
 * taps opens QuoteActivity on a start page naming the view and the shipment id. shipments is a
 * field kept across view recreation and shared with each new adapter, so every load clears it
 * before adding, and a recreated view shows no duplicates.
 */
package com.alnotix.yczs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnotix.android.common.model.Shipment;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Tab 我要运车: a button to the quote page and the recent shipments; a shipment's taps open the
 * quote page on its view.
 */
public class ShipCarFragment extends Fragment implements ShipmentActionListener {

    @Inject
    protected ApiService apiService;

    private final List<Shipment> shipments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs on every view creation, before apiService is used below.
        YczsApplication.getInstance().getComponent().inject(this);
        View view = inflater.inflate(R.layout.fragment_ship_car, container, false);
        view.findViewById(R.id.ship_car).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), QuoteActivity.class).putExtra("title", "我要运车")));
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads the shipments field itself, so the load below only has to refill that
        // list and notify.
        final ShipmentRecyclerViewAdapter adapter = new ShipmentRecyclerViewAdapter(shipments, this);
        list.setAdapter(adapter);
        // A failed load leaves the list empty.
        apiService.getShipments()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    shipments.clear();
                    shipments.addAll(items);
                    adapter.notifyDataSetChanged();
                }, e -> { });
        return view;
    }

    @Override
    public void showShipment(Long shipmentId) {
        showPage("shipment", shipmentId);
    }

    @Override
    public void showBids(Long shipmentId) {
        showPage("bids", shipmentId);
    }

    @Override
    public void showOrder(Long shipmentId) {
        showPage("order", shipmentId);
    }

    /**
     * For example, showBids(12L) opens index.html#bids/12; a null id gives index.html#bids/null.
     */
    private void showPage(String view, Long shipmentId) {
        startActivity(new Intent(getActivity(), QuoteActivity.class)
                .putExtra("startPage", "index.html#" + view + "/" + shipmentId));
    }
}
