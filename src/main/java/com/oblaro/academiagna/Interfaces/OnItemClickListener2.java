package com.oblaro.academiagna.Interfaces;

import android.view.View;

public interface OnItemClickListener2 {
    /** isEdit is true when the row's edit icon was tapped. */
    void onItemClick(View view, int position, boolean isEdit);
}
