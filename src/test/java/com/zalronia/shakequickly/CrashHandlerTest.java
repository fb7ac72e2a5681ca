/*
 * Checks that launching the app installs a default uncaught-exception handler. That handler must
 * write one file under files/crash naming the crashed thread and the exception, then pass the
 * exception on to the handler that was default before it. A collecting handler plays that earlier
 * default, and the real one is restored afterwards.
 */
package com.zalronia.shakequickly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void splashInstallsAHandlerThatWritesTheCrashAndHandsItOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            // Grants the launch permissions before launching, so no permission request has to be
            // answered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchTest.SPLASH_PERMISSIONS);
            LaunchTest.launch();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash for the handler");
            }, "crashing");
            crashing.start();
            // join waits until the handler has run, so its effects can be checked directly
            // afterwards.
            crashing.join();
            assertEquals("crash for the handler", handedOn.get(0).getMessage());
            File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
            assertEquals(1, files.length);
            String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("crashing") && text.contains("IllegalStateException: crash for the handler"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
