/*
 * Checks Utils.isGif against real files: a GIF89a header must pass, while PNG magic bytes, a
 * two-byte file and a path with no file behind it must each fail.
 */
package com.valvora.framework.extend.plug_in.amap.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the file in the rule's folder, which JUnit deletes after each test, writes the bytes
     * and returns the path that isGif takes.
     */
    private String write(String name, byte[] bytes) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    @Test
    public void isGifTellsGifHeaderFromOthers() throws IOException {
        assertTrue(Utils.isGif(write("a.gif", "GIF89a....".getBytes("US-ASCII"))));
        assertFalse(Utils.isGif(write("b.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'})));
        assertFalse(Utils.isGif(write("short.gif", "GI".getBytes("US-ASCII"))));
        assertFalse(Utils.isGif(new File(folder.getRoot(), "missing.gif").getPath()));
    }
}
