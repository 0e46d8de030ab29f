/*
 * Stand-in for the server's account-screen endpoints: the COS upload sign and the user agreement
 * page (agreement.html beside this file).
 */
package com.alnotix.stub.server;

import com.alnotix.stub.CosSigner;
import com.alnotix.yczs.model.CosSign;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AccountEndpoints {

    public static void install(StubServer server) {
        server.route("GET", "/cos-sign", r -> r.send(200, new CosSign(CosSigner.sign(r.query("bucket")))));
        server.route("GET", "/agreement", r -> r.send(200,
                Files.readAllBytes(Paths.get("stubs/com/alnotix/stub/server/agreement.html")), "text/html"));
    }
}
