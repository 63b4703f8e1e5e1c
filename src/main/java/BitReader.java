/**
 * Reads bit fields most significant bit first from a byte array; bits past the end read as zero.
 */
final class BitReader {
    private byte[] data;
    private int pos;

    public final void setData(byte[] bytes) {
        data = bytes;
        pos = 0;
    }

    /**
     * Returns the next n bits as an unsigned value. n of 0 returns 0 and does not move.
     */
    public final int readBits(int n) {
        int value = 0;
        while (n-- > 0) {
            int i = pos >> 3;
            // Bit 7 of each byte comes first. Reading past data.length gives zeros instead of
            // throwing.
            value = value << 1 | (i < data.length ? data[i] >> (7 - (pos & 7)) & 1 : 0);
            ++pos;
        }
        return value;
    }

    /** Smallest b with (1 << b) >= colours, e.g. 1 for 2 colours and 8 for 256. */
    public static final int bitsFor(int colours) {
        int b = 0;
        while (1 << b < colours) {
            ++b;
        }
        return b;
    }
}
