/*
 * Reads the full font name from a TrueType file by walking its table directory to the name table,
 * loading that table into memory and taking the first Macintosh record with name ID 4. The read
 * helpers all use the file field, which readFontName opens and closes, so they are only valid
 * during a readFontName call, and one instance must not run two calls at once. An I/O failure, an
 * unrecognised header or a missing record all yield null.
 */
package app.alert.photoOnMyKeyboard.fonts.picker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class TtfNameReader
{

    private RandomAccessFile file = null;

    private int readU8 () throws
            IOException
    {
        return file.read() & 0xff;
    }

    /**
     * Big-endian: the bytes 0x01, 0x2C at offset give 300.
     */
    private int readU16At (byte[] data, int offset)
    {
        return ((data[offset] & 0xff) << 8) |
                (data[offset+1] & 0xff);
    }

    private void readFully (byte[] data) throws
            IOException
    {
        // One read call may return fewer bytes than asked for; a short read becomes an
        // IOException, which readFontName catches and reports as null.
        if (file.read(data) != data.length)
            throw (new IOException());
    }

    private int readU16 () throws
            IOException
    {
        return (readU8() << 8) | readU8();
    }

    private int readU32 () throws
            IOException
    {
        return (readU8() << 24) | (readU8() << 16) |
                (readU8() << 8) | readU8();
    }

    public String readFontName (String path)
    {
        String name;

        name = null;

        try
        {
            file = new RandomAccessFile(path, "r");
            int header = readU32();
            if (header == 0x74727565 || header == 0x00010000) /* "true" or TrueType 1.0 header */
            {
                int count = readU16(); /* number of tables */
                readU16(); /* skip searchRange */
                readU16(); /* skip entrySelector */
                readU16(); /* skip rangeShift */
                for (int i=0; i<count; ++i)
                {
                    // Each directory entry is 16 bytes, holding tag, checksum, offset and length
                    // in that order.
                    int tag = readU32();
                    readU32(); /* skip checksum */
                    int offset = readU32();
                    int length = readU32();
                    if (tag == 0x6e616d65) /* "name" table */
                    {
                        byte [] nameTableRaw = new byte [length];
                        file.seek(offset);
                        readFully(nameTableRaw);
                        // The name table header holds the format, the record count and the offset
                        // of string storage at bytes 0, 2 and 4.
                        int recordCount = readU16At(nameTableRaw, 2);
                        int stringBase = readU16At(nameTableRaw, 4);
                        /* name records are 12 bytes each and start after the 6 byte header */
                        for (int j=0; j<recordCount; ++j)
                        {
                            // For record j=2 this gives 30, so the platform is read at 30, the
                            // name ID at 36, and the length and offset at 38 and 40.
                            int record = j * 12 + 6;
                            int platform = readU16At(nameTableRaw, record);
                            if (readU16At(nameTableRaw, record + 6) == 4 && platform == 1) /* Mac full name */
                            {
                                int stringLength = readU16At(nameTableRaw, record + 8);
                                // Record offsets are relative to string storage, so stringBase is
                                // added; the check below keeps the slice inside the loaded table.
                                int stringOffset = readU16At(nameTableRaw, record + 10) + stringBase;
                                if (stringOffset >= 0 && stringOffset + stringLength <= nameTableRaw.length)
                                {
                                    // The bytes are decoded with the platform default charset, and
                                    // returning here still runs the finally block that closes the
                                    // file.
                                    return new String(nameTableRaw, stringOffset, stringLength);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (FileNotFoundException fileEx)
        {
            /* file not found */
        }
        catch (IOException ioEx)
        {
        /* something failed */
        }
        finally
        {
            try
            {
                if (file != null)
                    file.close();
            }
            catch (IOException closeEx)
            {
            }
        }

        return name; /* failed */
    }
}
