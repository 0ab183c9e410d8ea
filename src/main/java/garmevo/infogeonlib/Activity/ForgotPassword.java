package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.os.Bundle;

import garmevo.infogeonlib.R;

/**
 * Reset password (ProfileFragment): the same code steps as the invite, for the signed-in user's
 * email (filled in, can be changed). flag 1 tells InviteActivitySetPassword to send the user to
 * LoginActivity after the new password is set instead of signing in.
 */
public class ForgotPassword extends InviteActivityMobileNo {

    /** 0 on the invite path, 1 on the reset path; read by InviteActivitySetPassword. */
    public static int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = 1;
        setTitle(R.string.forgot_password_title);
        etmobileNo.setText(getSharedPreferences("garvezo", Context.MODE_PRIVATE).getString("email_id", ""));
    }
}
