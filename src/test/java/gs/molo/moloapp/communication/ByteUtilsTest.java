/*
 * Checks ByteUtils' field coding: strings as two bytes per UTF-16 char and back, shorts and ints
 * built big-endian from single bytes, and concat joining arrays while passing over a null one.
 */
package gs.molo.moloapp.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The string and number coding that every packet's fields go through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ByteUtilsTest {
    @Test
    public void stringsTravelLowByteFirstAndComeBackWhole() {
        byte[] wire = ByteUtils.encodeString("A\u4e2d");
        // 'A' is U+0041, giving 41 00, and U+4E2D gives 2D 4E, so each char's low byte leads.
        assertArrayEquals(new byte[]{0x41, 0, 0x2d, 0x4e}, wire);
        assertEquals("A\u4e2d", ByteUtils.decodeString(wire));
    }

    @Test
    public void numbersAreBigEndian() {
        assertEquals(0x1234, ByteUtils.toShort((byte) 0x12, (byte) 0x34));
        assertEquals(0xCAFEBABE, ByteUtils.toInt((byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE));
    }

    @Test
    public void concatSkipsMissingParts() {
        assertArrayEquals(new byte[]{1, 2, 3}, ByteUtils.concat(new byte[]{1}, null, new byte[]{2, 3}));
    }
}
