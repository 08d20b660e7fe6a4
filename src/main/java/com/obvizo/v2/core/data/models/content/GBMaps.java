/*
 * Describes a map point as a GBItem with coordinates, address, contact details, HTML content,
 * photos, pin style, subscription flags and comment settings. Apart from the pin colour, its
 * fields have getters only. Two getters derive their values: the phone URI drops spaces, so "01
 * 23" becomes "tel:0123", and the pin colour is parsed.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;

import java.util.List;

/** A map point: where it is, how to reach it, and its HTML content */
public class GBMaps extends GBItem {

    /**
     * Stored as float, which keeps about seven significant digits.
     */
    private float latitude;
    private float longitude;
    private String address;
    private String distanceString;
    private String content;
    private String url;
    private String email;
    private String phoneNumber;
    private String website;
    private String pinIconUrl;
    private String pinIconColor;
    private List<GBItemPhoto> images;
    /**
     * Defaults to true, so a point whose data never sets it counts as the full version.
     */
    private boolean fullVersion = true;
    private boolean availableForSubscription;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    private String disqusUrl;
    private String disqusIdentifier;

    public float getLatitude() { return latitude; }

    public float getLongitude() { return longitude; }

    public String getAddress() { return address; }

    public String getDistanceString() { return distanceString; }

    public String getContent() { return content; }

    public String getUrl() { return url; }

    public String getEmail() { return email; }

    public String getPhoneNumber() { return phoneNumber; }

    /** The phone number as a tel: uri */
    public String getPhoneNumberUrl() { return phoneNumber == null ? null : "tel:" + phoneNumber.replace(" ", ""); }

    public String getWebsite() { return website; }

    public String getPinIconUrl() { return pinIconUrl; }

    /**
     * Parsed on each call. No colour gives red, "#00FF00" gives green, and a string
     * Color.parseColor does not accept throws IllegalArgumentException.
     */
    public int getPinIconColor() { return pinIconColor == null ? Color.RED : Color.parseColor(pinIconColor); }

    public void setPinIconColor(String pinIconColor) { this.pinIconColor = pinIconColor; }

    public List<GBItemPhoto> getImages() { return images; }

    public boolean isFullVersion() { return fullVersion; }

    public boolean isAvailableForSubscription() { return availableForSubscription; }

    public boolean isCommentsEnabled() { return commentsEnabled; }

    public String getCommentsUrl() { return commentsUrl; }

    public String getCommentsPostUrl() { return commentsPostUrl; }

    public int getNbComments() { return nbComments; }

    public String getDisqusUrl() { return disqusUrl; }

    public String getDisqusIdentifier() { return disqusIdentifier; }
}
