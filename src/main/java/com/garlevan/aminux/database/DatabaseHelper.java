/*
 * Reads and updates a prebuilt SQLite database shipped in the app's assets; onCreate and onUpgrade
 * are empty, so the tables come only from that file. copyDatabaseFromAssets must run before any
 * query, because a query on a missing file creates an empty one, and the copy then sees the file
 * and skips it. Each query runs raw SQL over the category and post tables, maps rows into Category
 * or Post objects, and closes the helper before returning, so every call reopens the database.
 * Toggle methods flip one 0/1 column of a post row by id.
 */
package com.garlevan.aminux.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlevan.aminux.config.Constants;
import com.garlevan.aminux.models.Category;
import com.garlevan.aminux.models.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares it; each constructor call overwrites it with the path of
     * the context that built that helper.
     */
    public static String databasePath = "";
    /**
     * Kept only to reach the assets in copyDatabaseFromAssets.
     */
    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Version 1 and no cursor factory; with onCreate empty, opening a missing file yields an
        // empty database rather than a schema.
        super(context, Constants.DATABASE_NAME, null, 1);
        /**
         * Data/Data/applicationID/databases
         */
        DatabaseHelper.databasePath = context.getFilesDir().getParentFile().getPath() + "/databases/";
        this.context = context;
    }

    /**
     * Getting All Categories
     */
    public List<Category> getAllCategories() {
        List<Category> categoryList = new ArrayList<>();
        // The inner JOIN drops categories that have no posts; GROUP BY cat_id collapses each
        // category's posts into one row whose cat_count_all_post is their count, so a category
        // with 7 posts yields one row with 7.
        String selectQuery = "SELECT *, COUNT(po_id) AS cat_count_all_post  FROM category JOIN post ON cat_id = po_category_id GROUP BY  cat_id ORDER BY  cat_order ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty result skips the loop and returns an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                Category cat = new Category();
                cat.setId(cursor.getInt(cursor.getColumnIndexOrThrow("cat_id")));
                cat.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("cat_title")));
                cat.setContent(cursor.getString(cursor.getColumnIndexOrThrow("cat_content")));
                cat.setImage(cursor.getString(cursor.getColumnIndexOrThrow("cat_image")));
                // This column is the alias computed in the query, not a stored column, so it
                // exists only in this query's result.
                cat.setCountAllPost(cursor.getInt(cursor.getColumnIndexOrThrow("cat_count_all_post")));
                cat.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("cat_order")));
                categoryList.add(cat);
            } while (cursor.moveToNext());
        }

        // Closing the helper releases the connection opened above; a later call opens a fresh one.
        cursor.close();
        // close db connection
        close();

        // return category list
        return categoryList;
    }

    /**
     * Getting Category
     */
    public Category getCategory(int id) {
        Category cat = new Category();
        // The int id is concatenated directly into the SQL; only the first matching row is read.
        String selectQuery = "SELECT * FROM category WHERE cat_id = " + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // When no category has this id, a freshly constructed Category with nothing set is
        // returned rather than null.
        if (cursor.moveToFirst()) {
            cat.setId(cursor.getInt(cursor.getColumnIndexOrThrow("cat_id")));
            cat.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("cat_title")));
            cat.setContent(cursor.getString(cursor.getColumnIndexOrThrow("cat_content")));
            cat.setImage(cursor.getString(cursor.getColumnIndexOrThrow("cat_image")));
            // cat_count_all_post is not part of this query, so the post count is not set on this
            // object.
            cat.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("cat_order")));
        }
        cursor.close();
        close();
        // return category
        return cat;
    }

    /**
     * Getting Posts by Category
     */
    public List<Post> getPostsByCategory(int id) {
        List<Post> postList = new ArrayList<>();
        // Posts come back sorted by po_order ascending; the JOIN leaves out any post whose
        // category row does not exist.
        String selectQuery = "SELECT * FROM post JOIN category ON po_category_id = cat_id WHERE po_category_id = " + id + " ORDER BY  po_order ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Post post = new Post();
                post.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                post.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                post.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                post.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                post.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
                post.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
                post.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("po_order")));
                // The flag columns are stored as integers and copied as ints; the toggle methods
                // below write 0 or 1 into them.
                post.setIsHtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
                post.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
                post.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                post.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                post.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                post.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                post.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
                postList.add(post);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // close db connection
        close();
        // return posts list
        return postList;
    }

    /**
     * Getting All Posts
     */
    public List<Post> getAllPosts() {
        List<Post> postList = new ArrayList<>();
        // No ORDER BY here, so rows arrive in whatever order SQLite returns them, and po_order is
        // not read into these objects.
        String selectQuery = "SELECT * FROM post JOIN category ON po_category_id = cat_id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Post post = new Post();
                post.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                post.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                post.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                post.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                post.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
                post.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
                post.setIsHtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
                post.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
                post.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                post.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                post.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                post.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                post.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        // return posts list
        return postList;
    }

    /**
     * Getting Favorites Posts
     */
    public List<Post> getFavoritePosts(int isFavorite) {
        List<Post> postList = new ArrayList<>();
        // The argument is compared directly to the 0/1 column written by toggleFavorite: pass 1
        // for favorites or 0 for the rest.
        String selectQuery = "SELECT * FROM post JOIN category ON po_category_id = cat_id WHERE po_isfavorite = " + isFavorite;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Post post = new Post();
                post.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                post.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                post.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                post.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                post.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
                post.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
                post.setIsHtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
                post.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
                post.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                post.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                post.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                post.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                post.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        // return posts list
        return postList;
    }

    /**
     * Getting BookMarked Posts
     */
    public List<Post> getBookmarkedPosts(int isBookmark) {
        List<Post> postList = new ArrayList<>();
        // Same filter pattern as getFavoritePosts, against the 0/1 column written by
        // toggleBookmark.
        String selectQuery = "SELECT * FROM post JOIN category ON po_category_id = cat_id WHERE po_bookmark = " + isBookmark;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Post post = new Post();
                post.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                post.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                post.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                post.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                post.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
                post.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
                post.setIsHtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
                post.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
                post.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                post.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                post.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                post.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                post.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        // return posts list
        return postList;
    }

    /**
     * Getting single Post
     */
    public Post getPost(int id) {
        Post post = new Post();
        // Queries post alone without joining category; a missing id returns an empty Post object
        // rather than null.
        String selectQuery = "SELECT * FROM post WHERE po_id = " + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            post.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
            post.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
            post.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
            post.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
            post.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
            post.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
            post.setIsHtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
            post.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
            post.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
            post.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
            post.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
            post.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
            post.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
        }
        cursor.close();
        close();
        // return post
        return post;
    }

    /**
     * Copy database from assets
     */
    public void copyDatabaseFromAssets() {
        // Only existence is checked, so once the file is present, even if empty or partial, the
        // asset is never copied again.
        boolean databaseExistence = new File(databasePath + Constants.DATABASE_NAME).exists();
        if (!databaseExistence) {
            // Opening and closing the helper first creates the databases folder and an empty file,
            // so FileOutputStream has a folder to write into; the copy then overwrites that file.
            this.getReadableDatabase();
            this.close();
            try {
                InputStream mInputStream = this.context.getAssets().open(Constants.DATABASE_NAME);
                String outFileName = databasePath + Constants.DATABASE_NAME;
                OutputStream mOutputStream = new FileOutputStream(outFileName);
                // Copies in 1 KB chunks until read returns -1 at end of stream; a 2500-byte asset
                // takes three reads of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = mInputStream.read(buffer)) > 0) {
                    mOutputStream.write(buffer, 0, length);
                }
                mOutputStream.flush();
                mOutputStream.close();
                mInputStream.close();
            } catch (IOException mIOException) {
                // Any IO failure becomes an unchecked Error, so callers see no checked exception
                // and the app stops unless something catches Error.
                throw new Error("Error Copying DataBase");
            }
        }
    }

    /**
     * Toggle Favorite Status
     */
    public int toggleFavorite(Post post) {
        // updating row
        ContentValues values = new ContentValues();
        // Writes the inverse of the in-memory flag: 0 becomes 1 and any other value becomes 0. The
        // Post object itself is not changed, so a caller toggling twice must refresh it first or
        // the same value is written again.
        if (post.getIsFavorite() == 0) {
            values.put("po_isfavorite", 1);
        } else {
            values.put("po_isfavorite", 0);
        }
        // updating row
        int result = getReadableDatabase().update(
                "post",
                values,
                "po_id=?",
                new String[] {String.valueOf(post.getId())}
        );

        // The update returns how many rows changed, 1 when the id exists and 0 otherwise; writing
        // through getReadableDatabase works because it normally hands back a writable database.
        close();

        return result;
    }

    /**
     * Toggle Read Status
     */
    public int toggleRead(Post post) {
        // updating row
        ContentValues values = new ContentValues();
        // Same inversion as toggleFavorite, on po_isread; countReadPosts counts the rows where
        // this column is 1.
        if (post.getIsRead() == 0) {
            values.put("po_isread", 1);
        } else {
            values.put("po_isread", 0);
        }
        // updating row
        int result = getReadableDatabase().update(
                "post",
                values,
                "po_id=?",
                new String[]{String.valueOf(post.getId())});

        close();

        return result;
    }

    /**
    * Count read posts of a category
    */
    public int countReadPosts(Category category) {

        // Counts only rows of this category with po_isread equal to 1, so a category with 10
        // posts, 4 of them read, gives 4.
        String CountAllRead = "SELECT COUNT( po_id ) AS cat_count_read_post FROM post WHERE po_category_id = " + category.getId() + " AND po_isread = 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(CountAllRead, null);
        // COUNT always yields exactly one row, holding 0 when nothing matches, so the result of
        // moveToFirst is not checked.
        cursor.moveToFirst();
        int count = cursor.getInt(0);

        cursor.close();
        close();

        return count;
    }

    /**
     * Toggle BookMark Status
     */
    public int toggleBookmark(Post post) {
        // updating row
        ContentValues values = new ContentValues();
        // Same inversion as toggleFavorite, on po_bookmark, with the same need to refresh the Post
        // before toggling again.
        if (post.getBookmark() == 0) {
            values.put("po_bookmark", 1);
        } else {
            values.put("po_bookmark", 0);
        }
        // updating row
        int result = getReadableDatabase().update(
                "post",
                values,
                "po_id=?",
                new String[]{String.valueOf(post.getId())}
        );

        close();

        return result;
    }

    /**
     * Left empty because the schema comes from the copied asset; a database created here, as when
     * a query runs before the copy, has no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, and the version is fixed at 1 in the constructor, so no upgrade step ever runs.
     */
    @Override
    public void onUpgrade
            (SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Close Database
     */
    @Override
    public synchronized void close() {
        // Closes any separately held handle first, then super.close releases the connection from
        // getReadableDatabase; every query and toggle in this class calls this before returning.
        if (database != null) {
            database.close();
        }
        super.close();
    }


}
