// Stand-in for the host app's plug-in API: the interface that the host calls on a plug-in.
package com.lorbemex.btmovieiter;

import android.content.Context;

import java.util.List;

public interface MovieInter {
    String trackers();

    String httpTrackers();

    void init(Context context);

    List<Movie> getFindMovie();

    List<Movie> getHighScoreMovie();

    MovieDetail getMovieDetail(String url);

    List<Movie> searchMovie(String key, int pageIndex);
}
