/*
 * Asks the player to confirm leaving the game, with one listener for each of the two buttons.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * Exit confirmation. Confirm closes the dialog and calls Brasaria_Statics.exitGame; cancel only
 * closes it.
 */
public class Brasaria_Account_NewTw_ExitDialog extends Dialog {
    private Context mContext;

    public Brasaria_Account_NewTw_ExitDialog(Context context, int theme) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        this.mContext = context;
        // A tap outside the window does not close it; only the buttons, or the back key through
        // Dialog's default handling, do.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_newtw_layout_exitdialog", "layout"));

        Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_exit_confirm_btn", "id"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before exitGame runs, so its window is gone before the
                // game starts to exit.
                Brasaria_Account_NewTw_ExitDialog.this.dismiss();
                Brasaria_Statics.exitGame();
            }
        });

        Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_exit_cancel_btn", "id"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Brasaria_Account_NewTw_ExitDialog.this.dismiss();
            }
        });
    }
}
