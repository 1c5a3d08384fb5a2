/*
 * JUnit tests drive a live Processing sketch by posting synthetic mouse events, then read its
 * public fields and the number it draws in the weight box. One sketch instance is started once and
 * shared by all tests. Each test first clicks the reset spot, so counts start at zero.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import org.junit.*;
import processing.core.PApplet;
import processing.event.MouseEvent;

public class MolberegnerTest {
  static volatile float shown;        // the number show() writes in the weight box
  static Molberegner sketch = new Molberegner() {
    public void text(float num, float x, float y) {
      // Only the numeric text drawn at x 747 is treated as the weight.
      if (x == 747) shown = num;
      super.text(num, x, y);
    }
  };

  @BeforeClass public static void start() throws Exception {
    // Waits for frame 2 so setup has loaded the elements and the font before any test runs.
    PApplet.runSketch(new String[] {"Molberegner"}, sketch);
    while (sketch.frameCount < 2) Thread.sleep(20);
  }

  static void click(int x, int y) throws Exception {   // a user's mouse moves there, then clicks
    // After posting, waits two frames so the draw loop has handled the click, or stops waiting if
    // canDraw() turns false.
    int frame = sketch.frameCount;
    for (int action : new int[] {MouseEvent.MOVE, MouseEvent.CLICK}) {
      sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
    }
    while (sketch.canDraw() && sketch.frameCount < frame + 2) Thread.sleep(5);
  }

  @Before public void reset() throws Exception {
    click(570, 135);
  }

  @Test public void startLoadsAllElementsAndFont() {
    assertEquals(118, sketch.listlength);
    assertEquals("Og", sketch.elements[117].shortvers);
    assertNotNull(sketch.font);
  }

  @Test public void buildsWater() throws Exception {
    click(60, 60);
    click(60, 60);
    click(975, 123);
    assertEquals(2, sketch.count[0]);
    assertEquals(1, sketch.count[7]);
    assertEquals(18.015, shown, 0.0005);
  }

  @Test public void clickInFormulaRemovesOne() throws Exception {
    click(60, 60);
    click(60, 60);
    click(200, 170);
    assertEquals(1, sketch.count[0]);
    assertEquals(1.008, shown, 0.0005);
    click(200, 170);
    click(200, 170);
    assertEquals(0, sketch.count[0]);
  }

  @Test public void resetEmptiesMolecule() throws Exception {
    click(60, 60);
    click(570, 135);
    assertEquals(0, sketch.count[0]);
    assertEquals(0, shown, 0);
  }

  @Test public void labelSwitchesLanguage() throws Exception {
    click(1170, 620);
    assertTrue(sketch.lang);
    click(1170, 620);
    assertFalse(sketch.lang);
  }

  @Test public void overflowStopsUntilReset() throws Exception {
    // At most 34 clicks on one tile. Drawing must halt before then, and reset must resume it with
    // count[117] cleared.
    for (int i = 0; i < 34 && sketch.canDraw(); i++) click(1131, 438);
    assertFalse(sketch.canDraw());
    click(570, 135);
    assertTrue(sketch.canDraw());
    assertEquals(0, sketch.count[117]);
  }

  @Test public void idsRunInOrderAndTilesDoNotOverlap() {
    HashSet<Integer> places = new HashSet<Integer>();
    for (int i = 0; i < sketch.listlength; i++) {
      assertEquals(i, sketch.elements[i].id);
      // Packs x and y into one key, which is distinct while y stays under 1000.
      assertTrue(places.add(sketch.elements[i].x * 1000 + sketch.elements[i].y));
    }
  }
}
