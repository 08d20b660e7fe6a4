package com.obvizo.v2.data;

/** The choices the settings offer */
public class SettingsConstants {

    /** What the date headers of an events list show, and so how its events are grouped */
    public enum BulletDisplayType {
        START_DATE, START_MONTH
    }
}
