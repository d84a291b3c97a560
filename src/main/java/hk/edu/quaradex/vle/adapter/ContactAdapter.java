/*
 * Binds a list of Contact objects to rows inflated from contacts_list. Each row shows the
 * contact's label and optional name, plus email and phone buttons that open a mail chooser or the
 * dialer. The list is supplied through setContactList, which redraws every row. Until then the
 * adapter reports zero rows.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.model.Contact;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {
    /**
     * Held by reference to the caller's list, not copied. It is null until setContactList is
     * called.
     */
    private List<Contact> contactList;
    /**
     * Used both to inflate rows and to resolve and start the email and dial intents from the click
     * handlers.
     */
    private Context context;

    private static final String TAG = ContactAdapter.class.getSimpleName();

    public ContactAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the whole list and rebinds every visible row. Later edits to the same list object
     * only appear after another notify call.
     */
    public void setContactList(List<Contact> contactList) {
        this.contactList = contactList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the XML layout params apply.
        View theView = LayoutInflater.from(context).inflate(R.layout.contacts_list, parent, false);
        return new ContactViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(ContactAdapter.ContactViewHolder holder, int position) {

        final Contact contact = contactList.get(position);
        holder.tvLabel.setText(contact.getLabel());
        // Only null hides the name; an empty string leaves an empty visible line. The text is
        // cleared in the hidden branch so a recycled row does not keep the previous contact's
        // name.
        if(contact.getName() != null){
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(contact.getName());
        }else{
            holder.tvName.setVisibility(View.GONE);
            holder.tvName.setText("");
        }

        // Null, empty and whitespace-only addresses all hide the button. For example, "  " trims
        // to "" and the button is GONE, so it cannot be tapped.
        if(contact.getEmail() == null || contact.getEmail().trim().equals("")) {
            holder.btnEmail.setVisibility(View.GONE);
        }else{
            holder.btnEmail.setVisibility(View.VISIBLE);
            holder.btnEmail.setText(contact.getEmail());
            holder.btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // EXTRA_EMAIL expects a String array of recipients, so the single address is
                    // wrapped in a one-element array.
                    final String[] addresses = new String[]{contact.getEmail()};

                    // The recipient travels in the extra rather than in the URI, which stays a
                    // bare "mailto:".
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, addresses);

                    // When no installed app handles the intent, the click does nothing instead of
                    // startActivity throwing ActivityNotFoundException.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(Intent.createChooser(intent, "Send mail..."));
                    }
                }
            });
        }

        // Unlike email, only null hides the phone button; an empty string still shows an empty
        // button.
        if(contact.getPhone() == null){
            holder.btnPhone.setVisibility(View.GONE);
            holder.btnPhone.setText("");
        }else{
            holder.btnPhone.setVisibility(View.VISIBLE);
            holder.btnPhone.setText(contact.getPhone());
            holder.btnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The number is appended as-is, so "2345 6789" becomes the URI "tel:2345
                    // 6789".
                    intent.setData(Uri.parse("tel:" + contact.getPhone()));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(Intent.createChooser(intent, "Call"));
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView can be attached before data
        // arrives.
        if (contactList != null)
            return contactList.size();
        return 0;
    }



    /**
     * Looks up the four child views once per inflated row, so later binds reuse them instead of
     * searching the view tree.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel;
        private TextView tvName;
        private MaterialButton btnEmail;
        private MaterialButton btnPhone;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);

            tvLabel = itemView.findViewById(R.id.tvLabel);
            tvName = itemView.findViewById(R.id.tvName);
            btnEmail = itemView.findViewById(R.id.btnEmail);
            btnPhone = itemView.findViewById(R.id.btnPhone);

        }
    }
}
