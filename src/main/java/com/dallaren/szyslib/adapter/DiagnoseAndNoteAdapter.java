/*
 * Drives an expandable list in which each group is a date holding diagnosis records and condition
 * notes, shown as a timeline. Child rows show the group date only on the first entry, then the
 * note text, up to four thumbnails that open a full-size image dialog, and a delete button that is
 * visible only in edit mode. Deletion is not carried out here: the button posts a message to the
 * Handler supplied by the owner, which has to act on it. Group and child views are recycled, with
 * holder objects kept in their tags.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.dialog.ShowImageDialogBefore;
import com.dallaren.szyslib.domain.DiagnoseNote;
import com.dallaren.szyslib.domain.DiagnoseNoteGroup;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseAndNoteAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Each group must hold at least one note, because getGroupView reads the first note of every
     * group.
     */
    private List<DiagnoseNoteGroup> groups = null;
    private boolean isEdit = false;
    private Handler handler;

    /**
     * The Handler receives the delete messages built in getChildView.
     */
    public DiagnoseAndNoteAdapter(Context context,
                                  List<DiagnoseNoteGroup> groups, Handler handler) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.handler = handler;
    }

    /**
     * Replaces the groups and redraws; the list is used as given, not copied.
     */
    public void setContacter(List<DiagnoseNoteGroup> date) {
        this.groups = date;
        notifyDataSetChanged();
    }

    @Override
    public DiagnoseNote getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDiagnoseNotes().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Ids are plain positions and hasStableIds returns false, so ids shift whenever the data
        // changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final DiagnoseNote diagnoseNote = getChild(groupPosition, childPosition);
        ChoildHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_diagnose_and_note,
                    null);
            holder = new ChoildHolder();
            holder.gtoup_circle_tv = (TextView) convertView
                    .findViewById(R.id.gtoup_circle_tv);
            holder.gtoup_date = (TextView) convertView
                    .findViewById(R.id.gtoup_date);
            holder.message_text = (TextView) convertView
                    .findViewById(R.id.message_text);
            holder.diagnose_del_tv = (TextView) convertView
                    .findViewById(R.id.diagnose_del_tv);
            holder.ll_img_list_layout = (LinearLayout) convertView
                    .findViewById(R.id.appoint_ll_img_list_note);
            holder.imageView1 = (ImageView) convertView
                    .findViewById(R.id.appoint_img1);
            holder.imageView2 = (ImageView) convertView
                    .findViewById(R.id.appoint_img2);
            holder.imageView3 = (ImageView) convertView
                    .findViewById(R.id.appoint_img3);
            holder.imageView4 = (ImageView) convertView
                    .findViewById(R.id.appoint_img4);
            convertView.setTag(holder);

            // The container height is 0.1762 of the screen width, rounded by adding 0.5 before
            // truncating: a 1080-pixel-wide screen gives 190.296 + 0.5, so 190 pixels. It is set
            // once per inflated row and kept when the row is reused.
            ViewGroup.LayoutParams pl = holder.ll_img_list_layout.getLayoutParams();
            pl.height = (int) ((Constant.SCREEN_WIDTH * 0.1762) + 0.5);
            holder.ll_img_list_layout.setLayoutParams(pl); // 控制容器高度
        } else {
            holder = (ChoildHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the delete button's space, so the row layout does not
        // shift when edit mode toggles.
        if (isEdit) {
            holder.diagnose_del_tv.setVisibility(View.VISIBLE);
        } else {
            holder.diagnose_del_tv.setVisibility(View.INVISIBLE);
        }
        // All four thumbnails are hidden first because a recycled row may still show images from a
        // note with more pictures; displayImage then shows only the slots it fills.
        holder.imageView1.setVisibility(View.GONE);
        holder.imageView2.setVisibility(View.GONE);
        holder.imageView3.setVisibility(View.GONE);
        holder.imageView4.setVisibility(View.GONE);
        // Only the first child of a group shows the circle marker and the MM/dd date, giving one
        // date label per group.
        if (childPosition == 0) {
            holder.gtoup_circle_tv.setVisibility(View.VISIBLE);
            holder.gtoup_date.setText(MyUtils.getDate(groups.get(groupPosition)
                    .getDateTime(), "MM/dd"));
        } else {
            holder.gtoup_date.setText("");
            holder.gtoup_circle_tv.setVisibility(View.GONE);
        }


        setText(diagnoseNote, holder);
        List<FileInfo> list = new ArrayList<FileInfo>();
        list = diagnoseNote.getImages();
        if (list != null && list.size() > 0) {
            holder.ll_img_list_layout.setVisibility(View.VISIBLE);
            displayImage(holder, list);
        } else {
            holder.ll_img_list_layout.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so it captures this row's note rather than the
        // note a recycled row showed before.
        holder.diagnose_del_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The message carries what 1, arg2 1 for a diagnosis record or 2 for any other
                // type, and the note id in arg1; a null type would throw at equals.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                if (diagnoseNote.getType().equals(DiagnoseNote.TYPE_DIAG)) {// 证诊记录
                    msg.arg2 = 1;
                } else {// 病情笔记
                    msg.arg2 = 2;
                }
                msg.arg1 = diagnoseNote.getId();
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Both note types display getText; getType must not be null, since equals is called on it.
     */
    private void setText(DiagnoseNote diagnoseNote, ChoildHolder holder) {
        String myText = "";
        if (diagnoseNote.getType().equals("note")) {
            myText = diagnoseNote.getText();
        } else {
            myText = diagnoseNote.getText();
        }
        holder.message_text.setText(myText);
    }

    private void displayImage(ChoildHolder holder, List<FileInfo> list) {
        // Only indexes 0 to 3 have a case, so a fifth image and any later ones are not shown.
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    // The default image is set before each load so the slot does not keep a
                    // recycled picture while the new one arrives.
                    holder.imageView1.setImageResource(R.drawable.default_img);
                    BaseActivity.loader.displayImage(Constant.IMG_URL
                            + list.get(i).getImageFile(), holder.imageView1);
                    holder.imageView1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.imageView2.setImageResource(R.drawable.default_img);
                    BaseActivity.loader.displayImage(Constant.IMG_URL
                            + list.get(i).getImageFile(), holder.imageView2);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.imageView3.setImageResource(R.drawable.default_img);
                    BaseActivity.loader.displayImage(Constant.IMG_URL
                            + list.get(i).getImageFile(), holder.imageView3);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    break;
                case 3:

                    holder.imageView4.setImageResource(R.drawable.default_img);
                    BaseActivity.loader.displayImage(Constant.IMG_URL
                            + list.get(i).getImageFile(), holder.imageView4);
                    holder.imageView4.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // One listener, built over this note's list, is shared by all four slots and tells them
        // apart by view id.
        ImageOnClickListener listener = new ImageOnClickListener(list);
        holder.imageView1.setOnClickListener(listener);
        holder.imageView2.setOnClickListener(listener);
        holder.imageView3.setOnClickListener(listener);
        holder.imageView4.setOnClickListener(listener);
    }

    /**
     * Opens the image dialog at the tapped slot's index; the dialog is built once per listener, so
     * once per bind of a row that has images.
     */
    class ImageOnClickListener implements View.OnClickListener {
        private ShowImageDialogBefore dialog;// 查看大图dialog

        ImageOnClickListener(List<FileInfo> list) {
            dialog = new ShowImageDialogBefore(context, list);

        }

        public void onClick(View v) {
            // A view with none of the four ids leaves the index at -1.
            int id = -1;
            if (v.getId() == R.id.appoint_img1) {
                id = 0;
            } else if (v.getId() == R.id.appoint_img2) {
                id = 1;
            } else if (v.getId() == R.id.appoint_img3) {
                id = 2;
            } else if (v.getId() == R.id.appoint_img4) {
                id = 3;
            }
            dialog.setSelectIndex(id);
            dialog.show();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getDiagnoseNotes().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupholder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_diagnose_and_note_head, null);
            groupholder = new GroupHolder();

            groupholder.groupname = (TextView) convertView
                    .findViewById(R.id.item_appoint_tv);
            convertView.setTag(groupholder);
        } else {
            groupholder = (GroupHolder) convertView.getTag();
        }
        // Marks each group's first note as first on every group bind; an empty group would make
        // get(0) throw.
        groups.get(groupPosition).getDiagnoseNotes().get(0).setFirst(true);

        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only stores the flag; the delete buttons change on the next child bind, so callers must
     * refresh the list afterwards.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Holds a child row's views so recycled rows skip findViewById.
     */
    class ChoildHolder {
        TextView gtoup_circle_tv;
        TextView gtoup_date;
        TextView diagnose_del_tv;
        TextView message_text;

        LinearLayout ll_img_list_layout;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
    }

    class GroupHolder {
        TextView groupname;

    }
}
