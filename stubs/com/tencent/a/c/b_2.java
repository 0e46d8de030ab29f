package com.tencent.a.c;

/**
 * Stand-in for the Tencent COS SDK's request result (COSResult): 0 on success, else an error code
 * and its message.
 */
public class b_2 {
    public final int code;
    public final String msg;

    public b_2(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
