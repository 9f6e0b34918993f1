/*
 * Declares no fields or methods; instances carry nothing beyond their type.
 */
package com.talnebex.go.garminData

class GarminSwitchStorage {
}
