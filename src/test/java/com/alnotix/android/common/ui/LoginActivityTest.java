/*
 * Drives the login screen in Robolectric against a stub server that holds one company member. Each
 * test fills the phone and password fields, clicks sign-in, then waits on the server's answer. The
 * tests check that a correct pair finishes the screen with RESULT_OK and stores the member, and
 * that each kind of error lands on its own field. They also check that the register link opens
 * RegistActivity.
 */
package com.alnotix.android.common.ui;

import android.app.Activity;
import android.widget.TextView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.R;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The member must exist on the server before the activity is built, because sign-in
        // queries it.
        server = TestSupport.startServer();
        TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TextView field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Field checks run at once on click, but the server check is answered later, so callers wait
     * for that outcome.
     */
    private void login(String phone, String password) {
        field(R.id.phone).setText(phone);
        field(R.id.password).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void rightPairFinishesWithOk() {
        login("13800000001", "secret");
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000001", TestSupport.account().getMember().getPhoneNumber());
    }

    @Test
    public void emptyFieldsAndWrongPairShowErrorsOnTheirFields() {
        login("", "secret");
        assertEquals("电话号码不能为空！", field(R.id.phone).getError().toString());
        // The second attempt clears the phone error set by the first and moves the error to the
        // password field.
        login("13800000001", "");
        assertNull(field(R.id.phone).getError());
        assertEquals("密码不能为空！", field(R.id.password).getError().toString());

        login("13800000001", "wrong");
        // A wrong pair is found only by the server, so the test waits for the error before reading
        // it.
        TestSupport.waitFor(() -> field(R.id.password).getError() != null);
        assertEquals("电话号码或密码不正确！", field(R.id.password).getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(TestSupport.account().getMember());

        activity.findViewById(R.id.regist).performClick();
        assertEquals(RegistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
