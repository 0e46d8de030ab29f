/*
 * Stand-in for the server's shipper endpoints: recent shipments, carrier companies, the Alipay book
 * of a shipment and its WeChat pay order (signed as WeChat's app pay asks, with this server's key).
 */
package com.alnotix.stub.server;

import com.alnotix.android.common.AppConfig;
import com.alnotix.android.common.model.Book;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.Shipment;
import com.alnotix.android.common.model.WxpayResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class ShipperEndpoints {

    private static final Map<StubServer, ShipperEndpoints> installed = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Shipment> shipments = Collections.synchronizedList(new ArrayList<>());
    public final Map<Long, Book> books = Collections.synchronizedMap(new HashMap<>());
    public final Map<Long, WxpayResponse> wxpayOrders = Collections.synchronizedMap(new HashMap<>());
    private final String partnerId = "1900000109";
    private final String wxpayKey = UUID.randomUUID().toString().replace("-", "");
    private final StubServer server;

    private ShipperEndpoints(StubServer server) {
        this.server = server;
    }

    public static void install(StubServer server) {
        ShipperEndpoints endpoints = new ShipperEndpoints(server);
        installed.put(server, endpoints);
        server.route("GET", "/shipments", r -> r.send(200, endpoints.recent()));
        server.route("GET", "/carriers", r -> r.send(200, endpoints.carriers()));
        server.route("GET", "/shipments/{id}/book", r -> {
            r.member();
            r.send(200, endpoints.book(endpoints.find(r.path("id"))));
        });
        server.route("GET", "/shipments/{id}/wxpay", r -> {
            r.member();
            r.send(200, endpoints.wxpay(endpoints.find(r.path("id"))));
        });
    }

    public static ShipperEndpoints of(StubServer server) {
        return installed.get(server);
    }

    /** Lists a shipment, as the quote page does. */
    public Shipment addShipment(Shipment shipment) {
        shipment.setId(server.ids.getAndIncrement());
        shipment.setCreateDate(new Date());
        shipments.add(shipment);
        return shipment;
    }

    /** The 20 newest shipments, newest first. */
    private List<Shipment> recent() {
        List<Shipment> list = new ArrayList<>(shipments);
        Collections.sort(list, Collections.reverseOrder());
        return list.subList(0, Math.min(20, list.size()));
    }

    /** One row per carrier company: its name and phone, no password. */
    private List<Member> carriers() {
        List<Member> list = new ArrayList<>();
        synchronized (server.members) {
            for (Member member : server.members) {
                if (member.getType() == MemberType.Company) {
                    Member carrier = new Member();
                    carrier.setId(member.getId());
                    carrier.setType(member.getType());
                    carrier.setCompanyId(member.getCompanyId());
                    carrier.setCompanyName(member.getCompanyName());
                    carrier.setPhoneNumber(member.getPhoneNumber());
                    list.add(carrier);
                }
            }
        }
        return list;
    }

    private Shipment find(String id) {
        synchronized (shipments) {
            for (Shipment shipment : shipments) {
                if (shipment.getId().toString().equals(id)) {
                    return shipment;
                }
            }
        }
        throw new StubServer.HttpError(404, null);
    }

    /** The book of a shipment: the lowest bid, or the target price, to pay. */
    private Book book(Shipment shipment) {
        return books.computeIfAbsent(shipment.getId(), id -> {
            Book book = new Book();
            book.setId(server.ids.getAndIncrement());
            book.setShipment(id);
            book.setAmount(shipment.getLowestBid() != null ? shipment.getLowestBid() : shipment.getTargetPrice());
            book.setOrderInfo(String.format(Locale.US, "out_trade_no=%d&subject=%s&total_amount=%.2f",
                    book.getId(), shipment.getName(), book.getAmount()));
            return book;
        });
    }

    /** A new prepay order for the shipment, signed over its fields in name order. */
    private WxpayResponse wxpay(Shipment shipment) {
        WxpayResponse order = new WxpayResponse();
        order.setAppId(AppConfig.getWechatAppId());
        order.setPartnerId(partnerId);
        // The prepay id is made up here and the signing key below is random for each server,
        // whereas with WeChat Pay the prepay id comes from WeChat's unified order call and the key
        // is the merchant's own, so this order is not one WeChat has issued.
        order.setPrepayId("wx" + UUID.randomUUID().toString().replace("-", ""));
        order.setNonceStr(UUID.randomUUID().toString().replace("-", ""));
        order.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        order.setPkg("Sign=WXPay");
        String text = "appid=" + order.getAppId() + "&noncestr=" + order.getNonceStr() + "&package=" + order.getPkg()
                + "&partnerid=" + order.getPartnerId() + "&prepayid=" + order.getPrepayId()
                + "&timestamp=" + order.getTimeStamp() + "&key=" + wxpayKey;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            order.setPaySign(String.format("%032X", new BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        wxpayOrders.put(shipment.getId(), order);
        return order;
    }
}
