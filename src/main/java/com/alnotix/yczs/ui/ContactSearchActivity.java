/*
 * Lets the user pick a contact: typing in either the name or the phone field queries
 * CarService.findContacts on an IO thread and replaces the shown list with the result. Tapping a
 * listed contact, or confirming with a valid phone number, ends the activity with that Contact as
 * its result. contacts is the one list behind both the adapter and the item-click lookup, so a
 * tapped position indexes the row that was shown.
 */
package com.alnotix.yczs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alnotix.android.common.model.Contact;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.yczs.CarService;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Returns the extra "contact": one of the company's earlier contacts matching what is typed, or
 * the typed name and phone.
 */
public class ContactSearchActivity extends AppCompatActivity {

    @Inject
    protected CarService carService;

    private EditText nameView;
    private EditText phoneView;
    private final List<Contact> contacts = new ArrayList<>();
    private ArrayAdapter<Contact> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YczsApplication.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_contact_search);
        nameView = findViewById(R.id.contact_name);
        phoneView = findViewById(R.id.contact_phone);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contacts);
        ListView list = findViewById(R.id.contact_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> finishWith(contacts.get(position)));
        // One watcher serves both fields, so each query is the trimmed text of whichever field
        // just changed, not the two combined.
        TextWatcher watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        };
        nameView.addTextChangedListener(watcher);
        phoneView.addTextChangedListener(watcher);
        findViewById(R.id.contact_confirm).setOnClickListener(v -> onConfirm());
    }

    private void search(String text) {
        // Blank or whitespace-only text sends no query and leaves the previous results on screen.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Results replace the whole list on the main thread; a failed query is ignored and the old
        // list stays.
        carService.findContacts(text).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    contacts.clear();
                    contacts.addAll(found);
                    adapter.notifyDataSetChanged();
                }, e -> { });
    }

    private void onConfirm() {
        String phone = phoneView.getText().toString().trim();
        // Only the phone is checked; an empty name still returns a Contact whose name is the empty
        // string.
        if (!AppUtils.isPhoneNumber(phone)) {
            phoneView.setError("请输入正确的手机号码！");
            return;
        }
        finishWith(new Contact(nameView.getText().toString().trim(), phone));
    }

    private void finishWith(Contact contact) {
        // Both ways out pass through here, so the caller gets RESULT_OK with a "contact" extra;
        // backing out of the screen returns no such extra.
        setResult(RESULT_OK, new Intent().putExtra("contact", contact));
        finish();
    }
}
