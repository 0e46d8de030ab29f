package com.tencent.a.c;

/**
 * Stand-in for the Tencent COS SDK's upload request (PutObjectRequest).
 */
public class u extends a_2 {
    public String srcPath;
    public String insertOnly;
    public com.tencent.a.e.b.e_2 listener;

    /** Sets the local file to upload. */
    public void g(String srcPath) {
        this.srcPath = srcPath;
    }

    /** "1" refuses to replace an existing object, "0" replaces it. */
    public void k(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public void a(com.tencent.a.e.b.e_2 listener) {
        this.listener = listener;
    }
}
