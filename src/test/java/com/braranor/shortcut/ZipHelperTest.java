package com.braranor.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipFileRestoresWhatZipDirectoryPacked() throws IOException {
        File dir = new File(tmp.newFolder("parent"), "homepage");
        new File(dir, "img").mkdirs();
        write(new File(dir, "index.html"), "<html/>");
        write(new File(dir, "img/logo.txt"), "logo");
        write(new File(dir.getParentFile(), "sibling.txt"), "not packed");
        File zip = new File(tmp.getRoot(), "homepage.zip");

        ZipHelper.zipDirectory(dir.getPath(), zip.getPath());
        File out = tmp.newFolder("out");
        assertEquals(0, ZipHelper.unzipFile(zip, out.getPath() + File.separator));

        assertEquals("<html/>", read(new File(out, "homepage/index.html")));
        assertEquals("logo", read(new File(out, "homepage/img/logo.txt")));
        assertFalse(new File(out, "sibling.txt").exists());
    }

    @Test
    public void zipDirectoryPacksEveryFileOfAFolderWithTwoSubfolders() throws IOException {
        File dir = new File(tmp.newFolder("parent"), "homepage");
        new File(dir, "css").mkdirs();
        new File(dir, "img").mkdirs();
        write(new File(dir, "css/site.css"), "body{}");
        write(new File(dir, "img/logo.txt"), "logo");
        File zip = new File(tmp.getRoot(), "homepage.zip");

        ZipHelper.zipDirectory(dir.getPath(), zip.getPath());
        File out = tmp.newFolder("out");
        assertEquals(0, ZipHelper.unzipFile(zip, out.getPath() + File.separator));

        assertEquals("body{}", read(new File(out, "homepage/css/site.css")));
        assertEquals("logo", read(new File(out, "homepage/img/logo.txt")));
    }

    @Test
    public void unzipFileRefusesAnEntryWithAParentSegment() throws IOException {
        File zip = new File(tmp.getRoot(), "evil.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("homepage/../../evil.txt"));
        zos.write(1);
        zos.closeEntry();
        zos.close();

        File out = tmp.newFolder("out");
        try {
            ZipHelper.unzipFile(zip, out.getPath() + File.separator);
            fail("extracted an entry with a .. segment");
        } catch (ZipException expected) {
            // refused
        }
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(out, "homepage").exists());
    }
}
