/*
 * A byte buffer that works in one of two modes. The no-argument constructor makes a writer backed
 * by a ByteArrayOutputStream. The byte-array constructor makes a reader with a tracked position.
 * Readers must consume fields in the order they were written, and read failures return 0 or null
 * instead of throwing. Byte orders differ: writeShort, writeLong48 and length prefixes are
 * big-endian, writeInt is little-endian, and string chars are written low byte first.
 */
package gs.molo.moloapp.communication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import molo.util.CommonUtils;

public final class Packet {
    ByteArrayOutputStream out;
    /**
     * Reader offset, advanced only by successful reads; setPosition and the failure path of
     * readLengthPrefixed rewind the stream to it.
     */
    private int position;
    private byte[] data;
    ByteArrayInputStream input;

    public Packet() {
        out = new ByteArrayOutputStream();
    }

    public Packet(byte[] data) {
        position = 0;
        this.data = data;
        input = new ByteArrayInputStream(data);
        // ByteArrayInputStream's mark starts at 0, so reset in setPosition returns to the start
        // before skipping.
        input.skip(0L);
    }

    private void writeBytes(byte[] b) {
        try {
            out.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int readBytes(byte[] b) {
        try {
            return input.read(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void writeByte(byte value) {
        out.write(value);
    }

    public final void setPosition(int position) {
        this.position = position;
        // Works only on a reader; on a writer, input is null.
        input.reset();
        input.skip(this.position);
    }

    public final void seek(int position) {
        setPosition(position);
    }

    public final void writeLong48(long value) {
        writeBytes(new byte[]{(byte)((int)(value >> 40)), (byte)((int)(value >> 32)), (byte)((int)(value >> 24)), (byte)((int)(value >> 16)), (byte)((int)(value >> 8)), (byte)((int)(value >> 0))});
    }

    public final void writeString(String value) {
        writeBytes(ByteUtils.encodeString(value));
    }

    public final void writeRaw(byte[] bytes) {
        writeBytes(bytes);
    }

    public final int size() {
        if (out != null) {
            return out.size();
        } else {
            // A writer reports the bytes written so far; a reader reports its full data length,
            // whatever its position.
            return input != null ? data.length : -1;
        }
    }

    public final void writeByteValue(int value) {
        // Keeps only the low 8 bits, so 256 writes 0.
        out.write((byte) value);
    }

    public final void writeLongEncoded(long value) {
        writeBytes(CommonUtils.longToBytes(value));
    }

    public final void writeTruncatedString(String value) {
        // The cap keeps the encoded length (two bytes per char, at most 60000) inside the two-byte
        // prefix; a 40000-char string is cut to its first 30000 chars.
        if (value.length() > 30000) value = value.substring(0, 30000);
        byte[] encoded = ByteUtils.encodeString(value);
        writeBytes(ByteUtils.toBytes(encoded.length));
        writeBytes(encoded);
    }

    /**
     * toBytes keeps 16 bits, so a length above 65535 wraps in the prefix.
     */
    public final void writeLengthPrefixed(byte[] data) {
        writeBytes(ByteUtils.toBytes(data.length));
        writeBytes(data);
    }

    public final void writeShort(int value) {
        writeBytes(ByteUtils.toBytes(value));
    }

    public final byte[] toByteArray() {
        return out.toByteArray();
    }

    public final byte readByte() {
        int b = input.read();
        if (b == -1) {
            // At the end of the data it returns 0 without moving position, so a zero byte and the
            // end of the data look the same to callers.
            return 0;
        } else {
            ++position;
            return (byte)b;
        }
    }

    public final void writeInt(int value) {
        // Little-endian, unlike writeShort: 1 is written as 01 00 00 00.
        writeBytes(new byte[]{(byte)(value >> 0), (byte)(value >> 8), (byte)(value >> 16), (byte)(value >> 24)});
    }

    public final byte[] readRemaining() {
        // Reads from position to the end but does not advance position afterwards.
        byte[] result = new byte[data.length - position];
        readBytes(result);
        return result;
    }

    public final byte[] readLengthPrefixed() {
        byte[] lenBuf = new byte[2];
        int lenRead = readBytes(lenBuf);
        int prevPosition = position;
        // Only -1 (nothing left) counts as failure. A zero-length prefix returns an empty array,
        // because reading into an empty buffer returns 0.
        if (lenRead != -1) {
            int length = ByteUtils.toShort(lenBuf[0], lenBuf[1]);
            byte[] data = new byte[length];
            lenRead = readBytes(data);
            if (lenRead != -1) {
                // Moves position by 2 plus the declared length; a prefix of 00 03 moves it 5
                // forward.
                position = prevPosition + 2 + data.length;
                return data;
            }
        }

        // restore the stream to the last committed position
        input.reset();
        input.skip((long)position);
        return null;
    }

    public final char readChar() {
        byte[] buf = new byte[2];
        int n = readBytes(buf);
        if (n != -1) {
            position += 2;
            // Big-endian, so bytes 01 02 read as char 0x0102.
            return (char) ByteUtils.toShort(buf[0], buf[1]);
        } else {
            return 0;
        }
    }

    public final int readInt() {
        byte[] buf = new byte[4];
        int n = readBytes(buf);
        if (n != -1) {
            position += 4;
            return CommonUtils.bytesToInt(buf);
        } else {
            return 0;
        }
    }

    public final long readLong48() {
        byte[] buf = new byte[6];
        int n = readBytes(buf);
        if (n != -1) {
            position += 6;
            // Reassembles six bytes big-endian, the reverse of writeLong48; each byte is masked so
            // none sign-extends.
            long result = ((long)buf[0] & 255L) << 40 | ((long)buf[1] & 255L) << 32
                    | ((long)buf[2] & 255L) << 24 | ((long)buf[3] & 255L) << 16
                    | ((long)buf[4] & 255L) << 8 | ((long)buf[5] & 255L) << 0;
            return result;
        } else {
            return 0L;
        }
    }

    public final long readLong() {
        byte[] buf = new byte[8];
        int n = readBytes(buf);
        if (n != -1) {
            position += 8;
            return CommonUtils.bytesToLong(buf);
        } else {
            return 0L;
        }
    }

    public final String readString() {
        // Null when no length prefix could be read; a zero prefix gives an empty string.
        byte[] data = readLengthPrefixed();
        return data == null ? null : ByteUtils.decodeString(data);
    }
}
