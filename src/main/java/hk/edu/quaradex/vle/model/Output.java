package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hk.edu.quaradex.vle.api.VleResponse;

import java.util.ArrayList;

/**
 * The registration server's reply: success, message and data as in every reply, plus
 * emergencydetail, JSON text that App keeps for EmergencyActivity, and the users an unlock key or
 * a restore opened.
 */
public class Output extends VleResponse<String> {
    @Expose
    @SerializedName("emergencydetail")
    private String emergencyDetail;
    @Expose
    @SerializedName("unlockeduserlist")
    private ArrayList<UnlockedUser> unlockedUserList = null;

    public String getEmergencyDetail() {
        return emergencyDetail;
    }

    public ArrayList<UnlockedUser> getUnlockedUserList() {
        return unlockedUserList;
    }
}
