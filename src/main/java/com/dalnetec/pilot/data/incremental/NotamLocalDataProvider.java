package com.dalnetec.pilot.data.incremental;

import com.dalnetec.pilot.data.notam.Notam;

import java.util.Set;

/**
 * A NOTAM provider that can also look NOTAMs up by their location identifier.
 */
public interface NotamLocalDataProvider extends PilotLocalDataProvider<String, Notam> {

    Set<Notam> getDataByNotamLocation(String location);

    Set<Notam> getDataByNotamLocation(String... locations);
}
