/*
 * Exercises SQLiteEntity under Robolectric through small nested entity classes. Each class
 * declares its columns with SqlField and SqlPrimaryKey and supplies its database, table name and
 * where clause. The tests then check the generated CREATE statement, the content values, and the
 * round trip of save, count, rawQuery, delete and clean on a private database file. Every entity
 * opens the same file and creates its table on each open.
 */
package com.galtevex.cdroid.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteEntityTest {

    /** An entity as the library's caller writes it. */
    public static class Song extends SQLiteEntity {
        @SqlPrimaryKey
        @SqlField("code")
        String code;
        @SqlField("title")
        String title;
        @SqlField("plays")
        long plays;

        Song(String code, String title, long plays) {
            this.code = code;
            this.title = title;
            this.plays = plays;
        }

        /**
         * Builds a Song from the cursor's current row, so the caller must move the cursor onto a
         * row first.
         */
        Song(Cursor cursor) {
            super(cursor);
        }

        @Override
        protected SQLiteDatabase open(Context context) {
            // Runs the CREATE on every open; IF NOT EXISTS in the generated statement makes
            // repeated opens leave existing rows alone.
            SQLiteDatabase db = context.openOrCreateDatabase("library.db", Context.MODE_PRIVATE, null);
            db.execSQL(getSqlCreate());
            return db;
        }

        @Override
        protected String getTbName() {
            return "songs";
        }

        @Override
        protected String getWhereClause() {
            // Save, delete and count find this entity's row through this clause, with getWhereArgs
            // supplying the current code.
            return "code = ?";
        }

        @Override
        protected Object[] getWhereArgs() {
            return new Object[]{code};
        }
    }

    /** A table with an int key. */
    public static class Note extends Song {
        /**
         * Note's CREATE lists only id and text, so the inherited Song columns and Song's where
         * clause are not part of its table.
         */
        @SqlPrimaryKey
        @SqlField("id")
        int id = 7;
        @SqlField("text")
        String text = "hi";

        Note() {
            super(null, null, 0);
        }

        @Override
        protected String getTbName() {
            return "notes";
        }
    }

    /** A table with no key. */
    public static class Tag extends Song {
        @SqlField("name")
        String name;

        Tag() {
            super(null, null, 0);
        }
    }

    /** Doubles, and a String and a Boolean that may be null, under a Song's where clause. */
    public static class Take extends Song {
        @SqlPrimaryKey
        @SqlField("code")
        String key;
        @SqlField("length")
        double length;
        @SqlField("gain")
        Double gain;
        @SqlField("note")
        String note;
        @SqlField("live")
        Boolean live;

        Take(String code, double length, Double gain) {
            super(code, null, 0);
            // The inherited where clause binds Song's code field, while the code column is filled
            // from key, so both must hold the same value.
            key = code;
            this.length = length;
            this.gain = gain;
        }

        Take(Cursor cursor) {
            super(cursor);
        }

        @Override
        protected String getTbName() {
            return "takes";
        }
    }

    /** Declares no column. */
    public static class Empty extends Song {
        Empty() {
            super(null, null, 0);
        }
    }

    @Test
    public void anEntityIsSavedUpdatedCountedReadAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        Song song = new Song("a", "Blue Moon", 3);
        // The long plays column is still declared TEXT in the expected statement.
        assertEquals("CREATE TABLE IF NOT EXISTS songs (code TEXT, title TEXT, plays TEXT, PRIMARY KEY (code))", song.getSqlCreate());

        assertTrue(song.save(context));
        song.title = "Blue Moon (take 2)";
        // Saving again with the same code changes the stored row instead of adding one, so the
        // count stays 1.
        assertTrue(song.save(context));
        assertEquals(1, song.count(context));
        // 9000000000 exceeds the int range; reading it back intact shows the value is not cut to
        // an int.
        assertTrue(new Song("b", "Night Train", 9000000000L).save(context));
        assertEquals(2, song.count(context));

        // The test owns this handle and the cursor; the cursor is closed before the database.
        SQLiteDatabase db = song.open(context);
        Cursor cursor = song.rawQuery(db, "select * from songs where code = ?", new String[]{"b"});
        cursor.moveToFirst();
        Song read = new Song(cursor);
        cursor.close();
        db.close();
        assertEquals("Song{code='b', title='Night Train', plays=9000000000}", read.toString());

        assertTrue(song.delete(context));
        // The row is already gone, so a second delete matches nothing and gives false.
        assertFalse(song.delete(context));
        assertEquals(1, song.count(context));
        song.clean(context);
        assertEquals(0, song.count(context));
    }

    @Test
    public void columnsAndKeysFollowTheAnnotations() {
        Note note = new Note();
        // Only the class's own fields are columns; an int key is left to SQLite.
        assertEquals("CREATE TABLE IF NOT EXISTS notes (id INTEGER, text TEXT, PRIMARY KEY (id))", note.getSqlCreate());
        // Leaving the int key out of the content values lets SQLite assign it, since an INTEGER
        // PRIMARY KEY column aliases the rowid.
        assertFalse(note.getContentValues().containsKey("id"));
        assertEquals("hi", note.getContentValues().getAsString("text"));
        assertEquals("CREATE TABLE IF NOT EXISTS songs (name TEXT)", new Tag().getSqlCreate());
        try {
            // A class that declares no own SqlField has no column, and getSqlCreate throws
            // DeclareFieldException.
            new Empty().getSqlCreate();
            fail();
        } catch (DeclareFieldException expected) {
        }
    }

    @Test
    public void doublesAndNullsAreSavedAndReadBackAsTheyWere() {
        Context context = RuntimeEnvironment.getApplication();
        Take take = new Take("t1", 0.1, 1234.56789);
        assertEquals("Take{code='t1', length=0.1, gain=1234.56789, note='null', live=null}", take.toString());
        assertTrue(take.save(context));

        SQLiteDatabase db = take.open(context);
        Cursor cursor = take.rawQuery(db, "select * from takes", null);
        cursor.moveToFirst();
        Take read = new Take(cursor);
        cursor.close();
        db.close();
        // The null String reads back as 'null', while the null Boolean reads back as false.
        assertEquals("Take{code='t1', length=0.1, gain=1234.56789, note='null', live=false}", read.toString());
    }

    @Test
    public void savingSeveralReportsAFailureAndSavesTheRest() {
        Context context = RuntimeEnvironment.getApplication();
        Song good = new Song("c", "Moonlight", 1);
        // The songs table has no column for a Tag's name.
        Tag bad = new Tag();
        // The Tag insert fails, so the call returns false, yet the good Song is still stored and
        // the count is 1.
        assertFalse(good.save(context, good, bad));
        assertEquals(1, good.count(context));
    }
}
