package com.alnotix.yczs;

import com.alnotix.android.common.AppComponent;
import com.alnotix.yczs.ui.SettingsActivity;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = YczsModule.class)
public interface YczsComponent extends AppComponent {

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
