package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** The image answered for any name under /images/ and /Attachments/: a 64x64 PNG of one grey. */
final class PlaceholderImage {

    private static final int SIZE = 64;
    private static final int RGB = 0xC8C8C8;

    private static byte[] png;

    private PlaceholderImage() {
    }

    static synchronized byte[] png() throws IOException {
        if (png == null) {
            png = encode();
        }
        return png;
    }

    private static byte[] encode() throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});

        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(SIZE);          // width
        h.writeInt(SIZE);          // height
        h.writeByte(8);            // bit depth
        h.writeByte(2);            // colour type: RGB
        h.writeByte(0);            // compression
        h.writeByte(0);            // filter
        h.writeByte(0);            // no interlace
        chunk(out, "IHDR", ihdr.toByteArray());

        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < SIZE; y++) {
            z.write(0);            // filter type None for this row
            for (int x = 0; x < SIZE; x++) {
                z.write((RGB >> 16) & 0xFF);
                z.write((RGB >> 8) & 0xFF);
                z.write(RGB & 0xFF);
            }
        }
        z.close();
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        out.flush();
        return file.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
