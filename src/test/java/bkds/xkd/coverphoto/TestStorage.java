package bkds.xkd.coverphoto;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * One external storage as a device has it, its public folders inside its root, at a fixed place
 * that each test starts empty (FileProvider keeps the root it first sees).
 */
public final class TestStorage {
    /**
     * Each call wipes what earlier tests left, so a test lists only its own files. The root is
     * always the same absolute path.
     */
    public static File reset() {
        File root = new File("target/external-storage").getAbsoluteFile();
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // The public folders share the root, so Pictures resolves to root/Pictures.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        return root;
    }

    /**
     * Children go first because File.delete removes only empty folders. listFiles gives null for a
     * plain file.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
