package com.alnotix.yczs;

import com.alnotix.android.common.AppComponent;
import com.alnotix.yczs.ui.AddCarActivity;
import com.alnotix.yczs.ui.CarDetailActivity;
import com.alnotix.yczs.ui.CarFragment;
import com.alnotix.yczs.ui.CarRecyclerViewAdapter;
import com.alnotix.yczs.ui.ContactSearchActivity;
import com.alnotix.yczs.ui.SettingsActivity;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = YczsModule.class)
public interface YczsComponent extends AppComponent {
    void injectCarFragment(CarFragment fragment);
    void injectCarAdapter(CarRecyclerViewAdapter adapter);
    void inject(CarDetailActivity activity);
    void inject(AddCarActivity activity);
    void inject(ContactSearchActivity activity);
    void inject(SettingsActivity activity);
    void inject(com.alnotix.yczs.ui.WelcomeActivity activity);

    void inject(com.alnotix.yczs.ui.ShipCarFragment fragment);

    void inject(com.alnotix.yczs.ui.CarrierListFragment fragment);

    void inject(com.alnotix.yczs.ui.ShipmentRecyclerViewAdapter adapter);

    void inject(com.alnotix.yczs.ui.ShipmentActivity activity);

    void inject(com.alnotix.yczs.ui.QuoteActivity activity);

    void inject(com.alnotix.yczs.cordova.HybridPlugin plugin);

    void inject(com.alnotix.yczs.wxapi.WXEntryActivity activity);
}
