/*
 * Holds server base addresses as constants alongside LINK_USED, a mutable static field that stays
 * null until some caller assigns it.
 */
package com.ixnonix.taree2y.helpers;

public class Config {

    public static final String LINK_PUBLIC = "http://server.example/";
    public static final String LINK_TEST_PUBLIC = "http://203.0.113.2/";
    public final static String LINK_TEST_PRIVATE = "http://10.2.5.41/";
    public final static String LINK_TEST_PRIVATE_MOHAMED = "http://10.2.70.46:2938/";
    public final static String LINK_NIGERIA = "http://203.0.113.1/";

    public static String LINK_USED = null;
}
