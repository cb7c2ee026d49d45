/*
 * Gson model of the sendMsg reply. The feedback screens here act on the HTTP status alone.
 */
package com.android.cryptofighters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemServerMsg {
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
