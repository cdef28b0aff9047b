/*
 * Lists patient groups, each row showing the group name, its patient count followed by 人, and one
 * of six icons chosen by position. An edit flag switches every row between showing delete and
 * rename controls and showing the group's selection mark. Delete and rename taps do not contact
 * the server here: after a dialog they post a Message to the handler given by the caller, with
 * what 3 for delete or 2 for rename and the group id in arg1. The private request builders and
 * succes use tags 2 and 1 for the same two actions, and succes ends by refreshing the list.
 */
package com.dallaren.szyslib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PatientGroups;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class PatientGroupAdapter extends MyBaseAdapter<PatientGroups> {

    private Handler handler;

    private boolean isEdit = false;

    /**
     * mContext must be an Activity: both click handlers cast it to Activity to show their dialogs,
     * which throws ClassCastException otherwise.
     */
    public PatientGroupAdapter(Context mContext, List<PatientGroups> data, Handler handler) {
        super();
        this.data = data;
        this.handler = handler;
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_patient_group, null);
            holder.patient_group_name = (TextView) convertView.findViewById(R.id.patient_group_name);
            holder.patient_group_count = (TextView) convertView.findViewById(R.id.patient_group_count);
            holder.patient_group_icon = (ImageView) convertView.findViewById(R.id.patient_group_icon);
            holder.patient_group_select = (ImageView) convertView.findViewById(R.id.group_selected);
            holder.edit_layout = convertView.findViewById(R.id.edit_layout);
            holder.patient_group_del_tv = (TextView) convertView.findViewById(R.id.patient_group_del_tv);
            holder.patient_group_edit_tv = (TextView) convertView.findViewById(R.id.patient_group_edit_tv);
            convertView.setTag(holder);
        }

        // Final so the listeners below act on the group this row shows when tapped.
        final PatientGroups group = data.get(position);
        holder.patient_group_name.setText(group.getGroupName() + "");
        holder.patient_group_count.setText(group.getPatientAmount() + "人");
        setImageForPosition(holder.patient_group_icon, position);
        // In edit mode the selection mark is always hidden; outside it the mark follows
        // group.isSelected() and the edit controls are hidden. INVISIBLE keeps each view's space,
        // so the row layout does not shift when the mode changes.
        if (isEdit) {
            holder.edit_layout.setVisibility(View.VISIBLE);
            holder.patient_group_select.setVisibility(View.INVISIBLE);
        } else {
            holder.edit_layout.setVisibility(View.INVISIBLE);
            if (group.isSelected()) {
                holder.patient_group_select.setVisibility(View.VISIBLE);
            } else {
                holder.patient_group_select.setVisibility(View.INVISIBLE);
            }
        }

        // Listeners are replaced on every bind so a recycled row acts on its current group.
        holder.patient_group_del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty group can be deleted; a group with any patients gets a toast
                // saying it still has members, and no dialog is shown.
                if (group.getPatientAmount() != 0) {
                    MyLog.Toast(mContext, "小组内有成员，不能删除", 0);
                } else {
                    MyUtils.MyWhether((Activity) mContext, "是否删除" + group.getGroupName() + "组?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // obtainMessage takes a pooled Message already targeted at
                                    // this handler; arg1 carries the id of the group to delete.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 3;
                                    msg.arg1 = group.getGroupId();
                                    handler.sendMessage(msg);
                                }
                            });
                }
            }
        });

        holder.patient_group_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the current group name as its last argument; enterEditText
                // is the path that acts on the entered text, while receiveData does nothing.
                MyUtils.MyWhetherEditTextSetText((Activity) mContext, "修改组名：", new MyCallBack() {
                    @Override
                    public void receiveData(Object object) {
                    }

                    @Override
                    public void enterEditText(EditText editText) {

                        String groupName = editText.getText().toString();
                        // An empty name sends nothing, so the group keeps its old name; a
                        // non-empty one goes to the handler as msg.obj with the group id in arg1.
                        if (StringUtil.notEmpty(groupName)) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = group.getGroupId();
                            msg.obj = groupName;
                            handler.sendMessage(msg);
                        }
                    }
                }, group.getGroupName());
            }
        });
        return convertView;
    }

    @Override
    public void succes(int tag, String succeedreq) {
        // After the base class handles the result, tag 1 toasts that the rename succeeded and tag
        // 2 that the delete succeeded; any other tag only refreshes.
        super.succes(tag, succeedreq);
        switch (tag) {
            case 1:
                MyLog.Toast(mContext, "修改成功", 0);
                break;
            case 2:
                MyLog.Toast(mContext, "删除成功", 0);
                break;

            default:
                break;
        }
        // Runs for every tag so rows rebind from data after any successful request.
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView patient_group_count;
        TextView patient_group_name;
        ImageView patient_group_icon;
        ImageView patient_group_select;
        View edit_layout;
        TextView patient_group_del_tv;
        TextView patient_group_edit_tv;
    }

    private void delMyPatientGroup(int groupId) {
        // Sends groupId as JSON in a jsonReq form value by GET, tagged 2, the tag succes treats as
        // a delete.
        MyAsyncTask asyncTask = new MyAsyncTask(mContext, URLCommd.DEL_MYPATIENT_GROUP, 2, adapterHandler, "GET");
        JSONObject obj = new JSONObject();
        try {
            obj.put("groupId", groupId);
        } catch (Exception e) {
        }
        String content = "jsonReq=" + obj.toString();
        asyncTask.getData(content);
    }

    private void changeMyPatientGroupName(String groupName, int groupId) {
        // Same request shape as the delete, but by POST with both groupId and groupName, tagged 1
        // for the rename case in succes.
        MyAsyncTask asyncTask = new MyAsyncTask(mContext, URLCommd.CHANGE_MYPATIENT_GROUP_NAME, 1, adapterHandler, "POST");
        JSONObject obj = new JSONObject();
        try {
            obj.put("groupId", groupId);
            obj.put("groupName", groupName);
        } catch (Exception e) {
        }
        String content = "jsonReq=" + obj.toString();
        asyncTask.getData(content, true);
    }

    /**
     * Cycles six icons by position modulo 6: positions 0 and 6 get group_icon1, position 7 gets
     * group_icon2, and so on.
     */
    private void setImageForPosition(ImageView imageView, int position) {
        int index = position % 6;
        switch (index) {
            case 0:
                imageView.setImageResource(R.drawable.group_icon1);
                break;
            case 1:
                imageView.setImageResource(R.drawable.group_icon2);
                break;
            case 2:
                imageView.setImageResource(R.drawable.group_icon3);
                break;
            case 3:
                imageView.setImageResource(R.drawable.group_icon4);
                break;
            case 4:
                imageView.setImageResource(R.drawable.group_icon5);
                break;
            case 5:
                imageView.setImageResource(R.drawable.group_icon6);
                break;
        }
    }


    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only stores the flag; rows change once the caller calls notifyDataSetChanged or the list
     * rebinds them.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

}
