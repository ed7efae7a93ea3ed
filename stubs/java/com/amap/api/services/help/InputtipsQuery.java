package com.amap.api.services.help;

/**
 * Stand-in for the AMap search SDK's InputtipsQuery: the typed keyword (the city is ignored).
 */
public class InputtipsQuery {
    private final String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
