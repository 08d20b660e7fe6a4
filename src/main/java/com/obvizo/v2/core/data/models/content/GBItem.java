/*
 * Holds a feed item's id, title, subtitle and thumbnail URL, and copies itself with clone, which
 * subclasses inherit.
 */
package com.obvizo.v2.core.data.models.content;

/** An item of a section's feed */
public class GBItem implements Cloneable {

    private String id;
    private String title;
    private String subtitle;
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The image's URL */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public GBItem clone() {
        try {
            // Object.clone copies every field of the runtime class, subclass fields included, but
            // shares the objects they refer to; the catch cannot run because the class is
            // Cloneable.
            return (GBItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
