/*
 * Lists showcase entries with name, due date and image, and opens ModuleDocumentShowcaseActivity
 * for the tapped entry's mid. Each bind parses the stored due date from seconds, turns it into
 * milliseconds and formats it for display.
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
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ContestAdapter extends RecyclerView.Adapter<ContestAdapter.MyViewHolder> {
    Context context;
    private List<ShowcaseDataBean> contestList;
    /**
     * name and submitDate are shared by all rows and overwritten on every bind, so they hold only
     * the last bound row's values.
     */
    String mid, name;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    Long submitDate;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView contest_name,submitByTV;
        ImageView contestImg;
        LinearLayout parentLL;

        public MyViewHolder(View view) {
            super(view);
            this.submitByTV = (CustomFontTextView) view.findViewById(R.id.submitByTV);
            this.contest_name = (CustomFontTextView) view.findViewById(R.id.contest_name);
            this.contestImg = (ImageView) view.findViewById(R.id.contestImg);
            this.parentLL = (LinearLayout) view.findViewById(R.id.parentLL);
        }
    }

    public ContestAdapter(List<ShowcaseDataBean> contestList, Context context) {
        this.contestList = contestList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contest_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final ShowcaseDataBean vda = contestList.get(i);
        name = contestList.get(i).getShowcase_name();
        // parseLong throws NumberFormatException when the due date is null or not numeric, and the
        // bind fails.
        submitDate = Long.parseLong(contestList.get(i).getSub_due_date());
        holder.contest_name.setText(name);
        // due date is stored in seconds
        holder.submitByTV.setText(getFormattedDate((submitDate*1000)));
        // A new ImageLoader is created for each bind, not reused across rows.
        new ImageLoader(context, true).DisplayContentImage(vda.getMod_image(), holder.contestImg, 200);
        holder.parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ModuleDocumentShowcaseActivity.class);
                // The activity learns which showcase to show only through the "mid" extra.
                intent.putExtra("mid",vda.getMid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contestList.size();
    }
    /**
     * date is in milliseconds; a stored 1700000000 arrives here as 1700000000000. The pattern
     * gives a short month name, a two-digit day and a four-digit year, using the device's default
     * locale and time zone, so the day shown can vary by zone.
     */
    public String getFormattedDate(long date){
        SimpleDateFormat smf = new SimpleDateFormat("MMM dd yyyy");
        return smf.format(new Date(date));
    
    }
}
