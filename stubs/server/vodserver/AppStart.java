/*
 * Starts the app as its host does, with Robolectric as the host: the stand-in VodServer on
 * 127.0.0.1, Apps.UpdateHost pointed at it, storage permissions granted, then the launcher
 * activity ActvityLogin. Prints each screen it reaches and what that screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package vodserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovia.vod.Activitys.ActvityLogin;
import com.velvovia.vod.Constants.Apps;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        VodServer server = new VodServer(0, new File("stubs/data"));
        try {
            for (int i = 0; i < Apps.UpdateHost.length; i++) {
                Apps.UpdateHost[i] = Apps.UpdateHost[i].replaceFirst("^http://[^/]+", server.base());
            }
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity activity = Robolectric.buildActivity(ActvityLogin.class).setup().get();
            System.out.println("screen: ActvityLogin");
            long deadline = System.currentTimeMillis() + 20000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(10);
            }
            for (String request : server.getRequests()) {
                System.out.println("asked: " + request);
            }
            if (next == null) {
                System.out.println("no other screen reached; finishing: " + activity.isFinishing());
                return;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("screen: " + screen.getSimpleName());
            printTexts(shown.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("shows: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
