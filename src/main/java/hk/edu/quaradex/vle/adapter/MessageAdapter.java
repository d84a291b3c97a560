/*
 * Lists messages with subject, body, a New badge, a flag badge and timing text. A tap opens
 * MessageDetailActivity for a result, passing the school model, the message id, its row position
 * and the search mode. The adapter keeps the full messageList and the shown messageFilterList. The
 * tag filter rebuilds only the shown list. The helpers for updating a flag, removing by id and
 * lookup by position or id all act on the shown list.
 */
package hk.edu.quaradex.vle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.model.Message;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.ui.MessageDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> implements Filterable {
    /**
     * The full list and the source for each filtering pass.
     */
    private List<Message> messageList;
    /**
     * The list bound to rows. Until a filter result is published it is the same object as
     * messageList, so edits made through it also change messageList.
     */
    private List<Message> messageFilterList;
    /**
     * Read only when building the detail intent; the adapter's own display does not depend on it.
     */
    private boolean searchMode = false;
    private SchoolModel schoolModel;
    private Context context;
    /**
     * The RecyclerView last passed to onCreateViewHolder. It is set before any row is bound.
     */
    private ViewGroup parentView;

    private static final String TAG = "MessageAdapter";

    public MessageAdapter(Context context, SchoolModel schoolModel){
        this.context = context;
        this.schoolModel = schoolModel;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
        this.messageFilterList = messageList;
        // messageList must be non-null, since its size is logged.
        Log.d(TAG, "messageList count:" + messageList.size());
        notifyDataSetChanged();
    }

    /**
     * position indexes the shown list, and an out-of-range index throws, since it is not checked.
     * Every row is redrawn after the flag changes.
     */
    public void updateItemFlagged(int position,String flagged) {
        if(messageFilterList != null) {
            Message message = messageFilterList.get(position);
            if (message != null) {
                message.setFlagged(flagged);
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Removes the message from the shown list. With no filter applied, that is the full list as
     * well. The loop stops at the match, since the list has just changed under it. Any exception
     * is logged with the id and otherwise ignored.
     */
    public void removeItemById(String messageId){
        try{
            int position=0;
            for(Message m:messageFilterList){
                if(m.getId().equals(messageId)){
                    messageFilterList.remove(m);
                    notifyItemRemoved(position);
                    // Rows after the removed one are rebound, so the position captured in each
                    // click listener matches its new index.
                    notifyItemRangeChanged(position, messageFilterList.size());
                    break;
                }
                position++;
            }
        }catch(Exception e){
            Log.d(TAG, "message removeitem :" + messageId);
        }
    }

    public Message getItem(int position) {
        return messageFilterList.get(position);
    }
    /**
     * Returns the index in the shown list. It returns 0 both for the first message and for an id
     * that is not present.
     */
    public int getPosition(String id) {
        for(int i=0;i<messageFilterList.size();i++){
            if(messageFilterList.get(i).getId().equals(id)){
                return i;
            }
        }
        return 0;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so onBindViewHolder can reach the parent view.
        parentView = parent;
        View theView = LayoutInflater.from(context).inflate(R.layout.message_list, parent, false);
        return new MessageViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        final Message message = messageFilterList.get(position);

        FrameLayout layout = parentView.findViewById(R.id.flMessage);

        // The listener captures position at bind time, which is why removals rebind the following
        // rows.
        holder.itemView.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Log.d(TAG, "itemview click:" + message.getSubject());
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("SchoolModel", schoolModel);

                intent.putExtra("id", message.getId());
                // This is the index in the shown list, which may be filtered, as of the last bind.
                intent.putExtra("position", position);
                intent.putExtra("searchMode", isSearchMode());

                ((Activity) context).startActivityForResult(intent, Constants.REQUEST_MESSAGE_CODE);
            }
        });

        holder.tvMessageSubject.setText(message.getSubject());
        holder.tvMessageContent.setText(message.getMessage());
        // getNew() must be non-null. INVISIBLE keeps the badge's space so the row layout does not
        // shift, while the flag badge below uses GONE and gives up its space.
        if(message.getNew().equals("1"))
            holder.btnMessageNew.setVisibility(View.VISIBLE);
        else
            holder.btnMessageNew.setVisibility(View.INVISIBLE);
        holder.tvMessageTiming.setText(message.getTiming());
        if(message.getFlagged().equals("1"))
            holder.btnMessageFlagged.setVisibility(View.VISIBLE);
        else
            holder.btnMessageFlagged.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        if (messageFilterList != null)
            return messageFilterList.size();
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Tags match as whole comma-separated entries, as in DiaryAdapter. Matching
                // messages are added as the same objects, not copies. Every message's getTagged()
                // must be non-null. The result is built in a local list; the shown list changes
                // only in publishResults.
                List<Message> filterList = new ArrayList<>();
                String tags = constraint.toString();
                String[] tagsArr = tags.split(",");
                Log.d(TAG, "getFilter tags: " + tags);
                for(Message m:messageList){
                    String[] dtArr = m.getTagged().split(",");
                    // For example, the constraint "urgent" keeps a message tagged "urgent,exam"
                    // and drops one tagged "exam".
                    if(!Collections.disjoint(Arrays.asList(tagsArr), Arrays.asList(dtArr))){
                        filterList.add(m);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After a publish the shown list is a separate list, so removeItemById and
                // updateItemFlagged no longer reach messageList through it.
                messageFilterList = (List<Message>)results.values;
                notifyDataSetChanged();
            }
        };
    }




    /**
     * Looks up the five child views once per inflated message row.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMessageSubject;
        private TextView tvMessageContent;
        private MaterialButton btnMessageNew;
        private TextView tvMessageTiming;
        private MaterialButton btnMessageFlagged;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvMessageSubject = itemView.findViewById(R.id.tvMessageSubject);
            tvMessageContent = itemView.findViewById(R.id.tvMessageContent);
            btnMessageNew = itemView.findViewById(R.id.btnMessageNew);
            tvMessageTiming = itemView.findViewById(R.id.tvMessageTiming);
            btnMessageFlagged = itemView.findViewById(R.id.btnMessageFlagged);
        }
    }
}
