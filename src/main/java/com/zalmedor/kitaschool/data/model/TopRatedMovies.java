package com.zalmedor.kitaschool.data.model;

/**
 * Reply of MovieService.getTopRatedMovies. No caller reads it.
 */
public class TopRatedMovies {
}
