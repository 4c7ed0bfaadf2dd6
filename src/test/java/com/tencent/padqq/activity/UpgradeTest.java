/*
 * Makes the stub server offer an upgrade, logs in and checks the download: the progress bar and
 * text reach 100, the saved file has the offered size, and the app goes on to home. Before each
 * test, the data file is copied to a temporary file with an upgrade line and a file line appended,
 * and its path is passed through the stubserver.data property. Afterwards the property is cleared
 * and the server reset, so later tests use the plain data file.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.host.AppHost;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/** The server stand-in's data with an upgrade on offer and its package. */
	@Before
	public void serverOffersAnUpgrade() throws Exception {
		File data = File.createTempFile("stubserver", ".txt");
		data.deleteOnExit();
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver.txt")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
					+ "\nupgrade|2|New version 2.0|Faster start.|http://dl.example/upgrade/padhd_2.0.apk\nfile|padhd_2.0.apk|600000|\n";
			Files.write(data.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		// The property is set before freshDevice resets the server, so the reset picks up the new
		// file.
		System.setProperty("stubserver.data", data.getPath());
		Hosts.freshDevice();
	}

	@After
	public void endProcess() {
		System.clearProperty("stubserver.data");
		// Resetting after clearing the property puts the server back on the plain data for the
		// next test.
		StubServer.reset();
		AppHost.endProcess();
	}

	@Test
	public void anOfferedUpgradeDownloadsWithProgress() throws Exception {
		AppHost host = new AppHost();
		host.start();
		host.type("account", "10001");
		host.type("password", "alice123");
		host.tap("login");
		// offered after the log-in; it may come while the log-in screen still goes on to home
		Hosts.await(host, () -> host.screen().contains("padqq_dialog_message \"New version 2.0\""));
		// The activity is taken from the frame manager so its progress views can still be read
		// after it finishes.
		UpgradeActivity upgrade = (UpgradeActivity) GlobalFrameManager.getInstance().getRunningActivity(UpgradeActivity.class);

		host.tap("Upgrade now");
		// The activity finishes after the download completes, so the progress is read only then.
		Hosts.await(host, () -> upgrade.isFinishing());
		assertEquals(100, upgrade.progressBar.getProgress());
		assertEquals("100%", upgrade.progressText.getText().toString());
		assertEquals(600000, new File(UpgradeActivity.SAVE_FILE_DIR, "padhd_2.0.apk").length());
		Hosts.await(host, () -> host.top() instanceof PadQQHomeActivity);
	}
}
