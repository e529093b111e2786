/*
 * Prefills the form from AppConfig.currentUser and, on save, posts a user_profile_edit request
 * through ProfileTask with the typed name, the mobile and the current user's id. A progress dialog
 * covers the round trip. On success the activity raises AppConfig.profileChanged and closes
 * itself; on failure it stays open and shows a toast.
 */
package com.torririx.actress;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torririx.asynctask.ProfileTask;
import com.torririx.interfaces.PasswordResetListener;
import com.torririx.utils.AppConfig;
import com.torririx.utils.LayoutHelper;

/**
 * Changes the logged-in user's name and mobile on the server. Profile shows them when it resumes.
 */
public class ProfileEditActivity extends AppCompatActivity {

    EditText nameField, mobileField;
    ProgressDialog progressDialog;
    LayoutHelper layoutHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        setSupportActionBar(findViewById(R.id.toolbar_profile_edit));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutHelper = new LayoutHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        nameField = findViewById(R.id.et_edit_name);
        mobileField = findViewById(R.id.et_edit_mobile);
        // AppConfig.currentUser has to be set before this screen opens, because both fields read
        // from it here and save() reads its id.
        nameField.setText(AppConfig.currentUser.getName());
        mobileField.setText(AppConfig.currentUser.getMobile());
        findViewById(R.id.button_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Sends the fields exactly as typed, with no trimming and no empty check, so a blank name or
     * mobile reaches the server as an empty value.
     */
    private void save() {
        new ProfileTask(new PasswordResetListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String status, String message) {
                progressDialog.dismiss();
                // A result of "1" means the server answered, and a status of "1" means it accepted
                // the edit. ProfileTask has already replaced AppConfig.currentUser with the
                // returned user before it hands the answer on.
                if (result.equals("1") && status.equals("1")) {
                    // This flag is set only on this success path and is never cleared here.
                    AppConfig.profileChanged = true;
                    Toast.makeText(ProfileEditActivity.this, getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A result other than "1" means no JSON came back, so there is no server
                    // message to show and the generic no-connection text is used instead.
                    Toast.makeText(ProfileEditActivity.this, result.equals("1") ? message : getString(R.string.server_no_conn),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, layoutHelper.buildApiRequest("user_profile_edit", 0, "", "", "", "", nameField.getText().toString(),
                mobileField.getText().toString(), "", "", "", "", AppConfig.currentUser.getId(), "")).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
