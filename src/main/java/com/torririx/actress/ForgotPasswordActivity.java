/*
 * Lets a user ask for a password reset by email. The send button first checks for a network
 * connection, then for a non-blank email, and only then calls requestPasswordReset. That method
 * starts a PasswordResetTask whose listener shows the loading dialog on start, dismisses it on
 * result, and maps the returned status codes to one of three toasts.
 */
package com.torririx.actress;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torririx.interfaces.PasswordResetListener;
import com.torririx.tasks.PasswordResetTask;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText emailField;
    Button sendButton;
    Toolbar toolbar;
    ProgressDialog loadingDialog;
    LayoutHelper layoutHelper;
    AppPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);

        toolbar = (Toolbar) findViewById(R.id.toolbar_forgostpass);
        layoutHelper = new LayoutHelper(this);
        layoutHelper.applyRtlLayout(getWindow());
        layoutHelper.setTransparentStatusBar(getWindow());

        setSupportActionBar(toolbar);
        // Enables the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new ProgressDialog(this);
        // Cancelability is left at the dialog default, so the user can dismiss it before the
        // result arrives.
        loadingDialog.setMessage(getString(R.string.loading));

        ((ImageView) findViewById(R.id.iv)).setColorFilter(
                ContextCompat.getColor(this, R.color.colorPrimary));
        TextView forgotPassHeading = (TextView) findViewById(R.id.tv);
        sendButton = (Button) findViewById(R.id.button_forgot_send);
        emailField = (EditText) findViewById(R.id.et_forgot_email);

        // Keeps the current typeface family and only adds bold.
        forgotPassHeading.setTypeface(forgotPassHeading.getTypeface(), Typeface.BOLD);

        preferences = new AppPreferences(this);
        // Background is a rounded shape that LayoutHelper builds in colorPrimary.
        sendButton.setBackground(layoutHelper.createRoundedBackground(getResources().getColor(R.color.colorPrimary)));
        sendButton.setTypeface(sendButton.getTypeface(), Typeface.BOLD);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no network shows the connection toast, and a blank or
                // whitespace-only email shows the enter-email toast. A request is made only when
                // both checks pass.
                if (layoutHelper.isNetworkConnected()) {
                    if (!emailField.getText().toString().trim().isEmpty()) {
                        requestPasswordReset();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this,
                                getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this,
                            getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Reads the email field at call time and sends it untrimmed, so surrounding spaces reach the
     * server even though the blank check used the trimmed text.
     */
    private void requestPasswordReset() {
        // The request uses the "forgot_pass" action and 0, with the email as the eighth string
        // argument and every other string empty.
        PasswordResetTask passwordResetTask = new PasswordResetTask(
                new PasswordResetListener() {
                    @Override
                    public void onStart() {
                        // Paired with the dismiss in onResult, so the dialog spans the whole
                        // request.
                        loadingDialog.show();
                    }

                    @Override
                    public void onResult(String success, String emailStatus, String resetMsg) {

                        // Dismissed before any branch, so the dialog closes whatever the outcome.
                        loadingDialog.dismiss();
                        // success "1" with emailStatus "1" means a new password was emailed, and
                        // success "1" with any other emailStatus means the address was not found.
                        // Any other success value shows the server-connection toast. Both strings
                        // must be non-null for equals, and resetMsg is never read.
                        if (success.equals("1")) {
                            if (emailStatus.equals("1")) {
                                Toast.makeText(ForgotPasswordActivity.this,
                                        getString(R.string.email_newpass), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgotPasswordActivity.this,
                                        getString(R.string.email_notfound), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this,
                                    getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, layoutHelper.buildApiRequest("forgot_pass",0,"",
                "","","","","",
                "",emailField.getText().toString(),
                "","","","")
        );

        // Asynchronous: the click handler returns at once and the outcome arrives through the
        // listener.
        passwordResetTask.execute();
    }
}
