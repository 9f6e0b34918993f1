/*
 * Has no fields or methods, so an instance conveys only its type.
 */
package com.talnebex.go.garminData

class GarminMigrateFinishedEvent {
}
