package com.tencent.a.c;

/**
 * Stand-in for the Tencent COS SDK's download request (GetObjectRequest): the object's URL and the
 * local folder the file is saved in under its own name.
 */
public class m extends a_2 {
    public final String url;
    public final String savePath;
    public com.tencent.a.e.b.b_2 listener;

    public m(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public void a(com.tencent.a.e.b.b_2 listener) {
        this.listener = listener;
    }
}
