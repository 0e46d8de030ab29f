package com.alnotix.yczs;

public class Constants {

    /** Cars in one page of the car list. */
    public static final int PAGE_SIZE = 20;
}
