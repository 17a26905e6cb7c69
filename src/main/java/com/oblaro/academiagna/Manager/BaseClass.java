package com.oblaro.academiagna.Manager;

import android.content.Context;

/** Base of the managers that talk to the server on a context's behalf. */
public class BaseClass {
    protected final Context mContext;

    public BaseClass(Context context) {
        this.mContext = context;
    }
}
