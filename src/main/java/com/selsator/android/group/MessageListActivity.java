package com.selsator.android.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.group.adapter.MessageItemAdapter;
import com.selsator.android.group.dao.DeleteActionApi;
import com.selsator.android.group.dao.QueryConversationApi;
import com.selsator.android.group.dao.QueryUserInfoApi;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.listener.MessageListener;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.group.listener.UpdateGroupNameListener;
import com.selsator.android.group.model.ErrorObject;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.group.model.MessageInfos;
import com.selsator.android.group.model.UserInfo;
import com.selsator.android.group.widget.INetStatus;
import com.selsator.android.group.widget.LoadDataLayout;
import com.mygolfs.R;
import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.network.HttpCachePolicy;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.storage.file.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Merges two sources into one list. Private conversations (type 0) come from the server. Group
 * conversations (type 1) are read from serialized cache files under a per-user directory. Unread
 * counts live in preferences, keyed by the friend's with_id or the group id as a decimal string.
 */
public class MessageListActivity extends AbstractActivity {

    public static MessageListActivity messageListActivity;

    @ViewInject(id = R.id.titleLeft_iv, visible = View.GONE)
    View left;

    @ViewInject(id = R.id.title, textId = R.string.message)
    TextView titleTv;

    @ViewInject(id = R.id.message_info_dataview)
    LoadDataLayout dataLayout;

    @ViewInject(id = R.id.public_listview_new, onItemClickMethod = "itemClick")
    SwipeListView messageListView;

    MessageItemAdapter adapter;

    ProgressDialog dialog;

    private List<MessageInfo> groupInfos = new ArrayList<MessageInfo>();

    private List<MessageInfo> friendMsgInfos = new ArrayList<MessageInfo>();
    QueryConversationApi conversationApi;

    MessageListener messageListener;

    UpdateGroupNameListener updateGroupNameListener;

    private Handler mHandler = new Handler();

    @Override
    protected int preContentView() {
        messageListActivity = this;
        return R.layout.activity_message_list_new;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.handler.sendEmptyMessage(9);
    }

    /**
     * The row's counter is cleared before the chat opens. The total is then recomputed so
     * MainActivity's badge drops at once.
     */
    void itemClick(AdapterView<?> parent, View view,
                   int position, long id) {
        MessageInfo info = adapter.getItem(position);

        switch (info.getType()) {
            case 0:
                // private message
                PreferencesUtils.savePrefInt(this,
                        String.valueOf(info.getWith_id()), 0);

                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("conversation_info", info);
                // Ids are sent as int, not long, so the receiving screen must read them as int
                // extras.
                intent.putExtra("friend_user_id", (int) info.getWith_id());
                intent.putExtra("friend_name", info.getUser()
                        .getDisplayName());
                intent.putExtra("friend_logo", info.getUser().getMyLogo());
                intent.putExtra("identity_id",
                        (int) info.getUser().getIdentityId());
                intent.putExtra("about_me", info.getUser().getAboutMe());

                startActivity(intent);
                break;

            case 1:
                // group
                PreferencesUtils.savePrefInt(this,
                        String.valueOf(info.getGroupInfo().getId()), 0);
                Intent intent1 = new Intent(this, ChatActivity.class);
                // A group row may have no resolved sender, so the sender extras are only added
                // when present.
                if (info.getUser() != null) {
                    intent1.putExtra("friend_name", info.getUser()
                            .getDisplayName());
                    intent1.putExtra("friend_logo", info.getUser().getMyLogo());
                    intent1.putExtra("about_me", info.getUser().getAboutMe());
                    intent1.putExtra("identity_id",
                            (int) info.getUser().getIdentityId());
                }
                intent1.putExtra("users_count", info.getGroupInfo()
                        .getNow_users());
                intent1.putExtra("circle_id", (int) info.getGroupInfo().getId());
                intent1.putExtra("circle_name", info.getGroupInfo()
                        .getNatural_name());
                intent1.putExtra("circle_logo", info.getGroupInfo().getLogo());

                startActivity(intent1);
                break;

            default:
                break;
        }

        isHavaNewUnReadMessage(adapter);
    }

    @SuppressWarnings("unchecked")
    private void isHavaNewUnReadMessage(MessageItemAdapter adapter) {

        List<MessageInfo> data = adapter.getmList();

        int messageCount = 0;

        for (int i = 0; i < data.size(); i++) {
            MessageInfo info = data.get(i);
            switch (info.getType()) {
                case 0:
                    messageCount += PreferencesUtils.loadPrefInt(instance,
                            String.valueOf(info.getWith_id()), 0);
                    break;
                case 1:
                    messageCount += PreferencesUtils.loadPrefInt(instance,
                            String.valueOf(info.getGroupInfo().getId()), 0);
                    break;
                default:
                    break;
            }
        }

        Message message = new Message();
        message.what = 2;
        message.arg1 = messageCount;

        sendMainHandlerMessage(message);

    }

