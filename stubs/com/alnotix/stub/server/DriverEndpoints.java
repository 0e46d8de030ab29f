/*
 * Stand-in for the server's driver endpoints: the logged-in member's driver, its licence images,
 * the review request, its special offers and its location.
 */
package com.alnotix.stub.server;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Id;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.Offer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DriverEndpoints {

    private static final Map<StubServer, DriverEndpoints> installed = Collections.synchronizedMap(new WeakHashMap<StubServer, DriverEndpoints>());

    /** Drivers by member id. */
    public final Map<Long, Driver> drivers = new ConcurrentHashMap<>();
    /** Licence images by "driver id/image name". */
    public final Map<String, byte[]> licenses = new ConcurrentHashMap<>();
    public final Map<Long, List<Offer>> offers = new ConcurrentHashMap<>();
    /** The last location each member sent: area id, address, "longitude,latitude". */
    public final Map<Long, String[]> locations = new ConcurrentHashMap<>();

    /** The endpoints' data of a server. */
    public static DriverEndpoints of(StubServer server) {
        return installed.get(server);
    }

    public static void install(final StubServer server) {
        final DriverEndpoints data = new DriverEndpoints();
        installed.put(server, data);
        server.route("GET", "/driver", r -> {
            Driver driver = data.drivers.get(r.member().getId());
            r.send(driver == null ? 204 : 200, driver);
        });
        server.route("POST", "/driver", r -> {
            Member member = r.member();
            Driver driver = r.body(Driver.class);
            if (blank(driver.getName()) || blank(driver.getCarNumber())) {
                throw new StubServer.HttpError(406, null);
            }
            // the review state is the server's: a new driver is not yet verified
            Driver old = data.drivers.get(member.getId());
            driver.setId(old == null ? server.ids.getAndIncrement() : old.getId());
            driver.setVerified(old == null ? Boolean.FALSE : old.getVerified());
            driver.setReviewComments(old == null ? null : old.getReviewComments());
            data.drivers.put(member.getId(), driver);
            Id id = new Id();
            id.setId(driver.getId());
            r.send(200, id);
        });
        server.route("GET", "/drivers/{driverId}/licenses/{name}", r -> {
            r.member();
            byte[] image = data.licenses.get(r.path("driverId") + "/" + r.path("name"));
            if (image == null) {
                throw new StubServer.HttpError(404, null);
            }
            r.send(200, image, "image/jpeg");
        });
        server.route("PUT", "/drivers/{driverId}/licenses/{name}", r -> {
            Driver driver = data.drivers.get(r.member().getId());
            if (driver == null || !driver.getId().toString().equals(r.path("driverId"))) {
                throw new StubServer.HttpError(403, null);
            }
            String key = r.path("driverId") + "/" + r.path("name");
            data.licenses.put(key, r.bytes());
            r.send(200, "drivers/" + key);
        });
        server.route("POST", "/drivers/{memberId}/verification", r -> {
            Member member = r.member();
            Driver driver = data.drivers.get(member.getId());
            if (driver == null || !member.getId().toString().equals(r.path("memberId"))) {
                throw new StubServer.HttpError(403, null);
            }
            driver.setVerified(null);
            r.send(200, null);
        });
        server.route("GET", "/offers", r -> {
            List<Offer> list = data.offers.get(r.member().getId());
            r.send(200, list == null ? new ArrayList<Offer>() : list);
        });
        server.route("POST", "/offers", r -> {
            Member member = r.member();
            Driver driver = data.drivers.get(member.getId());
            if (driver == null || !Boolean.TRUE.equals(driver.getVerified())) {
                throw new StubServer.HttpError(403, null);
            }
            Offer offer = r.body(Offer.class);
            List<Offer> list = data.offers.computeIfAbsent(member.getId(), k -> new ArrayList<Offer>());
            if (offer.getId() == null) {
                offer.setId(server.ids.getAndIncrement());
            }
            list.removeIf(o -> o.getId().equals(offer.getId()));
            list.add(offer);
            Id id = new Id();
            id.setId(offer.getId());
            r.send(200, id);
        });
        server.route("POST", "/location", r -> {
            data.locations.put(r.member().getId(), new String[] {r.form("id"), r.form("address"), r.form("location")});
            r.send(200, null);
        });
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
