/*
 * Holds one drawer entry: its label, its normal icon resource and the alternate icon that
 * NavigationDrawerAdapter shows when this entry is the selected row.
 */
package garmevo.infogeonlib.Activity;

/* Bean class of the menu items*/
public class NavigationDrawerItem {
    private String ItemName;
    int imgResID, imgBlueResID;

    public NavigationDrawerItem(String itemName, int imgResID, int imgBlueResID) {
        ItemName = itemName;
        this.imgResID = imgResID;
        this.imgBlueResID = imgBlueResID;
    }

    public int getImgBlueResID() {
        return imgBlueResID;
    }

    public int getImgResID() {
        return imgResID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setImgBlueResID(int imgBlueResID) {
        this.imgBlueResID = imgBlueResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }
}
