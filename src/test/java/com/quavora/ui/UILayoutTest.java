/*
 * Builds a two-layer ScreenLayout by hand and probes returnClickedId at points inside, outside and
 * on the edges of its views, first at scale 1 and then on a scaled screen. The UserData
 * coefficients are static, so tearDown puts them back to 1.
 */
package com.quavora.ui;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.quavora.ancientwar.StartGame;
import com.quavora.ancientwar.WarActivity;
import com.quavora.util.UserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** UILayout.returnClickedId: the topmost visible view with an id under the point. */
@RunWith(RobolectricTestRunner.class)
public class UILayoutTest {
	@After
	public void tearDown() {
		UserData.x_Coefficient = UserData.y_Coefficient = 1f;
		StartGame.stop();
	}

	static ScreenLayout screen() {
		// The activity is only constructed, with no lifecycle, and set as gameActivity for code
		// that reads it.
		WarActivity.gameActivity = Robolectric.buildActivity(WarActivity.class).get();
		ScreenLayout screen = new ScreenLayout("test") {
			@Override
			public void OnTouchMethod(MotionEvent event, ViewIdData viewIdData) {
			}
		};
		Layer base = new Layer();
		base.setId("base");
		// A full-screen image without an id, so points over nothing else give null.
		screen.initImageView("button2.png", null, 0, 0, 800, 480, true, base);
		TextView under = new TextView();
		under.setId("under");
		under.setX(100);
		under.setY(100);
		under.setWidth(200);
		under.setHeight(100);
		base.addView(under);
		// over covers 150..250 in both axes.
		screen.initImageView("button2.png", "over", 150, 150, 100, 100, true, base);
		// hidden covers 100..160 in both axes but starts invisible.
		screen.initImageView("button2.png", "hidden", 100, 100, 60, 60, false, base);
		screen.addLayer(base);
		Layer dialog = new Layer();
		dialog.setId("dialog");
		// The later layer holds dialog at 200..300 x 180..280 and an unnamed view at 260..300 x
		// 100..140.
		screen.initImageView("button2.png", "dialog", 200, 180, 100, 100, true, dialog);
		screen.initImageView("button2.png", null, 260, 100, 40, 40, true, dialog);
		screen.addLayer(dialog);
		return screen;
	}

	static String hit(UILayout screen, float x, float y) {
		ViewIdData data = screen.returnClickedId(x, y);
		return data == null ? null : data.getId();
	}

	@Test
	public void topmostVisibleViewWithIdIsHit() {
		ScreenLayout screen = screen();
		assertEquals("under", hit(screen, 120, 120)); // the hidden view above it is passed over
		assertEquals("under", hit(screen, 100, 100)); // edges belong to the view
		assertEquals("under", hit(screen, 300, 170));
		assertEquals("over", hit(screen, 160, 160)); // added later in the same layer
		assertEquals("dialog", hit(screen, 220, 190)); // a later layer lies above
		assertEquals("under", hit(screen, 280, 120)); // a view without id takes no tap
		assertNull(hit(screen, 50, 50));
		// under's right edge is 300, so 301 misses.
		assertNull(hit(screen, 301, 120));

		screen.updateImageView("over", -1, -1, -1, -1, null, false, "base");
		assertEquals("dialog", hit(screen, 220, 190));
		assertEquals("under", hit(screen, 160, 160));
		screen.updateImageView("hidden", -1, -1, -1, -1, null, true, "base");
		assertEquals("hidden", hit(screen, 120, 120));
		// closeDialog removes the dialog layer, leaving under on top at that point.
		screen.closeDialog();
		assertEquals("under", hit(screen, 220, 190));
	}

	@Test
	public void hitAreasFollowTheScreenScale() {
		UserData.x_Coefficient = 1.6f;
		UserData.y_Coefficient = 1.5f;
		ScreenLayout screen = screen();
		// "under" covers design 100..300 x 100..200, so screen 160..480 x 150..300
		assertEquals("under", hit(screen, 161, 151));
		assertEquals("under", hit(screen, 479, 260));
		assertNull(hit(screen, 159, 200));
		// dialog, scaled to 320..480 x 270..420, covers the shared corner (480, 300) and lies
		// above under.
		assertEquals("dialog", hit(screen, 480, 300));
		assertNull(hit(screen, 481, 150));
	}
}
