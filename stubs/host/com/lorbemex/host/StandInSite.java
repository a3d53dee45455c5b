// Stand-in for the movie site that the plug-in reads (http://www.gaoqingw.com), which can't be
// reached from here: a small HTTP server on 127.0.0.1, set as the JVM's HTTP proxy so that the
// plug-in's fixed URLs reach it unchanged. Every page is rendered from the list of films below.
package com.lorbemex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * start runs once per JVM, binding a free port, and must come before the plug-in's first request.
 * handle answers /page/N with page N of up to three films whose titles contain the decoded query
 * after its first two characters, and /N.html with film N counted from 1; other paths, page 0 and
 * pages past the matches get 404. The Film flags vary the markup: an extra leading thumbnail,
 * magnets outside <p>, or a thumbnail path without the host.
 */
public class StandInSite {
    public static final String HOST = "http://www.gaoqingw.com";
    private static final int PAGE_SIZE = 3;
    private static HttpServer server;

    record Film(String title, String categories, String info, int magnets, boolean twoThumbs, boolean looseMagnet, boolean relativeThumb) {
    }

    static final List<Film> FILMS = List.of(
            new Film("星际穿越", "科幻 电影天堂", "导演: 诺兰", 2, false, false, false),
            new Film("香港三级往事", "剧情", "导演: 佚名", 1, false, false, false),
            new Film("星球大战", "科幻", "导演: 卢卡斯", 1, true, false, false),
            new Film("海上钢琴师", "剧情", "类型: 伦理", 1, false, false, false),
            new Film("盗梦空间", "科幻 悬疑", "导演: 诺兰", 1, false, true, false),
            new Film("霸王别姬", "剧情", "导演: 陈凯歌", 0, false, false, true),
            new Film("星河战队", "动作", "导演: 范霍文", 1, false, false, false));

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StandInSite::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String html = null;
        if (path.startsWith("/page/")) {
            String key = query == null ? "" : URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8);
            html = listPage(Integer.parseInt(path.substring(6)), key);
        } else if (path.matches("/\\d+\\.html")) {
            html = filmPage(Integer.parseInt(path.replaceAll("\\D", "")));
        }
        byte[] body = (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String listPage(int page, String key) {
        List<Film> found = FILMS.stream().filter(film -> film.title().contains(key)).toList();
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= found.size()) {
            return null;
        }
        StringBuilder html = new StringBuilder("<ul id=\"post_container\">");
        for (Film film : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
            int id = FILMS.indexOf(film) + 1;
            html.append(String.format("<li><div class=\"thumbnail\"><a href=\"%s/%d.html\">%s<img src=\"%s/img/%d.jpg\"></a></div>"
                    + "<div class=\"article\"><h2><a href=\"%s/%d.html\">%s</a></h2></div><div class=\"info\"><span class=\"info_category\">",
                    HOST, id, film.twoThumbs() ? "<img src=\"" + HOST + "/img/loading.gif\">" : "", film.relativeThumb() ? "" : HOST, id, HOST, id, film.title()));
            for (String category : film.categories().split(" ")) {
                html.append("<a href=\"#\">").append(category).append("</a>");
            }
            html.append("</span></div></li>");
        }
        return html.append("</ul>").toString();
    }

    private static String filmPage(int id) {
        if (id < 1 || id > FILMS.size()) {
            return null;
        }
        Film film = FILMS.get(id - 1);
        StringBuilder magnets = new StringBuilder();
        for (int k = 1; k <= film.magnets(); k++) {
            String a = String.format("<a href=\"magnet:?xt=urn:btih:%d-%d\">%s %d</a>", id, k, film.title(), k);
            magnets.append(film.looseMagnet() ? a : "<p>" + a + "</p>");
        }
        return String.format("<div id=\"content\"><div class=\"article_container\"><h1>%s</h1>"
                + "<div class=\"article_info\"><span class=\"info_views\">%d</span></div><div class=\"context\"><div id=\"post_content\">"
                + "<p><img src=\"%s/img/%d.jpg\"></p><p>%s</p><p><img src=\"%s/img/%d-shot.jpg\"></p>%s</div></div></div></div>",
                film.title(), 100 * id, HOST, id, film.info(), HOST, id, magnets);
    }
}
