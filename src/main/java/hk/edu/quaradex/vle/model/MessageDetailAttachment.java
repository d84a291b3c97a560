/*
 * Holds one message attachment, its file name and its address, as read from JSON by Gson.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file attached to a message.
 */
public class MessageDetailAttachment implements Serializable {
    @Expose
    @SerializedName("filename")
    private String filename;
    @Expose
    @SerializedName("url")
    private String url;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
