package garmevo.infogeonlib.SweetAlert;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog. HomePageActivity and SalesCodeSearchActivity only declare fields and locals of
 * this type and call none of its members.
 */
public class SweetAlertDialog extends Dialog {

    public SweetAlertDialog(Context context) {
        super(context);
    }
}
