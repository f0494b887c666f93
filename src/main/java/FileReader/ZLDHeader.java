/*
 * Reads the placement count that follows the version word, from either a RandomAccessFile or a
 * WTFile, through the inherited integer readers.
 */
package FileReader;

import java.io.RandomAccessFile;

class ZLDHeader extends ZXDObject
{
    int                     characters;              // number of characters

    ZLDHeader(RandomAccessFile inFile) throws java.io.IOException {
        characters = ReadInt(inFile);
    }

    ZLDHeader(oblario.webdriver.WTFile inFile) {
        characters = ReadInt(inFile);
    }
}
