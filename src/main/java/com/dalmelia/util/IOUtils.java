/*
 * Static helpers for stream and file I/O: three ways to read a stream into a String, a
 * String-to-stream converter, a buffered copy that closes both ends, null-tolerant close helpers,
 * a recursive directory listing built into text, and lazily built XML parser factories with
 * external entities and doctype declarations turned off. The two factories are created once under
 * a shared lock and cached in volatile fields, so every caller after the first gets the same
 * configured instance. Apart from those two cached factories, no method keeps state between calls.
 */
package com.dalmelia.util;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

public class IOUtils {
    
    /**
     * Filled at most once by getParserFactory; volatile so that a thread seeing it non-null
     * through the unlocked check also sees the factory's full configuration.
     */
    private static volatile SAXParserFactory safeParserFactory;
    /**
     * Same role for getDocumentBuilderFactory.
     */
    private static volatile DocumentBuilderFactory safeDocumentBuilderFactory;
    
    public static String readAllString(InputStream in) throws IOException {
        // The reader decodes with the platform default charset, and readLine drops each line
        // terminator, which the loop replaces with a single "\n"; input "a\r\nb" becomes "a\nb\n",
        // with a trailing newline even when the stream ended without one.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line).append("\n");
        }
        return out.toString();
    }
    
    /**
     * Reads byte by byte with no charset decoding: each byte value becomes the char with the same
     * code, so byte 0x41 becomes 'A'.
     */
    public static String readAll(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        int len;
        while((len = in.read()) > 0){
            builder.append((char) len);
        }
        return builder.toString(); 
    }
    
    public static String readAllDefensive(InputStream in, String charset) throws IOException {
        StringBuilder builder = new StringBuilder();
        
        //Default to UTF-8 if no charset specified
        if (TextUtils.isEmpty(charset))
            charset = "UTF-8";
        
        // The BOM has to be skipped on the raw bytes before the reader wraps them, or the decoder
        // would return it as a leading character.
        UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(in);
        //Skip any BOM we might encounter.
        ubis.skipBOM();
        
        InputStreamReader inputStreamReader = new InputStreamReader(ubis, charset); 
        int len;
        while((len = inputStreamReader.read()) > 0){
            builder.append((char) len);
        }
        return builder.toString(); 
    }
    
    public static InputStream toInputStream(String text, String charset) {
        try {
            //Default to UTF-8 if no charset specified
            if (TextUtils.isEmpty(charset))
                charset = "UTF-8";
            return new ByteArrayInputStream(text.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is turned into an unchecked exception, so callers need not
            // declare IOException.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Simple stream copy.  Closes the streams after copying.
     */
    public static void pump(InputStream bin, OutputStream bout) throws IOException {
        BufferedInputStream in = new BufferedInputStream(bin);
        BufferedOutputStream out = new BufferedOutputStream(bout);
        byte[] buffer = new byte[2048];
        int size;
        try {
            // Copies in chunks of up to 2048 bytes; for example, a 5000-byte stream can take
            // writes of 2048, 2048 and 904 bytes before read returns -1.
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            // Closing inside the try lets a failure to flush the buffered output reach the caller;
            // the finally repeats the close quietly so both streams are also closed on the error
            // path.
            in.close();
            out.close();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Closes a Closeable ignoring any IO Exceptions
     */
    public static void closeQuietly(Closeable closable) {
        // Null is accepted and ignored, so callers can pass a stream that was never opened.
        if (closable != null)
            try {
                closable.close();
            }
            catch (IOException e) {
            }
    }

    /**
     * Closes an httpClient quietly, ignoring anything it throws.
     */
    public static void closeQuietly(AndroidHttpClient httpClient) {
        if (httpClient != null)
            try {
                // Catches Throwable rather than IOException, so even runtime errors thrown by
                // close are swallowed.
                httpClient.close();
            }
            catch (Throwable t) {
            }
    }

    /**
     * Appends all the filenames in the whole directory tree rooted at a given directory.
     */
    private static void ls(File dir, int tabCount, StringBuilder strbld) {
        // Indent grows by three spaces per level: depth 0 gives "┗- " and depth 1 gives "   ┗- ".
        String space = "┗- ";
        for (int i = 0; i < tabCount; i++) {
            space = "   " + space;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read; such an entry adds
        // nothing.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                strbld.append("|" + space + file.getName() + "/\n");
                // Recursing here writes the tree depth-first, with each directory's contents
                // directly under its own line.
                ls(file, tabCount + 1, strbld);
            }
            else {
                // Size is shown in KB with two decimals, so a 1536-byte file prints as 1.50 KB.
                strbld.append("|" + space + file.getName() + "   " + String.format(" %.2f", ((float) file.length() / 1024)) + " KB\n");
            }
        }
    }

    /**
     * Displays a tree representation of data in a specific directory.
     */
    public static void lsTree(File dataDir) {
        StringBuilder strbld = new StringBuilder();
        strbld.append("\nFiles in: " + dataDir.getAbsolutePath() + "\n");
        strbld.append("----------\n");
        ls(dataDir, 0, strbld);
        strbld.append("----------\n");
        // The finished tree is passed to L.D in one call, between two dashed rule lines.
        L.D(strbld.toString());
    }

    /**
     * Builds a SAXParserFactory instance with external entities and doctype declarations disabled.
     */
    public static SAXParserFactory getParserFactory() {
        // Double-checked locking: the unlocked test skips the lock once the factory exists, and
        // the second test inside the lock keeps two racing threads from both building one.
        if (safeParserFactory == null) {
            synchronized (SAXParserFactory.class) {
                if (safeParserFactory == null) {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // Handlers match elements by local name, which only a namespace-aware parser
                    // reports (Android's parser is one by default, the JDK's is not).
                    factory.setNamespaceAware(true);

                    // Attempt to disable DTDs (XXE)
                    try {
                        // Each feature is set in its own try, so a parser that rejects one feature
                        // name still gets the others; a rejected feature is left at its default.
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    } catch (Exception ignored) {
                    }
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    try {
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (Exception ignored) {
                    }
                    try {
                        factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
                    } catch (Exception ignored) {
                    }

                    // published only once fully configured
                    safeParserFactory = factory;
                }
            }
        }

        return safeParserFactory;
    }

    /**
     * Builds a DocumentBuilderFactory instance with external entities and doctype declarations disabled.
     */
    public static DocumentBuilderFactory getDocumentBuilderFactory() {
        if (safeDocumentBuilderFactory == null) {
            // Locks on SAXParserFactory.class, the same monitor getParserFactory uses, so the two
            // lazy builds never run at the same time.
            synchronized (SAXParserFactory.class) {
                if (safeDocumentBuilderFactory == null) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // DOM-only settings
                    factory.setIgnoringComments(true);
                    factory.setIgnoringElementContentWhitespace(true);
                    factory.setValidating(false);

                    // Attempt to disable DTDs (XXE)
                    try {
                        // The same four features as the SAX factory, each tried independently.
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    } catch (Exception ignored) {
                    }
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    try {
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (Exception ignored) {
                    }
                    try {
                        factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
                    } catch (Exception ignored) {
                    }

                    // published only once fully configured
                    safeDocumentBuilderFactory = factory;
                }
            }
        }

        return safeDocumentBuilderFactory;
    }
}
