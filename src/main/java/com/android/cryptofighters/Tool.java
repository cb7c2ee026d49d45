/*
 * Gson model for one entry in the server settings' tool list. Each field is filled from the JSON
 * key of the same name, and the getters only read it.
 */
package com.android.cryptofighters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tool {
    @SerializedName("caption")
    @Expose
    private String caption;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getCaption() {
        return caption;
    }
    public String getIcon() {
        return icon;
    }
    public String getUrl() {
        return url;
    }
}
