/*
 * Scrapes a movie listing site with Jsoup and adapts it to MovieInter. The list, recommendation
 * and search calls each fetch one or more listing pages, turn them into Movie objects with
 * parseListPage, and pass them through FilterUtil.filterMovies before returning them.
 * getMovieDetail fetches one post page and builds a MovieDetail from its paragraphs, absolute
 * image URLs and magnet links. Failures are logged and come back as an empty list or null. init
 * calls FilterUtil.initShieldList and stores the Context.
 */
package com.lorbemex.btmovieimpl;

import android.content.Context;
import android.util.Log;

import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GQWImpl implements MovieInter {
    public final static String TAG = "lhp-MovieImpl";

    /**
     * Passed to every Jsoup.parse(URL, int) call as its timeout in milliseconds, ten seconds per
     * page fetch.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;
    private Context context;
    private static final String regIntro = "简\\s*介";
    Pattern pattern = Pattern.compile(regIntro);

    @Override
    public String trackers() {
        // No extra trackers are supplied; both tracker methods return empty strings.
        return "";
    }

    @Override
    public String httpTrackers() {
        return "";
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "version code: 1");
        Log.d(TAG, "version name: 1.0");
        FilterUtil.initShieldList();
        this.context = context;
    }

    @Override
    public List<Movie> getFindMovie() {
        String urlFormat = "http://www.gaoqingw.com/page/%d";
        List<Movie> list = new ArrayList<>();
        // The loop index is zero-based, so pages 1 and 2 are requested. A page that throws
        // IOException is skipped while the other still contributes, so the result may hold both
        // pages, one page or nothing.
        for (int i = 0; i < 2; i++) {
            String url = String.format(urlFormat, i + 1);
            // Only IOException is caught here, so unchecked exceptions from parsing, such as a
            // missing post container, reach the caller.
            try {
                Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
                List<Movie> movies = parseListPage(doc);
                FilterUtil.filterMovies(movies);
                list.addAll(movies);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public List<Movie> getHighScoreMovie() {
        // Requests only page 1, the same page getFindMovie starts with; nothing here ranks entries
        // by score.
        String url = "http://www.gaoqingw.com/page/1";
        List<Movie> list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
            List<Movie> movies = parseListPage(doc);
            FilterUtil.filterMovies(movies);
            list.addAll(movies);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public MovieDetail getMovieDetail(String url) {
        // Every exception, including a NullPointerException when a selector matches nothing, is
        // caught below and turns into a null result, as does a post that FilterUtil.contentValid
        // rejects.
        try {
            Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
            Element content = doc.selectFirst("#content>.article_container");
            String title = content.selectFirst("h1").text();
            String views = content.selectFirst(".article_info>.info_views").text();
            Element postContent = content.selectFirst(".context>#post_content");
            if (!FilterUtil.contentValid(postContent.text())) {
                return null;
            }
            List<String> infos = new ArrayList<>();
            List<MovieDetail.MoviceDownload> moviceDownloadList = getDownload(content);
            Elements ps = postContent.select("p");

            // the first and last paragraphs are not part of the movie info
            for (int i = 1; i < ps.size() - 1; i++) {
                // With fewer than three paragraphs, infos stays empty. With five, indices 1 to 3
                // are kept; wholeText keeps the inner line breaks and trim removes only the outer
                // whitespace.
                infos.add(ps.get(i).wholeText().trim());
            }

            List<String> imageList = parseImages(postContent);

            MovieDetail detail = new MovieDetail();
            detail.setTitle(title);
            // The views text must be bare digits. A value such as "1,234" throws
            // NumberFormatException, and the whole method returns null.
            detail.setViews(Integer.parseInt(views));
            detail.setInfos(infos);
            detail.setImageUrls(imageList);
            detail.setDownloads(moviceDownloadList);
            if (moviceDownloadList.size() == 0) {
                return detail;
            }
            // The main download URL is the first magnet link found; it stays unset when there are
            // none.
            detail.setDownloadUrl(moviceDownloadList.get(0).getDownurl());
            return detail;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMovieDetail error", e);
        }
        return null;
    }

    private List<String> parseImages(Element postContent) {
        List<String> arr = new ArrayList<>();
        Elements elements = postContent.getElementsByTag("img");
        for (Element element : elements) {
            String src = element.attr("src");
            if (!(src.startsWith("http://") || src.startsWith("https://"))) {
                continue;
            }
            arr.add(src);
        }
        // drop the first absolute image
        if (arr.size() > 0) {
            arr.remove(0);
        }
        return arr;
    }

    @Override
    public List<Movie> searchMovie(String key, int pageIndex) {
        String url = "http://www.gaoqingw.com/page/%d?s=%s";
        List<Movie> list = new ArrayList<>();
        try {
            // pageIndex is zero-based and the key is URL-encoded as UTF-8. For example, pageIndex
            // 0 with key "a b" requests page 1 with s=a+b.
            url = String.format(url, pageIndex + 1, URLEncoder.encode(key, "utf-8"));
            Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
            List<Movie> movies = parseListPage(doc);
            FilterUtil.filterMovies(movies);
            list.addAll(movies);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "searchMovie error", e);
        }
        return list;
    }

    private List<MovieDetail.MoviceDownload> getDownload(Element content) {
        List<MovieDetail.MoviceDownload> list = new ArrayList<>();
        Elements ps = content.selectFirst(".context>#post_content").select("p");
        // Only the first anchor of each paragraph is checked. A paragraph whose first anchor is
        // not a magnet link is skipped even if a later anchor is one.
        for (int i = 0; i < ps.size(); i++) {
            Element element = ps.get(i);
            Elements as = element.getElementsByTag("a");
            if (as == null || as.size() <= 0) {
                continue;
            }
            Element a = as.get(0);
            String downurl = a.attr("href");
            if (downurl == null || !downurl.startsWith("magnet:?")) {
                continue;
            }
            String displayName = a.wholeText();
            list.add(new MovieDetail.MoviceDownload(displayName, downurl));
        }
        // no magnet link inside paragraphs: fall back to the post content itself
        if (list.size() == 0) {
            Elements eles = content.select(".context>#post_content");
            // Here the first anchor anywhere in the post content is taken, which also reaches
            // anchors that sit outside paragraphs; this adds at most one link per matched element.
            for (int i = 0; i < eles.size(); i++) {
                Element element = eles.get(i);
                Elements as = element.getElementsByTag("a");
                if (as == null || as.size() <= 0) {
                    continue;
                }
                Element a = as.get(0);
                String downurl = a.attr("href");
                if (downurl == null || !downurl.startsWith("magnet:?")) {
                    continue;
                }
                String displayName = a.wholeText();
                list.add(new MovieDetail.MoviceDownload(displayName, downurl));
            }
        }
        return list;
    }

    private List<Movie> parseListPage(Document doc) {
        List<Movie> movies = new ArrayList<>();
        // Every direct child of the post container list becomes one Movie, with an empty image URL
        // when no thumbnail image with "//" in its source is found.
        Element ul = doc.selectFirst("ul#post_container");
        // A page without ul#post_container makes selectFirst return null and throws here.
        for (Element li : ul.children()) {
            String imgUrl = "";
            Elements thumbnails = li.getElementsByClass("thumbnail");
            if (thumbnails != null && thumbnails.size() > 0) {
                Element thumbnail = thumbnails.get(0);
                Elements a = thumbnail.getElementsByTag("a");
                if (a != null && a.size() > 0) {
                    Elements imgs = a.get(0).getElementsByTag("img");
                    if (imgs != null && imgs.size() > 0) {
                        Element img;
                        // If the anchor holds exactly two images the second one is used; one
                        // image, or three or more, uses the first.
                        if (imgs.size() == 2) {
                            img = imgs.get(1);
                        } else {
                            img = imgs.get(0);
                        }
                        String src = img.attr("src");
                        if (src != null && src.contains("//")) {
                            imgUrl = src.substring(src.indexOf("//"));
                        }
                    }
                }
            }
            // The first ".article a" link supplies both the detail URL and the title. Its href is
            // taken as written, not resolved against the page URL.
            Element a = li.selectFirst(".article a");
            String detailUrl = a.attr("href");
            String title = a.text();
            List<String> categories = new ArrayList<>();
            Elements tags = li.select(".info>.info_category a");
            for (Element el : tags) {
                String tag = el.text();
                // A tag equal to this fixed literal is left out of categories; all other tags are
                // kept in page order.
                if ("电影天堂".equals(tag)) {
                    continue;
                }
                categories.add(tag);
            }
            Movie movie = new Movie();
            movie.setName(title);
            movie.setDetailUrl(detailUrl);
            movie.setImageUrl(imgUrl);
            movie.setCategories(categories);

            movies.add(movie);
        }

        return movies;
    }


}
