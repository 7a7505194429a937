package com.zensara.sdk.c;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quasavel.moemoegirlscbt.R;

/**
 * Layout holding a single full-size WebView.
 */
public final class a extends RelativeLayout {
    private WebView a;

    /**
     * Creates the layout together with its WebView, aligned to the bottom
     * and filling the parent.
     * 
     * @param context relevant android context
     */
    public a(Context context) {
        super(context);

        a = new WebView(context);
        // The view id comes from a generated resource attribute of the host app, so the WebView
        // can be looked up by this id elsewhere.
        a.setId(R.attr.login_text);
        a.setScrollContainer(false);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT in both directions the bottom alignment changes nothing unless the
        // size rules are changed.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.a.setLayoutParams(layoutParams);
        addView(this.a);
    }

    /**
     * Retrieves the contained webview instance
     * 
     * @return the WebView created in the constructor
     */
    public final WebView a() {
        return this.a;
    }
}
