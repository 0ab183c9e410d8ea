/*
 * Drives the module's discussion screen end to end through its controls. chatRoom opens the
 * discussion from the Oven Check module, send types and submits a message, and row climbs from a
 * shown text to its enclosing message row so a test can press that row's reply, like or delete
 * control. The tests cover posting, replying, liking, receiving a message written straight into
 * the realtime database under channels/chat-202/messages, deleting after a confirmation, posting a
 * photo with a caption, exporting the conversation to a mail intent and filing a report.
 * AndroidSystem.settle runs after each action whose effect arrives later, before the screen is
 * checked.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** The module's discussion on the realtime database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "h1000dp")
public class ModuleChatJobTest {

    @Test
    public void ashaDiscussesOvenCheckWithRavi() throws Exception {
        Activity chat = chatRoom();
        assertEquals("Oven Check", QuizJobTest.text(chat, R.id.chatRoomTitle));
        send(chat, "Who has the new trays?");
        assertTrue(StandIn.shows(chat, "Who has the new trays?"));

        // Reply is pressed on the original message's row, so the next send is threaded under it
        // and the reply counter becomes one.
        row(chat, "Who has the new trays?").findViewById(R.id.chatReply).performClick();
        assertEquals("Replying to Asha Rao: Who has the new trays?", QuizJobTest.text(chat, R.id.replyingToText));
        send(chat, "The north store has them.");
        assertTrue(StandIn.shows(chat, "The north store has them."));
        assertTrue(StandIn.shows(chat, "Hide replies (1)"));

        row(chat, "Who has the new trays?").findViewById(R.id.chatLike).performClick();
        // The like only shows after settling, so the label is checked afterwards.
        AndroidSystem.settle();
        assertTrue(StandIn.shows(chat, "Liked (1)"));

        // A message written into the database directly, as another device would, with the fields
        // the chat reads; the timestamp is in seconds, hence the division by 1000.
        Map<String, Object> ravi = new HashMap<>();
        ravi.put("text", "Ask me before ordering more.");
        ravi.put("senderName", "Ravi Menon");
        ravi.put("senderId", "13");
        ravi.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // push() creates a new unique child key, so the message is added beside the existing ones
        // instead of replacing one.
        FirebaseDatabase.getInstance().getReference("channels/chat-202/messages").push().setValue(ravi);
        AndroidSystem.settle();
        assertTrue(StandIn.shows(chat, "Ask me before ordering more."));
        assertTrue(StandIn.shows(chat, "Ravi Menon"));

        row(chat, "Who has the new trays?").findViewById(R.id.chatDelete).performClick();
        // Delete asks for confirmation; the message is removed only when the positive button is
        // answered.
        QuizJobTest.answer(DialogInterface.BUTTON_POSITIVE);
        // Only the deleted message disappears; the message from the other sender stays.
        assertFalse(StandIn.shows(chat, "Who has the new trays?"));
        assertTrue(StandIn.shows(chat, "Ask me before ordering more."));
    }

    @Test
    public void aPhotoIsStoredAndPostedWithItsCaption() throws Exception {
        Activity chat = chatRoom();
        // The image button opens a separate photo screen; tapping linear2 in its latest dialog
        // starts an activity whose intent is kept as pick.
        chat.findViewById(R.id.chatImageButton).performClick();
        Activity photo = AndroidSystem.next();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
        Intent pick = shadowOf(AndroidSystem.app()).getNextStartedActivity();
        // An 8 by 8 JPEG written to the photo screen's cache serves as the picked image.
        File shelf = new File(photo.getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(shelf)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered to the photo screen with the file's URI, the way a picker
        // returns its choice.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shelf)));
        ((EditText) photo.findViewById(R.id.chatEditText)).setText("Our oven shelf");
        photo.findViewById(R.id.chatSendButton).performClick();
        AndroidSystem.settle();
        // The chat screen is resumed so it shows the photo message that was just posted.
        QuizJobTest.resume(chat);

        View posted = row(chat, "Our oven shelf");
        assertEquals(View.VISIBLE, posted.findViewById(R.id.chatPhoto).getVisibility());
        // A new photo post starts with zero likes.
        assertTrue(StandIn.shows(chat, "Like (0)"));
    }

    @Test
    public void theConversationIsExportedForMailAndReportedToTheAdmin() throws Exception {
        Activity chat = chatRoom();
        send(chat, "Trays arrive on Monday.");
        // Export writes to external storage, so write permission is granted before tapping it.
        shadowOf(AndroidSystem.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandIn.tap(chat, "Export");
        AndroidSystem.next();
        // Waits until the export has started an activity; that intent carries the mail intent in
        // EXTRA_INTENT, as a chooser does.
        AndroidSystem.waitFor(() -> shadowOf(AndroidSystem.app()).peekNextStartedActivity() != null);
        Intent mail = shadowOf(AndroidSystem.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached file holds each message as the sender's name, then " :" and the text.
        assertTrue(new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.UTF_8).contains("Asha Rao :Trays arrive on Monday."));

        StandIn.tap(chat, "Report");
        Activity report = AndroidSystem.next();
        ((TextView) report.findViewById(R.id.longTextView)).setText("Spam about trays");
        report.findViewById(R.id.report).performClick();
        // The report body sent under data holds the typed comment and the module id 202.
        assertEquals("{data={comment=Spam about trays, mid=202}}", String.valueOf(QuizJobTest.upload("info_issue/upload")));
        AndroidSystem.waitFor(() -> StandIn.shows(report, "Thank you. Your report has been sent."));
    }

    /** From the start to the discussion of the module Oven Check. */
    static Activity chatRoom() throws Exception {
        // Reuses QuizJobTest's path to the Oven Check module, then opens its Discussion.
        Activity module = QuizJobTest.ovenCheck();
        StandIn.tap(module, "Discussion");
        return AndroidSystem.next();
    }

    /**
     * Types into the message box and presses send, then settles so the message is stored and shown
     * before the caller checks it.
     */
    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatEditText)).setText(text);
        chat.findViewById(R.id.chatSendButton).performClick();
        AndroidSystem.settle();
    }

    /** The message row that shows text. */
    static View row(Activity chat, String text) {
        // Takes the first view showing the text and walks up its parents to the chatMessageLL row;
        // if no view shows the text, get(0) throws, and if no ancestor has that id, the walk ends
        // in an exception.
        ArrayList<View> found = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (view.getId() != R.id.chatMessageLL) {
            view = (View) view.getParent();
        }
        return view;
    }
}
