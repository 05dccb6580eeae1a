/*
 * Plain value holder for one map entry. The constructor stores its six strings in parameter order
 * without checking them, so swapping two arguments silently swaps the fields, and any of them may
 * be null. The fields are public and mutable, and each getter returns its field as stored.
 */
package models;

/**
 * One map of the feed: its name, the link of its zip, its description and three preview images.
 */
public class MapInfo {
    public String name, link, description, preview1, preview2, preview3;

    public MapInfo(String name, String link, String description, String preview1, String preview2, String preview3) {
        this.name = name;
        this.link = link;
        this.description = description;
        this.preview1 = preview1;
        this.preview2 = preview2;
        this.preview3 = preview3;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPreview1() {
        return preview1;
    }

    public String getPreview2() {
        return preview2;
    }

    public String getPreview3() {
        return preview3;
    }
}
