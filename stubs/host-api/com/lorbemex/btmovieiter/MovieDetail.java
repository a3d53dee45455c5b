// Stand-in for the host app's plug-in API: a movie's page and its downloads.
package com.lorbemex.btmovieiter;

import java.util.List;

/**
 * Mutable holder of a movie page's fields: views stays 0 and the lists stay null until set, and
 * MoviceDownload is an immutable pair of a name and a link.
 */
public class MovieDetail {
    private String title;
    private int views;
    private List<String> infos;
    private List<String> imageUrls;
    private List<MoviceDownload> downloads;
    private String downloadUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public List<String> getInfos() {
        return infos;
    }

    public void setInfos(List<String> infos) {
        this.infos = infos;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<MoviceDownload> getDownloads() {
        return downloads;
    }

    public void setDownloads(List<MoviceDownload> downloads) {
        this.downloads = downloads;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public static class MoviceDownload {
        private final String displayName;
        private final String downurl;

        public MoviceDownload(String displayName, String downurl) {
            this.displayName = displayName;
            this.downurl = downurl;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDownurl() {
            return downurl;
        }
    }
}
