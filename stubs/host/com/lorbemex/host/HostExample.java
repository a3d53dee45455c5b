// Stand-in for the host app that loads this plug-in: starts the stand-in site, creates GQWImpl as
// a MovieInter, inits it with the application Context and prints what the call named by -Dcall
// returns: find, high, search (-Dkey, -Dpage) or detail (-Durl).
package com.lorbemex.host;

import com.lorbemex.btmovieimpl.GQWImpl;
import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        StandInSite.start();
        MovieInter plugin = new GQWImpl();
        plugin.init(RuntimeEnvironment.getApplication());
        switch (System.getProperty("call", "find")) {
            case "find" -> print(plugin.getFindMovie());
            case "high" -> print(plugin.getHighScoreMovie());
            case "search" -> print(plugin.searchMovie(System.getProperty("key"), Integer.parseInt(System.getProperty("page", "0"))));
            case "detail" -> print(plugin.getMovieDetail(System.getProperty("url")));
            default -> throw new IllegalArgumentException("unknown call: " + System.getProperty("call"));
        }
    }

    private static void print(List<Movie> movies) {
        for (Movie movie : movies) {
            System.out.println(movie.getName() + " | " + movie.getDetailUrl() + " | " + movie.getImageUrl() + " | " + movie.getCategories());
        }
    }

    private static void print(MovieDetail detail) {
        if (detail == null) {
            System.out.println("null");
            return;
        }
        System.out.println(detail.getTitle() + " | views " + detail.getViews());
        System.out.println("infos: " + detail.getInfos());
        System.out.println("images: " + detail.getImageUrls());
        for (MovieDetail.MoviceDownload download : detail.getDownloads()) {
            System.out.println("download: " + download.getDisplayName() + " | " + download.getDownurl());
        }
        System.out.println("downloadUrl: " + detail.getDownloadUrl());
    }
}
