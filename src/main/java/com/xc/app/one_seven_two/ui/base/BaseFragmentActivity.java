/*
 * Base AppCompat activity that injects annotated views, keeps the support action bar for title and
 * up-arrow setup, closes itself on the up arrow and shows one toast at a time. It has none of the
 * analytics, database or forced-logout handling of BaseActivity.
 */
package com.xc.app.one_seven_two.ui.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import org.xutils.x;

public class BaseFragmentActivity extends AppCompatActivity {
    private Toast mShowingToast;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        actionBar = getSupportActionBar();
    }

    /**
     * Needs a theme with a support action bar, as actionBar is null otherwise; this form does not
     * call show.
     */
    public void initActionBar(String title) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void initActionBar(String title, boolean isGoBack) {
        actionBar.show();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(isGoBack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(CharSequence message) {
        if (mShowingToast != null) mShowingToast.cancel();
        // Unlike the other base classes, this builds the toast on the activity's own context.
        mShowingToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    public void cancelToast() {
        if (mShowingToast != null)
            mShowingToast.cancel();
    }
}
