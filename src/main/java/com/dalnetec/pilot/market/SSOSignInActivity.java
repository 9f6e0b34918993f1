/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalnetec.pilot.market;

public class SSOSignInActivity {}
