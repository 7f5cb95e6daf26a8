/*
 * Holds a test-mode switch parsed from a JSON config string, shared through one static instance.
 * setConfig reads isTest, nameList, testURL and tag. A missing key or unparsable text resets all
 * four fields to their defaults, so no partial config stays. The test URL is offered only when
 * test mode is on, this device is listed and the URL is non-empty.
 */
package com.garrania.fortest;

import com.hireal.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Fortest {
    public static Fortest fortest = new Fortest();
    public static String configURL = "http://203.0.113.10/sanguoUpgrade/cn/xml/confighoolai.data";
    private boolean isTest = false;
    private boolean isWhiteName = false;
    private String tag = "test";
    private String testURL = "";

    private String logTag = getClass().getSimpleName();

    public void setDefault() {
        isTest = false;
        isWhiteName = false;
        testURL = "";
        tag = "test";
    }

    public void setConfig(String s, String deviceId) {

        try {
            Util.logI(logTag, s + "  " + deviceId);
            if (checkStringValid(s)) {
                JSONObject json = new JSONObject(s);
                isTest = json.getBoolean("isTest");
                String nameList = json.getString("nameList");
                // nameList is one string, and the id only has to appear in it as a substring: id
                // "abc" matches "x,abc,y" and also "xabcz".
                isWhiteName = nameList.contains(deviceId);
                testURL = json.getString("testURL");
                tag = json.getString("tag");

            } else {
                setDefault();
            }

        } catch (JSONException e) {
            setDefault();
            e.printStackTrace();
        }
    }

    public static boolean checkStringValid(String s) {
        // "".endsWith(s) holds only for an empty s, so this accepts any non-null, non-empty
        // string, including one made only of spaces.
        return s != null && !"".endsWith(s);
    }

    public String getTag() {
        return tag;
    }

    public boolean isValid() {
        return isTest && isWhiteName;
    }

    public boolean urlIsValid() {
        if (isValid()) {
            return checkStringValid(testURL);
        }
        return false;
    }

    public String getURL() {
        return testURL;
    }
}
