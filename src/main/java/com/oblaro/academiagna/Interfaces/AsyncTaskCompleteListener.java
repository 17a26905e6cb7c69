package com.oblaro.academiagna.Interfaces;

import java.util.HashMap;

public interface AsyncTaskCompleteListener {
    /** result holds "callFor", "returnResponse" and "returnResult". */
    void onTaskComplete(HashMap<String, String> result);
}
