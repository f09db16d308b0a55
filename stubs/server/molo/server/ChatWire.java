// Part of the stand-in for the app's chat server (see ChatServer): the field forms of a request or
// reply body as the app's gs.molo.moloapp.communication.Packet writes and reads them.
package molo.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * byte 1; char 2 and long48 6 big-endian; int 4 and long 8 little-endian; string = [byte count 2]
 * [UTF-16LE]; bytes = [count 2][bytes]. A few app requests also write a string with no count
 * (Packet.writeString): a phone number's digits, or a device serial that runs to a known end.
 */
final class ChatWire {
    private ChatWire() {
    }

    static final class Reader {
        private final byte[] data;
        private int position;

        Reader(byte[] data, int position) {
            this.data = data;
            this.position = position;
        }

        int left() {
            return data.length - position;
        }

        private int next() {
            if (position >= data.length) {
                throw new IllegalArgumentException("request too short");
            }
            return data[position++] & 255;
        }

        int readByte() {
            return next();
        }

        int readChar() {
            return next() << 8 | next();
        }

        int readInt() {
            return next() | next() << 8 | next() << 16 | next() << 24;
        }

        long readLong() {
            long value = 0L;
            for (int i = 0; i < 8; i++) {
                value |= (long) next() << (8 * i);
            }
            return value;
        }

        long readLong48() {
            long value = 0L;
            for (int i = 0; i < 6; i++) {
                value = value << 8 | next();
            }
            return value;
        }

        byte[] readRaw(int count) {
            if (count < 0 || count > left()) {
                throw new IllegalArgumentException("request too short");
            }
            byte[] result = new byte[count];
            System.arraycopy(data, position, result, 0, count);
            position += count;
            return result;
        }

        byte[] readBytes() {
            return readRaw(readChar());
        }

        String readString() {
            return new String(readBytes(), StandardCharsets.UTF_16LE);
        }

        /** A string with no count that holds only the digits 0-9. */
        String readDigits() {
            StringBuilder digits = new StringBuilder();
            while (left() >= 2 && data[position] >= '0' && data[position] <= '9' && data[position + 1] == 0) {
                digits.append((char) data[position]);
                position += 2;
            }
            return digits.toString();
        }

        /** A string with no count that runs up to the last trailing bytes of the body. */
        String readRawString(int trailing) {
            return new String(readRaw(left() - trailing), StandardCharsets.UTF_16LE);
        }
    }

    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /** The code bytes that start a body, such as 8, 3, 2. */
        Writer codes(int... codes) {
            for (int code : codes) {
                out.write(code);
            }
            return this;
        }

        Writer writeByte(int value) {
            out.write(value);
            return this;
        }

        Writer writeChar(int value) {
            out.write(value >> 8);
            out.write(value);
            return this;
        }

        Writer writeInt(int value) {
            for (int i = 0; i < 4; i++) {
                out.write(value >> (8 * i));
            }
            return this;
        }

        Writer writeLong(long value) {
            for (int i = 0; i < 8; i++) {
                out.write((int) (value >> (8 * i)));
            }
            return this;
        }

        Writer writeLong48(long value) {
            for (int i = 5; i >= 0; i--) {
                out.write((int) (value >> (8 * i)));
            }
            return this;
        }

        Writer writeRaw(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
            return this;
        }

        Writer writeBytes(byte[] bytes) {
            return writeChar(bytes.length).writeRaw(bytes);
        }

        /** A null string goes out empty. */
        Writer writeString(String value) {
            return writeBytes((value == null ? "" : value).getBytes(StandardCharsets.UTF_16LE));
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}