    /**
     * MainActivity.handler is static and may not be set yet, so messages are dropped when it is
     * null.
     */
    private void sendMainHandlerMessage(Message message) {
        if (MainActivity.handler != null) {
            MainActivity.handler.sendMessage(message);
        }
    }

    @Override
    protected void initData() {

        // The adapter needs the swipe view's right width to lay out the hidden delete button. A
        // right-button click removes the row view first, then dispatches the delete by type.
        adapter = new MessageItemAdapter(this, messageListView.getRightViewWidth());
        adapter.setOnRightItemClickListener(new MessageItemAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                messageListView.deleteItem(messageListView.getChildAt(position));
                adapter.notifyDataSetChanged();
                showDeleteCommit(adapter.getItem(position));
            }
        });

        messageListView.setAdapter(adapter);

        dataLayout.setRetryListener(new INetStatus.RetryListener() {
            @Override
            public void onRetry() {
                queryMyfriendMessage(dataLayout);
            }
        });
        updateGroupNameListener = new UpdateGroupNameListenerImpl();
        MessageObserver
                .registerUpdateGroupNameListener(updateGroupNameListener);
        messageListener = new MessageListenerImpl();
        MessageObserver.registerObserver(messageListener);

        // Both loads start independently: friends over the network, groups from disk on a
        // background thread. Their rows are appended in whichever order they finish.
        queryMyfriendMessage(dataLayout);
        queryGroupMessage();
    }

    /**
     * Types other than 0 and 1 are ignored.
     */
    private void showDeleteCommit(final MessageInfo msgInfo) {
        if (msgInfo.getType() == 0) {
            deleteMsg(msgInfo);
        } else if (1 == msgInfo.getType()) {
            deleteGroupMsg(msgInfo);
        }
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled, so the user cannot leave it
     * during a delete, and the isShowing check prevents a second show.
     */
    private void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(instance);
            dialog.setMessage("正在删除中...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    int number;

    /**
     * msg.obj must be an Integer group id; messages without obj are ignored. Ids are compared as
     * decimal strings against each cached group row. Every match goes through the same delete path
     * as a swipe.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                number = (Integer) msg.obj;
                Log.e("删除群***1*", "number:" + number);
                Log.e("删除群***2*", "groupsize:" + groupInfos.size());
                for (int i = 0; i < groupInfos.size(); i++) {
                    if (new StringBuilder(String.valueOf(groupInfos.get(i).getGroupInfo().getId())).toString().equals(new StringBuilder(String.valueOf(number)).toString())) {
                        adapter.notifyDataSetChanged();
                        showDeleteCommit(groupInfos.get(i));
                    }
                }
            }
        }
    };

    private void deleteMsg(final MessageInfo msgInfo) {

        // Deletes the conversation with with_id on the server. Only the exact body "success"
        // removes the row; any other body is shown as a toast. The dialog is dismissed on both
        // success and failure.
        DeleteActionApi actionApi = new DeleteActionApi(DeleteActionApi.URL3);
        actionApi.deleteBatch(msgInfo.getWith_id(),
                new HttpAsyncListener<String>() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String msg) {
                        dismissProgress();
                        Toast.makeText(MessageListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        dismissProgress();
                        if ("success".equals(msg)) {
                            adapter.remove(msgInfo);

                            friendMsgInfos.remove(msgInfo);
                        } else {
                            Toast.makeText(MessageListActivity.this, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Group deletion is local only: it deletes the cached file at <cache>/<userId>group/<groupId>.
     * For example, user 42 and group 7 give "42group/7". It runs synchronously, so the dialog
     * opens and closes within this call. A missing file still removes the row from the adapter.
     */
    private void deleteGroupMsg(final MessageInfo msgInfo) {
        showProgress();
        // This path must match the one built in queryGroupMessage and asyncUpdateGroupCache, or
        // groups will not be found.
        File rootFolder = new File(DirectoryManager.getInstance().getDir(
                DirType.CACHE), UsersInstance.getInstance().getIdentityInfo()
                .getUserId()
                + "group");
        String groupName = String.valueOf(msgInfo.getGroupInfo().getId());
        File dir = new File(rootFolder, groupName);
        if (dir.exists()) {
            if (dir.delete()) {
                groupInfos.remove(msgInfo);
                adapter.remove(msgInfo);
            } else {
                Toast.makeText(instance, "删除失败!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(instance, "群记录已经丢失！", Toast.LENGTH_SHORT).show();
            adapter.remove(msgInfo);
        }
        dismissProgress();
    }

    @Override
    protected void reLoad() {
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void release() {
        // Unregisters both observers registered by this screen.
        MessageObserver.unRegisterObserver(messageListener);
        MessageObserver
                .unRegisterUpdateGroupNameListener(updateGroupNameListener);
    }

    /**
     * The API object is created once and reused with the cache-when-failed policy, so offline use
     * shows the last cached response. The retry listener comes back here.
     */
    private void queryMyfriendMessage(INetStatus iNetStatus) {
        if (conversationApi == null) {
            conversationApi = new QueryConversationApi();
            conversationApi
                    .setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        }
        conversationApi.queryMyConversation(iNetStatus,
                new HttpListener<MessageInfos>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(MessageInfos infos) {
                        // Called before the rows are added, so users already cached are attached
                        // before the adapter shows them.
                        queryUserInfo(infos);
                        friendMsgInfos.addAll(infos.getData());
                        adapter.addAll(friendMsgInfos);

                        // Update the notification tip of MainActivity
                        isHavaNewUnReadMessage(adapter);

                    }

                    @Override
                    public void onFailure(ErrorObject e) {
                        Toast.makeText(MessageListActivity.this, e.getError(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Resolves users in batches of 20. For example, 45 conversations send three requests, covering
     * indexes 0–19, 20–39 and 40–44. Users already in UsersInstance are attached at once, and only
     * unknown ids are joined with commas into the batch. Each response updates the shared user
     * cache and fills every row that still has no user.
     */
    private void queryUserInfo(final MessageInfos infos) {
        if (infos != null && infos.getData() != null) {
            Collections.synchronizedList(infos.getData());
        }
        StringBuilder strbuild = null;
        for (int i = 0; (infos != null && infos.getData() != null)
                && i < infos.getData().size(); i++) {
            // A new builder starts every 20 items. A batch closes at index 19 of each group of 20,
            // or at the last item, so a short final batch is still sent.
            if (i % 20 == 0) {
                strbuild = new StringBuilder();
            }

            int indexOf = UsersInstance.getInstance().isContain(
                    infos.getData().get(i).getWith_id());
            if (indexOf == -1) {
                strbuild.append(infos.getData().get(i).getWith_id()).append(",");
            } else {
                infos.getData().get(i)
                        .setUser(UsersInstance.getInstance().getUser(indexOf));
            }
            if (i % 20 == 19 || i == infos.getData().size() - 1) {
                // Strips the trailing comma. A batch whose users were all known is empty and has
                // nothing to strip.
                if (strbuild.length() > 1) {
                    strbuild.deleteCharAt(strbuild.length() - 1);
                }
                QueryUserInfoApi qapi = new QueryUserInfoApi();
                qapi.setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);

                qapi.queryUsers(strbuild.toString(),
                        new HttpAsyncListener<List<UserInfo>>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFailure(Throwable throwable,
                                                  String msg) {

                            }

                            @Override
                            public void onSuccess(List<UserInfo> info) {
                                UsersInstance.getInstance().update(
                                        (ArrayList<UserInfo>) info);

                                for (MessageInfo mInfo : infos.getData()) {
                                    if (mInfo.getUser() == null) {
                                        int indexof = UsersInstance
                                                .getInstance().isContain(
                                                        mInfo.getWith_id());
                                        if (indexof != -1) {
                                            mInfo.setUser(UsersInstance
                                                    .getInstance().getUser(
                                                            indexof));
                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                        });

            }
        }
    }

    /**
     * Runs on a pool thread because it reads files. Each file is a serialized list of messages
     * named after its group id, and only the last element becomes the row. That is why
     * asyncUpdateGroupCache appends rather than replaces. Empty or unreadable lists add no row.
     */
    private void queryGroupMessage() {
        Executors.newCachedThreadPool().execute(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                File rootDir = new File(DirectoryManager.getInstance().getDir(
                        DirType.CACHE), UsersInstance.getInstance()
                        .getIdentityInfo().getUserId()
                        + "group");
                if (rootDir.exists()) {
                    File[] files = rootDir.listFiles();
                    for (File file : files) {
                        SerializationCache<ArrayList<MessageInfo>> cache = new SerializationCache<ArrayList<MessageInfo>>(
                                rootDir);
                        ArrayList<MessageInfo> cacheInfo = cache.get(file
                                .getName());
                        if (cacheInfo != null && cacheInfo.size() > 0) {
                            MessageInfo newInfo = cacheInfo
                                    .get(cacheInfo.size() - 1);
                            groupInfos.add(newInfo);
                        }

                    }
                }
                System.out.println(groupInfos.size());
                // mHandler was created on the main thread, so the adapter is only touched from
                // there.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        adapter.addAll(groupInfos);
                    }
                });
            }
        });

    }

    private class MessageListenerImpl implements MessageListener {

        /**
         * Type 0 updates the latest message on every friend row with an equal user. An unmatched
         * message becomes a new row. If the message has no user, or a user without a logo, the
         * user is fetched first, by user id when present and otherwise by with_id. That row is
         * only added when the server returns at least one user.
         */
        @Override
        public void onReceive(MessageInfo info) {

            switch (info.getType()) {
                case 0:
                    // update friendMsgInfos
                    boolean pUpdate = false;
                    for (MessageInfo msgInfo : friendMsgInfos) {
                        if (msgInfo.getUser() != null
                                && msgInfo.getUser().equals(info.getUser())) {
                            msgInfo.setLatest_message(info.getLatest_message());
                            pUpdate = true;
                        }
                    }
                    if (!pUpdate) {
                        if (info.getUser() == null
                                || TextUtils.isEmpty(info.getUser()
                                .getMyLogo())) {
                            QueryUserInfoApi qapi = new QueryUserInfoApi();
                            qapi.setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
                            long id = info.getWith_id();
                            if (info.getUser() != null) {
                                id = info.getUser().getUserId();
                            }
                            qapi.queryUsers(id + "",
                                    new HttpAsyncListener<List<UserInfo>>() {

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onFailure(
                                                Throwable throwable, String msg) {

                                        }

                                        @Override
                                        public void onSuccess(
                                                List<UserInfo> users) {
                                            if (users != null
                                                    && users.size() > 0) {
                                                info.setUser(users.get(0));
                                                friendMsgInfos.add(info);
                                                adapter.add(info);
                                            }
                                        }
                                    });

                        } else {
                            friendMsgInfos.add(info);
                            adapter.add(info);
                        }

                    }

                    break;
                case 1:
                    // update groupInfos
                    boolean update = false;
                    // Only the first matching group row is updated. Its sender and latest message
                    // are replaced.
                    for (MessageInfo msgInfo : groupInfos) {
                        if (msgInfo.getGroupInfo() != null
                                && msgInfo.getGroupInfo().equals(
                                info.getGroupInfo())) {
                            msgInfo.setUser(info.getUser());
                            msgInfo.setLatest_message(info.getLatest_message());
                            update = true;
                            break;
                        }
                    }
                    if (!update) {
                        groupInfos.add(info);
                        adapter.add(info);
                    }
                    break;

                default:
                    break;
            }
            // After any incoming message the list is refreshed and the unread total resent.
            adapter.notifyDataSetChanged();

            // Update the notification tip of MainActivity
            isHavaNewUnReadMessage(adapter);
        }

    }

    private class UpdateGroupNameListenerImpl implements
            UpdateGroupNameListener {

        @Override
        public void updateGroupName(GroupInfo newInfo) {
            List<MessageInfo> infos = adapter.getmList();
            for (MessageInfo info : infos) {
                if (info.getGroupInfo() != null
                        && info.getGroupInfo().getId() == newInfo.getId()) {
                    info.getGroupInfo().setNatural_name(
                            newInfo.getNatural_name());
                    info.getGroupInfo().setUpdate_time(newInfo.getUpdate_time());
                    info.getGroupInfo().setLogo(newInfo.getLogo());
                    asyncUpdateGroupCache(info);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only type-1 messages with group info are written. The existing list is read, the message
     * appended, and the list written back asynchronously. A missing list starts empty.
     */
    private void asyncUpdateGroupCache(MessageInfo msg) {
        if (msg == null || msg.getType() != 1 || msg.getGroupInfo() == null) {
            return;
        }
        File rootDir = new File(DirectoryManager.getInstance().getDir(
                DirType.CACHE), UsersInstance.getInstance()
                .getIdentityInfo().getUserId()
                + "group");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        SerializationCache<ArrayList<MessageInfo>> cache = new SerializationCache<ArrayList<MessageInfo>>(
                rootDir);
        String groupName = String.valueOf(msg.getGroupInfo().getId());

        ArrayList<MessageInfo> cacheInfo = cache.get(groupName);
        if (cacheInfo == null) {
            cacheInfo = new ArrayList<MessageInfo>();
        }
        cacheInfo.add(msg);
        cache.asyncPut(groupName, cacheInfo);
    }

}
