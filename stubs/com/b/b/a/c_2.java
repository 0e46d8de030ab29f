package com.b.b.a;

/**
 * Stand-in for the plate-number keyboard's listener: receives the typed plate.
 */
public interface c_2 {
    void a(String plateNumber);
}
