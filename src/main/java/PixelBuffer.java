/**
 * 8-bit palette PNG built in memory for Image.createImage: palette entries at byte 41, then one
 * IDAT of stored deflate blocks, one block a row (filter byte 0, then the indices).
 */
final class PixelBuffer {
    private static final int[] CRC = new int[256];
    public byte[] data;
    public int length;
    private int width;
    private int height;
    private int idat;

    static {
        for (int n = 0; n < 256; ++n) {
            int c = n;
            for (int k = 0; k < 8; ++k) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ c >>> 1 : c >>> 1;
            }
            CRC[n] = c;
        }
    }

    public final void init(int width, int height, int colours, boolean unused) {
        // Offset of the IDAT chunk: the 8-byte signature, the 25-byte IHDR, then the 12-byte PLTE
        // frame plus 3 bytes per colour. For 16 colours this is 45 + 48 = 93.
        idat = 45 + 3 * colours;
        // Each row takes a 5-byte block header, a filter byte and width indices. The 30 covers the
        // IDAT length and type, the zlib header, Adler-32, the CRC and IEND.
        data = new byte[idat + 30 + height * (width + 6)];
        put(0, 0x89504E47);
        put(4, 0x0D0A1A0A);
        put(8, 13);
        put(12, 0x49484452);
        // Bit depth 8, colour type 3 (palette).
        data[24] = 8;
        data[25] = 3;
        put(33, 3 * colours);
        put(37, 0x504C5445);
        put(idat + 4, 0x49444154);
        // zlib header 0x78 0x01, a valid check pair with no preset dictionary.
        data[idat + 8] = 0x78;
        data[idat + 9] = 1;
        resize(width, height);
    }

    public final void commitPalette() {
        // The palette must already be written from byte 41. The CRC covers the PLTE type and its
        // entries.
        crc(37, idat - 4);
    }

    /** Sets the size in the header; height must not exceed the one given to init. */
    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        put(16, width);
        put(20, height);
        // The CRC over the IHDR type and fields is stored at 29.
        crc(12, 29);
    }

    public final int rowOffset(int y) {
        // The first index of row y. Each row holds a 5-byte block header, the filter byte, then
        // width indices.
        return idat + 16 + y * (width + 6);
    }

    public final void finish() {
        int p = idat + 10;
        int a = 1;
        int b = 0;
        // Stored length of each block: the filter byte plus the row.
        int n = width + 1;
        for (int y = 0; y < height; ++y) {
            // stored block header: final flag, LEN and NLEN little-endian
            data[p] = (byte) (y == height - 1 ? 1 : 0);
            data[p + 1] = (byte) n;
            data[p + 2] = (byte) (n >> 8);
            data[p + 3] = (byte) ~n;
            data[p + 4] = (byte) (~n >> 8);
            p += 5;
            for (int i = 0; i < n; ++i) {
                // Adler-32 runs over the uncompressed bytes only, not the block headers.
                a = (a + (data[p++] & 255)) % 65521;
                b = (b + a) % 65521;
            }
        }
        put(p, b << 16 | a);
        p += 4;
        // The IDAT length excludes its own length and type fields.
        put(idat, p - idat - 8);
        crc(idat + 4, p);
        p += 4;
        // IEND: zero length, the type, then the CRC of the type.
        put(p, 0);
        put(p + 4, 0x49454E44);
        crc(p + 4, p + 8);
        length = p + 12;
    }

    private void put(int pos, int value) {
        data[pos] = (byte) (value >> 24);
        data[pos + 1] = (byte) (value >> 16);
        data[pos + 2] = (byte) (value >> 8);
        data[pos + 3] = (byte) value;
    }

    /** Writes the CRC-32 of data[start..end) at end. */
    private void crc(int start, int end) {
        int c = -1;
        while (start < end) {
            c = CRC[(c ^ data[start++]) & 255] ^ c >>> 8;
        }
        put(end, ~c);
    }
}
