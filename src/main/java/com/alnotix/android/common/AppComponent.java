/*
 * Declares what the app's injection component must offer the library: an accessor for the shared
 * AccountService and member-injection methods for the service, activities and fragment that take
 * injected fields. LicenseFragment, for one, calls inject(this) in onAttach to get its ApiService.
 */
package com.alnotix.android.common;

import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.common.ui.DriverActivity;
import com.alnotix.android.common.ui.LicenseActivity;
import com.alnotix.android.common.ui.LicenseFragment;
import com.alnotix.android.common.ui.OfferActivity;
import com.alnotix.android.common.ui.RegistActivity;

/**
 * The library's part of the app's injection component.
 */
public interface AppComponent {

    AccountService accountService();

    void inject(NearbyService service);

    void inject(RegistActivity activity);

    void inject(DriverActivity activity);

    void inject(LicenseActivity activity);

    void inject(LicenseFragment fragment);

    void inject(OfferActivity activity);
}
