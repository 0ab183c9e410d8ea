/*
 * Supplies RecyclerView cards for a learning menu, and each card's content depends on the type
 * string of its LearningBean. For a recognised type, binding sets a fixed title and loads a
 * bundled drawable through Glide with a shared placeholder. It also attaches a click listener that
 * starts the matching screen from the stored context. The list passed in is kept as given, and its
 * size is the item count.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.POJO.LearningBean;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LearningAdapter extends RecyclerView.Adapter<LearningAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied, so the caller's list decides what the adapter shows.
     */
    private List<LearningBean> learningBeanArrayList;
    /**
     * Used both for Glide image requests and to start each card's target screen.
     */
    Context context;

    public LearningAdapter(List<LearningBean> learningBeanArrayList, Context context)
    {
        this.learningBeanArrayList=learningBeanArrayList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same learning_adapter layout, whatever the viewType.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_adapter,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The branches compare the type with equals in order; a type that matches none of them
        // leaves the holder's title, image and listener as they were from its previous bind.
        final LearningBean learningBean=learningBeanArrayList.get(position);
        if(learningBean.getType().equals("channel"))
        {
            holder.learning_topic_tv.setText("Channels");
            // Glide shows channels_default_image until the bundled icon loads, and every branch
            // uses this same placeholder.
            Glide.with(context)
                    .load(R.drawable.ic_channels_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.learning_image);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, HomePageActivity.class);
                    // The channel card opens HomePageActivity with bottom_pos set to 1 instead of
                    // starting a dedicated channel screen.
                    intent.putExtra("bottom_pos",1);
                    context.startActivity(intent);
                }
            });

        }
        else if(learningBean.getType().equals("module"))
        {
            holder.learning_topic_tv.setText("Modules");
            Glide.with(context)
                    .load(R.drawable.ic_modules_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.learning_image);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, ModuleAllListActivity.class);
                    // The module card always sends completed as false to ModuleAllListActivity.
                    intent.putExtra("completed",false);
                    context.startActivity(intent);
                }
            });

        }
        else if(learningBean.getType().equals("contest"))
        {
            holder.learning_topic_tv.setText("Video Contest");
            Glide.with(context)
                    .load(R.drawable.ic_video_contests_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.learning_image);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The contest card opens ShowcaseListActivity with no extras.
                    Intent intent=new Intent(context, ShowcaseListActivity.class);
                    context.startActivity(intent);
                }
            });

        }
        else if(learningBean.getType().equals("discussion"))
        {
            holder.learning_topic_tv.setText("Discussions");
            Glide.with(context)
                    .load(R.drawable.ic_discussions_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.learning_image);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The discussion card opens PendingChatModuleListActivity with no extras.
                    Intent intent=new Intent(context, PendingChatModuleListActivity.class);
                    context.startActivity(intent);
                    }
            });
        }
        else if(learningBean.getType().equals("share"))
        {
            holder.learning_topic_tv.setText("Easy Share");
            Glide.with(context)
                    .load(R.drawable.ic_easy_share_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.learning_image);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share card, like the themes and live-learning cards below, starts its
                    // activity with no extras.
                    Intent intent=new Intent(context,DocumentShareActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        else if(learningBean.getType().equals("themes"))
        {
            holder.learning_topic_tv.setText("Themes");
            Glide.with(context)
                    .load(R.drawable.ic_learning_themes)
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.learning_image);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ThemesListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        else if(learningBean.getType().equals("live_learning"))
        {
            holder.learning_topic_tv.setText("Live Learning");
            Glide.with(context)
                    .load(R.drawable.ic_live_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.learning_image);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type string for this branch is live_learning, with an underscore, and it
                    // leads to LiveTrainingListActivity.
                    Intent intent=new Intent(context,LiveTrainingListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Every bean counts toward the total, including any whose type matches no branch.
        return learningBeanArrayList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView learning_topic_tv;
        ImageView learning_image;
        LinearLayout parentLL;

        public MyViewHolder(View itemView) {
            super(itemView);

            learning_image=(ImageView)itemView.findViewById(R.id.learning_image);
            learning_topic_tv=(TextView)itemView.findViewById(R.id.learning_topic_tv);
            // The row container's id is parentll in lowercase, and a bind of a recognised type
            // replaces its click listener.
            parentLL=(LinearLayout)itemView.findViewById(R.id.parentll);
        }
    }
}
