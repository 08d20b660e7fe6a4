package com.obvizo.v2.core.data.models.content;

/** A photo of an item: its thumbnail url and its large url */
public class GBItemPhoto {

    private String id;
    private String url;
    private String largeUrl;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getLargeUrl() { return largeUrl; }

    public void setLargeUrl(String largeUrl) { this.largeUrl = largeUrl; }
}
