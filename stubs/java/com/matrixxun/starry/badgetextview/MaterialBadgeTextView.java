// Stand-in for the badge library's MaterialBadgeTextView (the library is not served): a small
// round text view that shows a count.
package com.matrixxun.starry.badgetextview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialBadgeTextView extends TextView {

    public MaterialBadgeTextView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setMinWidth(Math.round(16 * density));
        setMinHeight(Math.round(16 * density));
        setPadding(Math.round(4 * density), 0, Math.round(4 * density), 0);
    }

    public void setBadgeCount(String count) {
        setText(count);
    }
}
