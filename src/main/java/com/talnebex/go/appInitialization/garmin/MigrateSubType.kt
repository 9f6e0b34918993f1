/*
 * Subtype values carried with a MigrateType in each MigrateItem; the enum itself places no limit
 * on which pairs occur.
 */
package com.talnebex.go.appInitialization.garmin

enum class MigrateSubType {
    AK, NE, NW, SE, SW, HI, CAR, US, CAN, N,  ANC, ATL, DCA, BOS, CLT, ORD, CVG, CLE, COS, DAL, DEN, DET,
    FAI, HOU, MKC, LAS, LAX, MEM, MIA, MSP, NEW, NYC, ORL, PHL, PHX, PIT, SJU, SLC, SAN, SFO, SEA, 
    STL, TPA, YYZ, YVR, YWG, YUL, YYC, YEG, YOW, GC, Gulf
}
