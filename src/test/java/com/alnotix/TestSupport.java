package com.alnotix;

import android.os.Looper;

import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.stub.server.StubServer;
import com.alnotix.yczs.YczsApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh server stand-in per test, members, and waiting for results that
 * come back through the main looper.
 */
public class TestSupport {

    /** Starts a server stand-in with no data and points the app at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("app.server.url", server.url());
        return server;
    }

    public static Member addMember(StubServer server, String phone, String password, MemberType type) {
        Member member = new Member();
        member.setName("张三");
        member.setPhoneNumber(phone);
        member.setPassword(AppUtils.encodePassword(password));
        member.setType(type);
        member.setCompanyId(type == MemberType.Shipper ? null : 9L);
        member.setCompanyName("顺达物流");
        return server.addMember(member);
    }

    /** Logs in through the app's account service. */
    public static void login(String phone, String password) {
        final Boolean[] result = new Boolean[1];
        account().login(phone, AppUtils.encodePassword(password), ok -> result[0] = ok);
        waitFor(() -> result[0] != null);
        assertTrue(result[0]);
    }

    public static AccountService account() {
        return YczsApplication.getInstance().getComponent().accountService();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
