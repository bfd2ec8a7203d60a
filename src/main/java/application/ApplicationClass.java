/*
 * Sets up the process-wide application object. It stores the application context and itself in
 * static fields, calls b_2.a with itself, and empties the cache directory on every start. MultiDex
 * is installed in attachBaseContext, which runs before onCreate.
 */
package application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.d.a.a.b_2;

import java.io.File;

public class ApplicationClass extends Application {

    public static final String TAG = ApplicationClass.class
            .getSimpleName();
    private int count =0;
    private static ApplicationClass instance;
   private int applicationId;
    public static Context appContext;

    /**
     * Called when the application is starting, before any other application
     * objects have been created. Overriding this method is totally optional!
     */

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
        instance = this;
        b_2.a(this);
       clearCache(appContext);
    }



    public void setApplicationId(int sellerId){
        System.out.println("ID APPLICATION SET:"+sellerId);
        this.applicationId =sellerId;
    }


    /**
     * Any exception from the deletion is swallowed, so a failed clear does not stop startup. The
     * cache directory itself is removed as well, because deleteRecursive deletes a directory once
     * its contents are gone.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes depth first and stops at the first failure. For a directory holding file a and
     * subdirectory b, a failed delete of a leaves b and the directory in place and returns false.
     * A null or missing path also returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean deletedAll = true;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                    String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    deletedAll = deleteRecursive((new File(fileOrDirectory, children[i])));
                    if (!deletedAll) {
                        break;
                    }
                }
                if (deletedAll) {
                    deletedAll = fileOrDirectory.delete();
                }
            }

            else if (fileOrDirectory != null && fileOrDirectory.isFile()) deletedAll = fileOrDirectory.delete();
            else deletedAll = false;
        }
        else deletedAll = false;
        return deletedAll;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
