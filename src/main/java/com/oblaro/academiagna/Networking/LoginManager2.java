package com.oblaro.academiagna.Networking;

import android.content.Context;

import com.oblaro.academiagna.Helpers.LoginResponseType;
import com.oblaro.academiagna.Manager.BaseClass;

import java.util.HashMap;

/**
 * The old-style sign-in (Flags.NEW_LOGIN false): LoginManager's chain, answered as a boolean, so a
 * portal that fits no portal counts as a failed sign-in.
 */
public class LoginManager2 extends BaseClass {

    private final LoginManager loginManager;

    public LoginManager2(Context context) {
        super(context);
        loginManager = new LoginManager(context);
    }

    public boolean validateUserNameAndPassword(HashMap<String, String> values) {
        return loginManager.validateUserNameAndPassword(values) == LoginResponseType.TRUE;
    }

    public boolean googleSignin(HashMap<String, String> values) {
        return loginManager.googleSignin(values) == LoginResponseType.TRUE;
    }
}
