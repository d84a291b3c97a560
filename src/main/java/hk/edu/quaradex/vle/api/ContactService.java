/*
 * Static access to contact lookups through one private instance. getContacts and getTeachers
 * differ only in the action name, "get_contacts" or "get_teachers", which createRequest combines
 * with the caller's parameters. Each returns a Retrofit call for the caller to run.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.ContactGroup;

import retrofit2.Call;

public class ContactService extends VleService<ContactAPI> {
    private static final ContactService service = new ContactService();

    private ContactService() {
        super("ContactService", "Contacts", ContactAPI.class);
    }

    public static Call<VleListResponse<ContactGroup>> getContacts(String token, JsonObject params) {
        return service.getApi(token).getContacts(service.createRequest("get_contacts", params));
    }

    public static Call<VleListResponse<ContactGroup>> getTeachers(String token, JsonObject params) {
        return service.getApi(token).getTeachers(service.createRequest("get_teachers", params));
    }
}
