package com.pelsatro.media2cl.widgets;

/**
 * A category of the settings: its title and the URL of its feed or page.
 */
public class CategoryItem {
    public String title;
    public String url;

    /**
     * CategoryAdapter shows title; url is the category's feed or page.
     */
    public CategoryItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
