package com.obvizo.v2.data;

/** The choices the settings offer */
public class SettingsConstants {

    /** A form field's "type": the enum's name in lower case without "_" ("singleline", "mail", …) */
    public enum FormsFieldType {
        SINGLE_LINE, MAIL, NAME, PHONE, WEBSITE, NUMBER, PARAGRAPH, SECTIONBREAK, RADIO, CHECKBOXES, DROPDOWN, DATE, TIME,
        PRICE, ADDRESS, FILES
    }

    /** What the date headers of an events list show, and so how its events are grouped */
    public enum BulletDisplayType {
        START_DATE, START_MONTH
    }

    /** The player service a sound plays in */
    public enum Service {
        PODCAST
    }

    public enum ContentTemplateType {
        UNKNOWN, CLASSIC_GRENADINE
    }

    /** How a button's corners are drawn: rounded by round dp, or sharp */
    public interface ButtonShapeRule {
        boolean getRounded();

        int getRound();
    }

    public static final ButtonShapeRule defaultButtonV2ShapeRule = new ButtonShapeRule() {
        @Override
        public boolean getRounded() {
            return true;
        }

        @Override
        public int getRound() {
            return 24;
        }
    };
}
