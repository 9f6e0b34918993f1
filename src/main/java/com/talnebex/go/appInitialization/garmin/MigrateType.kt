/*
 * Migration categories held by each MigrateItem alongside its MigrateSubType.
 */
package com.talnebex.go.appInitialization.garmin

enum class MigrateType {
    JETHIGH_US, JETHIGH_CANADA, JETHIGH_CARIB,
    VICTORLOW_US, VICTORLOW_CANADA, VICTORLOW_CARIB,
    IFR,
    SECTIONAL_US, SECTIONAL_CANADA,
    TAC_NE, TAC_NW, TAC_SE, TAC_SW, TAC_ALASKA, TAC_CANADA,
    HELICOPTER
}
