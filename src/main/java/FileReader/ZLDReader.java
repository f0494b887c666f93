/*
 * Loads placement records into the shared objects vector, each kept as a Placement holding its
 * name and an NPMatrix. Both entry points walk the same layout: trace magic, a trace-block length,
 * the trace bytes (skipped), the main magic, the version, a header count, then that many records.
 * ReadWZLD reads through the WT file loader and returns false on any magic, version or status
 * mismatch. ReadZLD opens a local file and hands the stream to ReadZLD2, which reports errors
 * through Main.Error. The vector is never cleared here, so each call appends to the placements of
 * earlier calls.
 */
package FileReader;

import Basics.Tuples.NPMatrix;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import unnamed.Main;

import oblario.webdriver.WT;

public class ZLDReader extends ZXDObject
{
    /**
     * One loaded placement; the record's instance number is not carried over.
     */
    public class Placement {
        public String             name;
        public NPMatrix      ntw;
    }

    /**
     * Filled in file order, so index i holds the i-th record read.
     */
    public Vector                   objects = new Vector(50);

    public void ReadZLD(String fileDirectory, String fileName) {

        File file = new File(fileDirectory,fileName);

        if (!file.exists() || !file.canRead()) {
            Main.Error("missing ZLD file or can't read it");
        }

        RandomAccessFile inFile = null;
        try {
            inFile = new RandomAccessFile(file,"r");
            ReadZLD2(inFile);
            inFile.close();
            inFile = null;
        }
        catch (Exception exception) {
            try { if (inFile != null) inFile.close(); } catch (Exception e) { }
            Main.Error("failed to read ZLD file");
        }
    }

    public boolean ReadWZLD( WT wtTangent, String fileDirectory, String fileName)
    {
        oblario.webdriver.WTFile inFile;

        inFile = wtTangent.readFile(fileDirectory+fileName,1,2);

        // Blocks the caller, polling the loader until the status leaves -11.
        while (inFile.status()==-11) {                                  // still loading
            wtTangent.sleep(20);
        }

        if (inFile.status()!=0)
            return false;

        // Each check returns false before the first Placement is created, so a rejected file
        // leaves objects untouched.
        if (ReadInt(inFile)!=ZLD_TRACE_MAGIC)
            return false;

        // The int read first is the block length, and exactly that many bytes are then discarded.
        ReadSkip(inFile,ReadInt(inFile));								// skip the trace block

        if (ReadInt(inFile)!=ZLD_MAGIC)
            return false;

        if (ReadInt(inFile)!=ZLD_VERSION)
            return false;

        ZLDHeader zldHeader = new ZLDHeader(inFile);

        ZLDPlacement zldPlacement;
        // A zero or negative count adds no placements.
        for (int i=0; i<zldHeader.characters; i++) {
            zldPlacement = new ZLDPlacement(inFile);
            Placement placement = new Placement();
            placement.name = zldPlacement.typeName;
            placement.ntw = new NPMatrix(zldPlacement.matrix);
            objects.addElement(placement);
        }

        // Status is only checked after all records are read, so a false result here still leaves
        // the appended placements in objects.
        if (inFile.status()!=0)
            return false;

        inFile.close();
        return true;
    }

    /**
     * Follows the same field order as ReadWZLD, but on the little-endian RandomAccessFile readers.
     */
    private void ReadZLD2( java.io.RandomAccessFile inFile) throws java.io.IOException
    {

        ReadInt(inFile);                                                // trace magic, not checked

        ReadSkip(inFile,ReadInt(inFile));								// skip the trace block

        ReadInt(inFile);                                                // magic, not checked

        ReadInt(inFile);                                                // version, not checked

        ZLDHeader zldHeader = new ZLDHeader(inFile);

        ZLDPlacement zldPlacement;
        for (int i=0; i<zldHeader.characters; i++) {
            zldPlacement = new ZLDPlacement(inFile);
            Placement placement = new Placement();
            placement.name = zldPlacement.typeName;
            placement.ntw = new NPMatrix(zldPlacement.matrix);
            objects.addElement(placement);
        }
    }
 }
