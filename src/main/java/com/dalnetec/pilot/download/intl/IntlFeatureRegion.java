/*
 * ORMLite entity for the feature_region table, holding one region's identifier, display name and
 * nullable sort order. ORMLite fills in the generated id when a row is created.
 */
package com.dalnetec.pilot.download.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A region (e.g. a continent) listed by the root download index. */
@DatabaseTable(tableName = "feature_region")
public class IntlFeatureRegion {
    /**
     * No getter or setter exposes the generated id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String identifier;
    @DatabaseField
    private String name;
    @DatabaseField(columnName = "order")
    private Integer order;

    /** For ORMLite. */
    IntlFeatureRegion() {
    }

    /**
     * Only this constructor sets the identifier, while name and order can also be changed through
     * setters.
     */
    public IntlFeatureRegion(String identifier, String name, Integer order) {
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
