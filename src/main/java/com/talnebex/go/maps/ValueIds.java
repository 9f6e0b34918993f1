/*
 * Packs three option groups into one enum with fixed ids: aircraft type 1–3, icon size 4–6 and
 * icon colour 7–15. The static lookups turn a stored int back into a constant of one group and
 * fall back to JET, MEDIUM or BLUE for values outside it. The getters then map a constant to a
 * drawable, a colour read from Static.root's resources, or a size in whole units.
 */
package com.talnebex.go.maps;

import com.talnebex.go.R;
import com.talnebex.go.Static;

public enum ValueIds {
    JET(1),
    PROP(2),
    HELI(3),

    SMALL(4),
    MEDIUM(5),
    LARGE(6),

    BLUE(7),
    BRIGHT_BLUE(8),
    FLAT_GREEN(9),
    YELLOW(10),
    BLACK(11),
    ORANGE(12),
    RED(13),
    GREEN(14),
    WHITE(15);

    /**
     * Stable number used by getValue and the lookups; a constant's id never changes once set.
     */
    private int id;

    ValueIds(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }

    /**
     * Only 1, 2 and 3 match; any other value, including a size or colour id, gives JET.
     */
    public static ValueIds shipFromValue(int val) {
        if (val == 1) {
            return JET;
        } else if (val == 2) {
            return PROP;
        } else if (val == 3) {
            return HELI;
        } else {
            return JET;
        }
    }

    /**
     * Values 4 to 6 match; anything else, such as 0 or 7, gives MEDIUM.
     */
    public static ValueIds sizeFromValue(int val) {
        if (val == 4) {
            return SMALL;
        } else if (val == 5) {
            return MEDIUM;
        } else if (val == 6) {
            return LARGE;
        } else {
            return MEDIUM;
        }
    }

    /**
     * Values 7 to 15 match in declaration order; anything else gives BLUE.
     */
    public static ValueIds colorFromValue(int val) {
        if (val == 7) {
            return BLUE;
        } else if (val == 8) {
            return BRIGHT_BLUE;
        } else if (val == 9) {
            return FLAT_GREEN;
        } else if (val == 10) {
            return YELLOW;
        } else if (val == 11) {
            return BLACK;
        } else if (val == 12) {
            return ORANGE;
        } else if (val == 13) {
            return RED;
        } else if (val == 14) {
            return GREEN;
        } else if (val == 15) {
            return WHITE;
        } else {
            return BLUE;
        }
    }

    /**
     * Only the three type constants have their own drawable; sizes and colours get the jet icon.
     */
    public int getIcon() {
        if (this == JET) {
            return R.drawable.option_jet;
        } else if (this == PROP) {
            return R.drawable.option_prop;
        } else if (this == HELI) {
            return R.drawable.option_heli;
        } else {
            return R.drawable.option_jet;
        }
    }

    /**
     * Static.root must be set before this is called, since each branch reads colours through its
     * resources. Non-colour constants get the blue icon colour.
     */
    public int getColor() {
        if (this == BLUE) {
            return Static.root.getResources().getColor(R.color.shipIconBlue);
        } else if (this == BRIGHT_BLUE) {
            return Static.root.getResources().getColor(R.color.shipIconBrightBlue);
        } else if (this == FLAT_GREEN) {
            return Static.root.getResources().getColor(R.color.shipIconFlatGreen);
        } else if (this == YELLOW) {
            return Static.root.getResources().getColor(R.color.shipIconYellow);
        } else if (this == BLACK) {
            return Static.root.getResources().getColor(R.color.shipIconBlack);
        } else if (this == ORANGE) {
            return Static.root.getResources().getColor(R.color.shipIconOrange);
        } else if (this == RED) {
            return Static.root.getResources().getColor(R.color.shipIconRed);
        } else if (this == GREEN) {
            return Static.root.getResources().getColor(R.color.shipIconGreen);
        } else if (this == WHITE) {
            return Static.root.getResources().getColor(R.color.white);
        } else {
            return Static.root.getResources().getColor(R.color.shipIconBlue);
        }
    }

    /**
     * SMALL is 36, MEDIUM 54 and LARGE 72, stepping by 18; any non-size constant also returns 72,
     * while sizeFromValue falls back to MEDIUM's 54.
     */
    public int getSize() {
        if (this == SMALL) {
            return 36;
        } else if (this == MEDIUM) {
            return 54;
        } else if (this == LARGE) {
            return 72;
        } else {
            return 72;
        }
    }
}
