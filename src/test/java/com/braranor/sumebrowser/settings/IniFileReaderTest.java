package com.braranor.sumebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IniFileReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile throws if the file already exists, so this helper can be called only
     * once per test.
     */
    private File ini(String text) throws IOException {
        File f = tmp.newFile("config.ini");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void readsTrimmedKeyValuesPerSectionAndSkipsCommentsAndBadLines() throws IOException {
        // The key before any section, the ';' line and the line without '=' must all be dropped.
        // The value containing '=' checks that only the first '=' splits key from value. Inline
        // ';' text is cut, and keys and values are trimmed.
        File f = ini("loose = ignored\n"
                + "[main]\n"
                + "; a comment = no\n"
                + "  home = http://a.example/?x=1   ; inline comment\n"
                + "\n"
                + "line without equals\n"
                + "title=  My Browser  \n"
                + "[other]\n"
                + "title = Other\n");
        IniFileReader reader = new IniFileReader(f.getPath());

        assertEquals("http://a.example/?x=1", reader.getValue("main", "home"));
        assertEquals("My Browser", reader.getValue("main", "title"));
        assertEquals("Other", reader.getValue("other", "title"));
        assertNull(reader.getValue("main", "loose"));
        assertNull(reader.getValue("main", "; a comment"));
        assertNull(reader.getValue("missing", "title"));

        // A missing file reads as empty: lookups return null instead of throwing.
        assertNull(new IniFileReader(new File(tmp.getRoot(), "none.ini").getPath())
                .getValue("main", "home"));
    }

    @Test
    public void saveWritesChangedAndNewSectionsBack() throws IOException {
        File f = ini("[main]\nhome = old\nkeep = 1\n");
        IniFileReader reader = new IniFileReader(f.getPath());
        reader.setValue("main", "home", "new");
        reader.setValue("added", "key", "value");
        reader.save();

        // A fresh reader reads the file again, so this checks what save wrote, including the
        // untouched key keep.
        IniFileReader reread = new IniFileReader(f.getPath());
        assertEquals("new", reread.getValue("main", "home"));
        assertEquals("1", reread.getValue("main", "keep"));
        assertEquals("value", reread.getValue("added", "key"));
    }
}
