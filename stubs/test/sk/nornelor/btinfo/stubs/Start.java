// The start command's runner: plays a steps file on the app with the phone stand-in (mvn -q test -Dtest=Start -Dsteps=... -Dphone=...).
package sk.nornelor.btinfo.stubs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Not matched by surefire's default includes, so it runs only when named with -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void play() throws Exception {
		if (System.getProperty("log") != null)
			ShadowLog.stream = System.out;
		Phone phone = new Phone(new File(System.getProperty("phone", "examples/phone.txt")));
		Player p = new Player(phone);
		try {
			p.play(new File(System.getProperty("steps", "examples/steps.txt")));
		} finally {
			p.close();
		}
	}
}
