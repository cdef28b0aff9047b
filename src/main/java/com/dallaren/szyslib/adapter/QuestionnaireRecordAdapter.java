/*
 * Binds AurveyList records to rows that show the patient name and the first ten characters of the
 * visit date string, reusing recycled rows through a ViewHolder stored in the view tag.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.AurveyList;

import java.util.List;

public class QuestionnaireRecordAdapter extends MyBaseAdapter<AurveyList>{

    public QuestionnaireRecordAdapter(List<AurveyList> data, Context context) {
        this.data = data;
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_questionnaire_record, null);
            groupHolder = new GroupHolder();
            groupHolder.item_questionnaire_patient_name = (TextView) convertView.findViewById(R.id.item_questionnaire_patient_name);
            groupHolder.item_questionnaire_time = (TextView) convertView.findViewById(R.id.item_questionnaire_time);
            groupHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(groupHolder);

        }else {
            groupHolder = (GroupHolder) convertView.getTag();
        }


        // getItem is typed by MyBaseAdapter's generic parameter, so it yields an AurveyList
        // without a cast.
        AurveyList aurvey = getItem(position);

        groupHolder.item_questionnaire_patient_name.setText(aurvey.getPatientName());
        // substring(0, 10) keeps only the leading ten characters; a visit date shorter than ten
        // characters throws StringIndexOutOfBoundsException, and a null one throws
        // NullPointerException.
        groupHolder.item_questionnaire_time.setText(aurvey.getLsVisitDate().substring(0, 10));

        return convertView;
    }

    class GroupHolder {
        TextView item_questionnaire_patient_name, item_questionnaire_time;
        View line;

    }
}
