/*
 * Binds a list of WebinarDataBean entries to RecyclerView rows that show a module name, a creation
 * date and a module image. Tapping a row opens ModuleDocumentShowcaseActivity with that row's
 * webinar module id. Each bind reads the bean at its position, copies some values into adapter
 * fields, sets the text views and starts an image load through a new ImageLoader. The adapter
 * keeps the list it is given, so the list's size is the row count.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveTrainingAdapter extends RecyclerView.Adapter<LiveTrainingAdapter.MyViewHolder> {
    private List<WebinarDataBean> webinarDataList;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    Context context;
    /**
     * These fields are overwritten on every bind, so they hold only the values of the most
     * recently bound row.
     */
    String module_name,participant_count,mid;
    Long created_date;

    public LiveTrainingAdapter (List<WebinarDataBean> webinarDataBeen, Context mContext)
    {
        // The empty list made here is replaced on the next line by the caller's list, which is
        // kept by reference.
        webinarDataList=new ArrayList<>();
        this.context=mContext;
        webinarDataList=webinarDataBeen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share the webinar_data_list layout.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.webinar_data_list,parent,false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout parentLL;
        CustomFontTextView created_onTV,module_name,participantsTV;
        ImageView moduleImg;

        public MyViewHolder(View itemView) {
            super(itemView);

            created_onTV=(CustomFontTextView)itemView.findViewById(R.id.created_onTV);
            module_name=(CustomFontTextView)itemView.findViewById(R.id.module_name);
            moduleImg=(ImageView)itemView.findViewById(R.id.moduleImg);
            parentLL=(LinearLayout)itemView.findViewById(R.id.parentLL);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
          final WebinarDataBean webinarDataBean=webinarDataList.get(position);
          module_name=webinarDataList.get(position).getWebinar_mod_name();
            // created_on must be a decimal long string, or Long.parseLong throws
            // NumberFormatException before any view of this row is set.
            created_date=Long.parseLong(webinarDataList.get(position).getCreated_on());
            participant_count=webinarDataList.get(position).getParticipants_count();

            holder.module_name.setText(module_name);
            // The displayed date comes from GarvezoUtil.getDate applied to the raw string, not
            // from the parsed created_date.
            holder.created_onTV.setText(GarvezoUtil.getDate(webinarDataList.get(position).getCreated_on()));

            // A fresh ImageLoader is built for each bind, and 200 is passed to DisplayContentImage
            // as given.
            new ImageLoader(context,true)
                    .DisplayContentImage(webinarDataBean.getWebinar_mod_image(),holder.moduleImg,200);

            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent=new Intent(context, ModuleDocumentShowcaseActivity.class);
                    // webinarDataBean is final, so the listener captures this row's bean rather
                    // than whatever position is bound later.
                    intent.putExtra("mid",webinarDataBean.getWebinar_mid());
                    context.startActivity(intent);

                }
            });
    }

    @Override
    public int getItemCount() {
        return webinarDataList.size();
    }

    /**
     * Treats the argument as milliseconds since the epoch and formats it in the default locale and
     * time zone as an abbreviated month, a two-digit day and a four-digit year.
     */
    public String getFormattedDate(long date) {
        final SimpleDateFormat myDateFormat = new SimpleDateFormat("MMM dd yyyy");
        final String date_time_to_string_final = myDateFormat.format(new Date(date));
        return date_time_to_string_final;
    }
}
