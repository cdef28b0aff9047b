/*
 * Binds Questionnaire items to rows showing the survey name, a release status label and a survey
 * count line, and forwards taps to the Handler passed in. Tapping the action area sends a message
 * with what 1, arg1 the row position and obj the row's status TextView. Tapping the count line
 * sends what 2 with the position in arg1. The adapter only reports taps, so what each tap does
 * depends on that Handler's handleMessage.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Questionnaire;

import java.util.List;

public class QuestionnaireAdapter extends MyBaseAdapter<Questionnaire> {

    /**
     * Receives the tap messages; it has to be non-null before any row is tapped, because both
     * listeners call obtainMessage on it.
     */
    private Handler mHandle;

    public QuestionnaireAdapter(List<Questionnaire> data, Context context, Handler mHandle) {
        this.data = data;
        this.mContext = context;
        this.mHandle = mHandle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_questionnaire, null);
            groupHolder = new GroupHolder();
            groupHolder.question_name = (TextView) convertView.findViewById(R.id.item_schedule_time);
            groupHolder.question_btn = (TextView) convertView.findViewById(R.id.item_schedule_name);
            groupHolder.schedule_note_tv = (TextView) convertView.findViewById(R.id.schedule_note_tv);
            groupHolder.qusetionnaire_note_tv = (TextView) convertView.findViewById(R.id.qusetionnaire_note_tv);
            groupHolder.line = convertView.findViewById(R.id.line);
            groupHolder.action_layout = convertView.findViewById(R.id.action_layout);
            convertView.setTag(groupHolder);


        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        final Questionnaire question = getItem(position);

        if (position == getCount()) {
            groupHolder.line.setVisibility(View.VISIBLE);
        } else {
            groupHolder.line.setVisibility(View.VISIBLE);
        }

        // A release value of 0 shows the first label in red; any other value shows the second
        // label in the select color.
        if (question.getIsRelease() == 0) {
            groupHolder.question_btn.setText("未启用");
            groupHolder.question_btn.setTextColor(mContext.getResources().getColor(R.color.red_text));
        } else {
            groupHolder.question_btn.setText("已启用");
            groupHolder.question_btn.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
        }

        // The survey count fills the format argument of the qusetionnaire_count string resource.
        String count_text = mContext.getString(R.string.qusetionnaire_count, question.getSurveyCount());

        groupHolder.qusetionnaire_note_tv.setText(count_text);
        groupHolder.question_name.setText(question.getSurveyName());

        // groupHolder is assigned in two branches and so cannot be captured, which is why this
        // final copy is taken for the anonymous listener.
        final GroupHolder holder = groupHolder;
        // Listeners are replaced on every bind, so a recycled row reports the position it
        // currently shows rather than the one it was created for.
        groupHolder.action_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message already targeted at this Handler.
                Message msg = mHandle.obtainMessage();
                msg.what = 1;
                msg.arg1 = position;
                msg.obj = holder.question_btn;
                mHandle.sendMessage(msg);
            }
        });
        groupHolder.qusetionnaire_note_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandle.obtainMessage();
                msg.what = 2;
                msg.arg1 = position;
                mHandle.sendMessage(msg);
            }
        });

        convertView.setClickable(true);

        return convertView;
    }


    class GroupHolder {
        TextView question_name;
        TextView question_btn;
        TextView schedule_note_tv;
        TextView qusetionnaire_note_tv;
        View line;
        View action_layout;

    }


}
