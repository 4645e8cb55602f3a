package com.elvanix.akashgangacourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.SoapService;

/**
 * Base of the tests: the SOAP service stand-in on a free loopback port with the app pointed at
 * it, and the steps of a user (type, click, wait for the screen's worker threads).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SoapService service;
    protected Application app;

    @Before
    public void startService() throws Exception {
        // Port 0 leaves the choice of a free port to the system; baseUrl reports the one chosen.
        service = SoapService.start(0);
        // Set before any screen is launched in the test.
        System.setProperty("courier.serviceUrl", service.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The screens keep their image folder in a static field; each test has its own storage.
        String folder = Environment.getExternalStorageDirectory() + "/Android/data/com.elvanix.akashgangacourier";
        BranchPOD.imgpath = folder;
        BranchDRSComputerised.imgpath = folder;
        BranchDRSHandWritten.imgpath = folder;
        // FileProvider keeps the folders it shares from in a static cache, so it forgets them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is reached by reflection. Renaming it inside FileProvider
        // breaks every test here.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The user grants what the screens ask for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopService() {
        // Stopped after each test, so the next test starts its own service.
        service.stop();
    }

    /** Launches a screen as the app would start it. */
    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume. settle() then waits for any
        // worker started on the way.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    /** Opens the screen that the app started last, checking that it is the expected one. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            fail("no screen was started, last toast: " + ShadowToast.getTextOfLatestToast());
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Cleared so a later next() or started() does not see screens from before this one.
        shadowOf(app).clearNextStartedActivities();
        return launch(screen, intent);
    }

    /** Signs in through UserLogin and opens BranchHome. */
    protected BranchHome signIn(String user, String password) {
        UserLogin login = launch(UserLogin.class);
        type(login, R.id.edtLoginId, user);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnSignin);
        return next(BranchHome.class);
    }

    protected BranchHome signIn() {
        return signIn("branch1", "Branch123");
    }

    /** Taps a field, so it has focus (Robolectric's activity keeps its own current focus). */
    protected void tap(Activity activity, int id) {
        View field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
    }

    /** Taps a field and types into it. */
    protected void type(Activity activity, int id, String text) {
        tap(activity, id);
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The toast that a click shows, none left over from before. */
    protected String toastOf(Activity activity, int id) {
        // Reset first, so null means the click showed no toast.
        ShadowToast.reset();
        click(activity, id);
        return toast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The bitmap that an image view shows. */
    protected static Bitmap picture(View image) {
        // Throws ClassCastException when the view shows anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    protected static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** The screens started since the last look, oldest first. */
    protected List<String> started() {
        List<String> screens = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // getNextStartedActivity hands out the newest screen first, so each one is put at the
            // front.
            screens.add(0, intent.getComponent().getClassName());
        }
        return screens;
    }

    /** Taps the scan button, which starts the zxing scanner. */
    protected void scan(Activity activity) {
        click(activity, R.id.btnScan);
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** The camera app: writes a JPEG of the given size at the screen's EXTRA_OUTPUT and answers OK. */
    protected void takePicture(Activity activity, int button, int width, int height) throws IOException {
        click(activity, button);
        // Only peeked, so answer() can still take this request.
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            assertTrue(photo.compress(Bitmap.CompressFormat.JPEG, 90, file));
        }
        // No data intent is returned, so the screen must read the photo from EXTRA_OUTPUT.
        answer(activity, Activity.RESULT_OK, null);
    }

    /** The gallery app: the picked image is a 40x20 JPEG. */
    protected void pick(Activity activity, int button) throws IOException {
        File image = new File(app.getExternalFilesDir(null), "picked.jpg");
        try (FileOutputStream file = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // Static, because Robolectric creates the provider itself and the path cannot be passed to
        // it.
        Gallery.path = image.getPath();
        // Registers the provider under the authority the Uri below uses.
        Robolectric.setupContentProvider(Gallery.class, "media.test");
        click(activity, button);
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/images/1")));
    }

    /** The gallery app's MediaStore: a picked image's Uri answers the DATA column with its file. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns this one row, whatever the Uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected void networkOff() {
        // No active network makes MyLibrary.isConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Makes the zxing Barcode Scanner app known, so IntentIntegrator starts it. */
    protected void installScanner() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.zxing.client.android";
        info.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        // Both the resolve entry for the SCAN intent and the activity itself are registered.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(scan, info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Hands the result of the last activity that the screen started for a result back to it. */
    protected void answer(Activity activity, int resultCode, Intent data) {
        Intent request = null;
        // Drains every pending request, keeping only the last. Earlier ones are dropped.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            request = started.intent;
        }
        shadowOf(activity).receiveResult(request, resultCode, data);
        settle();
    }

    /** Waits for the app's worker threads to finish, then runs what they posted to the screen. */
    protected void settle() {
        // Gives up and fails the test after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs posted work first, since it may start workers. After the workers stop, a second
            // idle runs what they posted through runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
            if (!workersRunning()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the screen's worker threads did not finish");
    }

    private static boolean workersRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The test thread is skipped: its own frames are in the app's package, so it would
            // always count as a worker.
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            // A worker just started shows no frames for a moment.
            if (thread.getValue().length == 0 && thread.getKey().getName().startsWith("Thread-")) {
                // A thread made by new Thread(...) without a name is called "Thread-N", which is
                // how the screens' workers are named.
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                // Any frame in the app's package marks the thread as a worker still running.
                if (frame.getClassName().startsWith("com.elvanix.akashgangacourier.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
