package com.tencent.a.e.b;

import com.tencent.a.c.a_2;

/**
 * Stand-in for the Tencent COS SDK's download listener (IDownloadTaskListener). Called on a
 * background thread.
 */
public interface b_2 {
    /** Progress: bytes done of total. */
    void a(a_2 request, long progress, long max);

    /** Cancelled. */
    void a(a_2 request, com.tencent.a.c.b_2 result);

    /** Succeeded. */
    void b(a_2 request, com.tencent.a.c.b_2 result);

    /** Failed. */
    void c(a_2 request, com.tencent.a.c.b_2 result);
}
