/*
 * Asks for an email address and has Firebase Authentication send a password reset mail to it.
 * Sending shows a spinner until Firebase answers. Success closes the dialog, while failure leaves
 * it open so the address can be corrected. The keyboard's send action takes the same path as the
 * send button.
 */
package com.sollerio.bookroom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;

public class ForgetPasswordDialog extends BaseDialog<ForgetPasswordDialog> {

    StateButton send, cancle;
    ExtendedEditText editText;
    Context context;

    public ForgetPasswordDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);

        View inflate = View.inflate(mContext, R.layout.dialog_forget_password, null);

        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));

        send = inflate.findViewById(R.id.send);
        cancle = inflate.findViewById(R.id.cancel);
        editText = inflate.findViewById(R.id.extended_edit_text);

        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        send.setOnClickListener(v -> {
            String email = editText.getText().toString();
            // Only an empty field is rejected here; spaces pass, and the text is sent untrimmed.
            if (email.isEmpty()){
                T.show(getContext(),"請輸入電子信箱",Toast.LENGTH_SHORT);
            }else {
                // Shows a modal spinner with the screen dimmed by half. The completion listener
                // dismisses it first, whatever the outcome.
                KProgressHUD hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f)
                        .show();
                FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(task -> {
                    hud.dismiss();
                    if (task.isSuccessful()){
                        dismiss();
                        T.show(context,"已成功寄出忘記密碼信件，請至信箱收信",1000);
                    }else {
                        T.show(context, "信箱錯誤", 1000);
                    }
                });
            }
        });


        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the send action so the keyboard does not handle it again.
            // Other actions return false and keep their default behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send.performClick();
                return true;
            }
            return false;
        });

        cancle.setOnClickListener(v -> {
            dismiss();
        });


    }
}
