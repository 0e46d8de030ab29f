/*
 * Loads the carrier list from ApiService on an IO thread and shows each carrier as a two-line row
 * of company name and phone. The adapter is built over an empty list first; the result is then
 * appended to that same list on the main thread and the adapter is notified.
 */
package com.alnotix.yczs.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.SimpleAdapter;

import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.yczs.YczsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Tab 托运公司: the carrier companies from the server, name and phone a row.
 */
public class CarrierListFragment extends ListFragment {

    @Inject
    protected ApiService apiService;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before apiService is used below, and it runs again on every
        // onActivityCreated.
        YczsApplication.getInstance().getComponent().inject(this);
        // rows is the list the adapter reads, so rows added to it later appear once
        // notifyDataSetChanged is called.
        final List<Map<String, String>> rows = new ArrayList<>();
        final SimpleAdapter adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2});
        setListAdapter(adapter);
        // A failed load leaves the list empty.
        apiService.getCarriers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(carriers -> {
                    // Rows are appended, not replaced; rows is created anew on each
                    // onActivityCreated, so a recreated fragment starts from an empty list.
                    for (Member carrier : carriers) {
                        Map<String, String> row = new HashMap<>();
                        row.put("name", carrier.getCompanyName());
                        row.put("phone", carrier.getPhoneNumber());
                        rows.add(row);
                    }
                    adapter.notifyDataSetChanged();
                }, e -> { });
    }
}
