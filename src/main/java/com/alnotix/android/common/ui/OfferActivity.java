/*
 * Lets a driver publish a discounted transport offer by picking start and end cities, a truck
 * type, a space count, a price and a number of valid days, then saving it through ApiService.
 * onCreate creates a fresh Offer and fits the form to the configured driver type. onResume loads
 * the driver's existing offers; if there are any, the first becomes the offer being edited and
 * fills the form. The city fields open an area keyboard when they gain focus and write the chosen
 * ids into the shared currentOffer. submitOffer validates that offer, completes it from the text
 * fields, sends it, and finishes the activity on success.
 */
package com.alnotix.android.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alnotix.android.common.AppConfig;
import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.AppResources;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.Id;
import com.alnotix.android.common.model.Offer;
import com.alnotix.android.common.model.TruckType;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.android.keyboard.AreaKeyboard;
import com.alnotix.android.keyboard.widgets.AreaSelectedListener;

import rx.Subscriber;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.adapter.rxjava.HttpException;

public class OfferActivity extends AppCompatActivity {
    protected TextView tipsView;
    /**
     * Neutral focus target: moving focus here takes it off the city fields, so their focus
     * listeners can fire again on the next tap.
     */
    protected TextView dummyFocusView;

    @Inject protected ApiService offerService;
    /**
     * Maps a city id to the display name shown in the start and end city fields; the same map
     * serves the loaded offer and the picker results.
     */
    @Inject @Named("cities") protected Map<Integer, String> cityNames;

    protected TextView startCityView;
    protected TextView endCityView;
    protected TextView spaceNumberView;
    protected TextView priceView;
    protected TextView daysView;
    protected Spinner truckTypeSpinner;
    protected View offerFormView;
    protected View progressView;
    protected View spaceNumberLayout;

    /**
     * The offer being edited, shared by the picker callbacks, onResume and submitOffer; onResume
     * may replace it with the server's first offer.
     */
    private Offer currentOffer;

    /**
     * Tags passed to showCityPicker so the selection callback knows whether to fill the start or
     * the end city.
     */
    private static final int START_CITY_TYPE = 2;
    private static final int END_CITY_TYPE = 3;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int; the expiry code below depends on
     * this value.
     */
    private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInstance.getInstance().getComponent().inject(this);

        setContentView(AppResources.layout.activity_offer);

        // Starts with one space so the hidden-field case below already holds a valid count.
        currentOffer = new Offer();
        currentOffer.setNumber(1);

        tipsView = ButterKnife.findById(this, AppResources.id.tips);
        dummyFocusView = ButterKnife.findById(this, AppResources.id.dummy);

        startCityView = ButterKnife.findById(this, AppResources.id.start_city);
        endCityView = ButterKnife.findById(this, AppResources.id.end_city);
        spaceNumberView = ButterKnife.findById(this, AppResources.id.space_number);
        priceView = ButterKnife.findById(this, AppResources.id.price);
        daysView = ButterKnife.findById(this, AppResources.id.days);
        truckTypeSpinner = ButterKnife.findById(this, AppResources.id.truck_type);
        offerFormView = ButterKnife.findById(this, AppResources.id.offer_form);
        progressView = ButterKnife.findById(this, AppResources.id.offer_progress);
        spaceNumberLayout = ButterKnife.findById(this, AppResources.id.space_number_layout);

        TruckType[] typeArray;
        // BANCHE drivers choose among three enclosure types and enter a space count. Every other
        // driver type gets only TOW, a locked spinner and a fixed count of one.
        if (DriverType.BANCHE.equals(AppConfig.getDriverType())) {
            typeArray = new TruckType[] {TruckType.OPEN, TruckType.SEMI_CLOSED, TruckType.ENCLOSED};
            spaceNumberLayout.setVisibility(View.VISIBLE);
        } else {
            typeArray = new TruckType[] {TruckType.TOW};
            truckTypeSpinner.setEnabled(false);
            // Fills the hidden field with "1" so the empty-field check in submitOffer passes even
            // though the user never sees it.
            spaceNumberView.setText("1");
            spaceNumberLayout.setVisibility(View.GONE);
        }

