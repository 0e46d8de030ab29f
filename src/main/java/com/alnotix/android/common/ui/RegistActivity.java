/*
 * Registers a new member with a phone number, a password, an SMS verification code and, for the
 * company variant, a company name, then logs the new member in. onCreate wires the buttons and,
 * once READ_PHONE_STATE is granted, pre-fills the device's phone number. sendVerifyCode checks the
 * number, asks the server for a code and starts a Handler countdown that disables the send button
 * for a while. submitRegistration validates the form in a fixed order, fills the shared member
 * field and calls regist. It maps HTTP 406 and 409 replies to field or snackbar errors, and on
 * success logs in with the stored credentials and closes.
 */
package com.alnotix.android.common.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnotix.android.common.AppConfig;
import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.AppResources;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.util.AppUtils;

import rx.Observer;
import rx.Subscriber;

import javax.inject.Inject;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.adapter.rxjava.HttpException;

@RuntimePermissions
public class RegistActivity extends AppCompatActivity {
    @Inject protected TelephonyManager telephonyManager;
    @Inject protected ApiService apiService;
    /**
     * Supplies the logged-in member check in onResume and the login after a successful
     * registration.
     */
    @Inject protected AccountService loginManager;

    protected View registFormView;
    protected View registProgressView;

    protected TextView phoneInput;
    protected TextView passwordInput;
    protected TextView verifyCodeInput;
    protected TextView sendVerifyCodeButton;

    protected CheckBox agreementCheckBox;

    protected View companyGroupView;
    protected TextView companyInput;
    protected TextView tipsView;

    /**
     * Registration data built up by submitRegistration and read again by the success callback for
     * login; it is reused across retries.
     */
    private Member member;

    /**
     * Seconds left before the send-code button is enabled again. sendVerifyCode starts the
     * countdown, and the handler counts down and resets this field.
     */
    private int countdownSeconds = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInstance.getInstance().getComponent().inject(this);

        setContentView(AppResources.layout.activity_regist);

        registFormView = ButterKnife.findById(this, AppResources.id.regist_form);
        registProgressView = ButterKnife.findById(this, AppResources.id.regist_progress);
        phoneInput = ButterKnife.findById(this, AppResources.id.phone);
        passwordInput = ButterKnife.findById(this, AppResources.id.password);
        verifyCodeInput = ButterKnife.findById(this, AppResources.id.verify_code);
        sendVerifyCodeButton = ButterKnife.findById(this, AppResources.id.send_verify_code);

        agreementCheckBox = ButterKnife.findById(this, AppResources.id.user_agreed);

        companyGroupView = ButterKnife.findById(this, AppResources.id.company_group);
        companyInput = ButterKnife.findById(this, AppResources.id.company);
        tipsView = ButterKnife.findById(this, AppResources.id.tips);

