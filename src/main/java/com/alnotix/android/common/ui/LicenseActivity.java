/*
 * Shows the driver's name and car number with three LicenseFragment image panels, and lets the
 * driver submit them for verification. Each resume fetches the driver. A driver without a name or
 * car number is sent to DriverActivity; otherwise the fragments receive the id and verified flag,
 * and the tips and buttons follow that flag. Submitting needs all three fragments to report ready,
 * then calls requestVerification, marks the app-wide driver as pending and finishes.
 */
package com.alnotix.android.common.ui;

import static butterknife.ButterKnife.findById;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.AppResources;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.android.common.model.Driver;

import rx.Subscriber;

public class LicenseActivity extends AppCompatActivity implements
        LicenseFragment.OnImageUploadListener {
    public static final String DRIVING_LICENSE_IMAGE = "driving_license";
    public static final String VEHICLE_LICENSE_IMAGE = "vehicle_license";
    public static final String TRUCK_FRONT_IMAGE = "truck_front";

    @javax.inject.Inject
    protected ApiService api;

    private TextView tipsView;
    private TextView driverNameView;
    private TextView carNumberView;
    private LicenseFragment drivingLicenseFragment;
    private LicenseFragment vehicleLicenseFragment;
    private LicenseFragment truckFrontFragment;
    private Button submitButton;
    private Button editButton;

    private Driver driver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        AppInstance.getInstance().getComponent().inject(this);
        setContentView(AppResources.layout.activity_license);

        tipsView = ButterKnife.findById(this, AppResources.id.tips);
        driverNameView = findById(this, AppResources.id.driver_name);
        carNumberView = findById(this, AppResources.id.car_number);
        submitButton = findById(this, AppResources.id.done_all);
        editButton = findById(this, AppResources.id.edit);
        drivingLicenseFragment = (LicenseFragment) getSupportFragmentManager().findFragmentById(
                AppResources.id.driving_license);
        vehicleLicenseFragment = (LicenseFragment) getSupportFragmentManager().findFragmentById(
                AppResources.id.vehicle_license);
        truckFrontFragment = (LicenseFragment) getSupportFragmentManager().findFragmentById(
                AppResources.id.truck_front);
        // Each fragment's argument bundle gets a different image name from the three constants. A
        // fragment declared without arguments would make getArguments() return null here.
        drivingLicenseFragment.getArguments().putString("imageName", DRIVING_LICENSE_IMAGE);
        vehicleLicenseFragment.getArguments().putString("imageName", VEHICLE_LICENSE_IMAGE);
        truckFrontFragment.getArguments().putString("imageName", TRUCK_FRONT_IMAGE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLicenses(v);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button opens DriverActivity on top of this one, so returning here runs
                // onResume again and refetches the driver.
                startActivity(new Intent(LicenseActivity.this, DriverActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        api.getDriver().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Driver>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed fetch closes the screen.
                e.printStackTrace();
                finish();
            }

            @Override
            public void onNext(Driver driver) {
                handleDriver(driver);
            }

            public void handleDriver(Driver driver) {
                LicenseActivity.this.driver = driver;
                // An incomplete driver opens DriverActivity without finishing this activity, so
                // coming back re-runs this check on a new fetch.
                if (driver == null
                        || TextUtils.isEmpty(driver.getName())
                        || TextUtils.isEmpty(driver.getCarNumber())) {
                    startActivity(new Intent(LicenseActivity.this, DriverActivity.class));
                } else {
                    carNumberView.setText(driver.getCarNumber());
                    driverNameView.setText(driver.getName());
                    drivingLicenseFragment.setDriverInfo(driver.getId(), driver.getVerified());
                    vehicleLicenseFragment.setDriverInfo(driver.getId(), driver.getVerified());
                    truckFrontFragment.setDriverInfo(driver.getId(), driver.getVerified());
                    // verified is a three-state Boolean. Null means waiting for review and hides
                    // both buttons; true means approved and hides only submit; false shows the
                    // review comments, or hides the tips when there are none. The null test must
                    // come first because the next branch unboxes it.
                    if (driver.getVerified() == null) {
                        tipsView.setText("正等待审核");
                        editButton.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                    } else if (driver.getVerified()) {
                        tipsView.setText("审核通过");
                        submitButton.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(driver.getReviewComments())) {
                        tipsView.setText(driver.getReviewComments());
                    } else {
                        tipsView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen, but the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitLicenses(View v) {
        // Submitting silently does nothing until each of the three fragments reports its image
        // ready.
        if (!drivingLicenseFragment.isImageReady()
                || !vehicleLicenseFragment.isImageReady()
                || !truckFrontFragment.isImageReady()) {
            return;
        }
        // Sends the driver from the latest fetch in onResume, together with the member id from
        // AppInstance.
        api.requestVerification(AppInstance.getInstance().getMemberId(), driver)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Snackbar.make(
                        driverNameView,
                        "提交身份认证审核失败！请再试一次，或联系客服：555-0123",
                        Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Void aVoid) {
                handleSubmitted(aVoid);
            }

            public void handleSubmitted(Void aVoid) {
                Toast.makeText(LicenseActivity.this, "身份认证审核已提交，我们会尽快完成审核！",
                        Toast.LENGTH_LONG).show();
                // Setting the app-wide driver's verified flag to null matches the state that
                // onResume shows as waiting for review, without another fetch.
                AppInstance.getInstance().getDriver().setVerified(null);
                finish();
            }
        });
    }

    @Override
    public void onImageUploaded(String response) {

    }
}
