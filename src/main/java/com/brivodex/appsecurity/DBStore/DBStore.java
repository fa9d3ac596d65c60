/*
 * Stores file paths and locked-app records in one SQLite file with four tables (videos, images,
 * locked apps and documents), all created together in onCreate. Each public method opens its own
 * database handle and closes it before returning, so no connection is held between calls.
 * Locked-app rows are looked up by package name but deleted by app name. The three path tables
 * return their stored paths as plain string lists in cursor order. The version is fixed at 1, and
 * onUpgrade performs no steps.
 */
package com.brivodex.appsecurity.DBStore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivodex.appsecurity.Beans.BeanAppList;
import com.brivodex.appsecurity.Beans.BeanApps;
import com.brivodex.appsecurity.Beans.BeanImage;
import com.brivodex.appsecurity.Conversion;

import java.util.ArrayList;

public class DBStore extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "app_security_techno.db";

    public static final String VIDEOS_TABLE_NAME = "videos";
    public static final String VIDEOS_COLUMN_ID = "id2";
    public static final String VIDEOS_COLUMN_FILE = "filepath";

    public static final String IMAGE_TABLE_NAME = "images";
    public static final String IMAGE_COLUMN_ID = "id1";
    public static final String IMAGE_COLUMN_FILE = "path";

    public static final String LOCKED_APPS_TABLE_NAME = "locked_apps";
    public static final String LOCKED_APPS_COLUMN_ID = "id";
    public static final String LOCKED_APPS_COLUMN_PACKAGE_NAME = "package_name";
    public static final String LOCKED_APPS_COLUMN_APP_NAME = "app_name";
    public static final String LOCKED_APPS_COLUMN_ICON = "icon";
    public static final String LOCKED_APPS_COLUMN_ISCHECKED = "ischecked";


    public static final String DOCUMENTS_TABLE_NAME = "documents";
    public static final String DOCUMENTS_COLUMN_ID = "id";
    public static final String DOCUMENTS_COLUMN_FILE = "file";
    public static final String DOCUMENTS_COLUMN_EXT = "ext";
    public static final String DOCUMENTS_COLUMN_SIZE = "size";
    public static final String DOCUMENTS_COLUMN_DATE = "date";

    /**
     * Version 1 is passed, and onCreate runs only when the database file does not exist yet, so
     * editing the table definitions in onCreate changes nothing in an existing copy.
     */
    public DBStore(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table names its id column differently (id2, id1, id); declared INTEGER PRIMARY KEY,
        // each aliases the SQLite rowid, so inserts that omit it get a new id automatically.
        String CREATE_VIDEOS_TABLE = ("CREATE TABLE " + VIDEOS_TABLE_NAME + "(" +VIDEOS_COLUMN_ID + " INTEGER PRIMARY KEY," + VIDEOS_COLUMN_FILE + " TEXT" +")");
        db.execSQL(CREATE_VIDEOS_TABLE);

        String CREATE_IMAGE_TABLE = ("CREATE TABLE " + IMAGE_TABLE_NAME + "(" +IMAGE_COLUMN_ID + " INTEGER PRIMARY KEY," + IMAGE_COLUMN_FILE + " TEXT" +")");
        db.execSQL(CREATE_IMAGE_TABLE);

        // icon is a BLOB filled from Conversion.convertToByteArray and read back raw by getIcon;
        // ischecked is declared TEXT.
        String CREATE_LOCKED_APPS_TABLE = ("CREATE TABLE " + LOCKED_APPS_TABLE_NAME + "(" + LOCKED_APPS_COLUMN_ID + " INTEGER PRIMARY KEY," + LOCKED_APPS_COLUMN_PACKAGE_NAME + " TEXT," + LOCKED_APPS_COLUMN_APP_NAME + " TEXT," + LOCKED_APPS_COLUMN_ICON + "  BLOB," + LOCKED_APPS_COLUMN_ISCHECKED + " TEXT" + ")");
        db.execSQL(CREATE_LOCKED_APPS_TABLE);

        String CREATE_DOCUMENTS_TABLE = ("CREATE TABLE " + DOCUMENTS_TABLE_NAME + "(" + DOCUMENTS_COLUMN_ID + " INTEGER PRIMARY KEY," + DOCUMENTS_COLUMN_FILE + " TEXT," + DOCUMENTS_COLUMN_EXT + " TEXT," + DOCUMENTS_COLUMN_SIZE + " TEXT," + DOCUMENTS_COLUMN_DATE + " TEXT" + ")");
        db.execSQL(CREATE_DOCUMENTS_TABLE);

    }

    /**
     * Called only when the constructor's version exceeds the stored one; with the version fixed at
     * 1 this never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Converts the icon to bytes and inserts one row. Nothing checks for an existing row with the
     * same package, so repeated calls store duplicates, which checkIfExists still reports as true.
     */
    public void insertAppLists(BeanAppList appList) {
        SQLiteDatabase db = this.getWritableDatabase();
        byte[] byteArray = Conversion.convertToByteArray(appList.getIcon());

        ContentValues values = new ContentValues();
        values.put(LOCKED_APPS_COLUMN_PACKAGE_NAME, appList.getPackageName());
        values.put(LOCKED_APPS_COLUMN_APP_NAME, appList.getAppName());
        values.put(LOCKED_APPS_COLUMN_ICON, byteArray);
        values.put(LOCKED_APPS_COLUMN_ISCHECKED, appList.isChecked());

        db.insert(LOCKED_APPS_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Same row layout as insertAppLists but fed from a BeanApps; both write to locked_apps.
     */
    public void insertApps(BeanApps appList) {
        SQLiteDatabase db = this.getWritableDatabase();
        byte[] byteArray = Conversion.convertToByteArray(appList.getIcon());

        ContentValues values = new ContentValues();
        values.put(LOCKED_APPS_COLUMN_PACKAGE_NAME, appList.getPackageName());
        values.put(LOCKED_APPS_COLUMN_APP_NAME, appList.getAppName());
        values.put(LOCKED_APPS_COLUMN_ICON, byteArray);
        values.put(LOCKED_APPS_COLUMN_ISCHECKED, appList.isChecked());

        db.insert(LOCKED_APPS_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Matches on app_name, not package_name, so every row sharing that display name is removed,
     * and a package stored under a different name stays.
     */
    public void deleteapplist(String applist) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(LOCKED_APPS_TABLE_NAME, LOCKED_APPS_COLUMN_APP_NAME+" = ? ", new String[]{applist});
        db.close();
    }

    /**
     * Returns true when at least one row has this package name. A query failure is printed and
     * leaves the result false; the cursor closes in finally before the database closes.
     */
    public boolean checkIfExists(String packagename) {
        boolean isLocked = false;
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery("SELECT * FROM " + LOCKED_APPS_TABLE_NAME + " WHERE " + LOCKED_APPS_COLUMN_PACKAGE_NAME + " = ?", new String[]{String.valueOf(packagename)});
            // The loop only records that a row exists; it reads no columns.
            while (cursor.moveToNext()) {
                isLocked = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return isLocked;
    }

    /**
     * Returns the icon blob of the first matching row, or null when none matches; both paths close
     * the cursor and the database before returning.
     */
    public byte[] getIcon(String packagename){
        byte[] byteArray = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + LOCKED_APPS_COLUMN_ICON + " FROM " + LOCKED_APPS_TABLE_NAME + " where " + LOCKED_APPS_COLUMN_PACKAGE_NAME + "=?", new String[]{String.valueOf(packagename)});
        while (cursor.moveToNext()){
            byteArray = cursor.getBlob(0);
            cursor.close();
            db.close();
            return byteArray;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Stores the four strings as given in TEXT columns with no uniqueness check, so the same file
     * can be recorded more than once.
     */
    public void insertdocuments(String file, String ext,String size,String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DOCUMENTS_COLUMN_FILE, file);
        values.put(DOCUMENTS_COLUMN_EXT, ext);
        values.put(DOCUMENTS_COLUMN_SIZE, size);
        values.put(DOCUMENTS_COLUMN_DATE, date);

        db.insert(DOCUMENTS_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Removes every row whose file column equals the argument exactly.
     */
    public void deletedocuments(String file) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DOCUMENTS_TABLE_NAME, DOCUMENTS_COLUMN_FILE+" = ? ", new String[]{file});
        db.close();
    }

    /**
     * Returns the file column of every document row. On an empty table moveToFirst leaves the
     * cursor after the last row, so the loop is skipped and an empty list comes back.
     */
    public ArrayList<String> getfilepathsdoc() {
        ArrayList<String> filepaths = new ArrayList<>();
        filepaths.clear();
        String selectQuery = "select * from " + DOCUMENTS_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            // The value is read before moveToNext, so each row is added once, the last one
            // included.
            String filepath = cursor.getString(cursor.getColumnIndex(DOCUMENTS_COLUMN_FILE));
            cursor.moveToNext();
            filepaths.add(filepath);
        }
        cursor.close();
        db.close();
        return filepaths;
    }

    /**
     * One ContentValues is reused, and each put replaces the path key, so each insert writes only
     * the current element. Rows go in one by one without a transaction, and an empty list opens
     * and closes the database without inserting.
     */
    public void insertImages(ArrayList<BeanImage> stringArrayList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < stringArrayList.size(); i++) {
            // String.valueOf stores the text form of whatever getFile returns.
            values.put(IMAGE_COLUMN_FILE, String.valueOf(stringArrayList.get(i).getFile()));
            db.insert(IMAGE_TABLE_NAME, null, values);
        }
        db.close();
    }

    /**
     * Removes every row whose path equals the argument exactly.
     */
    public void deleteimage(String file) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(IMAGE_TABLE_NAME, IMAGE_COLUMN_FILE+" = ? ", new String[]{file});
        db.close();
    }

    /**
     * Same read pattern as getfilepathsdoc, over the images table's path column.
     */
    public ArrayList<String> getfilepathsimage() {
        ArrayList<String> filepaths = new ArrayList<>();
        filepaths.clear();
        String selectQuery = "select * from " + IMAGE_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            String filepath = cursor.getString(cursor.getColumnIndex(IMAGE_COLUMN_FILE));
            cursor.moveToNext();
            filepaths.add(filepath);
        }
        cursor.close();
        db.close();
        return filepaths;
    }

    /**
     * Inserts one path with no duplicate check.
     */
    public void insertVideos(String filepath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEOS_COLUMN_FILE, filepath);
        db.insert(VIDEOS_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Removes every row with this exact filepath.
     */
    public void deletevideo(String filepath) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(VIDEOS_TABLE_NAME, VIDEOS_COLUMN_FILE +" = ? ", new String[]{filepath});
        db.close();
    }

    /**
     * Same read pattern as getfilepathsdoc, over the videos table's filepath column.
     */
    public ArrayList<String> getfilepathsvideo() {
        ArrayList<String> filepaths = new ArrayList<>();
        filepaths.clear();
        String selectQuery = "select * from " + VIDEOS_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            String filepath = cursor.getString(cursor.getColumnIndex(VIDEOS_COLUMN_FILE));
            cursor.moveToNext();
            filepaths.add(filepath);
        }
        cursor.close();
        db.close();
        return filepaths;
    }
}
