/*
 * Checks the app's account and member service against a stub server that holds one company member.
 * The tests cover a login that stores the member and token, a wrong password, and a member request
 * refused with 401 when no one is logged in. They also check enum code and label lookups and the
 * phone number check. memberService builds the service as YczsModule does, so requests carry
 * whatever token the stored preferences hold.
 */
package com.alnotix.yczs;

import com.alnotix.TestSupport;
import com.alnotix.android.common.model.DateType;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.TruckType;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.stub.server.StubServer;
import com.alnotix.android.common.service.MemberService;
import com.alnotix.yczs.model.CarStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginKeepsMemberAndTokenThenLoadsMember() {
        TestSupport.login("13800000001", "secret");
        assertEquals("13800000001", TestSupport.account().getMember().getPhoneNumber());
        // A company member is not treated as a shipper.
        assertFalse(TestSupport.account().isShipper(TestSupport.account().getMember()));

        // This works only because the login above stored the token that the module's Retrofit
        // sends.
        Member loaded = memberService().loadMember().toBlocking().single();
        assertEquals("张三", loaded.getName());
    }

    @Test
    public void wrongPasswordAndMissingTokenAreRefused() {
        // The callback runs later and sets the single slot, which stays null until the answer
        // arrives.
        final Boolean[] result = new Boolean[1];
        // The password is encoded the same way the app encodes it, so the server rejects it for
        // being wrong, not for its format.
        TestSupport.account().login("13800000001", AppUtils.encodePassword("wrong"), ok -> result[0] = ok);
        TestSupport.waitFor(() -> result[0] != null);
        assertFalse(result[0]);
        assertNull(TestSupport.account().getMember());

        // With no login there is no token, so the blocking call rethrows the server's 401 as an
        // HttpException.
        try {
            memberService().loadMember().toBlocking().single();
            throw new AssertionError("loaded without a token");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    /** The service as the app's module makes it, sending the access token. */
    private MemberService memberService() {
        YczsModule module = new YczsModule(YczsApplication.getInstance());
        return module.provideMemberService(module.provideRetrofit(module.providePreferences()));
    }

    @Test
    public void enumCodesAndLabels() {
        // fromInt returns the matching constant, and null for a code with no match (9) or a null
        // argument.
        assertEquals(TruckType.FLAT, TruckType.fromInt(4));
        assertNull(TruckType.fromInt(9));
        assertEquals("平板车", TruckType.FLAT.toString());
        assertEquals("当天", DateType.fromInt(2).toString());
        assertEquals(CarStatus.PICKED_UP, CarStatus.fromInt(4));
        assertNull(CarStatus.fromInt(null));
        assertTrue(AppUtils.isPhoneNumber("13800000001") && !AppUtils.isPhoneNumber("23800000001"));
    }
}
