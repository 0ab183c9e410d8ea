/*
 * Lists company names in a RecyclerView and, when a name is tapped, asks the server in the
 * background to switch to that company's id. Each view holder's constructor loads the shared
 * preferences, their editor and the cookie/token pair into adapter-level fields, so all holders
 * share that state and a click sends whatever pair was loaded last. Only a "200" response saves
 * the chosen id under "cmid" and then opens the profile picture screen or the home page as a fresh
 * task, depending on the "is_first_time" flag.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.POJO.CompanyDetailBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.HashMap;
import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MyViewHolder> {
    Context context;
    private List<CompanyDetailBean> companyList;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * cookie and token stay empty until the first view holder is created, and each later holder
     * reloads them.
     */
    private String picture = "", cookie = "", token = "";


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView companyNameTV;
        RelativeLayout relativeParentRL;

        public MyViewHolder(View view) {
            super(view);
            // Mode 0 is Context.MODE_PRIVATE; the same "garvezo" file is read again in
            // onPostExecute.
            sharedPreferences = context.getSharedPreferences("garvezo", 0);

            // A missing "Cookie" or "token" key leaves that field null, and the null is passed to
            // the web service.
            HashMap<String, String> hashMap = GarvezoUtil.getCookieToken(context);
            cookie = hashMap.get("Cookie");
            token = hashMap.get("token");
            // One shared editor, replaced by each new holder, is what onPostExecute writes the
            // chosen "cmid" through.
            editSharedPreferences = sharedPreferences.edit();
            relativeParentRL = (RelativeLayout) view.findViewById(R.id.relativeParentRL);
            companyNameTV = (CustomFontTextView) view.findViewById(R.id.companyNameTV);

        }
    }

    public CompanyAdapter(List<CompanyDetailBean> companyList, Context context) {
        this.companyList = companyList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.company_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final CompanyDetailBean companyDetailList = companyList.get(i);
        // get the data from the object class and set corresponding company name on the view
        holder.companyNameTV.setText(companyDetailList.getCm_name());
        System.out.println("cm name????" + companyDetailList.getCm_name());
        // switch to the selected company and open the next screen
        holder.companyNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the company switch goes to the server off the main thread
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // The outcome is not returned by the call; it is read afterwards from the
                        // static responseMessageCode field, and that value reaches onPostExecute
                        // as responseCode.
                        WebServiceUtil.callWebserviceCMIDChange(companyDetailList.getCmid(), cookie, token);
                        return WebServiceUtil.responseMessageCode;
                    }

                    @Override
                    protected void onPostExecute(String responseCode) {
                // Any code other than 200 stores nothing and opens no screen.
                if (responseCode.equalsIgnoreCase("200")) {
                    editSharedPreferences.putString("cmid", companyDetailList.getCmid());
                    // commit writes synchronously, so "cmid" is on disk before the next screen
                    // starts.
                    editSharedPreferences.commit();
                    // The default of true sends a user whose flag was never stored to
                    // ProfilePictureUpdate.
                    final boolean is_first = sharedPreferences.getBoolean("is_first_time", true);
                    if (is_first) {
                        Intent intent = new Intent(context, ProfilePictureUpdate.class);
                        // NEW_TASK lets a plain Context start an activity, and with CLEAR_TASK it
                        // removes the existing task, so Back cannot return to the company list.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);

                    }
                }
                    }
                }.execute();
            }
        });


    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so changes to that list show only after a
        // notify call.
        return companyList.size();
    }
}
