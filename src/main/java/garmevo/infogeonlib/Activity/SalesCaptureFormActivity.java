package garmevo.infogeonlib.Activity;

/**
 * A sales-capture form: the form's fields plus the sales codes with the figures its report flags. The work is done by WebformCaptureActivity.
 */
public class SalesCaptureFormActivity extends WebformCaptureActivity {
    @Override
    protected boolean isBranchForm() {
        return false;
    }

    @Override
    protected boolean isSalesCaptureForm() {
        return true;
    }
}
