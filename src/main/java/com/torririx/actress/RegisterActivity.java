/*
 * Collects a name, email, password and mobile and posts them as a user_register request through
 * RegisterTask, with a progress dialog shown for the duration. The answer's result, status and
 * message choose one of three toasts. Only a successful registration closes the screen.
 */
package com.torririx.actress;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torririx.asynctask.RegisterTask;
import com.torririx.interfaces.PasswordResetListener;
import com.torririx.utils.LayoutHelper;

/**
 * Sign-up with name, email, password and mobile. On success it goes back to the login screen.
 */
public class RegisterActivity extends AppCompatActivity {

    EditText nameField, emailField, passwordField, mobileField;
    ProgressDialog progressDialog;
    LayoutHelper layoutHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setSupportActionBar(findViewById(R.id.toolbar_register));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutHelper = new LayoutHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        nameField = findViewById(R.id.et_reg_name);
        emailField = findViewById(R.id.et_reg_email);
        passwordField = findViewById(R.id.et_reg_password);
        mobileField = findViewById(R.id.et_reg_mobile);
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Email is the only field that is checked. A value made only of spaces counts as empty,
        // and the method returns before any request is made.
        if (emailField.getText().toString().trim().isEmpty()) {
            emailField.setError(getString(R.string.cannot_empty));
            return;
        }
        // The request is built when the button is tapped, from the fields' current text. The email
        // is trimmed, but the password, name and mobile are sent untrimmed.
        new RegisterTask(new PasswordResetListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String status, String message) {
                progressDialog.dismiss();
                // The result is checked before the status: without a server answer the status and
                // message are empty, so the generic connection text is shown.
                if (!result.equals("1")) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                } else if (status.equals("1")) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The server answered but refused the registration, so its own message
                    // explains why, for example an email that is already registered.
                    Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, layoutHelper.buildApiRequest("user_register", 0, "", "", "", "", nameField.getText().toString(),
                mobileField.getText().toString(), "", emailField.getText().toString().trim(),
                passwordField.getText().toString(), "", "", "")).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
