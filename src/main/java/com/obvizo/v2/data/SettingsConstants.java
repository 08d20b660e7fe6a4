package com.obvizo.v2.data;

/** The values that the settings' keys take */
public class SettingsConstants {

    /** A form field's "type": the enum's name in lower case without "_" ("singleline", "mail", …) */
    public enum FormsFieldType {
        SINGLE_LINE, MAIL, NAME, PHONE, WEBSITE, NUMBER, PARAGRAPH, SECTIONBREAK, RADIO, CHECKBOXES, DROPDOWN, DATE, TIME,
        PRICE, ADDRESS, FILES
    }
}
