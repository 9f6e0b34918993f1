/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package com.dalnetec.dcinavdb;

public interface DCI_NAVDB_PRXConstants {
}
