/*
 * ORMLite entity for the feature_subtype table, holding one subtype's identifier, display name,
 * nullable sort order and the id of its feature type. The public constructor fixes the identifier,
 * while name, order and feature type id can be changed through setters.
 */
package com.dalnetec.pilot.download.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A subtype of a feature type (e.g. its US or Canada edition). */
@DatabaseTable(tableName = "feature_subtype")
public class IntlFeatureSubType {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String identifier;
    @DatabaseField
    private String name;
    @DatabaseField(columnName = "order")
    private Integer order;
    /**
     * This is a plain string column, not an ORMLite foreign field, so ORMLite performs no join or
     * lookup for it.
     */
    @DatabaseField(columnName = "feature_type_id")
    private String featureTypeId;

    /** For ORMLite. */
    IntlFeatureSubType() {
    }

    public IntlFeatureSubType(String identifier, String name, Integer order, String featureTypeId) {
        this.identifier = identifier;
        this.name = name;
        this.order = order;
        this.featureTypeId = featureTypeId;
    }

    public String getIdentifier() { return identifier; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getOrder() { return order; }
    public void setOrder(Integer order) { this.order = order; }
    public String getFeatureTypeId() { return featureTypeId; }
    public void setFeatureTypeId(String featureTypeId) { this.featureTypeId = featureTypeId; }
}
