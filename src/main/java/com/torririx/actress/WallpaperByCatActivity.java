/*
 * Hosts a CategoryDetailFragment under a toolbar titled with the "cname" extra. The fragment
 * receives the activity's intent extras as its arguments, so the intent has to carry the "cid" it
 * reads.
 */
package com.torririx.actress;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.torririx.home.CategoryDetailFragment;

/**
 * One category's wallpapers, titled with its name: the screen that a notification's cid opens.
 */
public class WallpaperByCatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("cname"));
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            CategoryDetailFragment fragment = new CategoryDetailFragment();
            // The extras bundle is passed through unchanged, so "cid" is read by the fragment and
            // "cname" by the title above.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
