package garmevo.infogeonlib.Activity;

/**
 * An on-demand form. The work is done by WebformCaptureActivity.
 */
public class OnDemandFromActivity extends WebformCaptureActivity {
    @Override
    protected boolean isBranchForm() {
        return false;
    }

    @Override
    protected boolean isSalesCaptureForm() {
        return false;
    }
}
