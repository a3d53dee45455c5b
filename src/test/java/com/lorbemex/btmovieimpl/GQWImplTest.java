/*
 * Checks GQWImpl under Robolectric against StandInSite, which serves film n at n.html and three
 * films per list page through the JVM's HTTP proxy. Each test inits a fresh plug-in with the
 * application context first.
 */
package com.lorbemex.btmovieimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;
import com.lorbemex.host.StandInSite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GQWImplTest {
    private static final String SITE = "http://www.gaoqingw.com/";
    private final MovieInter plugin = new GQWImpl();

    @BeforeClass
    public static void startSite() throws IOException {
        StandInSite.start();
    }

    @Before
    public void init() {
        plugin.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initShieldsMoviesByNameOrCategory() {
        // The shield list starts empty and this test never calls initShieldList, so it relies on
        // plugin.init filling it; the first movie goes by its name, the third by its category.
        List<Movie> movies = new ArrayList<>(List.of(movie("伦理故事", "剧情"), movie("星际穿越", "科幻"), movie("夜话", "三级")));
        FilterUtil.filterMovies(movies);
        assertEquals(List.of("星际穿越"), names(movies));
        assertFalse(FilterUtil.contentValid("类型: 情色"));
        assertTrue(FilterUtil.contentValid("类型: 科幻"));
    }

    @Test
    public void findMovieReadsPagesOneAndTwo() {
        List<Movie> movies = plugin.getFindMovie();
        // Pages 1 and 2 hold films 1 to 6; film 2's title holds a shield word, while film 4 stays
        // because list pages don't show its info line.
        assertEquals(List.of("星际穿越", "星球大战", "海上钢琴师", "盗梦空间", "霸王别姬"), names(movies));
        assertEquals(SITE + "1.html", movies.get(0).getDetailUrl());
        assertEquals(List.of("科幻"), movies.get(0).getCategories());
        // Sources are served with http:, film 3 puts a loading image first, and film 6's source is
        // relative; these lines expect the scheme dropped, the second image, and an empty string.
        assertEquals("//www.gaoqingw.com/img/1.jpg", movies.get(0).getImageUrl());
        assertEquals("//www.gaoqingw.com/img/3.jpg", movies.get(1).getImageUrl());
        assertEquals("", movies.get(4).getImageUrl());
    }

    @Test
    public void highScoreMovieReadsPageOne() {
        assertEquals(List.of("星际穿越", "星球大战"), names(plugin.getHighScoreMovie()));
    }

    @Test
    public void searchMovieCountsPagesFromZero() {
        // Three titles contain the key and fill site page 1, so index 0 maps to page 1; index 1
        // asks for page 2, which answers 404.
        assertEquals(List.of("星际穿越", "星球大战", "星河战队"), names(plugin.searchMovie("星", 0)));
        assertTrue(plugin.searchMovie("星", 1).isEmpty());
    }

    @Test
    public void movieDetailReadsThePage() {
        MovieDetail detail = plugin.getMovieDetail(SITE + "1.html");
        assertEquals("星际穿越", detail.getTitle());
        assertEquals(100, detail.getViews());
        // Post paragraphs are cover image, info, screenshot, then one per magnet; the expected
        // infos are the text of the second to fourth.
        assertEquals(List.of("导演: 诺兰", "", "星际穿越 1"), detail.getInfos());
        assertEquals(List.of("http://www.gaoqingw.com/img/1-shot.jpg"), detail.getImageUrls());
        assertEquals(List.of("星际穿越 1 magnet:?xt=urn:btih:1-1", "星际穿越 2 magnet:?xt=urn:btih:1-2"), downloads(detail));
        assertEquals("magnet:?xt=urn:btih:1-1", detail.getDownloadUrl());
    }

    @Test
    public void movieDetailEdgeCases() {
        // Film 4's info line contains a shield word, so null is expected.
        assertNull(plugin.getMovieDetail(SITE + "4.html"));
        assertEquals(List.of("盗梦空间 1 magnet:?xt=urn:btih:5-1"), downloads(plugin.getMovieDetail(SITE + "5.html")));
        MovieDetail noMagnet = plugin.getMovieDetail(SITE + "6.html");
        assertTrue(noMagnet.getDownloads().isEmpty());
        assertNull(noMagnet.getDownloadUrl());
        // Only films 1 to 7 exist, so page 99 answers 404.
        assertNull(plugin.getMovieDetail(SITE + "99.html"));
    }

    private static Movie movie(String name, String category) {
        Movie movie = new Movie();
        movie.setName(name);
        movie.setCategories(List.of(category));
        return movie;
    }

    private static List<String> names(List<Movie> movies) {
        return movies.stream().map(Movie::getName).toList();
    }

    private static List<String> downloads(MovieDetail detail) {
        return detail.getDownloads().stream().map(d -> d.getDisplayName() + " " + d.getDownurl()).toList();
    }
}