        // An undefined driver type means the company variant, so the title changes and the company
        // field is shown; submitRegistration then requires that field.
        if (DriverType.NODEFINED.equals(AppConfig.getDriverType())) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("注册轿车托运公司");
            }

            companyGroupView.setVisibility(View.VISIBLE);
        }

        verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                return RegistActivity.this.onVerifyCodeEditorAction(id);
            }
        });

        sendVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistActivity.this.sendVerifyCode();
            }
        });

        ButterKnife.findById(this, AppResources.id.user_agreement_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistActivity.this.openUserAgreement();
            }
        });

        ButterKnife.findById(this, AppResources.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegistration();
            }
        });

        // The permission dispatcher calls fillPhoneNumber directly if READ_PHONE_STATE is already
        // granted; otherwise it requests the permission and calls it after a grant.
        RegistActivityPermissionsDispatcher.fillPhoneNumberWithCheck(this);

        agreementCheckBox.setChecked(true);
        // Created after the views are wired; submitRegistration fills it only once all checks
        // pass.
        member = new Member();
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void fillPhoneNumber() {
        // getLine1Number may return null or an empty string, for example when the SIM does not
        // expose its number; the field is then left for the user to type.
        String phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber != null && phoneNumber.length() > 0) {
            phoneInput.setText(phoneNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher so a granted permission runs the deferred
        // fillPhoneNumber.
        RegistActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);

        // A logged-in member means nothing is left to register, for example after returning from
        // the login screen opened from the menu.
        if (loginManager.getMember() != null) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.menu.menu_regist, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.id.action_login) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void openUserAgreement() {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        startActivity(intent);
    }

    /**
     * Any editor action on the code field, whatever its id, submits the form; returning true
     * consumes the event.
     */
    public boolean onVerifyCodeEditorAction(int id) {
        submitRegistration();
        return true;
    }

    public void sendVerifyCode() {
        phoneInput.setError(null);

        String phone = phoneInput.getText().toString();

        if (!AppUtils.isPhoneNumber(phone)) {
            phoneInput.setError("电话号码不正确！");
            phoneInput.requestFocus();
        } else {
            // Posts the first countdown tick one second from now. The countdown starts even if the
            // request below later fails.
            countdownHandler.sendMessageDelayed(Message.obtain(countdownHandler, 1), 1000);

            // A separate throwaway Member that carries only the phone number; it shadows the
            // member field, which this request leaves untouched.
            Member member = new Member();
            member.setPhoneNumber(phoneInput.getText().toString());

            // The code is requested for the CAR site unless the driver type is JIUYUAN.
            Site site = Site.CAR;
            if (DriverType.JIUYUAN.equals(AppConfig.getDriverType())) {
                site = Site.JIUYUAN;
            }

            apiService.sendVerifyCode(site, member).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onNext(Void o) {
                            onCodeSent(o);
                        }

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable throwable) {
                            Snackbar.make(phoneInput, "系统错误！", Snackbar.LENGTH_LONG).show();
                        }

                        // Clears the code field and focuses it so the user can type the new code
                        // right away.
                        public void onCodeSent(Void o) {
                            verifyCodeInput.setText("");
                            verifyCodeInput.setError(null);
                            verifyCodeInput.requestFocus();

                            Snackbar.make(phoneInput, "验证码已经发送！", Snackbar.LENGTH_LONG).show();
                        }
                    });
        }
    }

    public void submitRegistration() {
        phoneInput.setError(null);
        passwordInput.setError(null);
        companyInput.setError(null);
        verifyCodeInput.setError(null);

        // Validation order is phone, password, company (company variant only), code, then
        // agreement; the first failure stops the submit.
        if (!AppUtils.isPhoneNumber(phoneInput.getText().toString())) {
            phoneInput.setError("电话号码不正确！");
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.setError("密码不能为空！");
            passwordInput.requestFocus();
        } else if (DriverType.NODEFINED.equals(AppConfig.getDriverType()) && TextUtils.isEmpty(companyInput.getText())) {
            companyInput.setError("公司名字不能为空！");
            companyInput.requestFocus();
        } else if (TextUtils.isEmpty(verifyCodeInput.getText())) {
            verifyCodeInput.setError("验证码不能为空！");
            verifyCodeInput.requestFocus();
        } else if (!agreementCheckBox.isChecked()) {
            Snackbar.make(agreementCheckBox, "请接受用户协议!", Snackbar.LENGTH_LONG).show();
        } else {
            AppUtils.showProgress(this, registFormView, registProgressView, true);

            // Driver variants register as MemberType.Driver; the company variant leaves the type
            // as set on the Member.
            if (!DriverType.NODEFINED.equals(AppConfig.getDriverType())) {
                member.setType(MemberType.Driver);
            }

            member.setPhoneNumber(phoneInput.getText().toString());
            // The password is stored encoded, and the same encoded value is later passed to login.
            member.setPassword(AppUtils.encodePassword(passwordInput.getText().toString()));
            // Company name is always sent, as an empty string when its field is hidden.
            member.setCompanyName(companyInput.getText().toString());

            apiService.regist(verifyCodeInput.getText().toString(), member).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(final Throwable throwable) {
                    AppUtils.showProgress(RegistActivity.this, registFormView, registProgressView, false);

                    if (throwable instanceof HttpException) {
                        HttpException exception = (HttpException) throwable;
                        switch (exception.code()) {
                            // 406 means the verification code was rejected; the error is shown on
                            // the code field.
                            case 406:
                                verifyCodeInput.setError("验证码不正确！");
                                verifyCodeInput.requestFocus();
                                return;
                            case 409:
                                // For 409, the JSON body's "message" is compared to one specific
                                // duplicate phone or email text. Only an exact match puts the
                                // error on the phone field. An unreadable body, invalid JSON or
                                // any other message falls through to the general duplicate
                                // snackbar.
                                if (exception.response().errorBody() != null) {
                                    try {
                                        String errorBodyText =
                                                new String(exception.response().errorBody().bytes
                                                        ());
                                        String message =
                                                new JSONObject(errorBodyText).getString("message");

                                        if ("手机号或邮箱已经被注册，请使用其它手机号或邮箱！".equals(message)) {
                                            phoneInput.setError("手机号已被注册！");
                                            phoneInput.requestFocus();
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                Snackbar.make(registFormView, "手机号或公司名称已经被注册！",
                                        Snackbar
                                                .LENGTH_LONG).show();
                                return;
                        }
                    }
                    // Reached for non-HTTP errors and for codes other than 406 and 409, since the
                    // switch has no default branch.
                    Snackbar.make(registFormView, "系统错误！", Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onNext(Void v) {
                    onRegistered(v);
                }

                public void onRegistered(Void v) {
                    // Logs in with the stored phone and encoded password. The callback hides the
                    // progress view and closes the activity whatever the login result.
                    loginManager.login(member.getPhoneNumber(),
                            member.getPassword(), new AccountService.LoginCallback() {
                                @Override
                                public void onLoginResult(boolean result) {
                                    AppUtils.showProgress(RegistActivity.this, registFormView, registProgressView, false);
                                    finish();
                                }
                            });
                }
            });
        }
    }

    // Counts down the resend delay once per second, then re-enables the button
    private Handler countdownHandler = new Handler() {
        // Counts down one tick per second. From 30, the ticks at 1 s to 30 s show 30 down to 1
        // with the button disabled. The tick at 31 s finds zero, restores the label, enables the
        // button and resets the counter to 30 for the next send. removeMessages drops any pending
        // tick.
        @Override public void handleMessage(Message message) {
            if (countdownSeconds <= 0) {
                removeMessages(1);

                sendVerifyCodeButton.setText(Html.fromHtml(getString(AppResources.Strings.send_verify_code)));
                sendVerifyCodeButton.setAutoLinkMask(Linkify.WEB_URLS);
                sendVerifyCodeButton.setEnabled(true);

                countdownSeconds = 30;
            } else {
                sendMessageDelayed(Message.obtain(this, 1), 1000);

                sendVerifyCodeButton.setText(getString(AppResources.Strings.random_waiting, countdownSeconds));
                sendVerifyCodeButton.setEnabled(false);

                countdownSeconds--;
            }
        }
    };
}
