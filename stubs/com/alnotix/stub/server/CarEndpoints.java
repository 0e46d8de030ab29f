/*
 * Stand-in for the server's car endpoints (CarService): the logged-in company's cars, their steps,
 * their contacts and the COS sign for insurance uploads, kept in memory.
 */
package com.alnotix.stub.server;

import com.alnotix.android.common.model.Contact;
import com.alnotix.stub.CosSigner;
import com.alnotix.yczs.model.Car;
import com.alnotix.yczs.model.CarStatus;
import com.alnotix.yczs.model.CosSign;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CarEndpoints {

    private static final int PAGE_SIZE = 20;

    private final StubServer server;
    /** Every company's single cars, oldest first (the server answers one call at a time). */
    private final List<Car> cars = new ArrayList<>();

    private CarEndpoints(StubServer server) {
        this.server = server;
    }

    public static void install(StubServer server) {
        CarEndpoints endpoints = new CarEndpoints(server);
        server.route("GET", "/cars", endpoints::findCars);
        server.route("POST", "/cars", endpoints::addCar);
        server.route("POST", "/cars/dispatch", r -> {
            if (r.body(Contact.class) == null) {
                throw new StubServer.HttpError(400, null);
            }
            endpoints.step(r, CarStatus.DISPATCHED);
        });
        server.route("POST", "/cars/pickup", r -> endpoints.step(r, CarStatus.PICKED_UP));
        server.route("POST", "/cars/deliver", r -> endpoints.step(r, CarStatus.DELIVERED));
        server.route("DELETE", "/cars/{id}", r -> {
            endpoints.find(r, Long.valueOf(r.path("id"))).setStatus(CarStatus.DELETED);
            r.send(200, null);
        });
        server.route("GET", "/cars/cos-sign", r -> {
            endpoints.byCode(r, r.query("code"));
            r.send(200, new CosSign(CosSigner.sign(r.query("bucket"))));
        });
        server.route("GET", "/cars/{code}", r -> r.send(200, endpoints.byCode(r, r.path("code"))));
        server.route("POST", "/cars/{code}/insured", r -> {
            endpoints.byCode(r, r.path("code")).setInsured(true);
            r.send(200, null);
        });
        server.route("GET", "/contacts", endpoints::findContacts);
    }

    /** A car of total N is stored as N single new cars; the answer is their row in the list. */
    private void addCar(StubServer.Request r) throws IOException {
        Long company = r.member().getCompanyId();
        Car car = r.body(Car.class);
        int total = car.getTotal() == null ? 1 : car.getTotal();
        Car first = null;
        for (int i = 0; i < total; i++) {
            Car single = copy(car);
            single.setId(server.ids.getAndIncrement());
            single.setCompany(company);
            single.setTotal(1);
            single.setStatus(CarStatus.NEW);
            single.setCreated(new Date());
            cars.add(single);
            first = first == null ? single : first;
        }
        Car row = copy(first);
        row.setTotal(total);
        r.send(200, row);
    }

    /**
     * Newest first. Without filters, cars alike in series, cities and status make one row whose id
     * is the first one's; with any filter, the single cars that match.
     */
    private void findCars(StubServer.Request r) throws IOException {
        Long company = r.member().getCompanyId();
        String series = r.query("series"), start = r.query("start"), end = r.query("end"), status = r.query("status");
        boolean filtered = series != null || start != null || end != null || status != null;
        Map<String, Car> rows = new LinkedHashMap<>();
        for (int i = cars.size() - 1; i >= 0; i--) {
            Car car = cars.get(i);
            if (!Objects.equals(company, car.getCompany()) || car.getStatus() == CarStatus.DELETED
                    || series != null && !series.equals(String.valueOf(car.getSeries()))
                    || start != null && !start.equals(String.valueOf(car.getStart()))
                    || end != null && !end.equals(String.valueOf(car.getEnd()))
                    || status != null && !status.equals(car.getStatus().name())) {
                continue;
            }
            String key = filtered ? car.getId().toString()
                    : car.getSeries() + "/" + car.getStart() + "/" + car.getEnd() + "/" + car.getStatus();
            Car row = copy(car);
            row.setTotal(rows.containsKey(key) ? rows.get(key).getTotal() + 1 : 1);
            rows.put(key, row);
        }
        List<Car> list = new ArrayList<>(rows.values());
        int offset = Math.min(Integer.parseInt(r.query("offset")), list.size());
        r.send(200, list.subList(offset, Math.min(offset + PAGE_SIZE, list.size())));
    }

    /** Sets each of the comma-joined cars to the step's status. */
    private void step(StubServer.Request r, CarStatus status) throws IOException {
        for (String id : r.query("ids").split(",")) {
            find(r, Long.valueOf(id)).setStatus(status);
        }
        r.send(200, null);
    }

    /** The shippers and receivers of the company's cars whose name or phone holds the text. */
    private void findContacts(StubServer.Request r) throws IOException {
        Long company = r.member().getCompanyId();
        String text = r.query("q");
        Map<String, Contact> found = new LinkedHashMap<>();
        for (Car car : cars) {
            if (Objects.equals(company, car.getCompany())) {
                for (Contact contact : new Contact[]{car.getShipper(), car.getReceiver()}) {
                    if (contact != null && (contact.getName() != null && contact.getName().contains(text)
                            || contact.getPhone() != null && contact.getPhone().contains(text))) {
                        found.put(contact.toString(), contact);
                    }
                }
            }
        }
        r.send(200, new ArrayList<>(found.values()));
    }

    /** The car by its code, the id followed by the company, as the screens show it. */
    private Car byCode(StubServer.Request r, String code) {
        String company = String.valueOf(r.member().getCompanyId());
        if (!code.endsWith(company) || code.length() == company.length()) {
            throw new StubServer.HttpError(404, null);
        }
        return find(r, Long.valueOf(code.substring(0, code.length() - company.length())));
    }

    private Car find(StubServer.Request r, Long id) {
        Long company = r.member().getCompanyId();
        for (Car car : cars) {
            if (car.getId().equals(id) && Objects.equals(company, car.getCompany())) {
                return car;
            }
        }
        throw new StubServer.HttpError(404, null);
    }

    private Car copy(Car car) {
        return server.gson.fromJson(server.gson.toJson(car), Car.class);
    }
}
