/*
 * Lists the modules that the local database reports as having a discussion, each row with an
 * unread-message badge, and opens a module's chat room when its row is tapped. onCreate only wires
 * the views and the back button. onResume reloads both the module list and the unread-count map
 * from GarvezoDatabaseHandler, then installs a fresh adapter. The inner adapter reads the
 * activity's chatUnreadValues map directly, so the map has to be loaded before the adapter is set,
 * which onResume does. An empty list swaps the recycler for the empty-state text.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The modules that have a discussion, each with its count of unread messages, as the
 * "Discussions" learning tile lists them. A row opens the module's chat room.
 */
public class PendingChatModuleListActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    RecyclerView discussionRecyclerView;
    TextView noDiscussionText, discussionBackButton;
    /**
     * Replaced as a whole in onResume rather than appended to; the adapter is always handed the
     * latest list object.
     */
    ArrayList<ModulesDataBean> discussionsModulesList = new ArrayList<>();
    /**
     * Unread message counts keyed by the module's firebase id.
     */
    HashMap<String, Integer> chatUnreadValues = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_chat_module_list_layout);
        // Created once here and reused by every onResume reload.
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        discussionRecyclerView = (RecyclerView) findViewById(R.id.discussionRecyclerView);
        noDiscussionText = (TextView) findViewById(R.id.noDiscussionText);
        discussionBackButton = (TextView) findViewById(R.id.discussionBackButton);
        // Rows are laid out as a vertical list.
        discussionRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        discussionBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened this list.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so the counts drop once a chat room has been read.
        discussionsModulesList = garvezoDatabaseHandler.getModulesListWithDiscussion();
        chatUnreadValues = garvezoDatabaseHandler.getModuleChatUnreadCount("");
        // An empty result hides the recycler and shows the empty-state text; otherwise the two are
        // swapped back, so a list that empties between visits shows correctly.
        if (discussionsModulesList.size() == 0) {
            noDiscussionText.setVisibility(View.VISIBLE);
            discussionRecyclerView.setVisibility(View.GONE);
        } else {
            noDiscussionText.setVisibility(View.GONE);
            discussionRecyclerView.setVisibility(View.VISIBLE);
        }
        // A new adapter on each resume, rather than a notify call, makes every row redraw with
        // both the new list and the new counts.
        discussionRecyclerView.setAdapter(new DiscussionModulesAdapter(this, discussionsModulesList));
    }

    /**
     * Binds ModulesDataBean rows. The unread counts are not stored in the items; they come from
     * the enclosing activity's chatUnreadValues map at bind time.
     */
    class DiscussionModulesAdapter extends RecyclerView.Adapter<DiscussionModulesAdapter.DiscussionViewHolder> {
        Context context;
        ArrayList<ModulesDataBean> items;

        DiscussionModulesAdapter(Context context, ArrayList<ModulesDataBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public DiscussionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_chat_module_row, parent, false);
            return new DiscussionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DiscussionViewHolder holder, int position) {
            // Final so that the click listener below can capture the module bound to this row.
            final ModulesDataBean module = items.get(position);
            // A module without its own chat name shows the module name in its place.
            final String chatName = module.getChatName() != null && !module.getChatName().isEmpty() && !module.getChatName().equals("null")
                    ? module.getChatName() : module.getModule_name();
            holder.discussionChatName.setText(chatName);
            holder.discussionModuleName.setText(module.getModule_name());
            // The placeholder shows in the image slot until Glide finishes loading the module
            // image.
            Glide.with(context).load(module.getModule_image()).placeholder(R.drawable.channels_default_image).into(holder.discussionModuleImage);
            // A module with no entry in the map yields null, which is treated like zero. For
            // example, 3 shows a badge reading "3", while 0 or a missing entry hides it. The else
            // branch is needed because recycled rows may still show an earlier module's badge.
            Integer unread = chatUnreadValues.get(module.getFirebaseId());
            if (unread != null && unread > 0) {
                holder.discussionUnreadCount.setVisibility(View.VISIBLE);
                holder.discussionUnreadCount.setText(String.valueOf(unread));
            } else {
                holder.discussionUnreadCount.setVisibility(View.GONE);
            }
            // Set again on every bind, so a recycled row opens the module it currently shows
            // rather than the one it first held.
            holder.discussionRowLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room gets the resolved chatName, so its title matches the row's label.
                    // chat_type is always "channels" here.
                    Intent messageIntent = new Intent(context, ModuleChatRoomActivity.class);
                    messageIntent.putExtra("firebaseId", module.getFirebaseId());
                    messageIntent.putExtra("chat_type", "channels");
                    messageIntent.putExtra("chid", module.getChid());
                    messageIntent.putExtra("chatName", chatName);
                    messageIntent.putExtra("mid", module.getMid());
                    startActivity(messageIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per module in the list.
            return items.size();
        }

        /**
         * Caches the row's views, which are looked up once per inflated row rather than on every
         * bind.
         */
        class DiscussionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout discussionRowLL;
            ImageView discussionModuleImage;
            TextView discussionChatName, discussionModuleName, discussionUnreadCount;

            DiscussionViewHolder(View view) {
                super(view);
                discussionRowLL = (LinearLayout) view.findViewById(R.id.discussionRowLL);
                discussionModuleImage = (ImageView) view.findViewById(R.id.discussionModuleImage);
                discussionChatName = (TextView) view.findViewById(R.id.discussionChatName);
                discussionModuleName = (TextView) view.findViewById(R.id.discussionModuleName);
                discussionUnreadCount = (TextView) view.findViewById(R.id.discussionUnreadCount);
            }
        }
    }
}
