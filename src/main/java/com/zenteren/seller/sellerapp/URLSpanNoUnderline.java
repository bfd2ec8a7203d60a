/*
 * URLSpan that keeps the normal link drawing but turns off the underline after the parent has
 * styled it.
 */
package com.zenteren.seller.sellerapp;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
