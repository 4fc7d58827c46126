/*
 * Handles saving on the password settings screen. When a password already exists, the old password
 * must match first; then either a new password with its question and answer is stored, or, if the
 * password is left empty, all of them are cleared. Every value goes through owner.passwordHelper
 * under keys read from string resources, and owner.updatePasswordState runs after each set of
 * writes. A loading dialog opens first and is dismissed before every alert, on each exit path.
 */
package app.settings.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.Objects;

public class PasswordRecoveryClickListener implements View.OnClickListener {

    public final PasswordSettingsFragment owner;
    public final Button button;

    public PasswordRecoveryClickListener(PasswordSettingsFragment owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Disables the button for 300 ms so a quick double tap does not run the save twice.
        owner.animationHelper.disableButtonTemporarily(button, 300);
        Dialog dialog = owner.dialogHelper.showLoading(owner.getString(R.string.msjBilgiGuncelleniyor));
        dialog.show();

        String password, question, answer;

        // hasPassword decides which set of fields is read: the old and new fields when a password
        // exists, otherwise the first-time fields.
        if (owner.hasPassword) {
            // Eski parola boş degilse
            String myPassword = owner.passwordHelper.readString(owner.context, owner.getString(R.string.shParola));
            String userPass = owner.oldPasswordField.getText().toString();
            // Objects.equals also handles a null stored value; null never equals the typed text,
            // so the check fails without throwing.
            if (!Objects.equals(myPassword, userPass)) {
                if (dialog.isShowing()) dialog.dismiss();
                owner.dialogHelper.showAlert(
                        owner.getString(R.string.uyrUyari),
                        owner.getString(R.string.txtParolanizHatali),
                        owner.getString(R.string.swHata)
                );
                // Returns before any new value is read or written, so a wrong old password changes
                // nothing.
                return;
            }
            password = owner.newPasswordField.getText().toString();
            question = owner.newQuestionField.getText().toString();
            answer = owner.newAnswerField.getText().toString();

        } else {

            password = owner.passwordField.getText().toString();
            question = owner.questionField.getText().toString();
            answer = owner.answerField.getText().toString();

        }

        // Parola alani boş degilse
        if (!TextUtils.isEmpty(password)) {
            // Ozel soru alani boş
            if (TextUtils.isEmpty(question)) {
                // An empty question blocks the save. Focus moves to whichever question field was
                // in use, so the user lands on it after closing the alert.
                if (owner.hasPassword) {
                    owner.newQuestionField.requestFocus();
                    owner.newQuestionField.performClick();
                } else {
                    owner.questionField.requestFocus();
                    owner.questionField.performClick();
                }
                if (dialog.isShowing()) dialog.dismiss();
                owner.dialogHelper.showAlert(
                        owner.getString(R.string.uyrUyari),
                        owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtOzelSoru)),
                        owner.getString(R.string.swUyari)
                );
            } else {
                // Ozel cevap alani boş
                if (TextUtils.isEmpty(answer)) {
                    // The question is checked before the answer, so when both are empty only the
                    // question alert appears.
                    if (owner.hasPassword) {
                        owner.newAnswerField.requestFocus();
                        owner.newAnswerField.performClick();
                    } else {
                        owner.answerField.requestFocus();
                        owner.answerField.performClick();
                    }
                    if (dialog.isShowing()) dialog.dismiss();
                    owner.dialogHelper.showAlert(
                            owner.getString(R.string.uyrUyari),
                            owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtOzelCevap)),
                            owner.getString(R.string.swUyari)
                    );
                } else {
                    // Writes happen only once password, question and answer are all non-empty, so
                    // a stored password always comes with its question and answer.
                    owner.passwordHelper.writeBoolean(owner.context, owner.getString(R.string.shParolaVar), true);
                    owner.passwordHelper.writeString(owner.context, owner.getString(R.string.shParola), password);
                    owner.passwordHelper.writeString(owner.context, owner.getString(R.string.shOzelSoru), question);
                    owner.passwordHelper.writeString(owner.context, owner.getString(R.string.shOzelCevap), answer);
                    owner.updatePasswordState();

                    if (dialog.isShowing()) dialog.dismiss();
                    owner.dialogHelper.showAlert(
                            owner.getString(R.string.uyrTebrikler),
                            owner.getString(R.string.uyrGuncellemeBasarili),
                            owner.getString(R.string.swOnay)
                    );
                }
            }
        } else {
            // Parola sıfırlama secilmiş
            owner.passwordHelper.writeBoolean(owner.context, owner.getString(R.string.shParolaVar), false);
            // Along with the cleared flag, the three stored strings are overwritten with "" rather
            // than removed. With an existing password, this branch is reached by a correct old
            // password and a blank new one.
            owner.passwordHelper.writeString(owner.context, owner.getString(R.string.shParola), "");
            owner.passwordHelper.writeString(owner.context, owner.getString(R.string.shOzelSoru), "");
            owner.passwordHelper.writeString(owner.context, owner.getString(R.string.shOzelCevap), "");
            owner.updatePasswordState();

            if (dialog.isShowing()) dialog.dismiss();
            owner.dialogHelper.showAlert(
                    owner.getString(R.string.uyrDikkat),
                    owner.getString(R.string.txtParolaSifirlandi),
                    owner.getString(R.string.swBilgi)
            );
        }
    }
}
