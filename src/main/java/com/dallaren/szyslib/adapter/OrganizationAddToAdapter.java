/*
 * Lists Organization entries by name and serial number, each with an add button or a
 * joined/pending label taken from its added state. getView creates or reuses a HolderView, fills
 * it, picks the state display, and wires the add button so a tap posts the row position to the
 * Handler passed in at construction. Each bind also clears focus in the hosting Activity, so the
 * Context must be an Activity.
 */
package com.dallaren.szyslib.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Organization;

import java.util.List;

public class OrganizationAddToAdapter extends MyBaseAdapter<Organization> {

    /**
     * Receives empty messages whose what field is the tapped row position.
     */
    private Handler mHandler;

    public OrganizationAddToAdapter(Context context, List<Organization> data, Handler mHandler) {
        this.data = data;
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HolderView holderView;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_organization_add_to, null);
            holderView = new HolderView();
            holderView.hospital_name_tv = (TextView) view
                    .findViewById(R.id.hospital_name_tv);
            holderView.number_tv = (TextView) view
                    .findViewById(R.id.number_tv);
            holderView.line = view.findViewById(R.id.line);
            holderView.status_tv = (TextView) view
                    .findViewById(R.id.status_tv);
            holderView.addTo_iv = (ImageView) view
                    .findViewById(R.id.addTo_iv);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        Organization organization = getItem(position);
        holderView.hospital_name_tv.setText(organization.getOrganizationName());
        holderView.number_tv.setText(organization.getOrganizationSn());

        // The divider is hidden only for the final row, for example position 2 of 3.
        if (position == getCount() - 1) {
            holderView.line.setVisibility(View.GONE);
        } else {
            holderView.line.setVisibility(View.VISIBLE);

        }
        // 0 and unrecognized values go to the add state. 1 shows the "已加入" label and 2 the "待验证"
        // label, both hiding the add button.
        switch (organization.getHasAdded()) {
            case 0:
                setStatusAdd(position, holderView);
                break;
            case 1:
                holderView.status_tv.setVisibility(View.VISIBLE);
                holderView.status_tv.setText("已加入");
                holderView.addTo_iv.setVisibility(View.GONE);
                break;
            case 2:
                holderView.status_tv.setVisibility(View.VISIBLE);
                holderView.status_tv.setText("待验证");
                holderView.addTo_iv.setVisibility(View.GONE);
                break;
            default:
                setStatusAdd(position, holderView);
                break;
        }

        // Set after the switch on every bind, this replaces the listener that setStatusAdd set.
        // Both send the same message, so the reported position is the current one either way.
        holderView.addTo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(position);
            }
        });

        // The cast fails with ClassCastException unless the Context is an Activity.
        Activity activity = (Activity) mContext;
        View v = activity.getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
        return view;

    }

    class HolderView {
        TextView hospital_name_tv;
        TextView number_tv;
        TextView status_tv;
        ImageView addTo_iv;
        View line;
    }

    /**
     * Shows the button, hides the label and binds the tap to this position.
     */
    private void setStatusAdd(final int position, HolderView holderView) {
        holderView.status_tv.setVisibility(View.GONE);
        holderView.addTo_iv.setVisibility(View.VISIBLE);
        holderView.addTo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(position);

            }
        });
    }
}
