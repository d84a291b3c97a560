/*
 * Shows contact groups as rows, each with a heading and a nested RecyclerView filled by its own
 * ContactAdapter. The adapter keeps two lists: the full contactGroupList and the shown
 * contactGroupFilterList. setContactGroupList points both at the same list, and the filter
 * rebuilds only the shown one from the full one. All nested lists share one RecycledViewPool, so
 * contact rows inflated for one group can be reused by another.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.Contact;
import hk.edu.quaradex.vle.model.ContactGroup;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupAdapter extends RecyclerView.Adapter<ContactGroupAdapter.ContactGroupViewHolder> implements Filterable {

    private final String apiurl;
    /**
     * The full data set and the source for every filtering pass. Filtering never changes it.
     */
    private List<ContactGroup> contactGroupList;
    /**
     * What onBindViewHolder and getItemCount read. It is the same object as contactGroupList until
     * a filter result is published.
     */
    private List<ContactGroup> contactGroupFilterList;
    private Context context;
    /**
     * Created once in the constructor and handed to every nested list in onBindViewHolder.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Reassigned on each bind, so it refers only to the adapter of the most recently bound group.
     */
    private ContactAdapter contactAdapter;

    private static final String TAG = ContactGroupAdapter.class.getSimpleName();

    public ContactGroupAdapter(Context context, String apiurl) {
        this.context = context;
        this.apiurl = apiurl;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    public void setContactGroupList(List<ContactGroup> contactGroupList) {
        this.contactGroupList = contactGroupList;
        // Both fields hold the same list, so with no filter applied every group is shown.
        this.contactGroupFilterList = contactGroupList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Filter.filter runs performFiltering on a worker thread
        // and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A contact matches when Utils.keywordContain finds the text in its name, label,
                // phone or email. Matches go into new ContactGroup objects, so the original groups
                // keep all their contacts. The result is built in a local list, since this runs on a
                // worker thread while the shown list may still be read for drawing.
                List<ContactGroup> filterList = new ArrayList<>();
                for(ContactGroup g: contactGroupList){
                    List<Contact> newContactList = new ArrayList<>();
                    for(Contact c:g.getContactList()){
                        // The same constraint text is tested against all four fields, and a match
                        // on any one keeps the contact.
                        if(Utils.keywordContain(c.getName(), constraint.toString()) || Utils.keywordContain(c.getLabel(), constraint.toString()) || Utils.keywordContain(c.getPhone(), constraint.toString()) || Utils.keywordContain(c.getEmail(), constraint.toString())){
                            newContactList.add(c);
                        }
                    }
                    // Groups with no matching contact are dropped entirely. For example, a group
                    // of three contacts where none match leaves no heading behind.
                    if(newContactList.size() > 0){
                        // The copy carries only the heading and the matching contacts, so the
                        // original group is untouched for the next pass.
                        ContactGroup newGroup = new ContactGroup();
                        newGroup.setHeading(g.getHeading());
                        newGroup.setContactList(newContactList);
                        filterList.add(newGroup);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a List<ContactGroup> in
                // values. The shown list is replaced wholesale and every row is redrawn.
                contactGroupFilterList = (List<ContactGroup>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public ContactGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.contacts_group_list, parent, false);
        return new ContactGroupViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(ContactGroupAdapter.ContactGroupViewHolder holder, int position) {
        // position indexes the shown list, which may be a filtered subset of contactGroupList.
        ContactGroup contactGroup = contactGroupFilterList.get(position);
        holder.tvHeading.setText(contactGroup.getHeading());

        // A fresh ContactAdapter per bind means a recycled group row always shows this group's
        // contacts, not those of the group it last held.
        contactAdapter = new ContactAdapter(context);
        contactAdapter.setContactList(contactGroup.getContactList());
        holder.rvContact.setAdapter(contactAdapter);
        // Sharing the pool lets contact rows move between the nested lists instead of each list
        // inflating its own.
        holder.rvContact.setRecycledViewPool(recycledViewPool);


    }

    @Override
    public int getItemCount() {
        // Treats a null shown list as zero rows, so the list can be attached before
        // setContactGroupList is called.
        if (contactGroupFilterList != null)
            return contactGroupFilterList.size();
        return 0;
    }



    /**
     * Sets up each inflated group row once. Adding the layout manager and divider here rather than
     * in onBindViewHolder avoids stacking one more divider decoration on every bind.
     */
    public class ContactGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeading;
        private RecyclerView rvContact;

        public ContactGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            tvHeading = itemView.findViewById(R.id.tvHeading);
            rvContact = itemView.findViewById(R.id.rvContact);

            // Uses the outer adapter's context, reachable because this holder is a non-static
            // inner class.
            rvContact.setLayoutManager(new LinearLayoutManager(context));
            DividerItemDecoration itemDecor = new DividerItemDecoration(rvContact.getContext(), DividerItemDecoration.VERTICAL);
            rvContact.addItemDecoration(itemDecor);

        }
    }
}
