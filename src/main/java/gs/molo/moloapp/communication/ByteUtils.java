/*
 * Converts between integers, strings and byte arrays for the wire format. Integers and length
 * prefixes are big-endian. String characters take two bytes each, low byte first. Also copies and
 * joins byte arrays to build packets.
 */
package gs.molo.moloapp.communication;

public final class ByteUtils {
    /**
     * Reads two bytes as a big-endian unsigned value from 0 to 65535 and returns it as an int; for
     * example 0x01, 0x02 gives 258.
     */
    public static int toShort(byte b1, byte b2) {
        return (b1 & 255) << 8 | b2 & 255;
    }

    /**
     * Joins four bytes big-endian; the top byte's sign carries into the result, so 0xFF, 0, 0, 0
     * gives a negative int.
     */
    public static int toInt(byte b1, byte b2, byte b3, byte b4) {
        return (b1 & 255) << 24 | (b2 & 255) << 16 | (b3 & 255) << 8 | b4 & 255;
    }

    public static String decodeString(byte[] data) {
        // The length rounds down, so an odd trailing byte is ignored.
        char[] chars = new char[data.length / 2];

        // each char is stored low byte first
        for (int i = 0; i < chars.length; ++i) {
            long lo = data[i * 2] & 255;
            // The high byte is not masked and may sign-extend, but the char cast keeps only the
            // low 16 bits; for example 0x41, 0xFF gives char 0xFF41.
            long hi = data[i * 2 + 1];
            chars[i] = (char) ((int) (lo | hi << 8));
        }

        return new String(chars);
    }

    /**
     * Keeps only the low 16 bits, high byte first: 258 gives {1, 2} and 65536 gives {0, 0}.
     */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    public static byte[] encodeString(String input) {
        char[] chars = input.toCharArray();
        byte[] result = new byte[chars.length * 2];

        for (int i = 0; i < chars.length; ++i) {
            byte[] temp = toBytes(chars[i]);
            // Reverses toBytes' big-endian order so each char is written low byte first, matching
            // decodeString; 'A' (0x41) becomes 0x41, 0x00.
            result[i * 2] = temp[1];
            result[i * 2 + 1] = temp[0];
        }

        return result;
    }

    /**
     * Throws if offset plus length runs past the end of source.
     */
    public static byte[] copyRange(byte[] source, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, offset, result, 0, length);
        return result;
    }

    /**
     * Null arrays are skipped, so concat(a, null, b) equals concat(a, b); if every input is null
     * the result is empty.
     */
    public static byte[] concat(byte[]... arrays) {
        int totalLength = 0;
        int i = 0;

        int count;
        for (count = arrays.length; i < count; ++i) {
            if (arrays[i] != null) {
                totalLength += arrays[i].length;
            }
        }

        byte[] result = new byte[totalLength];
        int pos = 0;

        for (i = 0; i < arrays.length; ++i) {
            if (arrays[i] != null) {
                System.arraycopy(arrays[i], 0, result, pos, arrays[i].length);
                pos += arrays[i].length;
            }
        }

        return result;
    }
}
