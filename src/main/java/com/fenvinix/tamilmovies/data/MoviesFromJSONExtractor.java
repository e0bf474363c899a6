/*
 * Turns a wrapped JSON search reply into a list of Movie objects. parse cuts a fixed-size wrapper
 * off the text, reads the response object, stores its numFound count, then keeps only documents
 * whose format mentions video or MP3. The stored total persists across parse calls on the same
 * instance, so one extractor can be reused for successive pages of the same search.
 */
package com.fenvinix.tamilmovies.data;

import android.util.Log;

import com.fenvinix.tamilmovies.model.Movie;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesFromJSONExtractor {
    /**
     * Stays 0 until a parse reads a nonzero numFound; after that, later parses leave it unchanged.
     */
    private int total = 0;

    public static final String RESPONSE = "response";
    public static final String NUM_FOUND = "numFound";
    public static final String DOCS = "docs";
    public static final String TITLE = "title";
    public static final String IDENTIFIER = "identifier";
    public static final String DESCRIPTION = "description";
    public static final String FORMAT = "format";
    public static final String THUMBNAIL = "thumbnail";

    public int getTotal() {
        return total;
    }

    public ArrayList<Movie> parse(String callbackWrapped) throws JSONException {
        Log.d("json", callbackWrapped);
        String response = handleCallbackWrap(callbackWrapped);

        JSONObject root = new JSONObject(response);
        JSONObject responseObj = root.getJSONObject(RESPONSE);

        setTotal(responseObj);

        return extractMovies(responseObj);
    }

    private ArrayList<Movie> extractMovies(JSONObject response) throws JSONException {
        JSONArray docs = response.getJSONArray(DOCS);

        ArrayList<Movie> movies = new ArrayList<Movie>();

        for (int i = 0; i < docs.length(); ++i) {
            JSONObject doc = docs.getJSONObject(i);
            // A missing or null format becomes the empty string and is skipped; matching is by
            // substring and case-sensitive, with both MP3 spellings listed.
            if (getNullableString(doc, FORMAT).contains("Video") || getNullableString(doc, FORMAT).contains("MP3") || getNullableString(doc, FORMAT).contains("mp3")) {
                Movie movie = new Movie(
                        getNullableString(doc, TITLE),
                        getNullableString(doc, IDENTIFIER),
                        getNullableString(doc, THUMBNAIL)
                );
                movies.add(movie);
            }
        }

        return movies;
    }

    private void setTotal(JSONObject response) throws JSONException {
        // Guarding on zero keeps the first reply's count; a reply reporting 0 lets the next reply
        // overwrite it.
        if (total == 0) {
            total = response.getInt(NUM_FOUND);
        }
    }

    private String handleCallbackWrap(String callbackWrapped) throws JSONException {
        // At least 11 characters are needed so text remains after cutting 9 leading characters and
        // 1 trailing one; e.g. length 11 leaves substring(9, 10), a single character.
        if (callbackWrapped.length() < 11)
            throw new JSONException("Empty JSON");

        return callbackWrapped.substring(9, callbackWrapped.length() - 1);
    }

    private String getNullableString(JSONObject doc, String field) throws JSONException {
        // isNull is true for an absent key as well as a JSON null, so callers get a non-null
        // string or an exception.
        return doc.isNull(field) ? "" : doc.getString(field);
    }
}
