package com.dalnetec.pilot.data.incremental.cc;

/**
 * How the shape of an index entry is stored in the content section. The code is the index
 * entry's shapeType value.
 */
public enum ShapeDataType {
    NONE(0),
    LAT_LON_SHAPE(1);

    private final int mCode;

    ShapeDataType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * A null or unknown code gives NONE.
     */
    public static ShapeDataType FromCode(Integer code) {
        if (code != null) {
            for (ShapeDataType type : values()) {
                if (type.mCode == code) {
                    return type;
                }
            }
        }
        return NONE;
    }
}
