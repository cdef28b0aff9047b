/*
 * Shows a full-screen popup of four choices and reports the picked one to the rest of the app as a
 * local broadcast. ShowPop inflates the layout, applies the consult flag, shows the window centred
 * and routes each clickable view to onClick. onClick maps the option views to codes 2 to 5, sends
 * them through sendBroadcast and then closes the popup; the backdrop and exit view only close it.
 * setConsult must be called before ShowPop for the second option to be hidden.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.util.MyUtils;

public class PopRejectList implements View.OnClickListener {
    private Activity activity;

    public PopupWindow popupWindow;
    /**
     * Read only in ShowPop, so changing it while the popup is open has no effect until the next
     * ShowPop.
     */
    private boolean isConsult = false;

    public PopRejectList(Activity activity) {
        this.activity = activity;
    }

    public void ShowPop() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.pop_reject_layout, null);
        RelativeLayout out = (RelativeLayout) view.findViewById(R.id.pop_reject_out_layout);
        TextView pop_exit = (TextView) view.findViewById(R.id.pop_exit);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        if (isConsult) {
            text2.setVisibility(View.GONE);
        }
        TextView text3 = (TextView) view.findViewById(R.id.text3);
        TextView text4 = (TextView) view.findViewById(R.id.text4);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        MyUtils.popuWindowStyle(popupWindow);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.update();
        out.setOnClickListener(this);
        pop_exit.setOnClickListener(this);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);
    }

    public void sendBroadcast(int dealType) {
        Intent intent = new Intent(Constant.BROADCAST_CLOSE_POP_REJECT);
        // Receivers read the chosen code from the CONTROLID extra; onClick only ever sends codes 2
        // to 5.
        intent.putExtra("CONTROLID", dealType);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_reject_out_layout) {
            dismiss();
        } else if (v.getId() == R.id.text1) {
            sendBroadcast(2);
        } else if (v.getId() == R.id.text2) {
            sendBroadcast(3);
        } else if (v.getId() == R.id.text3) {
            sendBroadcast(4);
        } else if (v.getId() == R.id.text4) {
            sendBroadcast(5);
        }
        // Runs for every click, including pop_exit, which has no branch of its own; for the
        // backdrop, dismiss has already nulled popupWindow, so this second call does nothing.
        dismiss();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isConsult() {
        return isConsult;
    }

    public void setConsult(boolean isConsult) {
        this.isConsult = isConsult;
    }

}
