package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    /**
     * This list is static and shared. Like clicks update it by row position, and the info click
     * reads from it.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
    ModuleDocumentsListAdapter moduleDocsAdapter;
    ArrayList<ModulesDataBean> modulesList;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    HashMap<String, Integer> filesPosition = new HashMap<>();
    LinearLayout.LayoutParams paramsSec1;
    LinearLayout.LayoutParams paramsSec2;

    private String mid, chid;
    int docPos;

    /**
     * Like and view counts are keyed by docid. Comment counts are keyed by the document's firebase
     * id.
     */
    LinkedHashMap<String, Integer> docLikesCount = new LinkedHashMap<>();
    HashMap<String, Integer> docViewsCount = new HashMap<>();
    HashMap<String, Integer> docCommentsCount = new HashMap<>();
    String cmid = "0";

    private boolean docCommentsClicked = false;

    /**
     * There is only one view type. Section rows reuse the document card layout and simply hide the
     * card.
     */
    public class ModuleDocumentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ModuleDocumentsDataBean> items;

        public ModuleDocumentsListAdapter(List<ModuleDocumentsDataBean> models) {
            items = models;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View itemView;
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.module_document_card_view, viewGroup, false);
            return new ListHeaderViewHolder(itemView);

        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ListHeaderViewHolder viewHolder = (ListHeaderViewHolder) holder;
            final ModuleDocumentsDataBean model = items.get(position);

            if (items.get(position).getAllow_likes() == 0) {
                viewHolder.likeLL.setVisibility(View.GONE);

            } else {
                viewHolder.likeLL.setVisibility(View.VISIBLE);

            }

            if (items.get(position).getAllow_comments() == 0) {
                viewHolder.commentLL.setVisibility(View.GONE);
            } else {
                viewHolder.commentLL.setVisibility(View.VISIBLE);

            }

            // An empty firebase id, or the literal text "null", means there is no comment room.
            // Such rows always show "0 Comment", and their comment click does nothing.
            if (!items.get(position).getDoc_firebase_id().equals("") && !items.get(position).getDoc_firebase_id().equals("null")) {

                if (docCommentsCount.get(items.get(position).getDoc_firebase_id()) != null) {
                    String commentsCount = String.valueOf(docCommentsCount.get(items.get(position).getDoc_firebase_id()));
                    // Counts of 0 and 1 use the singular word and anything else the plural. For
                    // example, 1 gives "1 Comment" and 2 gives "2 Comments".
                    if (commentsCount.equals("0") || commentsCount.equals("1")) {
                        viewHolder.tvComment.setText(commentsCount + " Comment");
                    } else {
                        viewHolder.tvComment.setText(commentsCount + " Comments");
                    }
                } else {
                    viewHolder.tvComment.setText("0 Comment");
                }

            } else {
                viewHolder.tvComment.setText("0 Comment");
            }

            viewHolder.commentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("module doc firebase id" + items.get(position).getDoc_firebase_id());
                    if (!items.get(position).getDoc_firebase_id().equals("") && !items.get(position).getDoc_firebase_id().equals("null")) {

                        docCommentsClicked = true;
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                        intent.putExtra("firebaseId", items.get(position).getDoc_firebase_id());
                        intent.putExtra("chat_type", "ModuleDocuments");
                        // The chat room's chid always comes from the first module, so modulesList
                        // must be non-empty when this is clicked.
                        intent.putExtra("chid", modulesList.get(0).getChid());
                        intent.putExtra("chatName", items.get(position).getDoc_name());
                        intent.putExtra("mid", mid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            if (docLikesCount.get(items.get(position).getDocid()) != null) {

                String doclikeCount = String.valueOf(docLikesCount.get(items.get(position).getDocid()));
                if (doclikeCount.equals("0") || doclikeCount.equals("1")) {
                    viewHolder.tvLike.setText(doclikeCount + " Like");
                } else {
                    viewHolder.tvLike.setText(doclikeCount + " Likes");
                }
            } else {
                viewHolder.tvLike.setText("0 Like");
            }

            if (docViewsCount.get(items.get(position).getDocid()) != null) {
                String docviewCount = String.valueOf(docViewsCount.get(items.get(position).getDocid()));
                if (docviewCount.equals("0") || docviewCount.equals("1")) {
                    viewHolder.tvView.setText(docviewCount + " View");
                } else {
                    viewHolder.tvView.setText(docviewCount + " Views");
                }
            } else {
                viewHolder.tvView.setText("0 View");
            }


            // Only rows not yet liked get a like handler, so each document can be liked once from
            // this screen.
            if (items.get(position).getDoc_liked() == 0) {

                viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                viewHolder.likeLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The local database and the server are told of the like first. Only then
                        // is the in-memory count raised and saved back with
                        // updateModuleDocLikedCount.
                        garvezoDatabaseHandler.updateModuleDocLikes(model.getMdid());
                        pushDocumentLikeToServer(items.get(position).getDoc_type(), items.get(position).getDocid());
                        //Increment the stored like count, or start it at 1 if there is none.
                        if (docLikesCount.get(items.get(position).getDocid()) != null) {
                            // If the stored count is 4, it becomes 5 and the label reads "5
                            // Likes". If there is no count yet, it starts at 1 and reads "1 Like".
                            docLikesCount.put(items.get(position).getDocid(), docLikesCount.get(items.get(position).getDocid()) + 1);
                        } else {
                            docLikesCount.put(items.get(position).getDocid(), 1);
                        }
                        String likeCount = String.valueOf(docLikesCount.get(items.get(position).getDocid()));
                        if (likeCount.equals("0") || likeCount.equals("1")) {
                            viewHolder.tvLike.setText(likeCount + " Like");
                        } else {
                            viewHolder.tvLike.setText(likeCount + " Likes");
                        }

                        garvezoDatabaseHandler.updateModuleDocLikedCount(items.get(position).getDocid(), mid, docLikesCount.get(items.get(position).getDocid()), cmid, items.get(position).getDoc_type());
                        viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        viewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));
                        // The liked state is written to both the adapter's list and the static
                        // list, because the info click reads the static list. The size check
                        // guards against the static list being shorter than this one. The full
                        // refresh then rebinds this row into the liked branch, which removes its
                        // like listener.
                        items.get(position).setDoc_liked(1);
                        if (modulesDocList.size() > position) {
                            modulesDocList.get(position).setDoc_liked(1);
                        }
                        moduleDocsAdapter.notifyDataSetChanged();

                    }
                });
            } else {

                // Views are recycled, so a listener left over from an unliked row must be cleared
                // here. Otherwise an already liked document could be liked again.
                viewHolder.likeLL.setOnClickListener(null);
                viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                viewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));

            }


            // Quiz rows are keyed by entity id and other rows by file name. Each bind overwrites
            // the stored position, so a duplicate key keeps the most recently bound row.
            if (items.get(position).getEntity_type().equalsIgnoreCase("quiz")) {
                filesPosition.put(items.get(position).getEntity_id(), position);
            } else {
                filesPosition.put(items.get(position).getDoc_file(), position);
            }
            // This local mid is the row's mdid and hides the activity's mid field. When it matches
            // chid, docPos records this row, and the last matching row bound wins.
            String mid = items.get(position).getMdid();
            if (chid != null && chid != "") {
                if (mid.equalsIgnoreCase(chid)) {
                    docPos = position;
                }
            }


            // The download action shows only for documents that are not link or learnbee, whose
            // download flag is not "0", and whose entity is neither quiz nor poll.
            if (!items.get(position).getDoc_type().equalsIgnoreCase("link") &&
                    !items.get(position).getDoc_type().equalsIgnoreCase("learnbee") &&
                    !items.get(position).getAllow_download_flag().equalsIgnoreCase("0")) {
                if (items.get(position).getEntity_type().equalsIgnoreCase("quiz")) {
                    viewHolder.docDownload.setVisibility(View.GONE);
                    viewHolder.downloadText.setVisibility(View.GONE);
                } else if (items.get(position).getEntity_type().equalsIgnoreCase("poll")) {
                    viewHolder.docDownload.setVisibility(View.GONE);
                    viewHolder.downloadText.setVisibility(View.GONE);
                } else {
                    viewHolder.docDownload.setVisibility(View.VISIBLE);
                    viewHolder.downloadText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.docDownload.setVisibility(View.GONE);
                viewHolder.downloadText.setVisibility(View.GONE);
            }

            // Only doc, quiz and poll entries are drawn as cards. Any other entity type is treated
            // as a section header: its card is hidden and the lock state is shown instead.
            if (items.get(position).getEntity_type().equalsIgnoreCase("doc") ||
                    items.get(position).getEntity_type().equalsIgnoreCase("quiz") ||
                    items.get(position).getEntity_type().equalsIgnoreCase("poll")) {

                viewHolder.docCardview.setVisibility(View.VISIBLE);
                viewHolder.secTextName.setVisibility(View.VISIBLE);
                viewHolder.channel_name.setText(items.get(position).getDoc_name());
                // The first row always gets the top curve, even when a section follows it. The
                // last row, and any row directly before a section, gets the bottom curve. All
                // other rows are plain white.
                if (position == 0) {
                    viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_top_curve);
                } else {
                    if (position == items.size() - 1) {
                        viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                    } else {
                        // Reading position + 1 stays in bounds here because the last index was
                        // handled above.
                        if (items.get(position + 1) != null) {
                            if (items.get(position + 1).getEntity_type().equalsIgnoreCase("section")) {
                                viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                            } else {
                                viewHolder.docCardview.setBackgroundColor(Color.WHITE);
                            }
                        } else {
                            viewHolder.docCardview.setBackgroundColor(Color.WHITE);
                        }


                    }
                }
                viewHolder.channel_desc.setText(items.get(position).getDoc_desc());

                viewHolder.downloadLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        processDocumentDownloadRequest(position, viewHolder.docDownload);


                    }
                });

                // The same download button offers Delete when the file is already on the device
                // and Download otherwise. processDocumentDownloadRequest is given the icon view so
                // the click can act on this row.
                if (isDocumentFileExists(position)) {
                    //Remove option
                    viewHolder.docDownload.setImageResource(R.drawable.ic_delete_icon_grey);
                    viewHolder.downloadText.setText("Delete");
                } else {
                    //download option
                    viewHolder.docDownload.setImageResource(R.drawable.ic_downlad_grey_icon);
                    viewHolder.downloadText.setText("Download");
                }

                if (items.get(position).getDoc_completed() == 0) {
                    //Unseen
                    viewHolder.seenTick.setImageResource(R.drawable.ic_seen_icon_gray);
                    viewHolder.seenDoc.setText("Unseen");

                } else {
                    //Seen
                    viewHolder.seenTick.setImageResource(R.drawable.ic_seen_icon_blue);
                    viewHolder.seenDoc.setText("Seen");
                }
                viewHolder.channel_name.setTextColor(Color.parseColor("#475360"));

                // Each known document type picks its own icon. Any unlisted type, including quiz
                // and poll entries, falls through to the quiz icon.
                if (items.get(position).getDoc_type().equalsIgnoreCase("mp3")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("mp4")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("word")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_word_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("powerpoint")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("link") ||
                        items.get(position).getDoc_type().equalsIgnoreCase("learnbee")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_link_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("pdf")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("html5")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_html_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("scorm")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else {


                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                }

            } else {
                viewHolder.docCardview.setVisibility(View.GONE);
                viewHolder.secTextName.setVisibility(View.GONE);
                // Only the first section row uses paramsSec1. Every later section row uses
                // paramsSec2.
                if (position == 0) {
                    viewHolder.secTextName.setLayoutParams(paramsSec1);

                } else {
                    viewHolder.secTextName.setLayoutParams(paramsSec2);

                }
                // A true result means the section is open and no icon is shown. A false result
                // adds the lock icon to the right of the section name.
                if (checkForTheSectionLock(items.get(position), position)) {
                    viewHolder.secTextName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    viewHolder.secTextName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_icon_ios, 0);
                }

            }

            viewHolder.infoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the static modulesDocList by position, not the adapter's items.
                    // It relies on the two lists being in the same order. The document's mdid is
                    // sent under the "chid" key with type 2.
                    ModuleDocumentsDataBean moduleDocDetail = modulesDocList.get(position);
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                    intent.putExtra("chid", moduleDocDetail.getMdid());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });

            viewHolder.channel_modules.setVisibility(View.GONE);
            if (items.get(position).getAllow_likes() == 0) {
                viewHolder.likesCountLL.setVisibility(View.GONE);
            } else {
                viewHolder.likesCountLL.setVisibility(View.VISIBLE);
            }

            if (items.get(position).getAllow_views() == 0) {
                viewHolder.ViewsCountLL.setVisibility(View.GONE);
            } else {
                viewHolder.ViewsCountLL.setVisibility(View.VISIBLE);
            }

            if (items.get(position).getAllow_comments() == 0) {
                viewHolder.commentsCountLL.setVisibility(View.GONE);

            } else {
                viewHolder.commentsCountLL.setVisibility(View.VISIBLE);

            }

            // The count bar is hidden only when likes, views and comments are all disabled.
            if (items.get(position).getAllow_likes() == 0 && items.get(position).getAllow_views() == 0 && items.get(position).getAllow_comments() == 0) {
                viewHolder.countView.setVisibility(View.GONE);

            } else {
                viewHolder.countView.setVisibility(View.VISIBLE);
            }


            // The action bar is hidden only when comments and likes are both off and the row
            // cannot be downloaded. A row cannot be downloaded when its flag is "0", it is a link
            // or learnbee, or it is a quiz or poll.
            if (model.getAllow_comments() == 0 && model.getAllow_likes() == 0 && (model.getAllow_download_flag().equals("0") || model.getDoc_type().equals("link") || model.getDoc_type().equals("learnbee") || model.getEntity_type().equalsIgnoreCase("quiz") || model.getEntity_type().equalsIgnoreCase("poll"))) {
                viewHolder.allowView.setVisibility(View.GONE);
                viewHolder.parentActionLL.setVisibility(View.GONE);
            } else {
                viewHolder.allowView.setVisibility(View.VISIBLE);
                viewHolder.parentActionLL.setVisibility(View.VISIBLE);

            }
        }

    }

}
