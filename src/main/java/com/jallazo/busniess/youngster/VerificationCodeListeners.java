package com.jallazo.busniess.youngster;

/**
 * Listeners of {@link VerificationCodeEditText}.
 */
public class VerificationCodeListeners {

    public interface VerificationCodeChangedListener {
        /** The typed code changed (arguments as TextWatcher.onTextChanged). */
        void onCodeChanged(CharSequence s, int start, int before, int count);

        /** All figures of the code are typed. */
        void onInputComplete(CharSequence s);
    }
}
