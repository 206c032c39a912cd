/*
 * Declares a public class that has no fields or methods.
 */
package com.lantara.accelerator.util;

public class Xsd2Java {
}
