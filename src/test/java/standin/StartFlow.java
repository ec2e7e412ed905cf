/*
 * Starts the app the way a launcher would and reports where it ends up. Its one test starts four
 * local servers, passes their addresses on through system properties and opens the launcher
 * activity named by the flow property. It then follows at most six started screens, prints the
 * visible texts of the last one and writes a picture of it as a PNG under target. The servers are
 * closed in the finally block, whether or not the run fails.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stand-in servers on 127.0.0.1, launches a flow's launcher through the
 * manifest's launcher entry, follows the screens it opens, then prints the screen it lands on and
 * saves a PNG of it. Run: mvn -q test -Dtest=StartFlow -Dflow=com.quamevia.ui.SplashActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFlow {
    @Test
    public void start() throws Exception {
        // Without -Dflow the splash screen is launched.
        String flow = System.getProperty("flow", "com.quamevia.ui.SplashActivity");
        XmlServer xml = XmlServer.start(0);
        JsonServer json = JsonServer.start(0);
        RtmpReceiver rtmp = RtmpReceiver.start(0);
        WeixinApi weixin = WeixinApi.start(0);
        // All four addresses are set before any screen is built.
        System.setProperty("quamevia.server", "127.0.0.1:" + xml.port());
        System.setProperty("milanix.api", "http://127.0.0.1:" + json.port() + "/");
        System.setProperty("standin.rtmp", "127.0.0.1:" + rtmp.port());
        System.setProperty("weixin.api", "http://127.0.0.1:" + weixin.port());
        try {
            Activity screen = launch(flow);
            // At most six hops; the loop stops earlier when a screen starts nothing, or starts an
            // intent with no component, which cannot be built as an activity.
            for (int step = 0; step < 6; step++) {
                // Settling first lets screens that start the next one from delayed work show that
                // intent.
                settle();
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                // The next screen is built from the class named in the component and given that
                // intent, and setup takes it through create, start and resume.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            settle();
            View root = screen.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Screen: " + screen.getClass().getName() + "\nTexts:" + texts);
            // Math.max keeps both sizes at least 1, because createBitmap throws for a width or
            // height of 0, as on a view that was never laid out.
            Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // The file is named after the screen's simple class name, for example
            // target/start-LoginActivity.png.
            File png = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            xml.close();
            json.close();
            rtmp.close();
            weixin.close();
        }
    }

    /**
     * Only activities of this package that answer MAIN with the LAUNCHER category are candidates,
     * matched by full class name; any other name throws.
     */
    private static Activity launch(String flow) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo ri : launchers) {
            if (ri.activityInfo.name.equals(flow)) {
                Intent intent = new Intent(main).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                return Robolectric.buildActivity(Class.forName(flow).asSubclass(Activity.class), intent).setup().get();
            }
        }
        throw new IllegalArgumentException(flow + " is not a launcher in the manifest");
    }

    /** Lets timers, background work and their replies run for a few seconds of app time. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 500 ms of main-looper time and 100 ms of real sleep give 5 s of app time
        // in about 1 s, and the sleep gives background threads a chance to post their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    /**
     * Walks the tree depth-first and skips a view that is not VISIBLE together with all its
     * children; every TextView subclass with text, such as a Button, is listed.
     */
    private static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
