package com.sysavan.zhikeielts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sysavan.zhikeielts.activity.EditUserNameActivity;
import com.sysavan.zhikeielts.activity.FeedBackActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.MineAccountActivity;
import com.sysavan.zhikeielts.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's account jobs: avatar and nickname, feedback. */
public class MineTest extends AppTestCase {

    static final String PHONE = "13800000008";

    @Test
    public void newAvatarFromAlbumAndNewNicknameShowOnMyTabAfterRestart() throws Exception {
        login(PHONE, "secret8");
        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.iv_my_avatar);
        Activity account = top();
        assertTrue(account instanceof MineAccountActivity);

        // 头像：相册选图，系统裁剪返回 300x300 的图，上传后设为头像
        PracticeListeningTest.click(account, R.id.ll_account_avatar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), account.getString(R.string.go_album)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF00B5E9);
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        AppStart.settle();
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());

        JsonObject user = server.usersByPhone.get(PHONE);
        String avatar = user.get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("${host}files/avatar-"));
        String url = avatar.replace("${host}", server.baseUrl());
        byte[] stored = server.files.get(avatar.substring(avatar.lastIndexOf('/') + 1));
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        assertArrayEquals(stored, get(url));

        // 昵称
        PracticeListeningTest.click(account, R.id.ll_account_username);
        Activity edit = top();
        assertTrue(edit instanceof EditUserNameActivity);
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("  Anna Lee ");
        PracticeListeningTest.click(edit, R.id.right_tv);
        assertTrue(edit.isFinishing());
        assertEquals("Anna Lee", user.get("nickname").getAsString());

        // 重开主界面的“我的”页：新昵称与新头像
        account.finish();
        main.finish();
        Activity again = openMyTab();
        assertEquals("Anna Lee", ((TextView) again.findViewById(R.id.tv_my_name)).getText().toString());
        ImageView shown = again.findViewById(R.id.iv_my_avatar);
        List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
        assertTrue(loaded.contains(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }

    @Test
    public void feedbackIsStoredWithPhoneAndEmptyTextRefused() throws Exception {
        login(PHONE, "secret8");
        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_suggest_back);
        Activity feedback = top();
        assertTrue(feedback instanceof FeedBackActivity);
        assertEquals(PHONE, ((TextView) feedback.findViewById(R.id.tv_your_mobile_number)).getText().toString());

        PracticeListeningTest.click(feedback, R.id.tv_click_commit);
        assertEquals("电话号码和反馈内容不能为空哦！", ShadowToast.getTextOfLatestToast());
        assertNull(server.list("feedback"));

        ((TextView) feedback.findViewById(R.id.tv_feed_back_content)).setText("听力音频能否加快下载？");
        PracticeListeningTest.click(feedback, R.id.tv_click_commit);
        assertEquals("谢谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.list("feedback").size());
        JsonObject stored = server.list("feedback").get(0).getAsJsonObject();
        assertEquals(PHONE, stored.get("tel").getAsString());
        assertEquals("听力音频能否加快下载？", stored.get("content").getAsString());
        assertEquals(server.usersByPhone.get(PHONE).get("id").getAsInt(), stored.get("userId").getAsInt());
    }

    // ---- helpers ----

    /** The main screen (the guide already seen) on its third tab, "我的". */
    Activity openMyTab() throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View tab = main.findViewById(R.id.tab_rb_3);
        assertNotNull(tab);
        tab.performClick();
        AppStart.settle();
        return main;
    }

    /** What the server serves at the URL. */
    static byte[] get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
