package com.dalnetec.textdecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A product being decoded: named string values and named lists of sub-products. */
public class DataProduct implements ConstDataProduct {
    private final String name;
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, List<DataProduct>> subProducts = new LinkedHashMap<String, List<DataProduct>>();

    public DataProduct(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public List<DataProduct> getSubProducts(String name) {
        List<DataProduct> list = subProducts.get(name);
        return list == null ? Collections.<DataProduct>emptyList() : Collections.unmodifiableList(list);
    }

    /** The live list under the name, made empty when there is none; changes go into the product. */
    public List<DataProduct> getSubProductsRef(String name) {
        List<DataProduct> list = subProducts.get(name);
        if (list == null) {
            list = new ArrayList<DataProduct>();
            subProducts.put(name, list);
        }
        return list;
    }

    /** Replaces the list under the name with a copy of the given one. */
    public void setSubProducts(String name, List<DataProduct> products) {
        subProducts.put(name, new ArrayList<DataProduct>(products));
    }

    @Override
    public String toString() {
        return name + values + subProducts;
    }
}
