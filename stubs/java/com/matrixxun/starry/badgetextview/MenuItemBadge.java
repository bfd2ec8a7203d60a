// Stand-in for the badge library's MenuItemBadge (the library is not served): the menu item gets
// an action view, its tinted icon over its title with a badge in the top corner; tapping it
// selects the item.
package com.matrixxun.starry.badgetextview;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MenuItemBadge {

    public static void update(final Activity activity, final MenuItem menuItem, Builder builder) {
        int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout actionView = new FrameLayout(activity);

        // the icon with the item's title in small type under it
        TextView icon = new TextView(activity);
        Drawable drawable = builder.iconDrawable.mutate();
        drawable.setColorFilter(builder.iconTintColor, PorterDuff.Mode.SRC_IN);
        icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        icon.setText(menuItem.getTitle());
        icon.setTextSize(10);
        icon.setTextColor(builder.iconTintColor);
        icon.setGravity(Gravity.CENTER);
        actionView.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        MaterialBadgeTextView badge = new MaterialBadgeTextView(activity);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(builder.textBackgroundColor);
        badge.setBackground(background);
        badge.setTextColor(builder.textColor);
        actionView.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onOptionsItemSelected(menuItem);
            }
        });
        menuItem.setActionView(actionView);
    }

    // The badge of an item that update has given a badge.
    public static MaterialBadgeTextView getBadgeTextView(MenuItem menuItem) {
        return (MaterialBadgeTextView) ((ViewGroup) menuItem.getActionView()).getChildAt(1);
    }

    public static class Builder {

        private Drawable iconDrawable;
        private int iconTintColor, textBackgroundColor, textColor;

        public Builder iconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }

        public Builder iconTintColor(int iconTintColor) {
            this.iconTintColor = iconTintColor;
            return this;
        }

        public Builder textBackgroundColor(int textBackgroundColor) {
            this.textBackgroundColor = textBackgroundColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }
}
