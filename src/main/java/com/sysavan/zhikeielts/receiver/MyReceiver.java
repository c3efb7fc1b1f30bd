/*
 * Receives JPush custom messages, turns each JSON payload into a GeTuiMsg, stores it as unread
 * through GeTuiDBManager, posts a system notification and broadcasts a "notice" intent. onReceive
 * hands the message text to saveDB. saveDB first parses the text as a GeTuiMsg and, if that
 * throws, parses it as a RepliesPostBean and converts it with RepliesToGeTui. The link field then
 * picks the case: empty means a plain notice, "msg" means a post reply, and any other value is a
 * web address. Each case fills the title, content and tap target before the shared save-and-notify
 * steps.
 */
package com.sysavan.zhikeielts.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.NoticeActivity;
import com.sysavan.zhikeielts.activity.ZhikeWebViewActivity;
import com.sysavan.zhikeielts.bean.RepliesPostBean;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsg;
import com.sysavan.zhikeielts.dao.manager.GeTuiDBManager;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only custom-message broadcasts are handled; any other action reaching this receiver is
        // ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String string = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            saveDB(context, string);
        }
    }

    /**
     * Packs a reply payload into GeTuiMsg fields joined by "###", so later code splits them by
     * position; the link is always "msg", which routes the result to the reply branch of saveDB.
     */
    GeTuiMsg RepliesToGeTui(RepliesPostBean repliesPostBean) {
        GeTuiMsg geTuiMsg = new GeTuiMsg();
        geTuiMsg.setTitle(repliesPostBean.getTitle());
        // With no intro, a single space fills the third field so splitting on "###" still yields
        // three parts: "12###T###" would split to only ["12","T"], because String.split drops
        // trailing empty strings.
        if (!TextUtils.isEmpty(repliesPostBean.getBody().getPostIntro())) {
            geTuiMsg.setBody(repliesPostBean.getBody().getPostId() + "###" + repliesPostBean.getBody().getPostTitle() + "###" + repliesPostBean.getBody().getPostIntro());
        } else {
            geTuiMsg.setBody(repliesPostBean.getBody().getPostId() + "###" + repliesPostBean.getBody().getPostTitle() + "### ");
        }
        // The order avatar, nickname, action matters: saveDB joins indices 1 and 2 of this string
        // into the notification title.
        geTuiMsg.setReplyUser(repliesPostBean.getReplyUser().getAvatar() + "###" + repliesPostBean.getReplyUser().getNickname() + "###" + repliesPostBean.getActionFormat());
        // Only the first audio attachment is kept; an empty string marks a text-only reply.
        if (repliesPostBean.getAttachment().getAudios() != null && repliesPostBean.getAttachment().getAudios().size() != 0) {
            geTuiMsg.setAttachmentstr(repliesPostBean.getAttachment().getAudios().get(0));
        } else {
            geTuiMsg.setAttachmentstr("");
        }
        geTuiMsg.setLink("msg");
        return geTuiMsg;
    }

    void saveDB(Context context, String string) {
        try {
            PendingIntent resultPendingIntent = null;
            // The low 32 bits of the clock are used, so each push gets its own notification and its own
            // PendingIntent (the request code) unless two arrive in the same millisecond.
            int mNotificationId = (int) System.currentTimeMillis();
            String content = "";
            String title = "";

            Gson gson = new Gson();
            GeTuiMsg message = null;

            // A failed parse as GeTuiMsg is taken as the reply format; if the fallback parse also
            // throws, the outer catch ends the method with nothing stored or shown.
            try {
                message = gson.fromJson(string, GeTuiMsg.class);
            } catch (Exception e) {
                // 如果这里在报错，说明是 repliesPostFormat
                RepliesPostBean repliesPostBean = gson.fromJson(string, RepliesPostBean.class);
                message = RepliesToGeTui(repliesPostBean);
            }

            // A null link makes trim throw here, so such a message is dropped by the outer catch.
            if (TextUtils.isEmpty(message.getLink().trim())) {
                Date date = new Date();
                // Stamps the receipt time as month-day hour:minute, in the default time zone.
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                message.setTime(df.format(date));
                if (TextUtils.isEmpty(message.getImgUrl())) {
                    message.setImgUrl("");
                } else {
                    message.setImgUrl(message.getImgUrl());
                }
                message.setTitle(message.getTitle().trim());
                message.setBody(message.getBody());
                // Plain notices clear the reply fields, so stored rows of this kind hold empty
                // strings rather than nulls.
                message.setAttachmentstr("");
                message.setReplyUser("");
                message.setLink("");
                Intent resultIntent = new Intent(context, NoticeActivity.class);
                // NoticeActivity gets pos 1 for plain notices and pos 0 for replies, so one
                // activity serves both cases.
                resultIntent.putExtra("pos", 1);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultPendingIntent = PendingIntent.getActivity(context, mNotificationId, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    title = message.getTitle().trim();
                    // The body is URL-decoded for display, so "a+b%20c" shows as "a b c"; if
                    // decoding fails, content stays empty while the title set just before is kept.
                    content = URLDecoder.decode(message.getBody().trim(), "UTF-8");
                } catch (Exception e) {

                }
            } else {
                if ("msg".equals(message.getLink().trim())) {
                    Intent resultIntent = new Intent(context, NoticeActivity.class);
                    resultIntent.putExtra("pos", 0);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultPendingIntent = PendingIntent.getActivity(context, mNotificationId, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    Date date = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                    message.setTime(df.format(date));
                    message.setLink("msg");
                    if (TextUtils.isEmpty(message.getAttachmentstr())) {
                        message.setTitle(message.getTitle());
                        message.setAttachmentstr("");
                    } else {
                        message.setTitle(message.getTitle());
                        message.setAttachmentstr(message.getAttachmentstr());
                    }
                    message.setBody(message.getBody());
                    message.setReplyUser(message.getReplyUser());
                    try {
                        // The title is the nickname plus the action text from the string built in
                        // RepliesToGeTui, so "a.png###nick###action" gives "nickaction"; an index
                        // error here is swallowed and leaves both title and content empty.
                        title = message.getReplyUser().split("###")[1] + message.getReplyUser().split("###")[2];
                        // A non-empty attachment means a voice reply, so fixed text is shown
                        // instead of the decoded title.
                        if (TextUtils.isEmpty(message.getAttachmentstr())) {
                            content = URLDecoder.decode(message.getTitle().trim(), "UTF-8");
                        } else {
                            content = "您收到了一段语音回复";
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Date date = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                    message.setTime(df.format(date));
                    if (TextUtils.isEmpty(message.getImgUrl())) {
                        message.setImgUrl("");
                    } else {
                        message.setImgUrl(message.getImgUrl());
                    }
                    message.setTitle(message.getTitle().trim());
                    message.setBody(message.getBody());
                    message.setAttachmentstr("");
                    message.setReplyUser("");
                    message.setLink(message.getLink().trim());
                    // Any other link is treated as a page address and passed to
                    // ZhikeWebViewActivity under URL_EXTRA.
                    Intent resultIntent = new Intent(context, ZhikeWebViewActivity.class);
                    resultIntent.putExtra("URL_EXTRA", message.getLink().trim());
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultPendingIntent = PendingIntent.getActivity(context, mNotificationId, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        title = message.getTitle().trim();
                        content = URLDecoder.decode(message.getBody().trim(), "UTF-8");
                    } catch (Exception e) {
                    }
                }

            }
            // Each message that reaches this point is stored as unread before its notification is
            // posted.
            message.setIsReaded(false);
            GeTuiDBManager.getInstance().saveGeTuiInfo(message);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification uses mNotificationId as its id, so each push adds a separate entry
            // instead of replacing the previous one.
            Notification n = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setTicker("斩雅思")
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(resultPendingIntent)
                    .getNotification();
            // Auto-cancel removes the entry once it is tapped; the default sound and lights are
            // used, with the LED on for 3000 ms.
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            n.ledOnMS = 3000;
            notificationManager.notify(mNotificationId, n);

            // Any receiver registered for the "notice" action learns from this broadcast, with
            // extra "true", that a message was stored.
            Intent intent = new Intent("notice");
            intent.putExtra("notice", "true");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
