// Stand-in for the maker's library com.ulysseo.mad, which is not available: only the members
// that the game calls, written from its callers.
package com.ulysseo.mad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Resources are numbered: resource n is the classpath file named n at the root. */
public final class ResourceLoader {
    public static byte[] loadBytes(int id) {
        InputStream in = ResourceLoader.class.getResourceAsStream("/" + id);
        if (in == null) {
            throw new RuntimeException("missing resource " + id);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("cannot read resource " + id);
        }
    }

    public static Image loadImage(int id) {
        byte[] data = loadBytes(id);
        return Image.createImage(data, 0, data.length);
    }
}
