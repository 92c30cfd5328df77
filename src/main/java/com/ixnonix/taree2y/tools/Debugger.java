/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixnonix.taree2y.tools;

public class Debugger {
}
