/*
 * Shows the signed-in user's profile page. It finds its views, wires clicks, then loads the user
 * record with a GET to URLCommd.GET_USERINFO_PATIENT for Constant.USERID, tagged as request 1.
 * When the base class delivers that response to succes, the first "userInfo" entry is parsed into
 * a UserInfo, an empty birthday is replaced with the current date, and setData fills in the name,
 * the formatted birthday and the avatar. Row clicks open other screens. The profile-info and
 * notice screens start with request code 1, and a return with result code 1 triggers the same
 * reload.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.UserInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.TimestampTool;

/**
 * Describe :个人主页
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private TextView me_main_name, me_main_birthday, title;
    private LinearLayout me_main_pwd_ll, me_main_contact_ll,
            me_main_record_ll, me_main_collect_ll, me_main_notice_ll,
            me_main_info_ll;
    private ImageView back, setting_ic, doctor_list_img, doctor_list_img_top;
    /**
     * The last loaded profile; it stays null until the first response for request 1 arrives.
     */
    private UserInfo user;
    /**
     * Tinted copy of the top background drawable, built once in setupView.
     */
    private Bitmap bitmapTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the host activity exists, so getView and getActivity can be used for the
        // lookups below.
        super.onActivityCreated(savedInstanceState);
        // The order matters: views are found first so setListener has targets, and the network
        // request is started last.
        setupView();
        setListener();
        getUserInfo();
    }

    private void getUserInfo() {
        // The user id is appended with a leading "&", so the base URL is expected to already carry
        // a query string. Request id 1 links the reply to case 1 in succes.
        MyAsyncTask task = new MyAsyncTask(getActivity(),
                URLCommd.GET_USERINFO_PATIENT + "&userId=" + Constant.USERID,
                1, handler, "GET");
        // Passing null sends no body with this GET.
        task.getData(null);
    }

    public void setListener() {
        back.setOnClickListener(this);
        me_main_contact_ll.setOnClickListener(this);
        me_main_record_ll.setOnClickListener(this);
        me_main_collect_ll.setOnClickListener(this);
        me_main_notice_ll.setOnClickListener(this);
        me_main_pwd_ll.setOnClickListener(this);
        setting_ic.setOnClickListener(this);
        me_main_info_ll.setOnClickListener(this);

    }

    private void setupView() {
        me_main_name = (TextView) getView().findViewById(R.id.me_main_name);
        me_main_birthday = (TextView) getView().findViewById(
                R.id.me_main_birthday);
        me_main_pwd_ll = (LinearLayout) getView().findViewById(
                R.id.me_main_pwd_ll);
        me_main_contact_ll = (LinearLayout) getView().findViewById(
                R.id.me_main_contact_ll);
        me_main_record_ll = (LinearLayout) getView().findViewById(
                R.id.me_main_record_ll);
        me_main_collect_ll = (LinearLayout) getView().findViewById(
                R.id.me_main_collect_ll);
        me_main_notice_ll = (LinearLayout) getView().findViewById(
                R.id.me_main_notice_ll);
        me_main_info_ll = (LinearLayout) getView().findViewById(
                R.id.me_main_info_ll);
        setting_ic = (ImageView) getView().findViewById(R.id.top_right_img);
        title = (TextView) getView().findViewById(R.id.top_title);
        back = (ImageView) getView().findViewById(R.id.top_back_img);
        setting_ic.setImageResource(R.drawable.set_bnt_seletor);
        setting_ic.setVisibility(View.VISIBLE);
        title.setText("个人信息");
        // The back arrow is hidden, so its branch in onClick has nothing to do.
        back.setVisibility(View.GONE);


        doctor_list_img = (ImageView) getView().findViewById(R.id.doctor_list_img);
        doctor_list_img_top = (ImageView) getView().findViewById(R.id.doctor_list_img_top);
        // The white resource colour used as the tint for getAlphaBitmap.
        int mColor=getActivity().getResources().getColor(R.color.white);
        bitmapTop = MyUtils.getAlphaBitmap(R.drawable.item_top_img_bg, mColor, getActivity());
        doctor_list_img_top.setImageBitmap(bitmapTop);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public int getFragmentID() {
        // Fixed identifier 1 returned to the base class.
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_img) {
            // back button is hidden on this page; nothing to do
        } else if (v.getId() == R.id.me_main_contact_ll) {
            startActivity(new Intent(getActivity(),
                    PatientContactActivity.class));
        } else if (v.getId() == R.id.me_main_record_ll) {
            startActivity(new Intent(getActivity(),
                    DiagnoseActivity.class));
        } else if (v.getId() == R.id.me_main_collect_ll) {
            startActivity(new Intent(getActivity(),
                    CollectDoctorActivity.class));
        } else if (v.getId() == R.id.me_main_pwd_ll) {
            startActivity(new Intent(getActivity(),
                    ChangePassActivity.class));
        } else if (v.getId() == R.id.me_main_info_ll) {
            // Request code 1 is used here and for the notice screen, so onActivityResult reloads
            // the profile when either one returns result code 1.
            startActivityForResult(new Intent(getActivity(),
                    MeInfoAcitvity.class), 1);
        } else if (v.getId() == R.id.me_main_notice_ll) {
            startActivityForResult(new Intent(getActivity(),
                    SysMessageActivity.class), 1);
        } else if (v.getId() == R.id.top_right_img) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1. For example, returning from the info screen with result 0 leaves
        // the shown data as it was.
        if (requestCode == 1 && resultCode == 1) {
            getUserInfo();
        }
    }

    @Override
    public void succes(int what, String message) {
        super.succes(what, message);
        switch (what) {
            case 1:
                // Takes element 0 of the list parsed under the "userInfo" key, so the response
                // must hold at least one entry.
                user = (UserInfo) ParseJson.parserData(message, UserInfo.class,
                        "userInfo").get(0);
                // An empty birthday becomes today's date, so setData always has a value to format.
                if (!StringUtil.notEmpty(user.getBirthdayP())) {
                    user.setBirthdayP(TimestampTool.getCurrentDate());
                }
                setData();
                break;
            default:
                break;
        }
    }

    private void setData() {
        // The name is set only when it is non-empty; otherwise the view keeps its current text.
        if (StringUtil.notEmpty(user.getUserNameP())) {
            me_main_name.setText(user.getUserNameP());
        }
        // The raw birthday value goes through MyUtils.getDate before display.
        me_main_birthday.setText(MyUtils.getDate(user.getBirthdayP()));
        if (StringUtil.notEmpty(user.getmAvatar())) {
            // The avatar path is appended to Constant.IMG_URL, which FeedBackActivity's codes can
            // reassign at run time, and the image is shown through the shared loader on
            // BaseActivity.
            BaseActivity.loader.displayImage(Constant.IMG_URL
                            + user.getmAvatar(), doctor_list_img
            );
        }
    }
}
