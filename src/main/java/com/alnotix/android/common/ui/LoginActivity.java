package com.alnotix.android.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.R;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.util.AppUtils;

/**
 * Logs in with phone and password; on success it finishes with RESULT_OK.
 */
public class LoginActivity extends AppCompatActivity {

    private TextView phoneInput;
    private TextView passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = findViewById(R.id.phone);
        passwordInput = findViewById(R.id.password);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        findViewById(R.id.regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
            }
        });
    }

    private void attemptLogin() {
        phoneInput.setError(null);
        passwordInput.setError(null);
        if (TextUtils.isEmpty(phoneInput.getText())) {
            phoneInput.setError("电话号码不能为空！");
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.setError("密码不能为空！");
            passwordInput.requestFocus();
        } else {
            AccountService accountService = AppInstance.getInstance().getComponent().accountService();
            accountService.login(phoneInput.getText().toString(),
                    AppUtils.encodePassword(passwordInput.getText().toString()), new AccountService.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean result) {
                            if (result) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                passwordInput.setError("电话号码或密码不正确！");
                                passwordInput.requestFocus();
                            }
                        }
                    });
        }
    }
}
