/*
 * Holds an empty class in the gps package.
 */
package com.ixnonix.taree2y.gps;

public class LocationTools {
}
