package com.braranor.sumebrowser.crashhandler;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.braranor.commontools.util.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void crashIsWrittenToTheErrorDirThenHandedToThePreviousHandler() throws Exception {
        // the error dir lies on external storage, Robolectric's temporary one once it is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The process-wide default handler is saved and restored in the finally block, so later
        // tests in this JVM do not inherit the crash handler or the recording lambda.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before init, so the crash handler takes this recorder as the previous handler;
        // the list then shows the crash was handed on exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Throwable crash = new IllegalStateException("crash under test");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(Collections.singletonList(crash), handedOn);
            String logs = "";
            // All files in the error dir are joined, so the test does not depend on the log file's
            // name.
            for (File file : new File(StorageUtils.getErrorDir()).listFiles()) {
                logs += new String(Files.readAllBytes(file.toPath()), UTF_8);
            }
            // The exception line followed by a frame naming this test class, where the Throwable
            // was created, shows the full stack trace is logged and not only the message.
            assertTrue(logs, logs.contains("java.lang.IllegalStateException: crash under test"
                    + System.lineSeparator() + "\tat " + getClass().getName()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
