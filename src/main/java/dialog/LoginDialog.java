/*
 * A DialogFragment that inflates dialog_login. A click on submit reads and trims the account,
 * refuses empty input, passes the account to the listener, then dismisses the dialog.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import syretra.com.dijiabrowser.R;
import syretra.com.dijiabrowser.base.BaseDialogSubmitListener;

/**
 * Asks for the shop account; submit hands the text to the listener, an empty field is refused.
 */
public class LoginDialog extends DialogFragment {
    private BaseDialogSubmitListener submitListener;

    /**
     * Should be set before the user taps submit; without a listener the dialog still closes and
     * the account is dropped.
     */
    public void setSubmitListener(BaseDialogSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        final EditText accountInput = view.findViewById(R.id.account_input);
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so "  " counts as empty and " abc " is sent as "abc".
                String account = accountInput.getText().toString().trim();
                if (account.isEmpty()) {
                    Toast.makeText(getContext(), R.string.login_account_empty, Toast.LENGTH_SHORT).show();
                    // Returning keeps the dialog open so the user can correct the input.
                    return;
                }
                if (submitListener != null) {
                    // Passes the submit button's view id, so one listener can tell this submit
                    // apart from other buttons.
                    submitListener.onSubmitClick(v.getId(), account);
                }
                dismiss();
            }
        });
        return view;
    }
}
