/*
 * Checks the movie cache and the search-result parser under Robolectric, which supplies a working
 * SQLite database and org.json implementation. The cache test stores movies under category numbers
 * and looks them up by identifier and category. The parser test feeds a JSONP reply like the
 * archive search's and checks which docs survive and what total is reported.
 */
package com.fenvinix.tamilmovies.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fenvinix.tamilmovies.model.Movie;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviesDataTest {

    @Test
    public void aCachedMovieIsFoundByIdentifierInItsCategory() {
        MoviesDao dao = new MoviesDBHelper(RuntimeEnvironment.getApplication(), MoviesDBHelper.VERSION);
        // The second argument is a category number; a lookup must match both identifier and
        // category.
        dao.add(new Movie("night_train", "Night Train", "thumb.jpg", "video.mp4"), 3);
        dao.add(new Movie("harbor", "Harbor", "h.jpg", "h.mp4"), 6);

        Movie found = dao.findByIdentifier("night_train", 3);
        assertEquals("Night Train", found.getTitle());
        assertEquals("thumb.jpg", found.getThumbnailUrl());
        assertEquals("video.mp4", found.getVideoUrl());
        assertEquals("Harbor", dao.findByIdentifier("harbor", 6).getTitle());
        // night_train stored under 3 is not found under 4, so the category is part of the key; an
        // unknown identifier gives null rather than an exception.
        assertNull(dao.findByIdentifier("night_train", 4));
        assertNull(dao.findByIdentifier("unknown", 3));
    }

    @Test
    public void theExtractorUnwrapsTheCallbackAndKeepsVideoAndMp3() throws Exception {
        MoviesFromJSONExtractor extractor = new MoviesFromJSONExtractor();
        // The JSON arrives wrapped as callback(...), so the parser must strip the wrapper before
        // parsing.
        List<Movie> movies = extractor.parse("callback({\"response\":{\"numFound\":42,\"docs\":["
                + "{\"format\":[\"Ogg Video\"],\"identifier\":\"v\",\"title\":\"A film\"},"
                + "{\"format\":[\"VBR MP3\"],\"identifier\":\"a\",\"title\":\"A song\"},"
                + "{\"format\":[\"Text PDF\"],\"identifier\":\"t\",\"title\":\"A book\"},"
                + "{\"identifier\":\"n\",\"title\":\"No format\"}]}})");
        // Of the four docs, only Ogg Video and VBR MP3 are kept; the PDF and the doc with no
        // format array are dropped, and the kept order follows the input.
        assertEquals(2, movies.size());
        assertEquals("v", movies.get(0).getIdentifier());
        assertEquals("A song", movies.get(1).getTitle());
        // getTotal reports numFound, 42, not the 2 movies kept or the 4 docs read.
        assertEquals(42, extractor.getTotal());
        try {
            // An empty wrapper holds no JSON, so parse must throw JSONException instead of
            // returning an empty list.
            extractor.parse("callback()");
            fail();
        } catch (JSONException expected) {
        }
    }
}
