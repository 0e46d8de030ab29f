package com.alnotix.yczs;

import com.alnotix.android.common.AppComponent;
import com.alnotix.yczs.ui.SettingsActivity;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = YczsModule.class)
public interface YczsComponent extends AppComponent {

    void inject(SettingsActivity activity);
}
