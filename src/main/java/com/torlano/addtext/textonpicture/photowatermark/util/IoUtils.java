/*
 * Copies a stream into a file in 4 KB chunks.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Writes what is left of the stream to the file, replacing it. The input stream is not
     * closed.
     */
    public static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream, and each chunk writes exactly the n bytes
            // read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The file is closed even when reading or writing fails, leaving whatever was written
            // so far in place.
            out.close();
        }
    }
}
