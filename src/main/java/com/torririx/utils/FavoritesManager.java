/*
 * Keeps the app's local data in the SQLite file wallpapers.db, each item stored as the server's
 * JSON text. Reads go through rows, which parses the json column of the chosen rows into
 * JSONObjects, and through wallpapers, which wraps those objects. Writes use replace,
 * delete-then-insert or insert-with-ignore, so a repeated id either overwrites, moves to the end
 * of insertion order, or is skipped. saveFeed replaces one wall type's feed at a time, and
 * loadAboutInfo feeds the saved details back through AppConfig.applyAppDetails.
 */
package com.torririx.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torririx.items.Category;
import com.torririx.items.Wallpaper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's local store: favourites, the wallpapers opened lately, the last Home feed of each wall
 * type with its categories, and a copy of the app details. Items are kept as the server's JSON.
 */
public class FavoritesManager extends SQLiteOpenHelper {

    public FavoritesManager(Context context) {
        // Database file "wallpapers.db", schema version 1.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs when the file is first created. Several queries order by rowid, which
        // follows insertion. The id key here makes replace delete the old row and insert a new
        // one, giving it a newer rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS favourite (id TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS recent (id TEXT PRIMARY KEY, wall_type TEXT, json TEXT)");
        // Uniqueness covers section, wall type and id together, so a wallpaper can be in both
        // featured and latest, but only once in each. The views column exists so query can sort by
        // "views".
        db.execSQL("CREATE TABLE IF NOT EXISTS feed (section TEXT, wall_type TEXT, id TEXT, views INTEGER, json TEXT, "
                + "UNIQUE (section, wall_type, id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS category (id TEXT PRIMARY KEY, json TEXT)");
        // Has no key. saveAboutInfo deletes every row before inserting, so there is at most one
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS about (json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // Opening for writing creates the file and its tables on first use.
        getWritableDatabase();
    }

    public ArrayList<Wallpaper> getFavourites() {
        // Newest first by rowid. Since replace inserts again, re-adding a favourite moves it to
        // the front.
        return wallpapers("favourite", null, null, "rowid DESC", "");
    }

    public boolean isFavorite(String id) {
        // True when at least one row has this id.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "favourite", "id=?", new String[]{id}) > 0;
    }

    public void addToFavorites(Wallpaper wallpaper) {
        getWritableDatabase().replace("favourite", null, values(wallpaper.getId(), wallpaper.getJson()));
    }

    public void removeFromFavorites(String id) {
        getWritableDatabase().delete("favourite", "id=?", new String[]{id});
    }

    /**
     * The kept Home feed of one section ("featured" or "latest") and wall type, in the order it
     * came, or by sortBy ("views") most first. An empty limit gives all.
     */
    public ArrayList<Wallpaper> query(String section, String sortBy, String orientation, String limit) {
        // sortBy is used as a column name in ORDER BY: "views" gives "views DESC", and "" gives
        // insertion order. limit is a count as text, for example "10".
        return wallpapers("feed", "section=? AND wall_type=?", new String[]{section, orientation},
                sortBy.isEmpty() ? "rowid" : sortBy + " DESC", limit);
    }

    /**
     * The wallpapers of one wall type opened lately, newest first, or by sortBy most first.
     */
    public ArrayList<Wallpaper> queryRecent(String orientation, String sortBy, String limit) {
        // sortBy must name a column of recent. With "" the order is rowid DESC, so the wallpaper
        // opened last comes first.
        return wallpapers("recent", "wall_type=?", new String[]{orientation},
                sortBy.isEmpty() ? "rowid DESC" : sortBy + " DESC", limit);
    }

    public void addToRecent(Wallpaper wallpaper) {
        SQLiteDatabase db = getWritableDatabase();
        // Removing the old row first keeps one row per id and gives a reopened wallpaper a new
        // rowid, so it moves to the top of queryRecent.
        db.delete("recent", "id=?", new String[]{wallpaper.getId()});
        ContentValues values = values(wallpaper.getId(), wallpaper.getJson());
        // The wall type comes from the wallpaper's own JSON, not from the current setting, and
        // queryRecent filters on it.
        values.put("wall_type", wallpaper.getWallType());
        db.insert("recent", null, values);
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> list = new ArrayList<>();
        // Rows come back in the order they were saved.
        for (JSONObject json : rows("category", null, null, "rowid", "")) {
            list.add(new Category(json));
        }
        return list;
    }

    /**
     * Keeps a Home load for offline use: its featured, its latest with the popular ones that are
     * not among them, and its categories.
     */
    public void saveFeed(String orientation, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                         ArrayList<Wallpaper> popular, ArrayList<Category> categories) {
        SQLiteDatabase db = getWritableDatabase();
        // Only this wall type's rows are removed, so feeds of other wall types stay and each call
        // fully replaces one.
        db.delete("feed", "wall_type=?", new String[]{orientation});
        saveSection(db, "featured", orientation, featured);
        saveSection(db, "latest", orientation, latest);
        // Popular wallpapers go into the "latest" section, and the ignore rule skips any already
        // saved there. For example, latest [a, b] and popular [b, c] give a, b, c.
        saveSection(db, "latest", orientation, popular);
        // Categories are not cleared first. replace updates matching ids and keeps the rest.
        for (Category category : categories) {
            db.replace("category", null, values(category.getId(), category.getJson()));
        }
    }

    private void saveSection(SQLiteDatabase db, String section, String orientation, ArrayList<Wallpaper> list) {
        for (Wallpaper wallpaper : list) {
            ContentValues values = values(wallpaper.getId(), wallpaper.getJson());
            values.put("section", section);
            values.put("wall_type", orientation);
            values.put("views", wallpaper.getViews());
            // A duplicate (section, wall type, id) is skipped, so the first copy keeps its
            // position.
            db.insertWithOnConflict("feed", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void saveAboutInfo() {
        // Nothing is written before details have been applied, and any earlier saved copy stays as
        // it is.
        if (AppConfig.aboutInfo != null) {
            SQLiteDatabase db = getWritableDatabase();
            // Delete then insert leaves exactly one row, which loadAboutInfo reads as the first
            // item.
            db.delete("about", null, null);
            ContentValues values = new ContentValues();
            values.put("json", AppConfig.aboutInfo.getJson().toString());
            db.insert("about", null, values);
        }
    }

    /**
     * Puts the saved app details back into AppConfig. False when none were saved.
     */
    public boolean loadAboutInfo() {
        ArrayList<JSONObject> saved = rows("about", null, null, null, "");
        if (saved.isEmpty()) {
            return false;
        }
        // Sets the flags, the package name and aboutInfo from the saved JSON, just as a fresh
        // answer would.
        AppConfig.applyAppDetails(saved.get(0));
        return true;
    }

    /**
     * Empties the kept feed, its categories and the recent list. Favourites stay.
     */
    public void clearCache() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("feed", null, null);
        db.delete("category", null, null);
        db.delete("recent", null, null);
    }

    private ContentValues values(String id, JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // The JSON is stored as text, and rows parses it back.
        values.put("json", json.toString());
        return values;
    }

    private ArrayList<Wallpaper> wallpapers(String table, String where, String[] args, String order, String limit) {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (JSONObject json : rows(table, where, args, order, limit)) {
            list.add(new Wallpaper(json));
        }
        return list;
    }

    private ArrayList<JSONObject> rows(String table, String where, String[] args, String order, String limit) {
        ArrayList<JSONObject> list = new ArrayList<>();
        // Only the json column is read, so column 0 is it. An empty limit becomes null, which
        // means no LIMIT.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, where, args, null, null,
                order, limit.isEmpty() ? null : limit);
        try {
            while (cursor.moveToNext()) {
                list.add(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor both on success and after a JSON error.
            cursor.close();
        }
        return list;
    }
}
