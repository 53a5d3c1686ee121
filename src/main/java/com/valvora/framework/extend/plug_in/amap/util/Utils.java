/*
 * Checks whether a file starts with the ASCII bytes GIF, returning false whenever it cannot be
 * opened or read.
 */
package com.valvora.framework.extend.plug_in.amap.util;

import java.io.FileInputStream;
import java.io.IOException;

public class Utils {

    public static boolean isGif(String filePath) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(filePath);
            byte[] header = new byte[3];
            int len = fin.read(header);
            // A file shorter than three bytes, or an empty one where read returns -1, yields
            // false.
            return len == 3 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F';
        } catch (Exception e) {// ignore
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

}
