/*
 * Holds one contact as read from JSON by Gson, with each field under its @SerializedName key.
 * ContactGroup holds lists of these.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One contact; any field may be missing.
 */
public class Contact implements Serializable {
    /**
     * Because every field is a String with no default, a key missing from the reply leaves that
     * field null, so callers check before using it. Being Serializable, a whole Contact can travel
     * in an Intent extra.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("label")
    private String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
