/*
 * ORMLite entity for the map_area table, holding an identifier and a display name. Only the public
 * constructor sets them, and neither has a setter; ORMLite builds instances through the
 * package-private constructor and fills the fields, including the generated id, itself.
 */
package com.dalnetec.pilot.download.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A named map area of chart downloads (e.g. CONUS). */
@DatabaseTable(tableName = "map_area")
public class IntlMapArea {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String identifier;
    @DatabaseField
    private String name;

    /** For ORMLite. */
    IntlMapArea() {
    }

    public IntlMapArea(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier() { return identifier; }
    public String getName() { return name; }
}
