/*
 * Wraps a title string in a span that sets the font named by the font_default string resource,
 * loaded from the app's assets through Calligraphy's TypefaceUtils, so the styled text can be
 * given to an action bar.
 */
package com.obbedor.onlineshop.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.obbedor.onlineshop.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class CustomActionBar {
    Context context;

    public CustomActionBar(Context context) {
        this.context = context;
    }

    // An action bar title set in the app's default font
    public SpannableString setActionBar(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), context.getString(R.string.font_default))),
                0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
