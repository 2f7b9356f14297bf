package com.braranor.sumebrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braranor.browser.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program in its host, Robolectric: the manifest's launcher intent (the application,
 * then MainActivity, which goes on to BrowserActivity), or with -Durl=... a VIEW intent for that
 * URL. It runs the main looper through the splash's delays, acts as the user on the first run
 * (accepts the agreement, allows the permissions asked for), follows each activity the program
 * starts, prints the visible screen's views and writes a screenshot to the file it names.
 * Not a test: its name keeps it out of `mvn test`; README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = UmeApplication.class)
public class HostLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = System.getProperty("url", "");
        // With no -Durl, the empty default picks the launcher intent.
        Intent intent = url.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        Activity activity = launch(context, intent);
        // At most 5 activities are followed after the first. The screen captured is whichever one
        // is current when the loop ends.
        for (int i = 0; i < 5; i++) {
            // 10 s of looper time covers the splash's delayed steps before the user is simulated.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            actAsUser(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents that no activity of this package resolves are dropped without launching.
            while (next != null && context.getPackageManager().resolveActivity(next, 0) == null) {
                // The system's own screens (the permission request answered above) are not run.
                System.out.println("Left to the system: " + next);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            System.out.println("Started: " + next);
            activity = launch(context, next);
        }
        // Lets the last activity settle before it is drawn.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(decor, "");
        // The activity was made visible in launch, so the decor has been laid out with a non-zero
        // size, which createBitmap needs.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Defaults to target/screen.png. -Dscreenshot=... chooses another file.
        File file = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Does what the user does on the first run: taps the agreement dialog's accept button, then
     * allows the permissions the splash asks the system for.
     */
    private static void actAsUser(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing keeps a dialog already accepted on an earlier pass from being clicked again.
        // It stays the latest dialog after it is dismissed.
        if (activity instanceof MainActivity && dialog instanceof AlertDialog && dialog.isShowing()) {
            Button accept = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            System.out.println("Agreement dialog shown: clicking its accept button \"" + accept.getText() + "\"");
            accept.performClick();
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // getLastRequestedPermission keeps returning the same request. The check on the first
        // permission stops it from being answered again once it is granted.
        if (request != null && activity instanceof MainActivity && activity.checkSelfPermission(
                request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("Permission request: allowing " + Arrays.toString(request.requestedPermissions));
            // Granted before the callback, so permission checks made inside
            // onRequestPermissionsResult already succeed.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Context context, Intent intent) throws ClassNotFoundException {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // An explicit component wins. Otherwise the class of the resolved activity is used.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