        ArrayAdapter<TruckType> truckTypeAdapter =
                new ArrayAdapter<TruckType>(this, android.R.layout.simple_spinner_item, typeArray);
        truckTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        truckTypeSpinner.setAdapter(truckTypeAdapter);
        // Selects the first entry so getSelectedItem in submitOffer always returns one of the
        // listed types.
        truckTypeSpinner.setSelection(0);

        // The picker opens only when the field gains focus. The current id is read at that moment,
        // so the keyboard opens on the value already chosen.
        startCityView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showCityPicker(hasFocus, START_CITY_TYPE, "选择始发城市",
                        currentOffer.getStartCity());
            }
        });

        endCityView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showCityPicker(hasFocus, END_CITY_TYPE, "选择目的城市",
                        currentOffer.getEndCity());
            }
        });

        ButterKnife.findById(this, AppResources.id.save_offer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOffer();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, fetching on the io scheduler and updating views on the main
        // thread; a failed fetch is ignored and the form keeps its values.
        offerService.getMyOffers().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Offer>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(final Throwable throwable) {}

            @Override
            public void onNext(List<Offer> offers) {
                showOffers(offers);
            }

            public void showOffers(List<Offer> offers) {
                if (offers != null && offers.size() > 0) {
                    // Editing switches to the existing offer, so a later save sends that object
                    // back with the user's changes. The tip tells the user it can be resubmitted.
                    currentOffer = offers.get(0);

                    tipsView.setText("已有一个的特价，可以重新提交！");
                    tipsView.setVisibility(View.VISIBLE);

                    // location
                    startCityView.setText(cityNames.get(currentOffer.getStartCity()));
                    endCityView.setText(cityNames.get(currentOffer.getEndCity()));

                    // space#
                    if (currentOffer.getNumber() != null) {
                        spaceNumberView.setText(currentOffer.getNumber().toString());
                    }
                    if (currentOffer.getPrice() != null) {
                        priceView.setText(String.valueOf(currentOffer.getPrice().intValue()));
                    }
                    if (currentOffer.getExpireDate() != null) {
                        // Whole days left, truncated by integer division: an expiry 2.5 days away
                        // gives 216,000,000 / 86,400,000 = 2. A past expiry gives zero or a
                        // negative number.
                        daysView.setText(String.valueOf(
                                (currentOffer.getExpireDate().getTime() - new Date().getTime()) / MILLIS_PER_DAY));
                    }
                }
            }
        });
    }

    public void showCityPicker(final boolean hasFocus, final int cityType, final String title, final Integer cityId) {
        // Does nothing while the progress view is visible, so the picker cannot change the offer
        // during a save. Before opening, it hides the soft keyboard of the focused view.
        if (hasFocus && View.GONE == progressView.getVisibility()) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // In the callback, cityId is the newly selected city and shadows the method's cityId
            // parameter, which only sets the keyboard's initial selection.
            AreaKeyboard.show(OfferActivity.this, new AreaSelectedListener() {
                @Override
                public void onAreaSelected(Integer cityId, String cityName) {
                    if (START_CITY_TYPE == cityType) {
                        currentOffer.setStartCity(cityId);
                        startCityView.setText(cityNames.get(cityId));
                    }

                    if (END_CITY_TYPE == cityType) {
                        currentOffer.setEndCity(cityId);
                        endCityView.setText(cityNames.get(cityId));
                    }
                }
            }, title, cityId);
        }
    }

    private void submitOffer() {
        // Clears old errors first, so only the first failing field below gets one.
        startCityView.setError(null);
        endCityView.setError(null);
        spaceNumberView.setError(null);
        priceView.setError(null);
        daysView.setError(null);

        // Reads the spinner now so the NODEFINED check in the chain below sees the current choice.
        currentOffer.setTruckType((TruckType) truckTypeSpinner.getSelectedItem());

        // Checks run in form order; the first failure marks its field, focuses it and stops the
        // submit.
        if (currentOffer.getStartCity() == null) {
            startCityView.setError("请选择始发城市");
            startCityView.requestFocus();
        } else if (currentOffer.getEndCity() == null) {
            endCityView.setError("请选择目的城市");
            endCityView.requestFocus();
        } else if (TextUtils.isEmpty(spaceNumberView.getText())) {
            spaceNumberView.setError("请输入空位个数");
            spaceNumberView.requestFocus();
        } else if (TextUtils.isEmpty(priceView.getText())) {
            priceView.setError("请输入价格");
            priceView.requestFocus();
        } else if (TextUtils.isEmpty(daysView.getText())) {
            daysView.setError("请输入有效日期");
            daysView.requestFocus();
        } else if (TruckType.NODEFINED == currentOffer.getTruckType()) {
            Snackbar.make(offerFormView, "请选择轿运车类型！", Snackbar.LENGTH_LONG).show();

            truckTypeSpinner.requestFocus();
        } else {
            // Integer.valueOf and Float.valueOf throw on text that is not a number, for example
            // "12a". The catch below turns that into a snackbar and keeps the form open.
            try {
                currentOffer.setNumber(Integer.valueOf(spaceNumberView.getText().toString()));
                currentOffer.setPrice(Float.valueOf(priceView.getText().toString()));

                // Rejects prices below 200. Number and price are already stored in currentOffer,
                // and the next submit overwrites them.
                if (currentOffer.getPrice() < 200) {
                    priceView.setError("特价不能小于200元");
                    priceView.requestFocus();
                    return;
                }

                // Days must lie in 1..5 before they are multiplied. The largest product, 5 *
                // 86,400,000 = 432,000,000, stays below Integer.MAX_VALUE, so the int
                // multiplication in the expiry line cannot overflow.
                int days = Integer.valueOf(daysView.getText().toString());
                // The day count must be 1 to 5.
                if (days < 1 || days > 5) {
                    daysView.setError("最多5天有效");
                    daysView.requestFocus();
                    return;
                }

                // Expiry is counted from the moment of submission; for example, 3 days gives now +
                // 259,200,000 ms.
                currentOffer.setExpireDate(new Date(new Date().getTime() + days * MILLIS_PER_DAY));
            } catch (Exception e) {
                Snackbar.make(offerFormView, "价格数据类型错误！", Snackbar.LENGTH_LONG).show();
                return;
            }

            // Clears focus from the inputs before the form is hidden behind the progress view.
            dummyFocusView.requestFocus();
            AppUtils.showProgress(this, offerFormView, progressView, true);

            // Saves on the io scheduler and handles the reply on the main thread; only an error
            // restores the form, while success closes the activity.
            offerService.saveOffer(currentOffer).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Id>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(final Throwable throwable) {
                    AppUtils.showProgress(OfferActivity.this, offerFormView, progressView, false);

                    dummyFocusView.requestFocus();

                    // 401 opens the login screen for a result and 403 asks for driver
                    // certification. Both return early, so only other failures are reported to
                    // analytics.
                    if (throwable instanceof HttpException) {
                        switch (((HttpException) throwable).code()) {
                            case 401:
                                Intent intent = new Intent(OfferActivity.this, LoginActivity.class);
                                startActivityForResult(intent, 1);
                                return;
                            case 403:
                                Snackbar.make(offerFormView, "司机认证后才可以发布特价！", Snackbar.LENGTH_LONG).show();
                                return;
                            default:
                                break;
                        }
                    }
                    // Reached for non-HTTP errors and for HTTP codes other than 401 and 403.
                    Snackbar.make(offerFormView, "系统错误！", Snackbar.LENGTH_LONG).show();
                    com.umeng.analytics.MobclickAgent.reportError(OfferActivity.this, throwable);
                }

                @Override
                public void onNext(Id id) {
                    handleSaved(id);
                }

                // Confirms with a toast and closes the activity; the returned Id is not used.
                public void handleSaved(Id id) {
                    Toast.makeText(OfferActivity.this, "已成功发布特价！", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }
}
