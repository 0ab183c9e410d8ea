package garmevo.infogeonlib.CustomFonts;

/**
 * What a list screen does when a row is swiped open with SwipeController.
 */
public interface SwipeControllerActions {

    /** The row at this adapter position was swiped to its right-hand button. */
    void onRightClicked(int position);
}
