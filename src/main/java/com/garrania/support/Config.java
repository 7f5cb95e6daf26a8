/*
 * Global paths shared across the app, filled at startup.
 */
package com.garrania.support;

public class Config {
    /**
     * The app's own data directory, ending with a separator; App sets it on create.
     */
    public static String APP_DATA_PATH = "";
}
