/*
 * ORMLite entity for the feature_type table, holding a feature type's group, identifier, display
 * name and sort order. ORMLite sets the generated id; the other four columns come from the public
 * constructor, and all of them except identifier have setters.
 */
package com.dalnetec.pilot.download.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A feature type (kind of data set) listed by the root download index. */
@DatabaseTable(tableName = "feature_type")
public class IntlFeatureType {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The group is stored as a string, not as an ORMLite foreign field pointing to another table.
     */
    @DatabaseField(columnName = "group")
    private String group;
    @DatabaseField
    private String identifier;
    @DatabaseField
    private String name;
    @DatabaseField(columnName = "order")
    private Integer order;

    /** For ORMLite. */
    IntlFeatureType() {
    }

    public IntlFeatureType(String group, String identifier, String name, Integer order) {
        this.group = group;
        this.identifier = identifier;
        this.name = name;
        this.order = order;
    }

    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getIdentifier() { return identifier; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getOrder() { return order; }
    public void setOrder(Integer order) { this.order = order; }
}
