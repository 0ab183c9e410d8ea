/*
 * Renders navigation drawer rows from a list of NavigationDrawerItem objects, reusing recycled row
 * views through a tag-held holder. The row at selectedPosition gets its highlighted icon and a
 * coloured side bar, and every other row gets a transparent side bar. setCurrentPosition only
 * stores a new index, and rows pick it up the next time getView runs for them.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garmevo.infogeonlib.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem> {

    Context context;
    List<NavigationDrawerItem> drawerItemList;
    int layoutResID;
    int selectedPosition;

    public NavigationDrawerAdapter(Context context, int layoutResourceID,
                                   List<NavigationDrawerItem> listItems, int selectedPosition) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder drawerHolder;
        View view = convertView;

        if (view == null) {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.ItemName = (TextView) view
                    .findViewById(R.id.drawer_itemName);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
            drawerHolder.itemLayoutColor = (LinearLayout) view.findViewById(R.id.itemLayoutColor);
            drawerHolder.sideBar = view.findViewById(R.id.side_bar);

            // The holder is stored as the view's tag, so the else branch can skip the findViewById
            // lookups when a row is recycled.
            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        NavigationDrawerItem dItem = this.drawerItemList.get(position);

        drawerHolder.ItemName.setText(dItem.getItemName());
        // The text colour and icon are set on every bind because a recycled view may still show
        // another row's state.
        drawerHolder.ItemName.setTextColor(context.getResources().getColor(R.color.PnameGray));
        drawerHolder.icon.setImageResource(dItem.getImgResID());

        // The selected row swaps in the blue icon over the one set above and colours its side bar.
        // Every other row resets the side bar to transparent, which clears a highlight left on a
        // recycled view.
        if (selectedPosition == position) {
            drawerHolder.icon.setImageResource(dItem.getImgBlueResID());
            drawerHolder.sideBar.setBackgroundColor(context.getResources().getColor(R.color.testColor));
        } else {
            drawerHolder.sideBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        return view;
    }

    public void setCurrentPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private static class DrawerItemHolder {
        TextView ItemName, selectIndicator;
        ImageView icon;
        LinearLayout itemLayoutColor;
        View sideBar;
    }
}
