/*
 * Tests the registration screen against a stub server that records the verification codes it sends
 * and already holds one company member. sendCode types a phone, asks for a code and returns the
 * code the server stored. The tests cover the phone filled in from the phone line, the check on
 * the phone before a code is sent, and the thirty-second resend countdown. They also cover
 * wrong-code and taken-phone errors, a successful sign-up that logs in and reaches the main
 * screen, and the agreement link.
 */
package com.alnotix.android.common.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.R;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.stub.server.StubServer;
import com.alnotix.yczs.ui.MainActivity;
import com.alnotix.yczs.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    private StubServer server;
    private RegistActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The agreement address comes from this property and points at the stub server, so it is
        // set before any activity is built.
        System.setProperty("app.agreement.url", server.url() + "agreement");
        TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TextView field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns null when no snackbar is showing.
     */
    private static String snackbar(android.app.Activity activity) {
        TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Asks for a code through the screen and returns the one the server sent. */
    private String sendCode(String phone) {
        field(R.id.phone).setText(phone);
        field(R.id.send_verify_code).performClick();
        // The code reaches the server after the click, so this waits until the server has recorded
        // one for this phone.
        TestSupport.waitFor(() -> server.verifyCode(phone) != null);
        return server.verifyCode(phone);
    }

    @Test
    public void fillsPhoneThenSendsCodeOnlyForValidPhoneWithCountdown() {
        // With the permission granted and a line number set, the activity fills the phone field
        // from the phone line when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13900000002");
        activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        assertEquals("13900000002", field(R.id.phone).getText().toString());

        // A seven-digit number fails the phone check, so an error is shown and no code is
        // requested.
        field(R.id.phone).setText("1390000");
        field(R.id.send_verify_code).performClick();
        assertEquals("电话号码不正确！", field(R.id.phone).getError().toString());
        assertNull(server.verifyCode("1390000"));

        sendCode("13900000002");
        TestSupport.waitFor(() -> "验证码已经发送！".equals(snackbar(activity)));
        // One second of looper time starts the countdown with the button disabled, and thirty more
        // seconds end it with the button enabled and showing its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("30秒后重新获取", field(R.id.send_verify_code).getText().toString());
        assertFalse(field(R.id.send_verify_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(field(R.id.send_verify_code).isEnabled());
        assertEquals("获取验证码", field(R.id.send_verify_code).getText().toString());
    }

    @Test
    public void wrongCodeAndTakenPhoneShownOnTheirFieldsThenSuccessLogsIn() {
        activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        field(R.id.phone).setText("13900000002");
        field(R.id.password).setText("pw");
        field(R.id.company).setText("新公司");
        // No code was ever sent, so this value is rejected by the server on the code field.
        field(R.id.verify_code).setText("000000");
        activity.findViewById(R.id.sign_up_button).performClick();
        TestSupport.waitFor(() -> field(R.id.verify_code).getError() != null);
        assertEquals("验证码不正确！", field(R.id.verify_code).getError().toString());

        // sendCode also puts the registered phone into the phone field, so the code is valid but
        // the phone is taken.
        field(R.id.verify_code).setText(sendCode("13800000001"));
        activity.findViewById(R.id.sign_up_button).performClick();
        TestSupport.waitFor(() -> field(R.id.phone).getError() != null);
        assertEquals("手机号已被注册！", field(R.id.phone).getError().toString());

        // Now the phone is new and its code is valid, so sign-up succeeds and the screen finishes.
        field(R.id.verify_code).setText(sendCode("13900000002"));
        activity.findViewById(R.id.sign_up_button).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("13900000002", TestSupport.account().getMember().getPhoneNumber());
        assertEquals("新公司", server.findMember("13900000002").getCompanyName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The second fragment lists two entries, and the second entry contains the new company's
        // name.
        ListFragment carriers = (ListFragment) welcome.getSupportFragmentManager().getFragments().get(1);
        TestSupport.waitFor(() -> carriers.getListAdapter() != null && carriers.getListAdapter().getCount() == 2);
        assertTrue(carriers.getListAdapter().getItem(1).toString().contains("新公司"));
    }

    @Test
    public void agreementLinkShowsTheAgreement() {
        activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        activity.findViewById(R.id.user_agreement_link).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The agreement screen is built from the intent the link started and loads its text from
        // the server address set in setUp.
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        TextView text = agreement.findViewById(R.id.TextView01);
        TestSupport.waitFor(() -> text.getText().toString().contains("运车助手用户协议"));
    }
}
