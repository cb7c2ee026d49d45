/*
 * Gson model of the server's configuration JSON. Each field is filled from the key named in
 * @SerializedName, which allows the hyphenated keys notify-text, notify-url and notify-period.
 * AlarmReceiver reads getNotifyText and getNotifyUrl to decide whether to post a notification.
 */
package com.android.cryptofighters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemServerData {
    @SerializedName("banner")
    @Expose
    private String banner;
    @SerializedName("redir")
    @Expose
    private String redir;
    @SerializedName("cat1")
    @Expose
    private String cat1;
    @SerializedName("url1")
    @Expose
    private String url1;
    @SerializedName("cat2")
    @Expose
    private String cat2;
    @SerializedName("url2")
    @Expose
    private String url2;
    @SerializedName("notify-text")
    @Expose
    private String notifyText;
    @SerializedName("notify-url")
    @Expose
    private String notifyUrl;
    /**
     * When the key is absent from the JSON, this int stays 0.
     */
    @SerializedName("notify-period")
    @Expose
    private int notifyPeriod;
    @SerializedName("tools")
    @Expose
    private List<Tool> tools = null;

    /**
     * Builds an instance directly in code. Every value except tools is taken as given.
     */
    public ItemServerData(String banner, String redir, String cat1, String url1, String cat2, String url2,
                          String notifyText, String notifyUrl, int notifyPeriod) {
        this.banner = banner;
        this.redir = redir;
        this.cat1 = cat1;
        this.url1 = url1;
        this.cat2 = cat2;
        this.url2 = url2;
        this.notifyText = notifyText;
        this.notifyUrl = notifyUrl;
        this.notifyPeriod = notifyPeriod;
    }
    public String getBanner() {
        return banner;
    }
    public String getCat1() {
        return cat1;
    }
    public String getCat2() {
        return cat2;
    }
    public int getNotifyPeriod() {
        return notifyPeriod;
    }
    public String getNotifyText() {
        return notifyText;
    }
    public String getNotifyUrl() {
        return notifyUrl;
    }
    public String getRedir() {
        return redir;
    }
    public List<Tool> getTools() {
        return tools;
    }
    public String getUrl1() {
        return url1;
    }
    public String getUrl2() {
        return url2;
    }
}
