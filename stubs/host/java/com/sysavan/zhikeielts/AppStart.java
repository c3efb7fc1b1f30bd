// The host's part of a start under Robolectric (it stands in for the device): starts the stand-in server,
// launches the manifest's launcher activity, waits for the network, prints the visible texts of the screen
// and writes a PNG of it to target/. Run: mvn -B -ntp test -Dtest=AppStart
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhikeielts.constant.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(new File("stubs/server/data.json"));
        server.start(PORT);
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                    .asSubclass(Activity.class);
            STACK.add(Robolectric.buildActivity(launcher, main).setup().get());
            Activity shown = settle();
            show(shown, "start-1");
            if (!launcher.isInstance(shown)) {
                // 首次启动是引导页：像用户一样按返回键离开它，回到主界面
                shown.onBackPressed();
                show(settle(), "start-2");
            }
        } finally {
            server.stop();
        }
    }

    /** The stand-in server's port: the one of the address that the app is given (UrlConfig.BASE_HOST). */
    static final int PORT = URI.create(UrlConfig.BASE_HOST).getPort();

    /** The activities started so far, the newest last. */
    static final List<Activity> STACK = new ArrayList<>();

    /** Starts the activities the app asked for and runs the main looper until the network has answered. */
    static Activity settle() throws Exception {
        long quietSince = 0;
        for (int i = 0; i < 100; i++) {
            boolean started = false;
            Intent next;
            // Robolectric does not launch an activity that the app starts; it only records the
            // intent, so this loop builds each recorded one and adds it to STACK, where a device
            // would launch it by itself. An intent without a component is taken off the queue but
            // never started.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    STACK.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get());
                    started = true;
                }
            }
            // Unlike a device's main looper, this one runs only when idled here, so posted work
            // and callbacks from answered requests run only at this step.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // 服务器已有一段时间没有请求进行中，且没有新页面启动，网络就算安静了；至少等 0.6 秒，
            // 应用的点击监听会忽略 0.5 秒内的连续点击
            StubServer server = StubServer.current;
            long now = System.currentTimeMillis();
            boolean quiet = !started && (server == null || server.inFlight.get() == 0
                    && now - server.lastAnswered > 300);
            if (!quiet) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = now;
            } else if (now - quietSince > 400 && i >= 12) {
                break;
            }
        }
        for (int i = STACK.size() - 1; i > 0; i--) {
            if (!STACK.get(i).isFinishing()) {
                return STACK.get(i);
            }
        }
        return STACK.get(0);
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String t : texts) {
            System.out.println(t);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
