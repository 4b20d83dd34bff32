/*
 * Static readers for big-endian numbers from a ByteBuffer, each advancing the buffer's position by
 * the bytes read.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class UnsignedReader {

    public static double readFixed230(ByteBuffer bb) {
        byte[] bytes = new byte[4];
        bb.get(bytes);
        // Builds a signed big-endian 32-bit int and divides it by 2^30, so bytes 40 00 00 00 give
        // 1.0.
        double value = bytes[0] << 24 & ~0xffffff | bytes[1] << 16 & 0xff0000 | bytes[2] << 8 & 0xff00 | bytes[3] & 0xff;
        return value / 1.073741824E09;
    }

    public static double readFixed1616(ByteBuffer bb) {
        byte[] bytes = new byte[4];
        bb.get(bytes);
        // Divides the same signed int by 65536 instead: bytes 00 01 80 00 give 1.5, and FF FF 00
        // 00 give -1.0.
        double value = bytes[0] << 24 & ~0xffffff | bytes[1] << 16 & 0xff0000 | bytes[2] << 8 & 0xff00 | bytes[3] & 0xff;
        return value / 65536.0;
    }

    public static int readUInt16(ByteBuffer bb) {
        return (UnsignedReader.unsignedByte(bb.get()) << 8) + UnsignedReader.unsignedByte(bb.get());
    }

    public static long readUInt32(ByteBuffer bb) {
        // Uses the buffer's byte order, unlike the byte-wise readers; FF FF FF FF reads as -1, and
        // adding 2^32 gives 4294967295.
        long value = bb.getInt();
        if (value >= 0) {
            return value;
        }
        return value + 4294967296L;
    }

    public static long readUInt64(ByteBuffer bb) {
        long high = UnsignedReader.readUInt32(bb);
        long shifted = high << 32;
        // Fails when the high word is 2^31 or more, since shifting it by 32 makes the long
        // negative.
        if (shifted < 0) throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        return shifted + UnsignedReader.readUInt32(bb);
    }

    public static int unsignedByte(byte b) {
        if (b >= 0) {
            return b;
        }
        // For example, -1 maps to 255.
        return b + 256;
    }
}
