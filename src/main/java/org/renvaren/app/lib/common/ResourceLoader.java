/*
 * Loads app resources as text or lines. Subclasses open the actual resources, while the shared
 * helpers choose encrypted opening for paths with no dot, split text into lines, read UTF-8 files
 * line by line and turn gzip data into text. readGzipText reads the whole stream into memory,
 * passing each chunk to NativeMobile.initialize, closes the stream, and only then decompresses.
 * Failures in the static helpers are printed and reported as partial or null results instead of
 * being thrown.
 */
package org.renvaren.app.lib.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.renvaren.app.lib.common.jni.NativeMobile;
import org.renvaren.app.lib.common.util.StringUtils;

abstract public class ResourceLoader {

    abstract public String loadText(String filePath);

    abstract public List<String> listEntries(String filePath, boolean encrypted);

    abstract public StringBuilder openResource(String filePath, boolean encrypted);

    /**
     * Returns null for an empty path or an unopened resource. Paths without a dot are opened as
     * encrypted.
     */
    protected String loadContent(String filePath) {
        String content = null;
        if (StringUtils.isNotEmpty(filePath)) {
            // Example: "books" is opened with encrypted set to true, and "books.txt" with it set
            // to false.
            StringBuilder builder = openResource(filePath, hasNoExtension(filePath));
            if (builder != null) {
                content = builder.toString();
            }
        }
        return content;
    }

    public List<String> loadLines(String filePath) {
        String content = loadText(filePath);
        // A null from loadText passes through as null rather than an empty list.
        return (content != null) ? StringUtils.splitLines(content) : null;
    }

    /**
     * Returns the lines read so far if an IO error happens; the stream is closed on that path too.
     */
    static public List<String> readLines(String fullFileName) {
        List<String> lines = new ArrayList<>();
        try {
            // A file that cannot be opened throws into the catch below, so the result is an empty
            // list.
            InputStream is = new FileInputStream(fullFileName);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    // assumes UTF-8 encoding
    static public String readGzipText(InputStream inStream) {
        String text = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            try {
                while ((len = inStream.read(buffer)) != -1) {
                    // Each chunk goes to NativeMobile.initialize with its length before it is
                    // appended, so the gzip step below reads the buffered bytes as they stand
                    // after that call.
                    NativeMobile.initialize(buffer, len);
                    outStream.write(buffer, 0, len);
                }
            } finally {
                inStream.close();
            }

            // Decompression starts only after the input has been fully read and closed.
            byte[] zippedByteArray = outStream.toByteArray();
            ByteArrayInputStream bis = new ByteArrayInputStream(zippedByteArray);
            GZIPInputStream gzipInput = new GZIPInputStream(bis);
            ByteArrayOutputStream gzipOutput = new ByteArrayOutputStream();

            try {
                while ((len = gzipInput.read(buffer)) != -1)
                    gzipOutput.write(buffer, 0, len);
            } finally {
                gzipInput.close();
            }

            byte[] xmlByteArray = gzipOutput.toByteArray();
            text = new String(xmlByteArray, "UTF-8");

            gzipOutput.close();

        } catch (IOException ex) {
            // Any IO error, including data that is not valid gzip, leaves text null.
            ex.printStackTrace();
        }
        return text;
    }

    static public boolean hasNoExtension(String filePath) {
        // The whole path is checked, so a dot in a folder name counts: "dir.v2/books" has an
        // extension by this test.
        return (!filePath.contains("."));
    }

}
