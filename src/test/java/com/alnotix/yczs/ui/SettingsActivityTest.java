/*
 * Robolectric tests of the settings and about screens against a stub server. setUp points the
 * "cos.root" property at a temporary folder where uploaded logos are stored. It then adds and logs
 * in a company member, builds SettingsActivity and returns once the member's name is shown. The
 * tests use the upload button, the password dialog and logout, and read the results from
 * snackbars, the stored file and started intents.
 */
package com.alnotix.yczs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.stub.server.StubServer;
import com.alnotix.yczs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The folder holds both the logo storage root and the generated test images, and is deleted
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Set before the activity exists; stored logos are looked for under this root at
        // yczs/logo/9.png.
        System.setProperty("cos.root", folder.newFolder("cos").getPath());
        TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
        TestSupport.login("13800000001", "secret");
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Waits until member details have loaded, so every test starts with the name, phone and
        // company shown.
        TestSupport.waitFor(() -> "张三".equals(text(R.id.user_name)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the Snackbar, letting the clock run so an earlier one goes away. */
    private void waitSnackbar(String message) {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
            // The view is null until a snackbar has been shown, so the null check keeps early
            // tries from failing.
            return view != null && message.equals(view.getText().toString());
        });
    }

    /** Picks an image of the given size through the upload button. */
    private void pickLogo(int width, int height) throws Exception {
        // The file is named by width so two picks in one test do not collide.
        File file = folder.newFile(width + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        activity.findViewById(R.id.upload).performClick();
        // The upload button must start an ACTION_GET_CONTENT request. Its result is then fed back
        // with the file's URI, as a picker would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void showsMemberRefusesLargeLogoUploadsAndShowsOne() throws Exception {
        assertEquals("13800000001", text(R.id.phone_number));
        assertEquals("顺达物流", text(R.id.company_name));

        // At 700 pixels the width is over the 640 limit even though the height of 100 is fine, so
        // the logo is refused and no file is stored.
        pickLogo(700, 100);
        waitSnackbar("尺寸不能大于640x640");
        File stored = new File(System.getProperty("cos.root"), "yczs/logo/9.png");
        assertFalse(stored.exists());

        // 320x160 fits within 640x640, so this upload is accepted and written to the stored path.
        pickLogo(320, 160);
        waitSnackbar("照片已成功上传！");
        assertTrue(stored.exists());

        // A newly built activity shows the uploaded logo, loading it into the image view as a
        // bitmap.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.image);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void changesPasswordAndLogsOut() {
        activity.findViewById(R.id.change_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("newsecret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitSnackbar("密码已修改！");

        activity.findViewById(R.id.logout).performClick();
        assertNull(TestSupport.account().getMember());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password at the end checks that the server accepted the change.
        TestSupport.login("13800000001", "newsecret");
    }

    @Test
    public void aboutShowsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.4.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
