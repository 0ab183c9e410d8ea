/*
 * Shows a list of theme names in a RecyclerView. Tapping a row opens ModuleThemeDetailActivity
 * with that name in the "theme_name" extra, and every row except the last shows a divider view.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.List;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list itself, so getItemCount and
     * binding read that list directly.
     */
    private List<String> themesList = new ArrayList<>();
    Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView theme_name;
        View themesView;
        LinearLayout parentLL;
        public MyViewHolder(View view) {
            super(view);
            theme_name = (CustomFontTextView) view.findViewById(R.id.theme_name);
            themesView = (View) view.findViewById(R.id.themesView);
            parentLL = (LinearLayout) view.findViewById(R.id.parentLL);
        }
    }


    public ThemesAdapter(List<String> tList, Context context) {
        this.context = context;
        this.themesList = tList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.themes_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A new listener is built on each bind, so a recycled holder always opens the theme of its
        // current position.
        String name = themesList.get(position);
        holder.theme_name.setText(name);

        holder.parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ModuleThemeDetailActivity.class);
                intent.putExtra("theme_name", name);
                context.startActivity(intent);
            }
        });

        // The divider is set visible again on the other rows because a recycled holder may still
        // be hidden from an earlier last-row binding.
        if(position ==  themesList.size() -1){
            holder.themesView.setVisibility(View.GONE);
        } else {
            holder.themesView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return themesList.size();
    }
}
