package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    private ArrayList<ShowcaseDataBean> filteredListVotes;

    private String mid,showcase_fileType,showcase_guid;
    private String entity_type;
    String file_name,file_path,judge_upvote,managerStatus,manager_upvote,status;
    long currentTime,votingStartDate,votingEndDate;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ArrayList<ModulesDataBean> modulesList;
    String cmid="0";
    private boolean docCommentsClicked=false;

    /**
     * Static, so the list is shared by every instance of this activity. The vote handler updates
     * it by row position.
     */
    public static ArrayList<ShowcaseDataBean> showcaseVotesDataList ;
    ShowcaseAndVotesListAdapter votesListAdapter;
    LinkedHashMap<String ,Integer> docLikesCount=new LinkedHashMap<>();
    HashMap<String ,Integer> docViewsCount=new HashMap<>();
    HashMap<String ,Integer> docCommentsCount=new HashMap<>();

    public class ShowcaseAndVotesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        Context context;
        int resourceId;
        private ArrayList<ShowcaseDataBean> items = new ArrayList<>();


        /**
         * Constructor.
         *
         * @param context  The context.
         * @param resource The layout resource ID.
         * @param items    A list of objects to represent rows in the list.
         */
        public ShowcaseAndVotesListAdapter(Context context, int resource, ArrayList<ShowcaseDataBean> items) {
            // Entries are copied into this adapter's own list, so later changes to the caller's
            // list do not affect the rows.
            this.items.clear();
            this.items.addAll(items);
            this.context= context;
            this.resourceId= resource;
            // The adapter's own list becomes the activity-wide filteredListVotes, and getItemCount
            // and onBindViewHolder read that field. Building another adapter therefore changes
            // what this one shows.
            filteredListVotes= this.items;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating without a parent means the layout_* attributes on the layout's root are
            // not applied.
            View convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.module_showcase_vote_single_layout, null);
            ListHeaderViewHolder headerViewHolder = new ListHeaderViewHolder(convertView);
            return headerViewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ListHeaderViewHolder headerViewHolder = (ListHeaderViewHolder)holder;

            ShowcaseDataBean rowItem=filteredListVotes.get(position);

            headerViewHolder.fileNameTV.setText(filteredListVotes.get(position).getFile_name());
            // These activity-level fields are overwritten on every bind, so they hold the values
            // of whichever row was bound last, not the row that was clicked.
            status=filteredListVotes.get(position).getStatus();
            file_path=filteredListVotes.get(position).getFile_path();
            file_name=filteredListVotes.get(position).getFile_name();
            managerStatus=filteredListVotes.get(position).getManager_approve_status();
            manager_upvote=filteredListVotes.get(position).getManager_upvote();
            judge_upvote=filteredListVotes.get(position).getJudge_upvote();

            showcase_guid=filteredListVotes.get(position).getGuid();

            // A row counts as upvoted when either the manager or the judge upvote is "1".
            if (manager_upvote.equals("1") || judge_upvote.equals("1"))
            {
                headerViewHolder.statusIV.setImageResource(R.drawable.ic_approved);
                headerViewHolder.statusTV.setText("Upvoted");
            }
            if(!managerStatus.equals("0"))
            {
                headerViewHolder.seenLL.setVisibility(View.VISIBLE);
            }

            // A blank guid or sid, or the literal text "null", means the row has no chat, so it
            // always shows "0 Comment".
            if (rowItem.getGuid().equals("") || rowItem.getGuid().equals("null") || rowItem.getSid().equals("") || rowItem.getSid().equals("null"))
            {
                headerViewHolder.tvComment.setText("0 Comment");
            }
            else if (docCommentsCount.get(rowItem.getGuid()+rowItem.getSid())!=null) {
                String commentCount = String.valueOf(docCommentsCount.get(rowItem.getGuid()+rowItem.getSid()));
                // Only "0" and "1" use the singular, so 2 shows as "2 Comments".
                if (commentCount.equals("0") || commentCount.equals("1"))
                    headerViewHolder.tvComment.setText(commentCount + " Comment");
                else {
                    headerViewHolder.tvComment.setText(commentCount + " Comments");
                }
            }
            else
            {
                headerViewHolder.tvComment.setText("0 Comment");
            }

            headerViewHolder.commentsCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("showcase sid"+filteredListVotes.get(position).getGuid());


                    // Rows without a usable guid and sid ignore the tap, matching the "0 Comment"
                    // label above.
                    if (rowItem.getGuid().equals("") || rowItem.getGuid().equals("null") || rowItem.getSid().equals("") || rowItem.getSid().equals("null"))
                    {

                    }
                    else
                    {
                        docCommentsClicked=true;
                        Intent intent=new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                        // This is the same guid+sid concatenation used as the key into
                        // docCommentsCount.
                        intent.putExtra("firebaseId", filteredListVotes.get(position).getGuid()+filteredListVotes.get(position).getSid());
                        intent.putExtra("chat_type","showcase_upvotes");
                        // modulesList must contain at least one entry by the time a comment row is
                        // tapped.
                        intent.putExtra("chid",modulesList.get(0).getChid());
                        intent.putExtra("chatName",filteredListVotes.get(position).getFile_name());
                        intent.putExtra("mid",filteredListVotes.get(position).getMid());

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });


            if (docLikesCount.get(filteredListVotes.get(position).getSid())!=null) {
                String likeCount = String.valueOf(docLikesCount.get(filteredListVotes.get(position).getSid()));
                if (likeCount.equals("0") || likeCount.equals("1"))
                    headerViewHolder.tvLike.setText(likeCount + " Vote");
                else {
                    headerViewHolder.tvLike.setText(likeCount + " Votes");
                }
            }
            else
            {
                headerViewHolder.tvLike.setText("0 Vote");
            }

            if (docViewsCount.get(filteredListVotes.get(position).getSid())!=null) {
                String viewCount = String.valueOf(docViewsCount.get(filteredListVotes.get(position).getSid()));
                if (viewCount.equals("0") || viewCount.equals("1"))
                    headerViewHolder.tvView.setText(viewCount + " View");
                else {
                    headerViewHolder.tvView.setText(viewCount + " Views");
                }
            }
            else
            {
                headerViewHolder.tvView.setText("0 View");
            }

            // Only "0" leaves the vote clickable. Any other value is treated as already voted.
            if(filteredListVotes.get(position).getLiked().equals("0"))
            {
                headerViewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                headerViewHolder.likesCountLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local table is updated and the server is notified before the
                        // in-memory count changes.
                        garvezoDatabaseHandler.updateShowcaseDocLikes(rowItem.getSid());

                        pushDocumentLikeToServer(entity_type, filteredListVotes.get(position).getSid());

                        // A missing count starts at 1. An existing count is incremented, so 4
                        // becomes 5 and the label reads "5 Votes".
                        if (docLikesCount.get(filteredListVotes.get(position).getSid())!=null) {
                            docLikesCount.put(filteredListVotes.get(position).getSid(), docLikesCount.get(filteredListVotes.get(position).getSid())+1);
                        }
                        else
                        {
                            docLikesCount.put(filteredListVotes.get(position).getSid(), 1);
                        }
                        String likeCount = String.valueOf(docLikesCount.get(filteredListVotes.get(position).getSid()));
                        if (likeCount.equals("0") || likeCount.equals("1"))
                            headerViewHolder.tvLike.setText(likeCount + " Vote");
                        else {
                            headerViewHolder.tvLike.setText(likeCount + " Votes");
                        }
                        // The incremented count is written back so it survives leaving the screen.
                        garvezoDatabaseHandler.updateModuleDocLikedCount(filteredListVotes.get(position).getSid(),mid,docLikesCount.get(filteredListVotes.get(position).getSid()),cmid,entity_type);

                        headerViewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        headerViewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));

                        filteredListVotes.get(position).setLiked(String.valueOf(1));
                        // The shared static list is updated at the same position, which assumes
                        // both lists are in the same order. The size check skips the update when
                        // the static list is shorter.
                        if (showcaseVotesDataList.size()>position)
                        {
                            showcaseVotesDataList.get(position).setLiked(String.valueOf(1));

                        }
                        // Rebinding sends this row into the liked branch below, which removes the
                        // listener so the same row cannot be voted twice.
                        votesListAdapter.notifyDataSetChanged();
                    }
                });
            }
            else
            {
                // The listener is cleared because a recycled holder may still carry the voting
                // listener from an unliked row.
                headerViewHolder.likesCountLL.setOnClickListener(null);
                headerViewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                headerViewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));
            }

            // Voting is only possible between the voting start and end dates
            if (votingStartDate>currentTime||currentTime>votingEndDate){
                // setOnClickListener makes a view clickable again, so this call must come after
                // the listener is attached. Both bounds are inclusive: a currentTime equal to the
                // start or the end date still allows voting, and all three values must use the
                // same time unit.
                headerViewHolder.likesCountLL.setClickable(false);
            }

            headerViewHolder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed along with the row.
                    onRecycleItemVoteClick(filteredListVotes.get(position), position);
                }
            });

            // showcase_fileType belongs to the activity, so every row gets the same icon. Types
            // "1" and "3" both show the video icon, and anything other than "1", "2" or "3" shows
            // the audio icon.
            if (showcase_fileType.equals("1"))
            {
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            }
            else if(showcase_fileType.equals("2"))
            {
                //PDF
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            }
            else if(showcase_fileType.equals("3"))
            {
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            }
            else
            {
                //Audio
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }
        }


        @Override
        public int getItemCount() {

            return filteredListVotes.size();
        }


        /**
         * Filtering is not supported.
         *
         * @return Always null.
         */
        @Override
        public Filter getFilter() {
            return null;
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder{
            TextView fileNameTV,seenDoc,statusTV,tvComment,tvLike,tvView;
            ImageView fileDocImage,ivLike,seenTick,statusIV;
            LinearLayout statusLL,commentsCountLL,likesCountLL,ViewsCountLL,parentLL,seenLL;


            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                fileNameTV=itemView.findViewById(R.id.fileNameTV);
                seenDoc=itemView.findViewById(R.id.seenDoc);
                statusTV=itemView.findViewById(R.id.statusTV);
                tvComment=itemView.findViewById(R.id.tvComment);
                tvLike=itemView.findViewById(R.id.tvLike);
                tvView=itemView.findViewById(R.id.tvView);
                fileDocImage=itemView.findViewById(R.id.fileDocImage);
                ivLike=itemView.findViewById(R.id.ivLike);
                seenTick=itemView.findViewById(R.id.seenTick);
                statusIV=itemView.findViewById(R.id.statusIV);
                statusLL=itemView.findViewById(R.id.statusLL);
                commentsCountLL=itemView.findViewById(R.id.commentsCountLL);
                likesCountLL=itemView.findViewById(R.id.likesCountLL);
                ViewsCountLL=itemView.findViewById(R.id.ViewsCountLL);
                parentLL=itemView.findViewById(R.id.parentLL);
                seenLL=itemView.findViewById(R.id.seenLL);
            }
        }
    }
    /**
     * Unlike the showcase adapter, this one keeps the caller's list by reference, so changes to
     * that list show up here.
     */
    public class ModuleDocumentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context context;
        int resourceId;
        private List<ModuleDocumentsDataBean> items;

        /**
         * Constructor.
         *
         * @param context  The context.
         * @param resource The layout resource ID.
         * @param items    A list of objects to represent rows in the list.
         */
        public ModuleDocumentsListAdapter(Context context, int resource, List<ModuleDocumentsDataBean> items) {
            this.items = items;
            this.context= context;
            this.resourceId= resource;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.module_document_showcase_single_layout, parent, false);
            ListHeaderViewHolder headerViewHolder = new ListHeaderViewHolder(convertView);
            return headerViewHolder;
        }


    }

}
