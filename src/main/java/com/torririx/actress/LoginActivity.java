/*
 * Shows the sign-in form and runs the login request. On create it styles the views and, if the
 * remember flag is stored, pre-fills the saved email and password. The login button goes through
 * attemptLogin for local checks, then performLogin, which sends the request through LoginTask. A
 * successful response is stored in the shared AppConfig.currentUser and AppConfig.loggedIn and in
 * AppPreferences. The screen then either closes back to its caller or opens MainActivity. Skip,
 * sign-up and forgot-password only start other screens.
 */
package com.torririx.actress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.library.SmoothCheckBox;

import com.torririx.asynctask.LoginTask;
import com.torririx.interfaces.LoginListener;
import com.torririx.items.UserProfile;
import com.torririx.utils.AppConfig;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LoginActivity extends AppCompatActivity {

    EditText emailField, passwordField;
    Button loginButton, skipButton;
    TextView signupText, forgotPasswordText;
    LayoutHelper uiHelper;
    AppPreferences prefs;
    ProgressDialog progressDialog;
    SmoothCheckBox rememberCheckBox;
    LinearLayout checkboxLayout;
    /**
     * Value of the "from" intent extra. When it equals "app", a successful login just finishes
     * this screen instead of starting MainActivity.
     */
    private String fromSource = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so the Calligraphy interceptor set up in MyApplication
        // applies the default font to the views inflated here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromSource = getIntent().getStringExtra("from");
        prefs = new AppPreferences(this);
        uiHelper = new LayoutHelper(this);
        uiHelper.applyRtlLayout(getWindow());
        uiHelper.setTransparentStatusBar(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        checkboxLayout = findViewById(R.id.ll_checkbox);
        rememberCheckBox = findViewById(R.id.cb_rememberme);
        emailField = findViewById(R.id.et_login_email);
        passwordField = findViewById(R.id.et_login_password);
        loginButton = findViewById(R.id.button_login);
        skipButton = findViewById(R.id.button_skip);
        signupText = findViewById(R.id.tv_login_signup);
        forgotPasswordText = findViewById(R.id.tv_forgotpass);
        loginButton.setBackground(uiHelper.createRoundedBackground(getResources().getColor(R.color.colorPrimary)));
        skipButton.setBackground(uiHelper.createRoundedBackground(Color.WHITE));
        skipButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        TextView textView = findViewById(R.id.tv);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        forgotPasswordText.setTypeface(forgotPasswordText.getTypeface(), Typeface.BOLD);
        signupText.setTypeface(signupText.getTypeface(), Typeface.BOLD);
        loginButton.setTypeface(loginButton.getTypeface(), Typeface.BOLD);
        skipButton.setTypeface(skipButton.getTypeface(), Typeface.BOLD);

        // The remember flag and the saved credentials are written by setLoginDetails after a
        // successful login, using the checkbox state at that moment.
        if (prefs.isRemembered()) {
            emailField.setText(prefs.getEmail());
            passwordField.setText(prefs.getPassword());
        }

        // The whole row toggles the checkbox, so tapping its label works as well as tapping the
        // box.
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                // With CLEAR_TOP, if RegisterActivity is already in the task, the activities above
                // it are removed instead of a second copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(i);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

    }

    /**
     * Validates the form and calls performLogin only when no check failed. Every check runs and
     * sets its own error, but the email checks come last, so focus lands on the email field
     * whenever it also fails. Example: email "ab" and password "x " mark both fields, and focus
     * goes to the email field. An empty password sets no error here.
     */
    private void attemptLogin() {

        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid pass, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            passwordField.setError(getString(R.string.error_password_sort));
            focusView = passwordField;
            cancel = true;
        }

        // A password ending in a space is rejected. For example, "secret " fails, while " secret"
        // passes this check.
        if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getString(R.string.pass_end_space));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.cannot_empty));
            focusView = emailField;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            //Login
            performLogin();

        }
    }

    /**
     * Accepts any text that has an "@" and no space. For example, "a@b" passes, while "a b@c" and
     * "" fail; no domain or format check is made.
     */
    private boolean isValidEmail(String email) {
        return email.contains("@") && !email.contains(" ");
    }

    private boolean isValidPassword(String password) {
        return password.length() > 0;
    }

    /**
     * Runs only when LayoutHelper reports a connection; otherwise it shows a toast. The request is
     * built by buildApiRequest with the "user_login" action, and the email and password are read
     * from the fields at click time. LoginTask calls onStart, which shows the blocking dialog, and
     * then onResult, which always dismisses it before branching.
     */
    private void performLogin() {

        if (uiHelper.isNetworkConnected()) {
            LoginTask async = new LoginTask(new LoginListener() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String result_code, String user_id, String user_name, String user_mobile) {
                    progressDialog.dismiss();
                    // result other than "1" is treated as a server failure; result "1" with
                    // result_code other than "1" means the email and password did not match.
                    if (result.equals("1")) {
                        if (result_code.equals("1")) {
                            // The email comes from the field, not the response.
                            // AppConfig.currentUser is the shared object that ProfileActivity
                            // reads and checks by id.
                            AppConfig.currentUser = new UserProfile(user_name, user_mobile, emailField.getText().toString(), user_id);
                            // The password is saved together with the checkbox state; that state
                            // decides whether onCreate pre-fills the fields next time.
                            prefs.setLoginDetails(AppConfig.currentUser, rememberCheckBox.isChecked(), passwordField.getText().toString());
                            prefs.setIsLogged(true);
                            AppConfig.loggedIn = true;
                            Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task
                            // rather than stacking a new one. Its onResume then refreshes the
                            // login menu item from AppConfig.loggedIn.
                            if (fromSource.equals("app")) {
                                finish();
                            } else {
                                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, getString(R.string.email_pass_nomatch), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                    }
                }
            }, uiHelper.buildApiRequest("user_login",0,"", "", "", "","","","",emailField.getText().toString(),passwordField.getText().toString(), "", "", ""));
            async.execute();
        } else {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Leaves without logging in: the stored login state is not touched, and this screen is
     * finished so Back does not return to it.
     */
    private void goToMain(){
        Intent i = new Intent(LoginActivity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
