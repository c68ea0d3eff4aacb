/*
 * Inflates every file in the module's layout folder with a Robolectric activity's inflater and
 * collects each failure as a line instead of stopping at the first one. The test passes only when
 * more than 150 files were seen and none failed.
 */
package com.xc.app.one_seven_two.res;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Every layout of src/main/res inflates in an activity of the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // an activity's inflater, so that <fragment> tags inflate too
        FragmentActivity context = Robolectric.setupActivity(FragmentActivity.class);
        LayoutInflater inflater = context.getLayoutInflater();
        // The path is relative to the working directory, so the test must run from the module
        // folder; listFiles returns null when that folder is missing, and the loop then throws.
        File[] files = new File("src/main/res/layout").listFiles();
        List<String> failed = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            // The whole text is searched, so a merge tag anywhere in the file counts; merge roots
            // need a parent to attach to, hence the attach flag.
            boolean merge = new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<merge");
            try {
                // Each file gets a fresh parent, so views from one layout never sit beside the
                // next.
                FrameLayout parent = new FrameLayout(context);
                inflater.inflate(id, parent, merge);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // The count check stops the test from passing with an empty or wrong folder.
        assertTrue(files.length > 150);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
