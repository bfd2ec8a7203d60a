/*
 * Keeps the product catalogue in one SQLite table of code, name, image path and price. The helper
 * creates the table on first open. A version bump drops the table and builds it again empty, so
 * stored rows do not survive an upgrade. clearProducts removes every row, and saveProducts appends
 * rows inside one transaction. A caller that wants a fresh catalogue calls clearProducts first,
 * since nothing here removes duplicate codes.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The local copy of the product catalogue (code, name, image path, price).
 */
public class ProductStore extends SQLiteOpenHelper {

    private static final String TABLE = "products";

    public ProductStore(Context context) {
        // Database version 1; raising it runs onUpgrade, which throws away every stored product.
        super(context, "products.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (code TEXT, name TEXT, image_path TEXT, price REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void clearProducts() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    // The lists run in parallel: index i of each belongs to the same product.
    public void saveProducts(List<String> codes, List<String> names, List<String> imagePaths, List<Double> prices) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The loop counts by codes alone, so a shorter names, imagePaths or prices list throws
            // on get.
            for (int i = 0; i < codes.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("code", codes.get(i));
                values.put("name", names.get(i));
                values.put("image_path", imagePaths.get(i));
                values.put("price", prices.get(i));
                db.insert(TABLE, null, values);
            }
            // Reached only if every get succeeded; a throw skips it, and endTransaction then rolls
            // back every row of this call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
