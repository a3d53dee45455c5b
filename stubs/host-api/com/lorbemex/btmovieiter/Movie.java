// Stand-in for the host app's plug-in API: a movie of a list.
package com.lorbemex.btmovieiter;

import java.util.List;

/**
 * Mutable holder: setters store the given references and getters return them unchanged.
 */
public class Movie {
    private String name;
    private String detailUrl;
    private String imageUrl;
    private List<String> categories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
}
