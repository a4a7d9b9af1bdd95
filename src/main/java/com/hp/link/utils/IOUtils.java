/*
 * Reads the stream one byte at a time through a buffer until end of stream, then decodes the bytes
 * with the platform default charset. The stream is left open.
 */
package com.hp.link.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    public static String convertInputStreamToString(InputStream is) throws IOException {
        BufferedInputStream in = new BufferedInputStream(is);
        ByteArrayOutputStream response = new ByteArrayOutputStream();

        int i = in.read();

        while (i != -1) {
            response.write(i);
            i = in.read();
        }

        return response.toString();
    }
}
