/*
 * Subclass of the X5 SDK's WebView with the two standard view constructors; the one taking an
 * AttributeSet is the one layout inflation calls.
 */
package syretra.com.dijiabrowser.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The app's web view, inflated from the layouts. */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
