/*
 * Shows the doctor's chat conversations as a list, newest last message first, and opens the
 * matching chat screen when one is tapped. onRefresh is the single reload path: it is called by
 * pull-to-refresh and by updateUI. It reads the cached consult-apply map, rebuilds the
 * conversation list from the chat SDK, and hands both to the adapter. The item-click handler reads
 * that same map to add a title and patient id to the chat intent. A long press deletes a
 * conversation from the SDK, the invite-message store and the adapter, then asks the host activity
 * to update its unread badge.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.view.XListView;
import com.easemob.adapter.ChatAllHistoryAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.db.InviteMessgeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录列表
 * <p>
 * 显示所有会话记录
 */
public class ChatAllHistoryFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private ChatAllHistoryAdapter adapter;
    /**
     * Conversations currently shown; setListBackground replaces this reference on every refresh,
     * so the adapter only sees the new list through updateData.
     */
    private List<EMConversation> list;
    public RelativeLayout errorItem;
    public TextView errorText;
    /**
     * Consult applications keyed by chat user name, taken from the application cache on each
     * refresh; null until the first onRefresh.
     */
    private Map<String, ConsultApply> consultApplys;
    public TextView consult_session_count;
    private TextView right_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_consult_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
        setListener();
        init();
    }

    private void init() {

    }

    /**
     * Binds the title bar and list views. It runs from onActivityCreated, so getView() is already
     * inflated, and it must run before setListener because that method uses listView and right_tv.
     */
    private void setupView() {
        ((TextView) getView().findViewById(R.id.top_title)).setText("消息");
        consult_session_count = (TextView) getView().findViewById(R.id.consult_session_count);
        getView().findViewById(R.id.top_back_img).setVisibility(View.GONE);
        list = new ArrayList<EMConversation>();
        errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
        right_tv = (TextView) getView().findViewById(R.id.top_right_tv);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("群发记录");
        listView = (XListView) getView().findViewById(R.id.list);
        //设置下拉刷新，关闭加载更多
        listView.setPullLoadEnable(false);
        // Pull-to-refresh calls back into onRefresh on this fragment.
        listView.setXListViewListener(this);
        // The adapter starts with the empty list created above; real data arrives only through
        // onRefresh.
        adapter = new ChatAllHistoryAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // Registering the list makes a long press on a row go through onCreateContextMenu and
        // onContextItemSelected below.
        registerForContextMenu(listView);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // List positions are one ahead of the adapter's indices, so tapped position 1 maps
                // to adapter item 0.
                final EMConversation conversation = (EMConversation) adapter.getItem(position - 1);
                // 进入聊天页面
                String username = conversation.getUserName();
                // A conversation whose user name equals the logged-in user's name only shows a
                // toast and opens nothing.
                if (username.equals(MyApplication.getInstance().getUserName())) {
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                } else {
                    // 进入聊天页面
                    Intent intent = new Intent();
                    intent.putExtra("toUserId", username);
                    // Group conversations open the group chat screen and skip the consult-apply
                    // lookup entirely.
                    if (conversation.getIsGroup()) {
                        intent.setClass(getActivity(), ChatGroupActivity.class);
                    } else {
                        // If consultApplys is null or has no entry for this user, the exception is
                        // printed and the chat still opens, just without the title and patientId
                        // extras.
                        try {
                            intent.putExtra("title", consultApplys.get(username).getNickName());
                            intent.putExtra("patientId", consultApplys.get(username).getDefaultPatientId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.setClass(getActivity(), ChatActivity.class);
                    }
                    startActivity(intent);
                }
            }
        });
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageRecordActivity.class));
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete item is handled here; every other menu item goes to the superclass.
        if (item.getItemId() == R.id.delete_message) {
            // 删除此会话
            EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1);
            // The conversation is removed from the SDK first, then the stored invite messages for
            // that user are deleted, then the row is dropped from the adapter's data and the list
            // is redrawn.
            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            adapter.getData().remove(tobeDeleteCons);
            adapter.notifyDataSetChanged();

            ((DoctorMainActivityOne) getActivity()).updateUnreadLabel();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 重新加载会话并设置列表背景
     */
    private void setListBackground() {
        // This reloads the list field from the SDK. onRefresh depends on that, since it passes
        // this field to the adapter right afterwards.
        list = loadConversationsWithRecentChat();
        // An empty list shows the no-data drawable as the list background; a non-empty one clears
        // it with an empty bitmap drawable.
        if (list.size() > 0) {
            listView.setBackgroundDrawable(new BitmapDrawable());
        } else {
            listView.setBackgroundResource(R.drawable.chat_no_data);
        }
        // 发送广播
        Intent intent = new Intent(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        // A broadcast is sent on the SDK's command-message action with extra "cmd" set to 888,
        // once on every refresh.
        intent.putExtra("cmd", 888);
        MyApplication.instance.sendBroadcast(intent);
    }

    /**
     * 获取所有会话
     *
     * @return 按最后消息时间排序的非空会话
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        if (Constant.EASE_IS_LOGIN) {
            // Conversations are loaded from storage only while the login flag is set; otherwise
            // the SDK's in-memory table is used as it is.
            EMChatManager.getInstance().loadAllConversations();
        }
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> conversationList = new ArrayList<EMConversation>();
        // 过滤掉messages size为0的conversation
        for (EMConversation conversation : conversations.values()) {
            // Conversations with no messages are dropped. This also keeps the sort below from
            // reading a last message that doesn't exist.
            if (conversation.getAllMessages().size() != 0)
                conversationList.add(conversation);
        }
        // 排序
        sortConversationByLastChatTime(conversationList);
        return conversationList;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                // The comparator gives descending time order: with last messages at 100 and 200,
                // comparing (100, 200) returns 1, so the 200 conversation goes first.
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public int getFragmentID() {
        return 1;
    }

    @Override
    public void updateUI() {
        // External update requests go through the same reload path as pull-to-refresh.
        onRefresh();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRefresh() {
        // The session map comes from the application-wide cache under SESSION_LIST. It may be
        // null, and the click handler tolerates that.
        consultApplys = (Map<String, ConsultApply>) MyApplication.instance.cacheMap.get(BaseActivity.SESSION_LIST);
        // Before setupView has created the adapter, the refresh does nothing at all, including not
        // stopping the refresh animation.
        if (adapter != null) {
            setListBackground();
            adapter.setConsultApplys(consultApplys);
            // The call order matters: setListBackground has to run first, because it replaces
            // list, which is then pushed to the adapter.
            adapter.updateData(list);
            // Ends the pull-to-refresh header's loading state once the data is in place.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }
}
