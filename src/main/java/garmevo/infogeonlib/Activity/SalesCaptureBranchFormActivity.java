package garmevo.infogeonlib.Activity;

/**
 * A sales-capture form whose fields show and hide by its branching rules. The work is done by WebformCaptureActivity.
 */
public class SalesCaptureBranchFormActivity extends WebformCaptureActivity {
    @Override
    protected boolean isBranchForm() {
        return true;
    }

    @Override
    protected boolean isSalesCaptureForm() {
        return true;
    }
}
