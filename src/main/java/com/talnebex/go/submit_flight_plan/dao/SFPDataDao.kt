/*
 * Declares storage operations on SFPData records: read all, insert, delete one or all, and query
 * by airports or by failed status.
 */
package com.talnebex.go.submit_flight_plan.dao

import com.talnebex.go.submit_flight_plan.model.SFPData

interface SFPDataDao {
    val all: List<SFPData>

    fun insertData(sfpDataModel: SFPData?)

    fun deleteData(sfpDataModel: SFPData?)

    fun findDataByAirports(departure: String?, arrival: String?): List<SFPData?>?

    fun findAllFailedFlightPlans(failed: Boolean = true): List<SFPData>

    fun deleteAllData()
}
