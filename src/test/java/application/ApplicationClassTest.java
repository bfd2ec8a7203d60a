/*
 * Checks that starting the application empties its cache folder, subfolders included. Also checks
 * the results of ApplicationClass.deleteRecursive: false for null or a path that does not exist,
 * and true after it removes a folder with everything below it.
 */
package application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationClassTest {

    /**
     * Creates the folder chain if it is missing and writes a small file, so each test has real
     * files to remove.
     */
    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("cached");
        }
        return file;
    }

    @Test
    public void processStartEmptiesTheCacheFolder() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File nested = write(new File(cache, "images/thumbs"), "a.png");
        File top = write(cache, "b.json");

        // the manifest names ApplicationClass; its onCreate is the process start
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // Robolectric already ran onCreate before the test, so it is called again once the files
        // exist.
        app.onCreate();

        assertFalse(nested.exists());
        assertFalse(top.exists());
        // The emptied subfolder itself must go too, not only the files in it.
        assertFalse(new File(cache, "images").exists());
    }

    @Test
    public void deleteRecursiveFailsOnMissingOrNullPaths() throws Exception {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        assertFalse(ApplicationClass.deleteRecursive(null));
        assertFalse(ApplicationClass.deleteRecursive(new File(root, "missing")));

        File dir = new File(root, "tree");
        write(new File(dir, "sub"), "x.txt");
        // The tree holds a subfolder with a file, so true here means the walk went down two levels
        // before removing the root.
        assertTrue(ApplicationClass.deleteRecursive(dir));
        assertFalse(dir.exists());
    }
}
