/*
 * Shows the user's groups from the local database as a searchable list and records the tapped one
 * as the current profile group. onCreate keeps only rows whose group admin value is 0 or whose
 * name is "All", then gives that list to GroupListAdapter. The search icon swaps the toolbar for a
 * search card, and typing runs the adapter's CustomFilter against the kept list. Each filter
 * result is shown by installing a fresh adapter, and every adapter's constructor repoints the
 * activity's filteredList at its own copy, so filteredList holds the rows on screen. Tapping a row
 * writes its gid and name into ProfileActivityTab's static fields and closes the activity.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ProfileGroupSelectActivity extends AppCompatActivity {
    RecyclerView recyclerview;
    GroupListAdapter adapter;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Rows that passed the admin/"All" check in onCreate; every filter pass starts from this list,
     * and getItem indexes it.
     */
    private List<UserGroupBean> parentList = new ArrayList<>();
    private List<UserGroupBean> parentListTemp = new ArrayList<>();
    ImageView im_back_button;
    ImageView search_button;
    CustomFontEditTextView inputSearch;
    AppBarLayout appbar;
    CardView cardSearchTop;
    /**
     * Shared with the adapters: each GroupListAdapter constructor replaces it with its own item
     * copy, and binding, item count and row clicks all read it.
     */
    private List<UserGroupBean> filteredList = new ArrayList<UserGroupBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_group_select);
        recyclerview = findViewById(R.id.recyclerview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Groups");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        im_back_button = findViewById(R.id.im_back_button);
        search_button = findViewById(R.id.search_button);
        inputSearch = findViewById(R.id.ed_account_search);
        appbar = findViewById(R.id.appbar);
        cardSearchTop = findViewById(R.id.account_top_view);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        // Holds every row returned for the argument -1; only the subset copied into parentList
        // below is displayed.
        parentListTemp = garvezoDatabaseHandler.getUserGroupData(-1);


        for (int i = 0; i < parentListTemp.size(); i++) {
            // A row with admin value 1 named "all" is kept by the case-insensitive name check,
            // while one with admin value 1 named "Sales" is dropped.
            if (parentListTemp.get(i).getGroupAdmin() == 0 || parentListTemp.get(i).getGroupName().equalsIgnoreCase("All"))
                parentList.add(parentListTemp.get(i));
        }


        // The constructor points filteredList at a copy of parentList, so the list first appears
        // unfiltered.
        adapter = new GroupListAdapter(this, R.layout.group_cell, parentList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    inputSearch.requestFocus();
                    appbar.setVisibility(View.GONE);
                    cardSearchTop.setVisibility(View.VISIBLE);
                    openKeyBoard();
                } catch (Exception e) {

                }
            }
        });

        im_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Clearing the text fires onTextChanged with an empty string, which filters
                    // back to the full parentList before the search card is hidden.
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appbar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While typing, the adapter field still holds the adapter from onCreate, so one
                // CustomFilter instance handles every keystroke; its results reach the screen
                // through the new adapters it installs.
                adapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item acts, and true is returned for every item, so no selection is passed
        // on.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }


    private void openKeyBoard() {
        try {
            // The keyboard call runs 200 ms later on the view's message queue, after this click
            // handler has returned.
            inputSearch.postDelayed(new Runnable() {

                @Override

                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputSearch, 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {

                @Override

                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        private ArrayList<UserGroupBean> items = new ArrayList<>();
        Context context;
        int resourceId;

        /**
         * Copies the given rows into items and then makes items the activity's filteredList, so
         * building any adapter changes what every bind and click reads.
         */
        public GroupListAdapter(Context context, int resource, List<UserGroupBean> objects) {
            items.addAll(objects);
            this.context = context;
            this.resourceId = resource;
            filteredList = items;

        }

        /**
         * Reads parentList rather than filteredList, so the position refers to the unfiltered list
         * even while a search is active.
         */
        public UserGroupBean getItem(int position) {
            return parentList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_cell, null);
            ListHeaderViewHolder vh = new ListHeaderViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ListHeaderViewHolder) holder).groupName.setText(filteredList.get(position).getGroupName());
            // Gids are compared as strings with the static ProfileActivityTab.gid; only the row
            // whose gid matches shows the check icon.
            if (String.valueOf(filteredList.get(position).getGid()).equals(ProfileActivityTab.gid)) {
                ((ListHeaderViewHolder) holder).selectIcon.setVisibility(View.VISIBLE);
            } else {
                ((ListHeaderViewHolder) holder).selectIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return filteredList.size();
        }


        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private CustomFontTextView groupName;
            ImageView selectIcon;
            View divider;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                groupName = itemView.findViewById(R.id.groupName);
                selectIcon = itemView.findViewById(R.id.selectIcon);
                divider = itemView.findViewById(R.id.divider);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                selectIcon.setVisibility(View.VISIBLE);
                // Both values are read before the next line builds a new adapter, because that
                // constructor resets filteredList to the full list and the position would then
                // point at a different row.
                ProfileActivityTab.gid = "" + ((UserGroupBean) filteredList.get(getPosition())).getGid();
                ProfileActivityTab.gName = "" + ((UserGroupBean) filteredList.get(getPosition())).getGroupName();
                // Rebuilding from parentList resets filteredList to the unfiltered rows before the
                // activity finishes.
                adapter = new GroupListAdapter(ProfileGroupSelectActivity.this, R.layout.group_cell, parentList);
                RecyclerView.LayoutManager manager = new LinearLayoutManager(ProfileGroupSelectActivity.this);
                recyclerview.setLayoutManager(manager);
                recyclerview.setLayoutManager(manager);
                recyclerview.setAdapter(adapter);
                finish();
            }
        }

        public class CustomFilter extends Filter {
            private GroupListAdapter mAdapter;


            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This local list hides the activity field of the same name; the field changes
                // only when publishResults builds an adapter from these results.
                final List<UserGroupBean> filteredList = new ArrayList<UserGroupBean>();
                final FilterResults results = new FilterResults();
                // An empty query returns every row of parentList.
                if (charSequence.length() == 0) {
                    filteredList.addAll(parentList);
                } else {
                    // The query "North Zone " becomes the words "north" and "zone"; "North Zone
                    // Team" passes both checks, while "North Team" fails on "zone". A query of
                    // only spaces trims to "", which every name contains, so all rows pass.
                    String string = charSequence.toString().toLowerCase().trim();
                    String[] newStr = string.split(" ");
                    boolean find;

                    // keep groups whose name contains every search word
                    for (final UserGroupBean g : parentList) {
                        find = false;
                        for (int i = 0; i < newStr.length; i++) {
                            if (g.getGroupName().toLowerCase().contains(newStr[i])) {
                                find = true;
                            } else {
                                find = false;
                                // Stops at the first missing word, so a row is added only when
                                // every word was found.
                                break;
                            }
                        }
                        if (find == true)
                            filteredList.add(g);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();

                return results;
            }

            @Override
            protected void publishResults(final CharSequence charSequence, final FilterResults results) {
                // Runs on the UI thread once filtering completes; the new adapter's constructor
                // makes the result list the activity's filteredList, and the adapter field itself
                // is left unchanged.
                mAdapter = new GroupListAdapter(ProfileGroupSelectActivity.this, R.layout.group_cell, (List<UserGroupBean>) results.values);
                RecyclerView.LayoutManager manager = new LinearLayoutManager(ProfileGroupSelectActivity.this);
                recyclerview.setLayoutManager(manager);
                recyclerview.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }

        private CustomFilter mFilter;

        @Override
        public Filter getFilter() {
            // Created on first use and reused for later calls, so each adapter has at most one
            // filter.
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

    }

}
