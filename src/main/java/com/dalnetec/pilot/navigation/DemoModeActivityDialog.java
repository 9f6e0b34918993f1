/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.dalnetec.pilot.navigation;

public class DemoModeActivityDialog
{
}
