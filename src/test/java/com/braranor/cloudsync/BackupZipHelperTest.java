package com.braranor.cloudsync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BackupZipHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BackupZipHelper helper = new BackupZipHelper();

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Returns the text of a zip that must hold exactly one entry, named "0", and fails on any
     * other name.
     */
    private static String onlyEntry(byte[] zipped) throws IOException {
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipped));
        ZipEntry entry = zis.getNextEntry();
        assertEquals("0", entry.getName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int len;
        while ((len = zis.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // A second entry would mean more was written than the single data entry.
        assertNull(zis.getNextEntry());
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void compressTextAndBytesStoreTheDataAsEntryZero() throws IOException {
        // Non-ASCII characters and a trailing newline must both survive the UTF-8 and zip round
        // trip.
        String text = "书签 bookmarks\n";
        assertEquals(text, onlyEntry(helper.compressText(text)));
        assertEquals(text, onlyEntry(helper.compressBytes(text.getBytes(StandardCharsets.UTF_8))));

        assertNull(helper.compressText(null));
        assertNull(helper.compressBytes(null));
    }

    @Test
    public void zipPathThenUnzipToRebuildsTheFolder() throws IOException {
        File src = tmp.newFolder("backup");
        write(new File(src, "bookmark.json"), "{\"a\":1}");
        new File(src, "sub").mkdir();
        write(new File(src, "sub/history.txt"), "x\ny");
        // An empty folder holds no file, so it only comes back if the zip keeps a directory entry
        // for it.
        new File(src, "empty").mkdir();
        File zip = new File(tmp.getRoot(), "backup.zip");

        helper.zipPath(src.getPath(), zip.getPath());
        // Neither "restored" nor "device" exists yet, so unzipTo has to create missing parent
        // folders.
        File out = new File(tmp.getRoot(), "restored/device");
        helper.unzipTo(zip.getPath(), out.getPath());

        assertEquals("{\"a\":1}", read(new File(out, "bookmark.json")));
        assertEquals("x\ny", read(new File(out, "sub/history.txt")));
        assertTrue(new File(out, "empty").isDirectory());
        assertArrayEquals(new String[0], new File(out, "empty").list());
    }

    @Test
    public void unzipToRefusesAnEntryOutsideTheTargetFolder() throws IOException {
        File zip = new File(tmp.getRoot(), "evil.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        // This name climbs one level above the target, so extracting it would land beside "out" in
        // the temp root.
        zos.putNextEntry(new ZipEntry("../evil.txt"));
        zos.write(1);
        zos.closeEntry();
        zos.close();

        File out = tmp.newFolder("out");
        try {
            helper.unzipTo(zip.getPath(), out.getPath());
            fail("extracted an entry outside the target folder");
        } catch (IOException expected) {
            // refused
        }
        // The refusal has to come before the file is created, not after.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
