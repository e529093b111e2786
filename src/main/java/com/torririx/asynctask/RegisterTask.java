package com.torririx.asynctask;

import com.torririx.interfaces.PasswordResetListener;
import com.torririx.tasks.PasswordResetTask;

/**
 * user_register: the status is "1" when the account was made, and the message says why not.
 */
public class RegisterTask extends PasswordResetTask {

    public RegisterTask(PasswordResetListener listener, String request) {
        super(listener, request);
    }
}
