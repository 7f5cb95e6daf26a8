/* Stand-in for the ReYun analytics SDK (an analytics service, not rebuilt): keeps what was recorded. */
package com.reyun.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unlike the ReYun SDK, which reports these calls to its analytics service, each setter here only
 * appends one text line to recorded.
 */
public class ReYun {
    public enum QuestStatus {
        a, c, f
    }

    /** One line per recorded call, in order. */
    public static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

    public static String getAppId() {
        return "";
    }

    public static String getChannelId() {
        return "";
    }

    public static boolean isAppOnForeground() {
        return true;
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId) {
        recorded.add("login " + accountId + " " + level + " " + serverId);
    }

    public static void setEvent(String eventName, Map<String, String> params) {
        recorded.add("event " + eventName + " " + params);
    }

    public static void setEconomy(String itemName, long itemAmount, float itemTotalPrice, int level) {
        recorded.add("economy " + itemName + " " + itemAmount + " " + itemTotalPrice + " " + level);
    }

    public static void setQuest(String questId, QuestStatus status, String questType, int level) {
        recorded.add("quest " + questId + " " + status + " " + questType + " " + level);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType,
            float currencyAmount, float virtualCoinAmount, String iapName, long iapAmount, int level) {
        recorded.add("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount
                + " " + virtualCoinAmount + " " + iapName + " " + iapAmount + " " + level);
    }
}
