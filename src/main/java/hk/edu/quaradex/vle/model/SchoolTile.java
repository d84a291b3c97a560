/*
 * Holds one tile entry read from JSON by Gson. Fields marked @Expose and @SerializedName map to
 * the same-named JSON keys. lgdomain, tileId and badge carry no Gson annotations and are filled
 * through their setters. Plain getters and setters expose every field, and the class implements
 * Serializable.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SchoolTile implements Serializable {

    /**
     * The flags are Boolean wrappers, not boolean, so a key missing from the JSON leaves null
     * here, and a caller that unboxes one must handle null first.
     */
    @SerializedName("browser") @Expose private Boolean browser;
    @SerializedName("external") @Expose private Boolean external;
    @SerializedName("icon") @Expose private String icon;
    private String lgdomain;
    @SerializedName("name") @Expose private String name;
    @SerializedName("rgb") @Expose private String rgb;
    @SerializedName("sso") @Expose private Boolean sso;
    @SerializedName("ssoasstudent") @Expose private Boolean ssoasstudent;
    private int tileId;
    @SerializedName("url") @Expose private String url;
    /**
     * Starts as "0" rather than null, so a tile whose badge was never set reads back "0".
     */
    private String badge = "0";

    public int getTileId() { return tileId; }
    public void setTileId(int tileId) { this.tileId = tileId; }

    public String getLgdomain() { return lgdomain; }
    public void setLgdomain(String lgdomain) { this.lgdomain = lgdomain; }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getRgb() { return rgb; }
    public void setRgb(String rgb) { this.rgb = rgb; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public Boolean getBrowser() { return browser; }
    public void setBrowser(Boolean browser) { this.browser = browser; }

    public Boolean getSso() { return sso; }
    public void setSso(Boolean sso) { this.sso = sso; }

    public Boolean getSsoasstudent() { return ssoasstudent; }
    public void setSsoasstudent(Boolean ssoasstudent) { this.ssoasstudent = ssoasstudent; }

    public String getBadge() { return badge; }
    public void setBadge(String badge) { this.badge = badge; }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }
}
