/*
 * Tests the Filmstripe applet by hosting it the way a browser would, with parameters, a code base
 * and a browser context all supplied by the inner Host. Host reads from the shared params map and
 * base URL, and it records showStatus and showDocument calls in status and opened for the tests to
 * assert on. Each test writes PNG pictures into a temporary folder, which serves as the code base,
 * and then builds the applet through applet(). The tests then check frame stacking, link
 * resolution, scrolling with wrap-around, clicks and the timed repaint thread.
 */
import static org.junit.Assert.*;

import java.applet.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Runs the applet as its host does: a stub hands it parameters and a code base, a frame holds it. */
public class FilmstripeTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Parameter names map to values, and Host.getParameter returns null for any name not set here.
   */
  Map<String, String> params = new HashMap<>();
  List<String> status = new ArrayList<>();
  List<String> opened = new ArrayList<>();
  Frame window = new Frame();
  URL base;

  @After public void close() { window.dispose(); }

  Filmstripe applet(String... nameValues) throws Exception {
    // Arguments come in name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException on
    // the last name.
    for (int i = 0; i < nameValues.length; i += 2) params.put(nameValues[i], nameValues[i + 1]);
    // Set before init, because Host hands this URL out as both code base and document base.
    base = dir.getRoot().toURI().toURL();
    Filmstripe f = new Filmstripe();
    f.setStub(new Host());
    // The 40-pixel width matches the test pictures, and the 100-pixel height matches the Graphics
    // used in the scrolling test.
    f.setSize(40, 100);
    window.add(f);
    f.init();
    // Peers come after init, so its setBackground posts no repaint that moves the strip.
    window.addNotify();
    return f;
  }

  void picture(String name, int height) throws Exception {
    ImageIO.write(new BufferedImage(40, height, BufferedImage.TYPE_INT_RGB), "png", new File(dir.getRoot(), name));
  }

  Filmstripe threeFrames() throws Exception {
    picture("a.png", 50); picture("b.png", 60); picture("c.png", 70);
    return applet("NrOfFrames", "3", "Target", "_blank", "Scroll-Speed", "5",
        "Frame1pic", "a.png", "Frame1url", "one.html",
        "Frame2pic", "b.png", "Frame2url", "http://example.org/two",
        "Frame3pic", "c.png", "Frame3url", "sub/three.html");
  }

  @Test public void initReadsFramesStacksThemAndMakesLinks() throws Exception {
    Filmstripe f = threeFrames();
    assertEquals(40, f.buttons[0].picxsize);
    int[] ypos = {f.buttons[0].ypos, f.buttons[1].ypos, f.buttons[2].ypos};
    // Each frame starts where the one above it ends: 0, then 0+50, then 50+60.
    assertArrayEquals(new int[] {0, 50, 110}, ypos);
    assertEquals(110, f.lasty);
    // A relative link resolves against the code base, while an absolute link is kept exactly as
    // given.
    assertEquals(base + "one.html", f.buttons[0].url.toString());
    assertEquals("http://example.org/two", f.buttons[1].url.toString());
    assertEquals(base + "sub/three.html", f.buttons[2].url.toString());
    assertEquals("_blank", f.OPTION);
    assertEquals(5, f.yadder);
    assertEquals(Arrays.asList("Applet from Example Studio loaded pure REALTIME!"), status);
  }

  @Test public void initDefaultsReportsABadLinkAndTakesShortOrMissingOnes() throws Exception {
    picture("a.png", 50);
    Filmstripe f = applet("NrOfFrames", "3", "Frame1pic", "a.png", "Frame1url", "httpx://a",
        "Frame2pic", "a.png", "Frame3pic", "a.png", "Frame3url", "a.h");
    // With no Target and no Scroll-Speed, the defaults are "_self" and 2.
    assertEquals("_self", f.OPTION);
    assertEquals(2, f.yadder);
    // The unknown scheme makes URL creation fail, which leaves the link null and puts a status
    // message.
    assertNull(f.buttons[0].url);
    // Frame2url is missing, so no link is made.
    assertNull(f.buttons[1].url);
    assertEquals(base + "a.h", f.buttons[2].url.toString());
    assertEquals("Invalide URL", status.get(0));
  }

  @Test public void updateScrollsUpAndWrapsOnceAFrameIsFullyAbove() throws Exception {
    Filmstripe f = threeFrames();
    Graphics g = new BufferedImage(40, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
    f.update(g);
    f.update(g);
    // Two updates at speed 5 move each frame up 10 pixels.
    assertEquals(-10, f.buttons[0].ypos);
    assertEquals(40, f.buttons[1].ypos);
    f.buttons[0].ypos = -45;
    f.buttons[1].ypos = -54;
    f.update(g);
    // The 50-pixel frame moves from -45 to -50, which puts it fully above the top, so it goes back
    // to 110.
    assertEquals(110, f.buttons[0].ypos);
    // The 60-pixel frame at -59 is still partly visible, so it only moves up by 5.
    assertEquals(-59, f.buttons[1].ypos);
  }

  @Test public void clickOpensTheLinkOfTheFrameUnderIt() throws Exception {
    Filmstripe f = threeFrames();
    // y=55 falls within 50..110, which is the second frame.
    assertTrue(f.handleEvent(new Event(f, 0, Event.MOUSE_DOWN, 5, 55, 0, 0)));
    assertEquals(Arrays.asList("http://example.org/two _blank"), opened);
    // y=180 is the bottom edge of the third frame (110+70), so no link opens.
    f.handleEvent(new Event(f, 0, Event.MOUSE_DOWN, 5, 180, 0, 0));
    assertEquals(1, opened.size());
  }

  @Test public void startRepaintsAbout30TimesASecondUntilStop() throws Exception {
    Filmstripe f = threeFrames();
    long t0 = System.currentTimeMillis();
    f.start();
    Thread first = f.killme;
    assertTrue(first.isAlive());
    Thread.sleep(500);
    f.stop();
    // Frames expected at one per 33 ms; the check allows as few as half of that, to leave room for
    // scheduler delay.
    long due = (System.currentTimeMillis() - t0) / 33;
    first.join(2000);
    assertFalse(first.isAlive());
    assertNull(f.killme);
    assertTrue(f.frameNumber + " of " + due, f.frameNumber >= due / 2 && f.frameNumber <= due);
    f.start();
    assertNotSame(first, f.killme);
    assertTrue(f.killme.isAlive());
    f.stop();
  }

  /** The host's side: parameters, code base, pictures, status line and browser. */
  class Host implements AppletStub, AppletContext {
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { opened.add(url + " " + target); }
    public void showStatus(String text) { status.add(text); }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
  }
}
