/*
 * Declares one Retrofit GET to movie/top_rated that passes the key, language and page as query
 * parameters. Retrofit leaves a null String argument out of the URL.
 */
package com.zalmedor.kitaschool.data.remote;

import com.zalmedor.kitaschool.data.model.TopRatedMovies;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieService {

    @GET("movie/top_rated")
    Call<TopRatedMovies> getTopRatedMovies(@Query("api_key") String apikey,
                                           @Query("language") String language,
                                           @Query("page") int page);
}
