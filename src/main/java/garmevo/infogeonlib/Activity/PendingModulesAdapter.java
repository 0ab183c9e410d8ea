package garmevo.infogeonlib.Activity;

import android.content.Context;

import java.util.List;

/**
 * The home screen's pending-modules row: the same tiles as ModulesAdapter (a tap opens the
 * module), over the modules still to be completed.
 */
public class PendingModulesAdapter extends ModulesAdapter {

    public PendingModulesAdapter(List<Modules> pendingModulesList, Context context) {
        super(pendingModulesList, context);
    }
}
