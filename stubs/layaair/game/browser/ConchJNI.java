// Stand-in for LayaAir's native runtime bridge, which a Laya game brings. It prints the script the
// engine would run.
package layaair.game.browser;

public class ConchJNI {

	public static void RunJS(String js) {
		System.out.println("ConchJNI.RunJS: " + js);
	}
}
