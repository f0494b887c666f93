/*
 * Base for the file record classes, with primitive readers in two overloads for each type. The
 * RandomAccessFile overloads decode little-endian values byte by byte, because that class's own
 * multi-byte readers are big-endian. The WTFile overloads hand each value straight to the WTFile
 * reader. Implementing both constants interfaces lets the subclasses use the format constants
 * without qualifying them.
 */
package FileReader;

import java.io.RandomAccessFile;

class ZXDObject implements ZMDConstants, ZLDConstants
{

    int ReadInt( RandomAccessFile inFile) throws java.io.IOException
    {
        // Masking with 0xff stops a negative byte from sign-extending into the higher bits.
        int a = inFile.readByte() & 0xff;
        int b = inFile.readByte() & 0xff;
        int c = inFile.readByte() & 0xff;
        int d = inFile.readByte() & 0xff;
        // The first byte read is least significant: bytes 01 02 03 04 give 0x04030201.
        return d<<24 | c<<16 | b<<8 | a;
    }

    int ReadInt( oblario.webdriver.WTFile inFile)
    {
        return inFile.readInt();
    }

    void ReadSkip( java.io.RandomAccessFile inFile,  int count) throws java.io.IOException
    {
        inFile.skipBytes(count);
    }

    void ReadSkip( oblario.webdriver.WTFile inFile,  int count)
    {
        // Reads and discards one byte per count, so a count of zero reads nothing.
        while (count--!=0)
            inFile.readByte();
    }

    byte ReadByte( java.io.RandomAccessFile inFile) throws java.io.IOException
    {
        return inFile.readByte();
    }

    float ReadFloat( java.io.RandomAccessFile inFile) throws java.io.IOException
    {
        int a = inFile.readByte() & 0xff;
        int b = inFile.readByte() & 0xff;
        int c = inFile.readByte() & 0xff;
        int d = inFile.readByte() & 0xff;
        // The four bytes are assembled just as in ReadInt, then their bit pattern is reused as an
        // IEEE float.
        return Float.intBitsToFloat(d<<24 | c<<16 | b<<8 | a);
    }

    byte ReadByte( oblario.webdriver.WTFile inFile)
    {
        return inFile.readByte();
    }

    float ReadFloat( oblario.webdriver.WTFile inFile)
    {
        return inFile.readFloat();
    }

    String ReadASCIIString( java.io.RandomAccessFile inFile,  int size) throws java.io.IOException
    {
        byte buffer[] = new byte[size];
        inFile.readFully(buffer);
        // The string stops at the first zero byte, or at size if there is none. All size bytes are
        // still consumed, so the next field stays aligned.
        int x=0; while (x<size && buffer[x]!=0) x++;
        // Decodes with the platform default charset.
        return new String(buffer,0,x);
    }

    String ReadASCIIString( oblario.webdriver.WTFile inFile,  int size)
    {
        byte buffer[] = new byte[size];
        for (int i=0; i<size; i++)
            buffer[i] = inFile.readByte();
        int x=0; while (x<size && buffer[x]!=0) x++;
        return new String(buffer,0,x);
    }

    short ReadShort( java.io.RandomAccessFile inFile) throws java.io.IOException
    {
        int a = inFile.readByte() & 0xff;
        int b = inFile.readByte() & 0xff;
        // The cast keeps the sign: bytes FF FF give -1.
        return (short)(b<<8 | a);
    }

    short ReadShort( oblario.webdriver.WTFile inFile)
    {
        return inFile.readShort();
    }

}
