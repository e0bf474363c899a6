/*
 * Saves and fetches Movie records by identifier within a numbered category.
 */
package com.fenvinix.tamilmovies.data;

import com.fenvinix.tamilmovies.model.Movie;

public interface MoviesDao {
    void add(Movie movie, int type);
    Movie findByIdentifier(String id, int type);
}
