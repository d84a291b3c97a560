package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The registration server's reply. emergencydetail is JSON text that App keeps for
 * EmergencyActivity, and unlockeduserlist holds the users an unlock key or a restore opened.
 */
public class Output {
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("emergencydetail")
    private String emergencyDetail;
    @Expose
    @SerializedName("unlockeduserlist")
    private ArrayList<UnlockedUser> unlockedUserList = null;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getEmergencyDetail() {
        return emergencyDetail;
    }

    public ArrayList<UnlockedUser> getUnlockedUserList() {
        return unlockedUserList;
    }
}
