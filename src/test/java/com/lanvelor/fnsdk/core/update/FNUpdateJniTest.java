package com.lanvelor.fnsdk.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNUpdateJniTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private byte[] res(String name) throws Exception {
		InputStream in = getClass().getResourceAsStream("/fnupdate/" + name);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** The installed package carries a channel comment; the patch was made against it without one. */
	@Test
	public void patchSkipsTheOldCommentAndRebuildsTheNewFile() throws Exception {
		byte[] src = res("old.bin");
		byte[] installed = Arrays.copyOf(src, src.length + 7);
		installed[src.length - 2] = 7;
		System.arraycopy("CHANNEL".getBytes("UTF-8"), 0, installed, src.length, 7);
		File old = tmp.newFile("old.apk");
		File patch = tmp.newFile("update.p");
		File out = new File(tmp.getRoot(), "new.apk");
		Files.write(old.toPath(), installed);
		Files.write(patch.toPath(), res("update.patch"));

		int ret = FNUpdateJni.patchApk(old.getPath(), out.getPath(), patch.getPath(), 7);

		assertEquals(0, ret);
		assertArrayEquals(res("new.bin"), Files.readAllBytes(out.toPath()));
	}
}
