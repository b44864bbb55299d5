package syretra.com.dijiabrowser.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import syretra.com.dijiabrowser.R;

/**
 * Base of the app's screens. Sets no content, so a subclass may still request window features
 * after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    /** True to give the status bar the app's colour. */
    protected boolean useStatusBarColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useStatusBarColor()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_color));
        }
    }
}
