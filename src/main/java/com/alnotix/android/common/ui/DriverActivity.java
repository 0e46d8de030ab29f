/*
 * Lets a logged-in member edit the driver's name and car number and, when the configured driver
 * type is JIUYUAN, the set of rescue types, then saves them through ApiService. The driver field
 * is the shared working copy. onResume replaces it with the fetched driver and syncs the
 * checkboxes, and onClick adds or removes types in its set. submitDriverInfo validates the views,
 * copies their text into it, saves it, stores it on AppInstance and finishes. Without a member the
 * screen finishes and opens LoginActivity.
 */
package com.alnotix.android.common.ui;

import static butterknife.ButterKnife.findById;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alnotix.android.common.AppConfig;
import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.AppResources;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.Id;
import com.alnotix.android.common.model.JiuyuanType;
import com.alnotix.android.common.util.AppUtils;

import rx.Observer;
import rx.Subscriber;

import java.util.HashSet;

import retrofit2.adapter.rxjava.HttpException;

public class DriverActivity extends AppCompatActivity implements View.OnClickListener {
    @javax.inject.Inject
    protected AccountService session;
    @javax.inject.Inject
    protected ApiService api;

    /**
     * Starts as an empty Driver, given an empty type set in onCreate, so onClick and submit have an
     * object before the fetch in onResume returns.
     */
    private Driver driver = new Driver();

    /**
     * Holds the fetch started in onResume so onPause can unsubscribe it; it is replaced on each
     * resume.
     */
    private rx.Subscription driverSubscription;

    protected TextView accountNameView;
    protected TextView driverNameView;
    protected TextView carNumberView;
    protected View authForm;
    protected View authProgress;
    protected View jiuyuanTypesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInstance.getInstance().getComponent().inject(this);
        setContentView(AppResources.layout.activity_driver);
        // The set must exist before any checkbox click, since onClick adds to and removes from it
        // directly.
        driver.setJiuyuanTypes(new HashSet<JiuyuanType>());

        accountNameView = findById(this, AppResources.id.account_name);
        driverNameView = findById(this, AppResources.id.driver_name);
        carNumberView = findById(this, AppResources.id.car_number);
        authForm = findById(this, AppResources.id.auth_form);
        authProgress = findById(this, AppResources.id.auth_progress);
        jiuyuanTypesView = findById(this, AppResources.id.jiuyuan_types);

        carNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onCarNumberFocusChange(hasFocus);
            }
        });
        findById(this, AppResources.id.update_driver_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDriverInfo();
            }
        });
        // All six type checkboxes share this activity's onClick, which reads the type from each
        // box's tag.
        findById(this, AppResources.id.tow).setOnClickListener(this);
        findById(this, AppResources.id.battery).setOnClickListener(this);
        findById(this, AppResources.id.tire).setOnClickListener(this);
        findById(this, AppResources.id.gas).setOnClickListener(this);
        findById(this, AppResources.id.lockout).setOnClickListener(this);
        findById(this, AppResources.id.quick_fix).setOnClickListener(this);

        // finish() does not stop onCreate, so the rest of the method still runs; only setting the
        // account name is skipped when no member is logged in.
        if (session.getMember() == null) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            accountNameView.setText(session.getMember().getName());
        }
        // The types panel is made visible only for the JIUYUAN type. For other types it keeps the
        // visibility set in the layout, and onResume does not sync its checkboxes.
        if (jiuyuanTypesView != null && DriverType.JIUYUAN.equals(AppConfig.getDriverType())) {
            jiuyuanTypesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);

        // The fetch runs again on every resume and is dropped on pause. Results are delivered on the
        // main thread so views can be updated directly.
        driverSubscription = api.getDriver().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Driver>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // After a failed fetch the views keep whatever they showed. The working driver is
                // reset to an empty one with an empty type set, so submitting can still proceed.
                driver = new Driver();
                driver.setJiuyuanTypes(new HashSet<JiuyuanType>());
            }

            @Override
            public void onNext(Driver driver) {
                handleDriver(driver);
            }

            public void handleDriver(Driver driver) {
                // The fetched object becomes the working copy, so later checkbox clicks and the
                // submit edit it directly. A blank name or car number leaves the field's current
                // text in place. A null result becomes a new Driver whose type set stays unset
                // unless the JIUYUAN branch below fills it.
                DriverActivity.this.driver = driver;
                if (driver != null) {
                    if (!StringUtil.isBlank(driver.getName())) {
                        driverNameView.setText(driver.getName());
                    }
                    if (!StringUtil.isBlank(driver.getCarNumber())) {
                        carNumberView.setText(driver.getCarNumber());
                    }
                } else {
                    DriverActivity.this.driver = new Driver();
                }
                if (DriverType.JIUYUAN.equals(AppConfig.getDriverType())) {
                    // A fetched driver may carry no set, so an empty one is created for contains()
                    // and the later add and remove calls to work on.
                    if (DriverActivity.this.driver.getJiuyuanTypes() == null) {
                        DriverActivity.this.driver.setJiuyuanTypes(new HashSet<JiuyuanType>());
                    }
                    // Each checkbox is set to the fetched set, so the screen shows the types that
                    // will be submitted.
                    for (JiuyuanType jiuyuanType : JiuyuanType.values()) {
                        CheckBox checkBox = findJiuyuanCheckBox(jiuyuanType);
                        if (checkBox != null) {
                            checkBox.setChecked(DriverActivity.this.driver.getJiuyuanTypes().contains(jiuyuanType));
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps each rescue type to its checkbox id; a type with no case returns null and the sync loop
     * skips it.
     */
    private CheckBox findJiuyuanCheckBox(JiuyuanType jiuyuanType) {
        switch (jiuyuanType) {
            case TOW:
                return findById(this, AppResources.id.tow);
            case BATTERY:
                return findById(this, AppResources.id.battery);
            case TIRE:
                return findById(this, AppResources.id.tire);
            case GAS:
                return findById(this, AppResources.id.gas);
            case LOCKOUT:
                return findById(this, AppResources.id.lockout);
            case QUICK_FIX:
                return findById(this, AppResources.id.quick_fix);
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);
        // Unsubscribing stops a late fetch result from replacing the working driver and touching
        // the views while paused.
        if (driverSubscription != null) {
            driverSubscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            try {
                // The tag must hold the type's integer code. A missing or non-numeric tag ends in
                // the catch and the click is ignored.
                JiuyuanType jiuyuanType = JiuyuanType.fromInt(Integer.valueOf(checkBox.getTag().toString()));
                if (checkBox.isChecked()) {
                    driver.getJiuyuanTypes().add(jiuyuanType);
                } else {
                    driver.getJiuyuanTypes().remove(jiuyuanType);
                }
            } catch (Exception e) {
                // ignore checkboxes without a usable type tag
            }
        }
    }

    /**
     * When the car-number field gains focus, the soft keyboard is hidden from whichever view has
     * focus. Then com.b.b.a.g.a is called with a callback whose a(String) writes the string it
     * receives into the car-number field. Losing focus does nothing.
     */
    public void onCarNumberFocusChange(boolean hasFocus) {
        if (hasFocus) {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            com.b.b.a.g.a(this, new com.b.b.a.c_2() {
                @Override
                public void a(String plateNumber) {
                    carNumberView.setText(plateNumber);
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty name, empty car number, then an
     * empty type set for JIUYUAN, each with its own message. With a null configured driver type
     * nothing further happens and no message is shown. View text is copied into the working driver
     * only after all checks pass.
     */
    public void submitDriverInfo() {
        // Reset errors.
        driverNameView.setError(null);
        carNumberView.setError(null);

        if (TextUtils.isEmpty(driverNameView.getText())) {
            driverNameView.setError("司机姓名不能为空！");
            driverNameView.requestFocus();
        } else if (TextUtils.isEmpty(carNumberView.getText())) {
            carNumberView.setError("车牌不能为空！");
            carNumberView.requestFocus();
        } else if (DriverType.JIUYUAN.equals(AppConfig.getDriverType())
                && driver.getJiuyuanTypes().isEmpty()) {
            Snackbar.make(authForm, "请选择救援类型！", Snackbar.LENGTH_LONG).show();
        } else if (AppConfig.getDriverType() != null) {
            driver.setType(AppConfig.getDriverType());
            driver.setName(driverNameView.getText().toString());
            driver.setCarNumber(carNumberView.getText().toString());
            // The progress view is shown for the request. onError hides it again, while success
            // leaves it shown because the activity finishes.
            AppUtils.showProgress(this, authForm, authProgress, true);
            api.saveDriver(driver).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Id>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    AppUtils.showProgress(DriverActivity.this, authForm, authProgress, false);
                    // HTTP 401 and 406 get their own messages and return. Any other HTTP code, or
                    // a non-HTTP error, falls through to the generic system-error message.
                    if (e instanceof HttpException) {
                        switch (((HttpException) e).code()) {
                            case 401:
                                Snackbar.make(authForm, "你还未登录！", Snackbar.LENGTH_LONG).show();
                                return;
                            case 406:
                                Snackbar.make(authForm, "数据不合要求！", Snackbar.LENGTH_LONG).show();
                                return;
                        }
                    }
                    Snackbar.make(authForm, "系统错误！", Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onNext(Id id) {
                    handleId(id);
                }

                public void handleId(Id id) {

                    // The returned id is written into the same working driver before it is handed
                    // to AppInstance, so the stored driver carries the server id.
                    driver.setId(id.getId());
                    AppInstance.getInstance().setDriver(driver);

                    finish();
                }
            });
        }
    }
}
