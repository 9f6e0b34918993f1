package com.dalnetec.obfuscator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObfuscatorTest {
    private static final byte[] SALT = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    @Test
    public void valuesReadBackOnlyWithTheSameKeyAndDevice() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("obf", Context.MODE_PRIVATE);
        PreferenceObfuscator po = new PreferenceObfuscator(sp, new AESObfuscator(SALT, "app", "DEVICE1"));
        po.putString("sub", "{\"a\":1}");
        po.commit();
        // The raw value is read straight from sp after commit, to see what was really stored.
        assertNotEquals("stored encoded", "{\"a\":1}", sp.getString("sub", null));
        assertEquals("{\"a\":1}", po.getString("sub", null));

        // Only the last constructor argument differs, and that alone makes decoding fail and
        // return the default, here null.
        assertNull("another device code cannot read it", new PreferenceObfuscator(sp, new AESObfuscator(SALT, "app", "DEVICE2")).getString("sub", null));
        sp.edit().putString("other", sp.getString("sub", null)).commit();
        // Copied unchanged to another key, the stored value still fails to decode, so the encoding
        // depends on the key it sits under.
        assertNull("a value moved to another key does not decode", po.getString("other", null));
        sp.edit().putString("sub", "garbage!").commit();
        assertEquals("def", po.getString("sub", "def"));
    }
}
