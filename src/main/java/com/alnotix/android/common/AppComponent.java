package com.alnotix.android.common;

import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.common.ui.RegistActivity;

/**
 * The library's part of the app's injection component.
 */
public interface AppComponent {

    AccountService accountService();

    void inject(NearbyService service);

    void inject(RegistActivity activity);
}
