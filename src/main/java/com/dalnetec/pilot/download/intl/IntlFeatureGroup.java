/*
 * Stores one feature group from the root index as an ORMLite row with a generated id, its
 * identifier, display name and sort order. The identifier is fixed once the object is built, while
 * name and order have setters so that a stored group can take new values.
 */
package com.dalnetec.pilot.download.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A group of feature types listed by the root download index. */
@DatabaseTable(tableName = "feature_group")
public class IntlFeatureGroup {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String identifier;
    @DatabaseField
    private String name;
    @DatabaseField(columnName = "order")
    private Integer order;

    /** For ORMLite. */
    IntlFeatureGroup() {
    }

    public IntlFeatureGroup(String identifier, String name, Integer order) {
        this.identifier = identifier;
        this.name = name;
        this.order = order;
    }

    public String getIdentifier() { return identifier; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getOrder() { return order; }
    public void setOrder(Integer order) { this.order = order; }
}
