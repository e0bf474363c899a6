package com.fenvinix.tamilmovies.data;

import com.fenvinix.tamilmovies.model.Movie;

/**
 * qid selects the category table; lookups return null when nothing matches.
 */
public interface MoviesDao {
    void add(Movie movie, int qid);
    Movie findByIdentifier(String id, int qid);
}
