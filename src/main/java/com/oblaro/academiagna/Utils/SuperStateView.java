/*
 * Builds, in code and without a layout file, a centred vertical column of two TextViews: a larger
 * title and a subtitle that stays hidden until it has text. Callers set both texts, and
 * setSubTitleText also sets the subtitle's visibility, so it collapses again for null or empty
 * text.
 */
package com.oblaro.academiagna.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The state a list shows instead of rows, e.g. "nothing here": a title and a subtitle. */
public class SuperStateView extends LinearLayout {
    private final TextView titleTextView;
    private final TextView subTitleTextView;

    public SuperStateView(Context context) {
        // Delegates so that both constructors build the same child views.
        this(context, null);
    }

    public SuperStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER);
        // The size is in scaled pixels, the unit setTextSize uses by default.
        titleTextView.setTextSize(18);
        subTitleTextView = new TextView(context);
        subTitleTextView.setGravity(Gravity.CENTER);
        // Hidden at first, so a view given only a title shows that title alone.
        subTitleTextView.setVisibility(GONE);
        addView(titleTextView);
        addView(subTitleTextView);
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public String getTitleText() {
        return titleTextView.getText().toString();
    }

    public void setSubTitleText(String subTitle) {
        subTitleTextView.setText(subTitle);
        // GONE rather than INVISIBLE, so an empty subtitle takes no space and the title sits alone
        // at the centre.
        subTitleTextView.setVisibility(subTitle == null || subTitle.isEmpty() ? GONE : VISIBLE);
    }
}
