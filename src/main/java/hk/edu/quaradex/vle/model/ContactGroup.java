/*
 * Holds one group of a contact list as read from JSON by Gson.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A heading and the contacts listed under it.
 */
public class ContactGroup implements Serializable {
    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("contacts")
    private List<Contact> contactList = null;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    public void setContactList(List<Contact> contactList) {
        this.contactList = contactList;
    }
}
