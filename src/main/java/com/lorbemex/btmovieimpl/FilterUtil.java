/*
 * Removes movies whose name or any category contains one of three shield words, matched as plain
 * substrings. The list starts empty, so every movie passes until initShieldList runs; calling it
 * again refills the list without duplicating it.
 */
package com.lorbemex.btmovieimpl;

import com.lorbemex.btmovieiter.Movie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterUtil {
    private static final List<String> shieldList = new ArrayList<>();

    public static void initShieldList() {
        shieldList.clear();
        shieldList.addAll(Arrays.asList("伦理", "三级", "情色"));
    }

    public static void filterMovies(List<Movie> movies) {
        movies.removeIf(movie -> !contentValid(movie.getName()) || !movie.getCategories().stream().allMatch(FilterUtil::contentValid));
    }

    public static boolean contentValid(String content) {
        return shieldList.stream().noneMatch(content::contains);
    }
}
