package com.alnotix.yczs;

import com.alnotix.android.common.AppInstance;

/**
 * The app's application: builds the injection component on start.
 */
public class YczsApplication extends AppInstance {

    private YczsComponent component;

    public static YczsApplication getInstance() {
        return (YczsApplication) AppInstance.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = DaggerYczsComponent.builder().yczsModule(new YczsModule(this)).build();
    }

    @Override
    public YczsComponent getComponent() {
        return component;
    }
}
