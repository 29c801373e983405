/*
 * Keeps service settings and a list of MoreHolder entries in public static fields, so all code in
 * the process reads and changes one shared copy.
 */
package com.obtetia.appiconchangerwithname.moreapps;

import java.util.ArrayList;

public class Apis {

    public static String Host = "http://apps-service.example/diversity/service/app_link/";

    public static String GLOB_ID = "YOUR_APP_ID";
    public static String DEVICE_ID = "";
    public static String APIKEY = "YOUR_API_KEY";

    /**
     * One list instance, created at class load and shared process-wide; the field is not final, so
     * code may also replace it outright.
     */
    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();

    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";
}
