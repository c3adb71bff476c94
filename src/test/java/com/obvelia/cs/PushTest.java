package com.obvelia.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;

import com.obvelia.download.DownloadInfo;
import com.obvelia.download.DownloadState;
import com.obvelia.download.DownloadTask;
import com.obvelia.push.PushService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends GameTestBase {

	/**
	 * A shared 5000-byte payload, filled from a seeded Random in each test so the content is the
	 * same on every run.
	 */
	private final byte[] data = new byte[5000];

	private String url(String name) {
		return "http://127.0.0.1:" + server.port() + "/files/" + name;
	}

	@Test
	public void serviceShowsEachMessageAndSavesItsFile() throws Exception {
		new Random(1).nextBytes(data);
		Files.write(new File(serverFiles, "level.dat").toPath(), data);
		// Each line is a title, a body and an optional file URL separated by tabs, and the second
		// message has no file.
		Files.write(new File(serverFiles, "push.txt").toPath(),
				("New level\tPlay it now\t" + url("level.dat") + "\nSale\tHalf price\n").getBytes("UTF-8"));
		launch();
		// Robolectric doesn't run a started service by itself, so the test builds it from the
		// intent that launch started and delivers one start command.
		PushService service = Robolectric.buildService(PushService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		File saved = new File(app.getFilesDir(), "push/level.dat");
		// Saving and notifying finish off the test's own steps, so the test waits until both have
		// happened.
		assertTrue(idleUntil(20, () -> saved.exists() && shadowOf(manager).size() == 2));
		assertEquals(Arrays.asList("New level", "Sale"), shadowOf(manager).getAllNotifications().stream()
				.map(n -> n.extras.getString(Notification.EXTRA_TITLE)).sorted().collect(Collectors.toList()));
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private DownloadInfo download(DownloadInfo info) throws InterruptedException {
		DownloadTask.start(info, new Handler(Looper.getMainLooper()));
		// Waits for either end state and doesn't check which one, so each caller asserts the state
		// it expects.
		idleUntil(60, () -> info.getState() == DownloadState.FINISHED || info.getState() == DownloadState.ERROR);
		return info;
	}

	@Test
	public void downloadResumesThePartFile() throws Exception {
		new Random(2).nextBytes(data);
		Files.write(new File(serverFiles, "big.bin").toPath(), data);
		File dir = Files.createTempDirectory("dl").toFile();
		File part = new File(dir, "big.bin.part");
		// A .part file holding the first 2000 bytes stands for an interrupted download. The
		// downloader asks for the rest and appends it, so the .part file ends as all 5000 bytes.
		Files.write(part.toPath(), Arrays.copyOf(data, 2000));
		DownloadInfo info = download(new DownloadInfo(url("big.bin"), dir + "/", "big.bin"));
		assertEquals(DownloadState.FINISHED, info.getState());
		assertEquals(5000, info.getFileSize());
		assertArrayEquals(data, Files.readAllBytes(part.toPath()));

		// a server that ignores the range answers with the whole file
		HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		whole.createContext("/", e -> {
			e.sendResponseHeaders(200, data.length);
			e.getResponseBody().write(data);
			e.close();
		});
		whole.start();
		// The part file is reset to 2000 bytes. Faced with a 200 reply, the downloader must start
		// over rather than append, or the file would hold 7000 bytes.
		Files.write(part.toPath(), Arrays.copyOf(data, 2000));
		info = download(new DownloadInfo("http://127.0.0.1:" + whole.getAddress().getPort() + "/big.bin",
				dir + "/", "big.bin"));
		whole.stop(0);
		assertEquals(DownloadState.FINISHED, info.getState());
		assertArrayEquals(data, Files.readAllBytes(part.toPath()));
	}

	@Test
	public void downloadOfAMissingFileFailsAfterItsRetries() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		DownloadInfo info = download(new DownloadInfo(url("none.bin"), dir + "/", "none.bin"));
		assertEquals(DownloadState.ERROR, info.getState());
		// Three retries after the first attempt make four requests, each answered 404.
		assertEquals(3, info.getRetryCount());
		assertEquals(4, server.requests().size());
	}
}
