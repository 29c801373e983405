package com.obtetia.appiconchangerwithname.moreapps;

/**
 * One entry of Apis.apps_list. Nothing reads an entry's fields yet, so it has none.
 */
public class MoreHolder {
}
