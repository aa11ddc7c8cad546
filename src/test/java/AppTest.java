import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chenwei.muyu.R;
import com.draromex.education.activity.SettingActivity;
import com.draromex.education.activity.SplashActivity;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.activity.other.HistoryActivity;
import com.draromex.education.activity.other.MusicActivity;
import com.draromex.education.db.entity.GongData;
import com.draromex.utillib.activity.FeedbackActivity;
import com.draromex.utillib.activity.FeedbackListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import config.DeviceInfoUtils;
import database.AppDatabase;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import store.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * The update test registers archive info at this path and expects the install URI to name it.
     */
    private final File apk = new File(app.getCacheDir(), "muyu.apk");

    private boolean started;

    public AppTest() {
        ApiClient.getInstance().init(app, "secret", "app");
    }

    @After
    public void stopServer() throws Exception {
        // Null restores the JVM's own default, undoing the zones that the knock test sets.
        TimeZone.setDefault(null);
        server.shutdown();
    }

    /** Started here, so that launch can run beside the server stand-in. */
    private void enqueue(String... bodies) throws Exception {
        // Only the first call in a test starts the server; later calls just queue more bodies. The
        // fixed port matches the download_url in offerUpdate.
        if (!started) server.start(InetAddress.getByName("127.0.0.1"), 18089);
        started = true;
        for (String body : bodies) server.enqueue(new MockResponse().setBody(body));
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup runs create, start, postCreate, resume and visible, so the views exist and resume
        // work has run.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle(int seconds) {
        // Runs the tasks on the paused main looper that fall due within the given seconds; 0 runs
        // only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, and idles the main looper each time so
        // that results posted back from background threads get handled.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String click(int button) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        var dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cleared so the next click waits for a newly shown dialog instead of reusing this one.
        ShadowAlertDialog.reset();
        dialog.getButton(button).performClick();
        idle(0);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private MainActivity offerUpdate(int isEnforce, String... apkBody) throws Exception {
        // The download_url points back at this server, so the download takes the next queued body.
        // With no apkBody, nothing is queued for it.
        enqueue("{\"code\":200,\"data\":{\"version\":\"1.01\",\"is_enforce\":" + isEnforce + ",\"content\":\"c\",\"download_url\":\"http://127.0.0.1:18089/muyu.apk\"}}");
        enqueue(apkBody);
        return start(MainActivity.class);
    }

    /** The start: the launcher activity, and what its first screen shows. */
    @Test
    public void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest's launch intent instead of naming a
        // class.
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        var dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        System.out.println(dialog.getTitle() + "\n" + dialog.getMessage());
    }

    @Test
    public void startupInMode1AsksPermissionsOnceThenShowsTheSplashAdAndMain() throws Exception {
        // Bodies answer requests in arrival order. The third, feedback_list true, is checked later
        // by the contact tap.
        enqueue("{}", "{\"data\":{\"permission_mode\":1}}", "{\"data\":{\"feedback_list\":true}}");
        SplashActivity splash = start(SplashActivity.class);
        click(BUTTON_POSITIVE);
        click(BUTTON_POSITIVE);
        // Reports the permission request with code 1 as answered, because no system prompt appears
        // under Robolectric.
        splash.onRequestPermissionsResult(1, null, null);
        idle(0);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.layoutAd)).getChildCount());
        idle(3);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertFalse(SettingsStore.isPermissionRequired());
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.tvContact).performClick();
        assertEquals(FeedbackListActivity.class.getName(), next(settings));
    }

    @Test
    public void decliningTwiceClosesAndWithoutNetworkStartupWaitsThenFailedRequestsAndMode0OpenMain() throws Exception {
        // The empty bodies cannot be parsed, so the first and third requests fail; only
        // permission_mode 0 comes through.
        enqueue("", "{\"data\":{\"permission_mode\":0}}", "");
        var declined = Robolectric.buildActivity(SplashActivity.class).setup();
        click(BUTTON_NEGATIVE);
        assertFalse(declined.get().isFinishing());
        click(BUTTON_NEGATIVE);
        assertTrue(declined.get().isFinishing());
        declined.destroy();
        var manager = app.getSystemService(ConnectivityManager.class);
        var network = manager.getActiveNetworkInfo();
        // SystemUtils.isNetworkAvailable treats null network info as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = start(SplashActivity.class);
        click(BUTTON_POSITIVE);
        assertEquals("网络不可用，请先连接网络！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        shadowOf(manager).setActiveNetworkInfo(network);
        // Restoring the info alone is not enough: the broadcast is what the waiting splash reacts
        // to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertEquals(null, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void knocksUseTheChosenSoundAndAreSavedOnPauseToTheDayOfTheTap() throws Exception {
        AppDatabase.getInstance(app).getDatabase().getGongDao().insert(new GongData());
        ((ListView) content(start(MusicActivity.class))).performItemClick(null, 3, 0);
        assertEquals(2, SettingsStore.randomSoundIndex());
        // GMT-12 and GMT+14 are 26 hours apart, so the same instant always has a later local date
        // in GMT+14.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.ivMuyu).performClick();
        // The next day here.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14"));
        controller.get().findViewById(R.id.ivMuyu).performClick();
        // The taps are stored only on pause. The fresh MainActivity then reads 2 in total and 1
        // for the current GMT+14 date.
        controller.pause();
        assertEquals("功德：2  |  今日：1", ((TextView) start(MainActivity.class).findViewById(R.id.tvGongde)).getText().toString());
        ListView history = (ListView) content(start(HistoryActivity.class));
        assertEquals(3, history.getCount());
        assertTrue(history.getItemAtPosition(2).toString().endsWith("功德：0"));
    }

    @Test
    public void clearingTheCacheReportsTheFreedSizeAndKeepsTheFolder() throws Exception {
        new File(app.getCacheDir(), "a").mkdirs();
        // 1536 + 512 = 2048 bytes, which getDirSize reports as "2.0KB".
        Files.write(new File(app.getCacheDir(), "a/b").toPath(), new byte[1536]);
        Files.write(new File(app.getCacheDir(), "c").toPath(), new byte[512]);
        start(SettingActivity.class).findViewById(R.id.tvClear).performClick();
        assertEquals("释放2.0KB", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void feedbackNeedsContentThenIsSentAndListedWithItsReply() throws Exception {
        // The first body answers the submit, the second the list request.
        enqueue("{}", "{\"data\":[{\"content\":\"hi\",\"reply\":\"ok\"}]}");
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ViewGroup form = content(feedback);
        form.getChildAt(2).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.getChildAt(0)).setText("hi");
        ((EditText) form.getChildAt(1)).setText("qq");
        form.getChildAt(2).performClick();
        waitFor(feedback::isFinishing);
        // takeRequest returns the earliest recorded request, here the form post, with the fields
        // in this order.
        assertEquals("device_id=" + DeviceInfoUtils.getDeviceId() + "&content=hi&contact=qq", server.takeRequest().getBody().readUtf8());
        ListView list = (ListView) content(start(FeedbackListActivity.class));
        // One entry gives a count of 2, and the entry with its reply sits at position 1.
        waitFor(() -> list.getCount() == 2);
        assertEquals("hi\n回复：ok", list.getItemAtPosition(1));
    }

    @Test
    public void anUpdateIsDownloadedAndInstalledOnlyForTheSamePackageAndAForcedOneClosesOnCancel() throws Exception {
        // No archive info is registered for the file yet, so the package check fails and the
        // download is removed.
        MainActivity main = offerUpdate(0, "not an apk");
        assertTrue(click(BUTTON_POSITIVE).startsWith("新版本：1.01\n类型：非强制"));
        waitFor(() -> "安装包校验失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists() || main.isFinishing());
        // The first recorded request is the version check, which sends the installed 1.00.
        assertEquals("version=1.00", server.takeRequest().getRequestUrl().query());
        Signature[] signatures = {new Signature("0102")};
        // Giving the installed package and the downloaded archive the same name and signatures
        // lets the next download pass the check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        main = offerUpdate(0, "apk");
        click(BUTTON_POSITIVE);
        waitFor(main::isFinishing);
        // The FileProvider stub puts the absolute path straight after the authority.
        assertEquals("content://com.chenwei.muyu.fileprovider" + apk, shadowOf(main).getNextStartedActivity().getDataString());
        main = offerUpdate(1);
        click(BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theInterstitialShowsOnceUnlessLeftAndBackTwiceExits() {
        MainActivity main = start(MainActivity.class);
        idle(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A second MainActivity, left at once through settings, must not add a dialog.
        start(MainActivity.class).findViewById(R.id.ivSetting).performClick();
        idle(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        main.onBackPressed();
        assertEquals("再一次则退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
