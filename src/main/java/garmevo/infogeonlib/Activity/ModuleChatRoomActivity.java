/*
 * onCreate resolves the room from its extras, attaches four realtime listeners and a broadcast
 * receiver, and wires the buttons. Each listener stores its snapshot or applies deletes, then
 * calls loadChatsFromDb, which rebuilds chats and senderMessages from the local table;
 * ChatListAdapter.rebuildRows flattens those into rows. Sending, liking and deleting write to the
 * realtime database when online, and the change returns through the listeners. An offline text is
 * written to the table directly. The static fields are shared with ModuleChatImageSelectActivity,
 * and onDestroy detaches the listeners and the receiver.
 */
package garmevo.infogeonlib.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Chats.SenderMessage;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleChatDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The discussion of a module, a document or a showcase entry, kept on the realtime database under
 * <chat_type>/<firebaseId> in four lists: messages, replies (messageId = the message's key), likes
 * (messageId = the liked message's key) and deletes (messageId = the removed key). What the lists
 * hold is mirrored into the local chat table, and the screen is drawn from that table, so it also
 * shows messages written offline that ConnectionPushDataToSever sends later.
 */
public class ModuleChatRoomActivity extends AppCompatActivity {

    /**
     * The messages on screen; ModuleChatImageSelectActivity adds the message it has just stored.
     */
    public static List<ModuleChatDataBean> chats = new ArrayList<>();
    /**
     * Key of the newest message this user sent; the list scrolls to it when it arrives.
     */
    public static String lastAccessKey = "";
    /**
     * Set by ModuleChatImageSelectActivity after it stored a photo message, with the key of the
     * message replied to ("" for a new message).
     */
    public static boolean onImageattachsend = false;
    public static String onImageattachsendReplyRef = "";

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private SharedPreferences sharedPreferences;
    /**
     * firebaseId and chat_type together form the realtime path; chat_type falls back to "channels"
     * when missing.
     */
    private String firebaseId, chat_type, chatName, mid, userID, userName;
    /**
     * Key of the message being replied to, or "" for a new message. It decides which list
     * sendTextMessage writes to and is handed to the image screen.
     */
    private String chatReplyRef = "";

    TextView chatBackButton, chatRoomTitle, chatExportButton, chatReportButton, noChatText, replyingToText, cancelReply, chatSendButton;
    RecyclerView chatRecyclerView;
    LinearLayout replyBarLL;
    ImageView chatImageButton;
    EditText chatEditText;

    DatabaseReference messagesRef, repliesRef, likesRef, deletesRef;
    ArrayList<SenderMessage> senderMessages = new ArrayList<>();
    /**
     * Message key to like count; rebuilt on every load.
     */
    HashMap<String, Integer> likeCount = new HashMap<>();
    /**
     * Keys this user has liked; likeMessage ignores taps on these.
     */
    HashSet<String> likedByMe = new HashSet<>();
    /**
     * Keys whose replies are shown. It lives only in memory and survives reloads, so open threads
     * stay open while the screen exists.
     */
    HashSet<String> expandedMessages = new HashSet<>();
    /**
     * Keys named by the deletes list. They are skipped both when storing snapshots and when
     * drawing, and the set only grows while the screen exists.
     */
    HashSet<String> deletedKeys = new HashSet<>();
    ChatListAdapter chatListAdapter;
    ModuleChatReceiver moduleChatReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_chat_room_layout);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        userID = sharedPreferences.getString("uid", "");
        userName = sharedPreferences.getString("first_name", "") + " " + sharedPreferences.getString("last_name", "");

        firebaseId = getIntent().getStringExtra("firebaseId");
        chat_type = getIntent().getStringExtra("chat_type");
        chatName = getIntent().getStringExtra("chatName");
        mid = getIntent().getStringExtra("mid");
        if (chat_type == null || chat_type.isEmpty()) {
            chat_type = "channels";
        }

        chatBackButton = (TextView) findViewById(R.id.chatBackButton);
        chatRoomTitle = (TextView) findViewById(R.id.chatRoomTitle);
        chatExportButton = (TextView) findViewById(R.id.chatExportButton);
        chatReportButton = (TextView) findViewById(R.id.chatReportButton);
        noChatText = (TextView) findViewById(R.id.noChatText);
        replyingToText = (TextView) findViewById(R.id.replyingToText);
        cancelReply = (TextView) findViewById(R.id.cancelReply);
        chatSendButton = (TextView) findViewById(R.id.chatSendButton);
        chatRecyclerView = (RecyclerView) findViewById(R.id.chatRecyclerView);
        replyBarLL = (LinearLayout) findViewById(R.id.replyBarLL);
        chatImageButton = (ImageView) findViewById(R.id.chatImageButton);
        chatEditText = (EditText) findViewById(R.id.chatEditText);
        chatRoomTitle.setText(chatName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // stackFromEnd keeps a short list at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatListAdapter = new ChatListAdapter();
        chatRecyclerView.setAdapter(chatListAdapter);

        DatabaseReference chatReference = FirebaseDatabase.getInstance().getReference().child(chat_type).child(firebaseId);
        messagesRef = chatReference.child("messages");
        repliesRef = chatReference.child("replies");
        likesRef = chatReference.child("likes");
        deletesRef = chatReference.child("deletes");
        // Deletes are listened to first, so messages removed elsewhere are not stored again.
        deletesRef.addValueEventListener(deletesListener);
        messagesRef.addValueEventListener(messagesListener);
        repliesRef.addValueEventListener(repliesListener);
        likesRef.addValueEventListener(likesListener);

        // Both actions lead to the same reload.
        IntentFilter filter = new IntentFilter("garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE");
        filter.addAction("garmevo.garvezo.intent.action.DATA_PROCESS_CHAT_COUNT_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        moduleChatReceiver = new ModuleChatReceiver();
        // From API 33 the overload that takes a flags argument is used.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(moduleChatReceiver, filter, 2);
        } else {
            registerReceiver(moduleChatReceiver, filter);
        }

        chatBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chatSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
        chatImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModuleChatRoomActivity.this, ModuleChatImageSelectActivity.class);
                intent.putExtra("firebaseId", firebaseId);
                intent.putExtra("chat_type", chat_type);
                // The reply target and the typed text travel to the image screen, so a photo can
                // be sent as a reply with a caption; the input is cleared here.
                intent.putExtra("chatReplyRef", chatReplyRef);
                intent.putExtra("msgText", chatEditText.getText().toString());
                startActivity(intent);
                chatEditText.setText("");
            }
        });
        cancelReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplyTarget(null);
            }
        });
        chatExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModuleChatRoomActivity.this, ModuleChatExportActivity.class);
                intent.putExtra("firebaseId", firebaseId);
                intent.putExtra("chat_type", chat_type);
                startActivity(intent);
            }
        });
        chatReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModuleChatRoomActivity.this, ModuleChatReportActivity.class);
                intent.putExtra("mid", mid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A photo message stored by ModuleChatImageSelectActivity is in the table already; a reply
        // opens its message so it can be seen.
        if (onImageattachsend) {
            // The flag is cleared first so one stored photo is handled only once.
            onImageattachsend = false;
            if (onImageattachsendReplyRef != null && !onImageattachsendReplyRef.isEmpty()) {
                expandedMessages.add(onImageattachsendReplyRef);
            }
            onImageattachsendReplyRef = "";
            // The reply bar closes because the reply was already sent from the other screen.
            setReplyTarget(null);
        }
        // Every resume reloads the table and scrolls to the end.
        loadChatsFromDb(true);
        markChatRead();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also recorded on pause, so messages seen while the screen was open count as read on
        // leaving.
        markChatRead();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached here so snapshots stop arriving for a destroyed activity.
        messagesRef.removeEventListener(messagesListener);
        repliesRef.removeEventListener(repliesListener);
        likesRef.removeEventListener(likesListener);
        deletesRef.removeEventListener(deletesListener);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that error is only logged.
        try {
            unregisterReceiver(moduleChatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything up to now counts as read, which the unread counts of the module lists use.
     */
    private void markChatRead() {
        // The stored delete key is written back as it is, so the sync keeps its start point.
        String deleteKey = garvezoDatabaseHandler.getModuleChatDeleteKeyByFirebaseID(firebaseId);
        // A missing delete key is stored as "", and the read time is the current unix time.
        garvezoDatabaseHandler.insertModuleChatKeyTimestampData(firebaseId, deleteKey == null ? "" : deleteKey, GarvezoUtil.getUnixTime());
    }

    /**
     * Rebuilds the list from the local table: messages with their replies as children, like
     * counts per message and the messages this user has liked.
     */
    private void loadChatsFromDb(boolean scrollToEnd) {
        // The second argument picks which list is read: 0, 1 and 2 here fill messages, replies and
        // likes.
        ArrayList<ModuleChatDataBean> messages = garvezoDatabaseHandler.getAllChatListByFirebaseId(firebaseId, 0);
        ArrayList<ModuleChatDataBean> replies = garvezoDatabaseHandler.getAllChatListByFirebaseId(firebaseId, 1);
        ArrayList<ModuleChatDataBean> likes = garvezoDatabaseHandler.getAllChatListByFirebaseId(firebaseId, 2);
        // Rows written offline are kept apart from the synced ones until they are sent.
        for (ModuleChatDataBean pending : garvezoDatabaseHandler.getAllPendingUploadChatList()) {
            if (firebaseId.equals(pending.getFirebaseId())) {
                ("1".equals(pending.getIsReply()) ? replies : messages).add(pending);
            }
        }
        HashMap<String, List<ModuleChatDataBean>> repliesByMessage = new HashMap<>();
        // Replies are grouped under messageId, the key of the message they answer. A reply whose
        // message is absent is grouped but never drawn, since only messages in the loop below
        // fetch their group.
        for (ModuleChatDataBean reply : replies) {
            if (deletedKeys.contains(reply.getKeyId())) {
                continue;
            }
            if (!repliesByMessage.containsKey(reply.getMessageId())) {
                repliesByMessage.put(reply.getMessageId(), new ArrayList<ModuleChatDataBean>());
            }
            repliesByMessage.get(reply.getMessageId()).add(reply);
        }
        likeCount.clear();
        likedByMe.clear();
        // For example, three like rows for key K, one of them from this user, give likeCount K = 3
        // and put K in likedByMe.
        for (ModuleChatDataBean like : likes) {
            Integer count = likeCount.get(like.getMessageId());
            likeCount.put(like.getMessageId(), count == null ? 1 : count + 1);
            if (userID.equals(like.getSenderId())) {
                likedByMe.add(like.getMessageId());
            }
        }
        // chats is static and shared, so it is cleared and refilled here together with
        // senderMessages.
        chats.clear();
        senderMessages.clear();
        for (ModuleChatDataBean message : messages) {
            if (deletedKeys.contains(message.getKeyId())) {
                continue;
            }
            chats.add(message);
            List<ModuleChatDataBean> children = repliesByMessage.get(message.getKeyId());
            // A message without replies gets an empty list, so the adapter can always read the
            // child list.
            senderMessages.add(new SenderMessage(message, children == null ? new ArrayList<ModuleChatDataBean>() : children));
        }
        chatListAdapter.rebuildRows();
        noChatText.setVisibility(senderMessages.isEmpty() ? View.VISIBLE : View.GONE);
        // lastAccessKey is set by an online send. The first reload that finds that key scrolls to
        // it and clears it; until then later reloads keep looking. Otherwise a reload scrolls to
        // the end only when asked.
        int lastAccessRow = chatListAdapter.rowOfKey(lastAccessKey);
        if (lastAccessRow >= 0) {
            chatRecyclerView.scrollToPosition(lastAccessRow);
            lastAccessKey = "";
        } else if (scrollToEnd && chatListAdapter.getItemCount() > 0) {
            chatRecyclerView.scrollToPosition(chatListAdapter.getItemCount() - 1);
        }
    }

    /**
     * Copies one list of the realtime database into the local table, flagged the way
     * DownloadContentService flags it (isReply / isLike, status "0" = on the server).
     */
    private void storeSnapshot(DataSnapshot dataSnapshot, String isReply, String isLike) {
        List<ModuleChatDataBean> chatList = new ArrayList<>();
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            // Keys already known to be deleted are not written back, because every value event
            // delivers the whole list again.
            if (deletedKeys.contains(data.getKey())) {
                continue;
            }
            // The flags set below overwrite whatever the mapped bean held, so each stored row
            // records which list it came from.
            ModuleChatDataBean chatBean = data.getValue(ModuleChatDataBean.class);
            chatBean.setIsLike(isLike);
            chatBean.setIsReply(isReply);
            chatBean.setStatus("0");
            // The server key becomes keyId, the value that replies, likes and deletes point to.
            chatBean.setKeyId(data.getKey());
            chatBean.setFirebaseId(firebaseId);
            chatList.add(chatBean);
        }
        // An empty list is not inserted, but the view still reloads.
        if (chatList.size() > 0) {
            garvezoDatabaseHandler.insertModuleChatData(chatList);
        }
        // Reloads caused by a sync keep the current scroll position.
        loadChatsFromDb(false);
    }

    ValueEventListener messagesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Messages are stored with isReply "0" and isLike "0".
            storeSnapshot(dataSnapshot, "0", "0");
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    ValueEventListener repliesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Replies are stored with isReply "1".
            storeSnapshot(dataSnapshot, "1", "0");
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    ValueEventListener likesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Likes are stored with isLike "1".
            storeSnapshot(dataSnapshot, "0", "1");
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Applies the deletes list to the local table and remembers the removed keys. The last delete
     * key applied is stored, as DownloadContentService does.
     */
    ValueEventListener deletesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                ModuleChatDataBean deleted = data.getValue(ModuleChatDataBean.class);
                // deletedKeys.add returns false for a key already present, so each delete is
                // applied once while the screen exists; entries without a messageId are skipped.
                if (deleted.getMessageId() != null && deletedKeys.add(deleted.getMessageId())) {
                    // The empty time argument is passed only when the delete key is recorded.
                    garvezoDatabaseHandler.insertModuleChatKeyTimestampData(firebaseId, data.getKey(), "");
                    garvezoDatabaseHandler.deleteModuleChatData(firebaseId, deleted.getMessageId());
                }
            }
            loadChatsFromDb(false);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Online, the message goes straight to the realtime database and comes back through the
     * listener. Offline it is stored with status "1" under a time key, and ConnectionPushDataToSever
     * sends it when the device is online again.
     */
    private void sendTextMessage() {
        // Blank or whitespace-only text is not sent.
        String text = chatEditText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ModuleChatDataBean chatObj = new ModuleChatDataBean();
        chatObj.setTimestamp(GarvezoUtil.getUnixTime());
        chatObj.setText(text);
        chatObj.setSenderName(userName);
        chatObj.setSenderId(userID);
        if (!chatReplyRef.isEmpty()) {
            // For a reply, messageId carries the parent's key, and the parent is opened so the
            // reply shows once it arrives.
            chatObj.setMessageId(chatReplyRef);
            expandedMessages.add(chatReplyRef);
        }
        if (GarvezoUtil.isOnline(this)) {
            if (chatReplyRef.isEmpty()) {
                // push creates the key locally before the write, so lastAccessKey is known before
                // the listener returns the message.
                String key = messagesRef.push().getKey();
                lastAccessKey = key;
                messagesRef.child(key).setValue(chatObj);
            } else {
                // Replies set no scroll target.
                repliesRef.push().setValue(chatObj);
            }
        } else {
            // The same time string serves as key and timestamp.
            String keyRef = GarvezoUtil.getUnixTime();
            chatObj.setKeyId(keyRef);
            chatObj.setTimestamp(keyRef);
            chatObj.setFirebaseId(firebaseId);
            // Status "1" marks an unsent row: it shows the pending label, hides like and reply,
            // and is deleted only locally.
            chatObj.setStatus("1");
            chatObj.setIsLike("0");
            chatObj.setIsReply(chatReplyRef.isEmpty() ? "0" : "1");
            List<ModuleChatDataBean> chat = new ArrayList<>();
            chat.add(chatObj);
            garvezoDatabaseHandler.insertModuleChatData(chat);
            loadChatsFromDb(true);
        }
        // Both paths clear the input and the reply target.
        chatEditText.setText("");
        setReplyTarget(null);
    }

    private void setReplyTarget(ModuleChatDataBean message) {
        if (message == null) {
            chatReplyRef = "";
            replyBarLL.setVisibility(View.GONE);
        } else {
            chatReplyRef = message.getKeyId();
            // A message with no text, such as a photo, is quoted as empty.
            replyingToText.setText(getString(R.string.learn_replying_to) + " " + message.getSenderName() + ": " + (message.getText() == null ? "" : message.getText()));
            replyBarLL.setVisibility(View.VISIBLE);
            chatEditText.requestFocus();
        }
    }

    private void likeMessage(ModuleChatDataBean message) {
        if (likedByMe.contains(message.getKeyId())) {
            return;
        }
        // Likes are never queued offline; the user is asked to reconnect instead.
        if (!GarvezoUtil.isOnline(this)) {
            GarvezoUtil.showToast(this, "Please connect to internet and try.");
            return;
        }
        ModuleChatDataBean like = new ModuleChatDataBean();
        like.setMessageId(message.getKeyId());
        like.setSenderId(userID);
        like.setSenderName(userName);
        like.setTimestamp(GarvezoUtil.getUnixTime());
        // The like comes back through likesListener and is counted in loadChatsFromDb.
        likesRef.push().setValue(like);
    }

    /**
     * A message still waiting to be sent is only removed locally. A sent one is removed from its
     * list and recorded under deletes, which tells the other devices to drop it too.
     */
    private void confirmDeleteMessage(final ModuleChatDataBean message) {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Delete this message?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An unsent row has nothing on the server to remove.
                        if ("1".equals(message.getStatus())) {
                            garvezoDatabaseHandler.deleteModuleChatData(firebaseId, message.getKeyId());
                        } else if (GarvezoUtil.isOnline(ModuleChatRoomActivity.this)) {
                            ("1".equals(message.getIsReply()) ? repliesRef : messagesRef).child(message.getKeyId()).removeValue();
                            ModuleChatDataBean delete = new ModuleChatDataBean();
                            delete.setMessageId(message.getKeyId());
                            delete.setSenderId(userID);
                            delete.setTimestamp(GarvezoUtil.getUnixTime());
                            deletesRef.push().setValue(delete);
                            // Added before this delete returns through deletesListener, so the
                            // listener treats it as already applied.
                            deletedKeys.add(message.getKeyId());
                            garvezoDatabaseHandler.deleteModuleChatData(firebaseId, message.getKeyId());
                        } else {
                            GarvezoUtil.showToast(ModuleChatRoomActivity.this, "Please connect to internet and try.");
                        }
                        // Reloads after every branch; the offline refusal leaves the list
                        // unchanged.
                        loadChatsFromDb(false);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private String getFormattedTime(String unixSeconds) {
        try {
            // Seconds are multiplied by 1000; null or unparsable text throws and gives "".
            return new SimpleDateFormat("dd MMM, hh:mm a").format(new Date(Long.parseLong(unixSeconds) * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Redraws the list when a message sent from the outbox got its server key, or when a sync
     * stored new messages.
     */
    public class ModuleChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both broadcast actions lead to the same reload without scrolling.
            loadChatsFromDb(false);
        }
    }

    /**
     * Shows each message, followed by its replies when the message is opened.
     */
    class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
        // One row per message, then its replies when expanded; parentRows[i] is the message of row i.
        ArrayList<ModuleChatDataBean> rows = new ArrayList<>();
        ArrayList<SenderMessage> parentRows = new ArrayList<>();

        /**
         * For example, message A with two replies and open, then message B with one reply and
         * closed, gives rows A, a1, a2, B and parentRows A, A, A, B.
         */
        void rebuildRows() {
            rows.clear();
            parentRows.clear();
            for (SenderMessage senderMessage : senderMessages) {
                rows.add(senderMessage.getName());
                parentRows.add(senderMessage);
                if (expandedMessages.contains(senderMessage.getName().getKeyId())) {
                    for (ModuleChatDataBean reply : senderMessage.getChildList()) {
                        rows.add(reply);
                        parentRows.add(senderMessage);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * A linear scan that returns -1 for a null or empty key, or for a key not shown, such as a
         * reply whose thread is closed.
         */
        int rowOfKey(String key) {
            if (key == null || key.isEmpty()) {
                return -1;
            }
            for (int i = 0; i < rows.size(); i++) {
                if (key.equals(rows.get(i).getKeyId())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_chat_room_message_row, parent, false);
            return new ChatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            final ModuleChatDataBean chat = rows.get(position);
            final SenderMessage senderMessage = parentRows.get(position);
            // A row is a reply when it is not the parent's own bean object; rows holds those very
            // objects, so comparing references is enough.
            final boolean isReply = senderMessage.getName() != chat;
            boolean isMine = userID.equals(chat.getSenderId());

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.chatMessageLL.getLayoutParams();
            // Margins are in pixels: 48 indents replies, 6 is used for messages.
            params.leftMargin = isReply ? 48 : 6;
            holder.chatMessageLL.setLayoutParams(params);
            holder.chatMessageLL.setBackgroundColor(isMine ? 0xFFE3F2FD : 0xFFFFFFFF);
            holder.chatSenderName.setText(isMine ? getString(R.string.learn_you) : chat.getSenderName());
            holder.chatTime.setText(getFormattedTime(chat.getTimestamp()));
            holder.chatText.setText(chat.getText());
            // The text view is hidden for photo-only messages.
            holder.chatText.setVisibility(chat.getText() == null || chat.getText().isEmpty() ? View.GONE : View.VISIBLE);
            holder.chatPending.setVisibility("1".equals(chat.getStatus()) ? View.VISIBLE : View.GONE);

            // A photo still waiting to be sent is named by its storage path and read from the
            // local chat folder; a sent one is loaded from its stored reference.
            if (chat.getPhotoURL() != null && !chat.getPhotoURL().isEmpty()) {
                // The local copy is looked for as ChatImages/<photoURL> under the app's external
                // "Garmevo" folder. When it is absent, the photoURL string itself is given to
                // Glide.
                File localPhoto = new File(getExternalFilesDir("Garmevo"), "/ChatImages/" + chat.getPhotoURL());
                holder.chatPhoto.setVisibility(View.VISIBLE);
                Glide.with(ModuleChatRoomActivity.this).load(localPhoto.exists() ? localPhoto : chat.getPhotoURL())
                        .placeholder(R.drawable.channels_default_image).into(holder.chatPhoto);
            } else {
                holder.chatPhoto.setVisibility(View.GONE);
            }

            // Only the user's own messages and replies can be deleted.
            holder.chatDelete.setVisibility(isMine ? View.VISIBLE : View.GONE);
            holder.chatDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteMessage(chat);
                }
            });

            if (isReply) {
                holder.chatLike.setVisibility(View.GONE);
                holder.chatReply.setVisibility(View.GONE);
                holder.chatRepliesCount.setVisibility(View.GONE);
                // Replies get no like, reply or count controls.
                return;
            }
            Integer likes = likeCount.get(chat.getKeyId());
            // Messages still waiting to be sent have no server key to like or reply to.
            holder.chatLike.setVisibility("1".equals(chat.getStatus()) ? View.GONE : View.VISIBLE);
            // For example, 3 likes with one from this user shows the liked label followed by "
            // (3)".
            holder.chatLike.setText((likedByMe.contains(chat.getKeyId()) ? getString(R.string.learn_liked) : getString(R.string.learn_like))
                    + " (" + (likes == null ? 0 : likes) + ")");
            holder.chatLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeMessage(chat);
                }
            });
            holder.chatReply.setVisibility("1".equals(chat.getStatus()) ? View.GONE : View.VISIBLE);
            holder.chatReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReplyTarget(chat);
                }
            });
            int replyCount = senderMessage.getChildList().size();
            // Visibility follows isVegetarian, and the count is the size of the child list whether
            // or not the thread is open.
            holder.chatRepliesCount.setVisibility(senderMessage.isVegetarian() ? View.GONE : View.VISIBLE);
            holder.chatRepliesCount.setText((expandedMessages.contains(chat.getKeyId()) ? getString(R.string.learn_hide_replies) : getString(R.string.learn_show_replies)) + " (" + replyCount + ")");
            holder.chatRepliesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true when the thread was open; otherwise it is opened.
                    if (!expandedMessages.remove(chat.getKeyId())) {
                        expandedMessages.add(chat.getKeyId());
                    }
                    // Only the flattening changes, so rows are rebuilt without reading the table.
                    rebuildRows();
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class ChatViewHolder extends RecyclerView.ViewHolder {
            LinearLayout chatMessageLL;
            TextView chatSenderName, chatTime, chatText, chatLike, chatReply, chatRepliesCount, chatDelete, chatPending;
            ImageView chatPhoto;

            ChatViewHolder(View view) {
                super(view);
                chatMessageLL = (LinearLayout) view.findViewById(R.id.chatMessageLL);
                chatSenderName = (TextView) view.findViewById(R.id.chatSenderName);
                chatTime = (TextView) view.findViewById(R.id.chatTime);
                chatText = (TextView) view.findViewById(R.id.chatText);
                chatPhoto = (ImageView) view.findViewById(R.id.chatPhoto);
                chatLike = (TextView) view.findViewById(R.id.chatLike);
                chatReply = (TextView) view.findViewById(R.id.chatReply);
                chatRepliesCount = (TextView) view.findViewById(R.id.chatRepliesCount);
                chatDelete = (TextView) view.findViewById(R.id.chatDelete);
                chatPending = (TextView) view.findViewById(R.id.chatPending);
            }
        }
    }
}
