package com.obvizo.v2.data;

/** The settings' fixed values */
public class SettingsConstants {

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
