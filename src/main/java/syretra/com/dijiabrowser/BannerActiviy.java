package syretra.com.dijiabrowser;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.jude.rollviewpager.RollPagerView;

import syretra.com.dijiabrowser.utils.StringUtil;

/**
 * The screensaver: plays the pictures of the extra "pic" full screen until a touch or Back, then
 * finishes with RESULT_OK.
 */
public class BannerActiviy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String[] pics = getIntent().getStringArrayExtra("pic");
        if (StringUtil.isEmptyArray(pics)) {
            close();
            return;
        }
        setContentView(R.layout.activity_banner);
        RollPagerView view = findViewById(R.id.roll_view_pager);
        view.setAdapter(new BannerAdapter(this, view, pics));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        setResult(RESULT_OK);
        finish();
    }
}
