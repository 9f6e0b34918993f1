package com.talnebex.go.adsb.sqlite.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.maps.adsb.model.NEXRADBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the NEXRAD blocks of a FIS-B uplink are stored (their south-west corner), in each of the four block
 * tables: whole rows of 4' (450 blocks a row below 60° N, 225 above, the upper rows counted from 60° N); and
 * the bins drawn of a block above 60° N, 1.6° wide there.
 */
@RunWith(RobolectricTestRunner.class)
public class NexradBlocksTest {

    @Test
    public void blockCornersBelowAndAbove60North() {
        Context context = RuntimeEnvironment.getApplication();
        CONUSFills conusFills = new CONUSFills(context);
        CONUSEmpties conusEmpties = new CONUSEmpties(context);
        REGUSFills regusFills = new REGUSFills(context);
        REGUSEmpties regusEmpties = new REGUSEmpties(context);
        conusFills.open();
        conusEmpties.open();
        regusFills.open();
        regusEmpties.open();
        // near New York (row 612), and above 60° N (row 37 of the upper rows)
        for (int number : new int[] {275757, 413362}) {
            conusFills.create(new Block(number, 0, 0, new byte[] {1}), "1", 1000);
            regusFills.create(new Block(number, 0, 0, new byte[] {1}), "1", 1000);
            conusEmpties.create(new Block(number, 0, 0), 1000);
            regusEmpties.create(new Block(number, 0, 0), 1000);
        }
        Database db = new Database(context);
        for (String table : new String[] {Database.TABLE_CONUS_FILLED, Database.TABLE_REGUS_FILLED,
                Database.TABLE_CONUS_EMPTY, Database.TABLE_REGUS_EMPTY}) {
            Cursor c = db.getReadableDatabase().rawQuery(
                    "SELECT latitude, longitude FROM " + table + " ORDER BY block_number", null);
            assertTrue(c.moveToFirst());
            assertEquals(40.8, c.getFloat(0), 1e-3);
            assertEquals(-74.4, c.getFloat(1), 1e-3);
            assertTrue(c.moveToNext());
            assertEquals(62.467, c.getFloat(0), 1e-3);
            assertEquals(59.2, c.getFloat(1), 1e-3);
            c.close();
        }
        db.close();
    }

    @Test
    public void binsOfABlockAbove60North() {
        // #409181: row 18, column 131 of the upper rows; the block's first row lies 61.25 to 61.2667° N
        NEXRADBlock block = new NEXRADBlock("409181", 61.2, -150.4, 0, "");
        assertArrayEquals(new double[] {61.25, -150.4, 61.2667, -150.35}, block.binBounds(0, 0), 1e-4);
        assertArrayEquals(new double[] {61.2, -148.85, 61.2167, -148.8}, block.binBounds(3, 31), 1e-4);
    }
}
