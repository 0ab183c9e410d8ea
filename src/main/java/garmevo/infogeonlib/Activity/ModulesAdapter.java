/*
 * Binds a list of Modules to RecyclerView rows. onCreateViewHolder inflates the modules_list
 * layout, MyViewHolder looks up its child views once, and onBindViewHolder fills them from the
 * Modules at that position. The adapter keeps the caller's list reference, so the item count and
 * each bind reflect that list's current contents. Tapping a row starts
 * ModuleDocumentShowcaseActivity with the module's id, name, description and raw creation time as
 * extras.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModulesAdapter extends RecyclerView.Adapter<ModulesAdapter.MyViewHolder>{

    Context context;
    /**
     * The empty list here is replaced by the constructor argument, which is stored as given; a
     * null argument makes getItemCount throw.
     */
    private List<Modules> modulesList=new ArrayList<>();
    /**
     * Overwritten with the parent's measured size on every onCreateViewHolder call.
     */
    int width, height;

    public ModulesAdapter(List<Modules> modulesList, Context context) {
        this.modulesList=modulesList;
        this.context=context;
    }


    @NonNull
    @Override
    public ModulesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        height = viewGroup.getMeasuredHeight();
        width = viewGroup.getMeasuredWidth();

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve against it.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.modules_list, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ModulesAdapter.MyViewHolder holder, int position) {
        final Modules modules = modulesList.get(position);

        // Loads the image asynchronously and shows the default channel image until it arrives. It
        // then cross-fades the image in and caches both source and transformed data on disk.
        Glide.with(context)
                .load(modules.getModule_image())
                .placeholder(R.drawable.channels_default_image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.module_image);

        holder.module_name.setText(modules.getModule_name());
        // String concatenation turns a null channel name into the text "Channel : null" rather
        // than throwing.
        holder.channel_name.setText("Channel : "+modules.getChannel_name());


        // Unix seconds
        long unix_seconds = Long.parseLong(modules.getMod_created_on());

        // convert seconds to milliseconds
        Date date = new Date(unix_seconds * 1000L);

        // format of the date
        SimpleDateFormat jdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        // Example: "90" seconds becomes 90,000 ms, 1 minute 30 seconds after the epoch, formatted
        // in the device's default time zone and locale.
        String java_date = jdf.format(date);

        holder.created_on.setText("Created On: "+java_date);


        // A fresh listener is set on every bind and captures this position's modules object, so a
        // recycled holder opens the module it currently shows.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // context must be able to start activities; created_on is sent as the original
                // seconds text, not the formatted date.
                Intent intent = new Intent(context,ModuleDocumentShowcaseActivity.class);
                intent.putExtra("mid",modules.getMid());
                intent.putExtra("doc_name",modules.getModule_name());
                intent.putExtra("doc_desc",modules.getMod_desc());
                intent.putExtra("created_on",modules.getMod_created_on());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return modulesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView module_image;
        TextView module_name;
        TextView channel_name;
        TextView created_on;
        TextView rating;
        LinearLayout parent_layout;

        /**
         * Resolves each child view once per holder, so binding reuses these references instead of
         * searching the view tree again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            module_image=itemView.findViewById(R.id.module_image);
            module_name=itemView.findViewById(R.id.module_name);
            channel_name=itemView.findViewById(R.id.channel_name);
            parent_layout=itemView.findViewById(R.id.parent_layout);
            created_on=itemView.findViewById(R.id.created_date);
            rating=itemView.findViewById(R.id.channelRatingIcon);

        }
    }

}
