package com.alnotix.android.common.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alnotix.TestSupport;
import com.alnotix.android.common.bus.event.RxBus;
import com.alnotix.android.common.event.LocationEvent;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.stub.server.DriverEndpoints;
import com.alnotix.stub.server.StubServer;
import com.amap.api.b.g.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service as AppInstance.setDriver starts it: each alarm takes one fix and reports it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyServiceTest {

    private StubServer server;
    private Member member;
    private final List<String> events = new ArrayList<>();
    private Subscription subscription;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        member = TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
        TestSupport.login("13800000001", "secret");
        // b_2.uploads is static, so it is emptied here and each test can index its own entries
        // from 0.
        b_2.uploads.clear();
        // Every bus event is cast to LocationEvent, and its address is recorded in order of
        // arrival.
        subscription = RxBus.toObservable().subscribe(e -> events.add(((LocationEvent) e).getAddress()));
    }

    @After
    public void tearDown() {
        // Unsubscribing keeps events from later tests out of this instance's list.
        subscription.unsubscribe();
        server.stop();
    }

    /**
     * Reads a private field by reflection; getDeclaredField looks only at the object's runtime
     * class, not at its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Lets the scheduled alarm go off and runs what it starts. */
    private static void alarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Only the next scheduled alarm fires; with none scheduled, the peek returns null and this
        // throws NullPointerException.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixIsPostedUploadedAndSentAndFailedFixPostsOnlyError() throws Exception {
        // The driver.id extra of 7 is what the upload later reports as its user id;
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<NearbyService> controller = Robolectric.buildService(NearbyService.class,
                new Intent().putExtra("driver.id", 7L)).create().startCommand(0, 1);
        NearbyService service = controller.get();
        // No last known location is set yet, so the first alarm posts only the error text and
        // uploads nothing.
        alarm();
        assertEquals(Collections.singletonList("no location fix"), events);
        assertTrue(b_2.uploads.isEmpty());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(120.3);
        location.setTime(1);
        // The fix is set as the GPS provider's last known location, so the next alarm finds it.
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "江苏省无锡市梁溪区人民路1号");
        address.setLocality("无锡市");
        address.setSubLocality("梁溪区");
        address.setPostalCode("320200");
        // The geocoder sits inside the service's locationClient and is reached by reflection so
        // that its shadow can return this address.
        Geocoder geocoder = (Geocoder) field(field(service, "locationClient"), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        alarm();

        // Index 1 follows the earlier error; the posted text is the locality followed by the
        // sub-locality, 无锡市 + 梁溪区.
        assertEquals("无锡市梁溪区", events.get(1));
        assertEquals("7", b_2.uploads.get(0).userId);
        assertEquals(31.5, b_2.uploads.get(0).point.latitude, 0);
        DriverEndpoints data = DriverEndpoints.of(server);
        TestSupport.waitFor(() -> data.locations.containsKey(member.getId()));
        // The stored fields are postal code, address line, then longitude,latitude, which puts
        // 120.3 before 31.5.
        assertArrayEquals(new String[] {"320200", "江苏省无锡市梁溪区人民路1号", "120.3,31.5"}, data.locations.get(member.getId()));

        controller.destroy();
        // Destroying the service cancels its alarm, so none is left scheduled.
        assertNull(shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
