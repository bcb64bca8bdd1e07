/*
 * Holds the result of an update check: whether an update exists, a status code, the APK download
 * address, the newest version name, and release-note lines that getUpdateBody joins for display.
 */
package com.jallazo.android.models;

import java.util.List;

public class CheckUpdate {

    private Boolean isUpdate;
    private Integer code;
    private String apk;
    private String version;
    private List<String> updateBody;

    public CheckUpdate() {
    }

    public Boolean isUpdate()
    {
        return isUpdate;
    }

    public Integer getCode() {
        return code;
    }

    public String getApkUrl() {
        return apk;
    }

    public String getLastVersionName() {
        return version;
    }

    /**
     * Appends a newline after every line, so lines a and b give a, newline, b, newline. An empty
     * list returns a fixed default note instead.
     */
    public String getUpdateBody() {
        String result = "";

        for (String item:updateBody)
        {
            result += item + "\n";
        }

        if (result.isEmpty()) {
            result = "修复若干问题，增加稳定性。";
        }

        return result;
    }
}
