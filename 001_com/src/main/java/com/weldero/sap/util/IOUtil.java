/*
 * Helpers for stream I/O: the closeQuiet overloads close a writer, stream or reader while ignoring
 * null and any IOException, and getContent decodes a whole byte stream into a String by passing it
 * to copy with a StringWriter.
 */
package com.weldero.sap.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtil {
    public static void closeQuiet( Writer fw) {
        try {
            if (fw != null)
                fw.close();
        }
        catch (IOException ex) {
        }
    }

    public static void closeQuiet( InputStream fw) {
        try {
            if (fw != null)
                fw.close();
        }
        catch (IOException ex) {
        }
    }

    public static void closeQuiet( Reader fr) {
        try {
            if (fr != null)
                fr.close();
        }
        catch (IOException ex) {
        }
    }
    public static String getContent(InputStream is, String charsetName) throws IOException {
        StringWriter sw = new StringWriter();
        copy(is, charsetName, sw);
        String result = sw.toString();
        return result;
    }
    /**
     * Reads up to 8096 chars at a time until read returns -1; neither the stream nor the writer is
     * closed, so the caller still owns both.
     */
    public static void copy(InputStream is, String charsetName, Writer writer) throws IOException {
        InputStreamReader isr = new InputStreamReader(is, charsetName);
        char[] buf = new char[8096];
        for (int size = isr.read(buf); size!=-1; size = isr.read(buf))
            writer.write(buf, 0, size);
    }

}
