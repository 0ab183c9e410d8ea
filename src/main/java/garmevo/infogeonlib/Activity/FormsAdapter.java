/*
 * Shows each report as a row with its title and up to two initials, and opens a form screen when a
 * row is tapped. A tap counts this form's stored submissions and reads a per-form value. When that
 * value is 1, the form sits behind a dialog that blocks it if a submission already exists and
 * otherwise asks for confirmation; any other value opens it at once. openFormFromNid then routes
 * to account selection for customer forms, or to one of four form screens chosen by code and
 * rules, passing the bean's fields as intent extras.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormsAdapter extends RecyclerView.Adapter<FormsAdapter.MyViewHolder> {
    /**
     * Created once per adapter from the constructor's context and used only inside the row click
     * handler.
     */
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * The constructor replaces this initial list with the caller's list reference, so the row
     * count and row contents follow that list.
     */
    private List<ReportListBean> formsList = new ArrayList<>();
    Context context;
    /**
     * Static, so it is shared by every adapter instance; it is set to true only when a customer
     * form is routed to account selection, and nothing in this class resets it.
     */
    static boolean channelIsFromHome = false;

    public FormsAdapter(List<ReportListBean> formsList, Context context) {
        this.garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);
        this.formsList = formsList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forms_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Rows are bound by position; the click handlers below capture this same position and read
        // formsList again at tap time.
        ReportListBean formsList_set = formsList.get(position);
        holder.form_name.setText(formsList_set.getTitle());


        holder.formsub_parent_lin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date todayDateObj = Calendar.getInstance().getTime();
                SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy");
                String todayDate = formater.format(todayDateObj);
                String unixTimeFromDate1 = String.valueOf(GarvezoUtil.getUnixTimeFromDate("0"));
                String unixTimeFromDate2 = String.valueOf(GarvezoUtil.getLastUnixTimeFromDate(todayDate));
                // Counts saved submissions for this form's nid, from the time GarvezoUtil derives
                // for "0" up to the current time in milliseconds, passed as a string.
                int formsCount= garvezoDatabaseHandler.getSubmittedReportSubmittedTimeByDatesCount("0",String.valueOf(formsList.get(position).getNid()), unixTimeFromDate1,(System.currentTimeMillis()+""),0);
                // Only a result of exactly 1 puts the form behind a dialog; any other value skips
                // straight to opening it.
                int value=garvezoDatabaseHandler.getPointsandSubmissionValue(formsList.get(position).getNid(),true);
                if(value==1) {
                    if (formsCount > 0) {
                        // At least one submission exists, so this dialog offers only a cancel
                        // button and the form is not opened.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.form_submission_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        dialog.setCancelable(true);
                        dialog.show();
                        TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // No submission exists yet, so the alert's select button dismisses the
                        // dialog first and then opens the form, while cancel only dismisses it.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.form_alert_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        dialog.setCancelable(true);
                        dialog.show();
                        TextView selectTv = (TextView) dialog.findViewById(R.id.selectTv);
                        TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                        selectTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                openFormFromNid(position, String.valueOf(formsList.get(position).getNid()), "0", false);
                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                else {
                    openFormFromNid(position, String.valueOf(formsList.get(position).getNid()), "0", false);

                }
            }
        });

        // This builds the initials from the trimmed title. "Daily Sales Report" gives "DS", and a
        // single word "Audit" gives " A". An empty title or a double space produces an empty part,
        // so substring throws. The exception is logged, and the initial is cleared so a recycled
        // holder does not keep its previous one.
        try {
            String formInitials = formsList.get(position).getTitle().trim();
            String[] parts = formInitials.split(" ");
            if(parts.length == 1){
                holder.form_name_initial.setText(" " + parts[0].substring(0,1).toUpperCase());
            }
            else {
                holder.form_name_initial.setText(parts[0].substring(0, 1).toUpperCase() + parts[1].substring(0, 1).toUpperCase());
            }
        }
        catch (Exception e){
            e.printStackTrace();
            holder.form_name_initial.setText("");
        }

        // The separator view is hidden on the last row only; the else branch is needed because a
        // recycled holder may come from a last row where it was hidden.
        if(position == formsList.size()-1)
            holder.formView.setVisibility(View.GONE);
        else
            holder.formView.setVisibility(View.VISIBLE);

    }




    @Override
    public int getItemCount() {
        return formsList.size();
    }


    /**
     * Looks up the row's title, initial, tap target and separator views once per inflated item, so
     * binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView form_name, form_name_initial;
        LinearLayout formsub_parent_lin_layout;
        View formView;

        public MyViewHolder(View view) {
            super(view);
            form_name = (TextView) view.findViewById(R.id.form_name);
            form_name_initial = (TextView) view.findViewById(R.id.form_name_initial);
            formsub_parent_lin_layout = (LinearLayout)view.findViewById(R.id.formsub_parent_lin_layout);
            formView = view.findViewById(R.id.formView);
        }
    }


    /**
     * Both callers pass "0" as cust_guid, so a form whose is_customer_form is "1" always goes to
     * account selection. Any exception, such as an out-of-range position or a null field, is
     * caught and printed, and then no screen opens.
     */
    private void openFormFromNid(int position, String formNid, String cust_guid, boolean is_from_home) {
        try {
            if (formsList.size() > 0) {
                final ReportListBean reportList = formsList.get(position);
                // Account selection receives only the nid, and channelIsFromHome is set before
                // that screen starts.
                if (reportList.getIs_customer_form().equals("1") && cust_guid.equals("0")) {
                    channelIsFromHome = true;
                    Intent intent = new Intent(context, AccountSelectActivity.class);
                    intent.putExtra("nid", formNid);
                    context.startActivity(intent);
                } else {
                    Intent intent;
                    // Code "0" with "branching" in rules gives OnDemandFromBranchActivity, and
                    // code "0" otherwise gives OnDemandFromActivity. Code "1" with "branching"
                    // gives SalesCaptureBranchFormActivity. Every other case, including code "1"
                    // without branching or any other code, gives SalesCaptureFormActivity. The
                    // order of checks matters, because the plain code "0" test would also catch
                    // branching forms if it came first.
                    if (reportList.getCode().equals("0") && reportList.getRules().contains("branching")) { // , 0- From, 1- sales Capture
                        intent = new Intent(context, OnDemandFromBranchActivity.class);
                    } else if (reportList.getCode().equals("0")) { // , 0- From, 1- sales Capture
                        intent = new Intent(context, OnDemandFromActivity.class);
                    } else if (reportList.getCode().equals("1") && reportList.getRules().contains("branching")) {  // , 0- From, 1- sales Capture
                        intent = new Intent(context, SalesCaptureBranchFormActivity.class);
                    } else {
                        intent = new Intent(context, SalesCaptureFormActivity.class);  //, 0- From, 1- sales Capture
                    }
                    intent.putExtra("nid", String.valueOf(reportList.getNid()));
                    intent.putExtra("rid", String.valueOf(reportList.getRid()));
                    intent.putExtra("rdid", String.valueOf(reportList.getRdid()));
                    intent.putExtra("title", String.valueOf(reportList.getTitle()));
                    intent.putExtra("gps", String.valueOf(reportList.getGps()));
                    // duedate is the current Unix time from GarvezoUtil, not a value stored on the
                    // bean.
                    intent.putExtra("duedate", GarvezoUtil.getUnixTime());
                    intent.putExtra("cust_guid", cust_guid);
                    // The numeric extras are parsed from strings. A null or non-numeric value
                    // throws, the outer catch logs it, and no screen opens.
                    intent.putExtra("code", Integer.parseInt(reportList.getCode()));
                    intent.putExtra("volume", Float.parseFloat(reportList.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(reportList.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(reportList.getComment()));
                    intent.putExtra("discount", Float.parseFloat(reportList.getDiscount()));
                    // occurrence_type is always 1 here, and account_name is always empty on this
                    // path.
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");
                    intent.putExtra("barcode", Integer.parseInt(reportList.getBarcode()));
                    // The four mandatory flags are passed as the bean returns them, without
                    // parsing.
                    intent.putExtra("gps_mandatory", reportList.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", reportList.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", reportList.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", reportList.getCommentMandatory());
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
