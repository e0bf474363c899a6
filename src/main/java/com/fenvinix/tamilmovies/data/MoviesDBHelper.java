/*
 * Stores Movie records in an on-device SQLite database split into seven tables with identical
 * columns, one per integer type from 0 to 6. add and findByIdentifier both turn the type into a
 * table name, then pass identifier, title, thumbnail and video as bound parameters. The version
 * given to the constructor decides whether onUpgrade runs, and that step drops every table and
 * rebuilds it empty.
 */
package com.fenvinix.tamilmovies.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fenvinix.tamilmovies.model.Movie;

public class MoviesDBHelper extends SQLiteOpenHelper implements MoviesDao {

    private static final String NAME = "movies.db";
    /**
     * The constructor takes its version from its argument, not from this field; a number larger
     * than the stored one makes onUpgrade run.
     */
    public static final int VERSION = 5;

    public MoviesDBHelper(Context context, int version) {
        super(context, NAME, null, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Identifier is each table's primary key, so it appears at most once per table but may
        // recur across tables; findByIdentifier reads columns by index in this order.
        db.execSQL("CREATE TABLE movies (identifier TEXT PRIMARY KEY," +
                "title TEXT," +
                "thumbnail TEXT," +
                "video TEXT)");
        db.execSQL("CREATE TABLE cuturals (identifier TEXT PRIMARY KEY," +
                "title TEXT," +
                "thumbnail TEXT," +
                "video TEXT)");
        db.execSQL("CREATE TABLE ephmeras (identifier TEXT PRIMARY KEY," +
                "title TEXT," +
                "thumbnail TEXT," +
                "video TEXT)");
        db.execSQL("CREATE TABLE televisions (identifier TEXT PRIMARY KEY," +
                "title TEXT," +
                "thumbnail TEXT," +
                "video TEXT)");
        db.execSQL("CREATE TABLE horrors (identifier TEXT PRIMARY KEY," +
                "title TEXT," +
                "thumbnail TEXT," +
                "video TEXT)");
        db.execSQL("CREATE TABLE silents (identifier TEXT PRIMARY KEY," +
                "title TEXT," +
                "thumbnail TEXT," +
                "video TEXT)");
        db.execSQL("CREATE TABLE homes (identifier TEXT PRIMARY KEY," +
                "title TEXT," +
                "thumbnail TEXT," +
                "video TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped before onCreate rebuilds them, so an upgrade discards all stored rows
        // rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS movies");
        db.execSQL("DROP TABLE IF EXISTS cuturals");
        db.execSQL("DROP TABLE IF EXISTS ephmeras");
        db.execSQL("DROP TABLE IF EXISTS televisions");
        db.execSQL("DROP TABLE IF EXISTS horrors");
        db.execSQL("DROP TABLE IF EXISTS silents");
        db.execSQL("DROP TABLE IF EXISTS homes");
        onCreate(db);
    }

    public void add(Movie m, int type) {
        SQLiteStatement statement = null;
        SQLiteDatabase database = getWritableDatabase();
        // Type picks the table: 0 movies, 1 cuturals, 2 ephmeras, 3 televisions, 4 horrors, 5
        // silents, 6 homes; only these values assign a statement, so callers must stay within 0 to
        // 6.
        if (type == 0)
            statement = database.compileStatement("INSERT INTO movies(identifier, title, thumbnail, video) VALUES(?, ?, ?, ?)");
        else if (type == 1)
            statement = database.compileStatement("INSERT INTO cuturals(identifier, title, thumbnail, video) VALUES(?, ?, ?, ?)");
        else if (type == 2)
            statement = database.compileStatement("INSERT INTO ephmeras(identifier, title, thumbnail, video) VALUES(?, ?, ?, ?)");
        else if (type == 3)
            statement = database.compileStatement("INSERT INTO televisions(identifier, title, thumbnail, video) VALUES(?, ?, ?, ?)");
        else if (type == 4)
            statement = database.compileStatement("INSERT INTO horrors(identifier, title, thumbnail, video) VALUES(?, ?, ?, ?)");
        else if (type == 5)
            statement = database.compileStatement("INSERT INTO silents(identifier, title, thumbnail, video) VALUES(?, ?, ?, ?)");
        else if (type == 6)
            statement = database.compileStatement("INSERT INTO homes(identifier, title, thumbnail, video) VALUES(?, ?, ?, ?)");
        // Positions 1 to 4 match the INSERT column list; adding an identifier already in that
        // table breaks the primary key, and execute throws.
        statement.bindString(1, m.getIdentifier());
        statement.bindString(2, m.getTitle());
        statement.bindString(3, m.getThumbnailUrl());
        statement.bindString(4, m.getVideoUrl());
        statement.execute();
        statement.close();
    }

    public Movie findByIdentifier(String id, int type) {
        Cursor c = null;
        SQLiteDatabase database = getReadableDatabase();
        // Same mapping as add, but any other type falls back to movies, so type 9 searches the
        // movies table.
        if (type == 0)
            c = database.rawQuery("SELECT * FROM movies WHERE identifier = ?", new String[]{id});
        else if (type == 1)
            c = database.rawQuery("SELECT * FROM cuturals WHERE identifier = ?", new String[]{id});
        else if (type == 2)
            c = database.rawQuery("SELECT * FROM ephmeras WHERE identifier = ?", new String[]{id});
        else if (type == 3)
            c = database.rawQuery("SELECT * FROM televisions WHERE identifier = ?", new String[]{id});
        else if (type == 4)
            c = database.rawQuery("SELECT * FROM horrors WHERE identifier = ?", new String[]{id});
        else if (type == 5)
            c = database.rawQuery("SELECT * FROM silents WHERE identifier = ?", new String[]{id});
        else if (type == 6)
            c = database.rawQuery("SELECT * FROM homes WHERE identifier = ?", new String[]{id});
        else
            c = database.rawQuery("SELECT * FROM movies WHERE identifier = ?", new String[]{id});

        // At most one row can match the primary key; SELECT * returns columns in creation order,
        // giving identifier, title, thumbnail and video at indexes 0 to 3.
        if (c != null && c.moveToFirst()) {
            Movie m = new Movie(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
            c.close();
            return m;
        }
        // The cursor is closed on the no-match path too, and null means the chosen table has no
        // such identifier.
        if (c != null) c.close();
        return null;
    }
}
