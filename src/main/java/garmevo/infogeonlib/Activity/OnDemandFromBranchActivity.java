package garmevo.infogeonlib.Activity;

/**
 * An on-demand form whose fields show and hide by its branching rules. The work is done by WebformCaptureActivity.
 */
public class OnDemandFromBranchActivity extends WebformCaptureActivity {
    @Override
    protected boolean isBranchForm() {
        return true;
    }

    @Override
    protected boolean isSalesCaptureForm() {
        return false;
    }
}
