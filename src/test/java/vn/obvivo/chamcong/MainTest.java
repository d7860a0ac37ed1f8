/*
 * Robolectric tests for the Main activity: launching it loads a URL whose server returns files
 * from its files directory, Back is forwarded to page JavaScript instead of finishing, and a
 * download starts a viewer intent.
 */
package vn.obvivo.chamcong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    Main m;

    /**
     * Runs the activity through its setup lifecycle, keeps it in m, and expects its content view
     * to be the WebView.
     */
    WebView start() {
        m = Robolectric.buildActivity(Main.class).setup().get();
        return (WebView) shadowOf(m).getContentView();
    }

    @Test public void launchServesFilesDir() throws Exception {
        // Set before start() so the activity sees it when it launches.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "stubs";
        try {
            var web = shadowOf(start());
            while (web.getLastLoadedUrl() == null) shadowOf(m.getMainLooper()).idle();
            var url = new java.net.URL(web.getLastLoadedUrl() + "t");
            // The file is written after the URL is known, so this checks that the server reads
            // files at request time.
            java.nio.file.Files.writeString(m.getFilesDir().toPath().resolve("t"), "ok");
            assertEquals("ok", new String(url.openStream().readAllBytes()));
        } finally {
            // Kills any child processes the launch spawned, even when an assertion fails.
            ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        }
    }

    @Test public void backGoesToPage() {
        WebView web = start();
        m.onBackPressed();
        assertEquals("window.ccBack&&ccBack()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(m.isFinishing());
    }

    @Test public void downloadOpensViewer() {
        start();
        m.onDownloadStart("http://h/f", "", "", "", 0);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://h/f", i.getDataString());
    }
}
