package com.tencent.a;

import com.alnotix.stub.CosSigner;
import com.tencent.a.c.b_2;
import com.tencent.a.c.m;
import com.tencent.a.c.u;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Tencent COS SDK's client (COSClient). Objects are files under the folder named
 * by the system property "cos.root" (else java.io.tmpdir/cos), at bucket/path. Each request runs
 * on its own background thread, which also calls the listener.
 */
public class a {

    public static File root() {
        return new File(System.getProperty("cos.root", new File(System.getProperty("java.io.tmpdir"), "cos").getPath()));
    }

    /** Uploads the request's local file; the sign must be the bucket's. */
    public void a(final u request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dest = new File(new File(root(), request.bucket), request.cosPath);
                if (!CosSigner.verify(request.bucket, request.sign)) {
                    request.listener.c(request, new b_2(-96, "sign mismatch"));
                } else if ("1".equals(request.insertOnly) && dest.exists()) {
                    request.listener.c(request, new b_2(-4018, "object exists"));
                } else {
                    try {
                        dest.getParentFile().mkdirs();
                        Files.copy(new File(request.srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        if (dest.length() > 0) {
                            request.listener.a(request, dest.length(), dest.length());
                        }
                        request.listener.b(request, new b_2(0, "SUCCESS"));
                    } catch (Exception e) {
                        request.listener.c(request, new b_2(-1, e.toString()));
                    }
                }
            }
        }, "cos-upload").start();
    }

    /**
     * Downloads the object at the request's URL, http://{bucket}-{appid}.cos{region}.myqcloud.com/{path},
     * into the request's folder under the object's file name.
     */
    public void b(final m request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(request.url);
                    String label = url.getHost().substring(0, url.getHost().indexOf('.'));
                    request.d(label.substring(0, label.lastIndexOf('-')));
                    request.e(url.getPath());
                    File src = new File(new File(root(), request.bucket), request.cosPath);
                    File dest = new File(request.savePath, src.getName());
                    dest.getParentFile().mkdirs();
                    Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    if (dest.length() > 0) {
                        request.listener.a(request, dest.length(), dest.length());
                    }
                    request.listener.b(request, new b_2(0, "SUCCESS"));
                } catch (Exception e) {
                    request.listener.c(request, new b_2(-1, e.toString()));
                }
            }
        }, "cos-download").start();
    }
}
