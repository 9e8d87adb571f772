/*
 * Runs a make-up editor and its menus on a 128x160 canvas. A chosen face model is drawn with five
 * stroke lists (eyeshadow, blush, lipstick, eyeliner, mascara) over it, and a kit panel picks the
 * brush and colour. Slide-in menus save designs into ten DesignStore slots, list the saved
 * designs, and fetch and vote on remote rankings. handleKey and handleKeyRelease only change
 * fields. paint then animates the offsets, runs timed work (design loading, the save delay, the
 * message timers) and draws everything through paintEditor and the other painters. Most state is
 * shared through page (editor sub-page), screenState (editor, saved list, rankings, exit) and
 * savedInfo (save order per slot), and loadResources must run before the first paint.
 */
package unnamed;

import engine.Engine;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MakeupCanvas extends Screen implements Renderable {
  /**
   * Set when a design is submitted while it owns a slot; saveDesign then reuses editId instead of
   * taking a new slot.
   */
  public boolean isSubmitted;
  /**
   * Slot of the design being edited or overwritten. saveDesign sets it from findFreeSlot for new
   * designs, so it is -1 when all ten slots were full.
   */
  public int editId;
  /**
   * Set by Save when a new, unsubmitted design clashes with an existing name; saveDesign then
   * overwrites the slot of that name.
   */
  public boolean isSaveAgain;
  /**
   * Ranking tab: 0 top, 1 latest, 2 the user's own designs. On tab 2 there is no vote menu or VOTE
   * label. Static, so the tab survives new instances.
   */
  public static int rankMode;
  /**
   * True while focus is on the header tabs of the ranking list: no row frame is drawn, a selector
   * marks the active tab, and the next down press returns to the first row.
   */
  private boolean showTop;
  /**
   * Animated y of the highlight in the right-hand popup; paint moves it toward popupIndex * 20.
   */
  private int nameMenuOffset;
  public boolean isEdit;
  /**
   * Downloaded designs as int[][] rows, drawn as thumbnails by paintVoteList through
   * paintDesignThumb with flag 1.
   */
  Vector voteList = new Vector();
  /**
   * Read once ScoreRequest.finished is true: true switches to the ranking screen, false shows the
   * connection failure message.
   */
  boolean requestOk;
  /**
   * Open state of the star-rating menu on the ranking screen; opening it also sets requestPending
   * so the next right soft key goes through the first branch of handleKey.
   */
  private boolean voteMenuOpen;
  private boolean selectPending;
  /**
   * Slide offset of the rating menu, 0 hidden up to -100 (five rows of 20 px).
   */
  private int voteMenuOffset;
  /**
   * Animated y of the rating highlight, moving toward voteOption * 20.
   */
  private int voteOptionOffset;
  /**
   * voteScrollY moves the selection frame over the first rows; voteScrollOffset shifts the whole
   * list once the selection goes further down.
   */
  private int voteScrollY;
  private int voteScrollOffset;
  /**
   * Selected row of the ranking list; indexes voteList and the ScoreRequest arrays alike.
   */
  private int voteIndex;
  /**
   * Highlighted rating row 0..4, meaning 5 down to 1 stars.
   */
  private int voteOption;
  /**
   * Set whenever a network request starts. paintMessages then shows progress instead of the save
   * messages, and the right soft key clears it.
   */
  boolean requestPending;
  /**
   * Rating row last voted for; paintVoteMenu puts a dot on it.
   */
  private int votedRow;
  /**
   * Switches the progress text from downloading to vote submission, and is cleared when the
   * request finishes.
   */
  private boolean voteSubmitting;
  /**
   * Preview of the design scaled to 100x130, built in paint when send mode is requested.
   */
  public Image tempImage;
  public SaveDialog sendDialog;
  private int index = 0;
  private int selectStart;
  private boolean isSelectMode = false;
  /**
   * Stars sent with a vote, derived as 5 - voteOption in the fire handler.
   */
  public int voteScore = 0;
  /**
   * Request flag read by the next paint, which builds the preview, shows the send dialog and
   * clears it again.
   */
  private boolean isSendMode;
  /**
   * Set by Save when designName already appears in designNames; paintMessages shows the name-used
   * message while it holds on a non-edit.
   */
  private boolean nameTaken;
  /**
   * Scratch reference to the design whose thumbnail paintDesignThumb is drawing.
   */
  private int[][] data;
  /**
   * Text encoding of the current design, produced by saveDesign and handed to the DesignStore
   * screen for submission.
   */
  private StringBuffer encodedDesign;
  /**
   * Text cursor moved on key release while the menu layer shows without a submenu; x stays in
   * 0..59 and y in 0..25.
   */
  private int cursorX;
  private int cursorY;
  private int cursorMove;
  /**
   * Graphics of the offscreen preview image from createPreviewImage, kept as a field.
   */
  private Graphics g;
  /**
   * Frames the message box has been shown. Most messages close once it passes 25, and the progress
   * block steps with it modulo 10.
   */
  private int messageTimer;
  /** Closes the failed-connection message; null while none is scheduled. */
  Timer resetTimer;
  /**
   * While set, handleKey replaces every key with a code that matches no case, and paint draws the
   * message box last.
   */
  boolean showMessage;
  /**
   * Highlighted main menu row; paint moves menuCursorOffset toward menuIndex * 20.
   */
  private int menuIndex;
  /**
   * Highlighted row of the right-hand popup: 0 name, 1 submit, 2 save, 3 close.
   */
  private int popupIndex;
  /**
   * Highlighted row of the saved-design action menu: 0 edit, 1 submit, 2 delete, 3 close.
   */
  private int designMenuIndex;
  /**
   * Selected row of the saved-design list; the same index addresses savedDesigns, designNames and
   * designIds.
   */
  private int myDesignIndex;
  /**
   * designScrollY moves the selection frame over the first rows; designScrollOffset shifts all
   * rows once the selection goes further down.
   */
  private int designScrollY;
  private int designScrollOffset;
  /**
   * Right-hand popup (name, submit, save, close); opening it closes the left menu.
   */
  boolean popupOpen;
  /**
   * The editor's menu layer is active; the list screens clear it every frame while their own menu
   * is closed.
   */
  boolean menuOpen;
  /**
   * Left-hand main menu; opening it closes the popup.
   */
  boolean menuItemsOpen;
  /**
   * Make-up kit panel is open; toggled by the 0 key.
   */
  private boolean panelOpen;
  /**
   * 0 editor, 2 saved-design list, 3 rankings, 5 exit; paint chooses its layers from it.
   */
  int screenState;
  /**
   * Editor sub-page: -3 loading a saved design, -2 choosing the face model, 0 editing, 1 kit
   * panel, 2 after Done(#), 3 Preview(*).
   */
  int page;
  /**
   * Slot index of each entry in designNames; kept parallel to designNames and savedDesigns.
   */
  public Vector designIds;
  /**
   * Slide offset of the main menu, 0 hidden down to -140, changed 4 px per frame.
   */
  private int menuOffset;
  private int popupOffset;
  private int designMenuOffset;
  private int menuCursorOffset;
  /**
   * Signed step of the running cursor animation: ±10 for menus, ±14 for the 70 px list rows, reset
   * to 0 on arrival.
   */
  private int scrollSpeed;
  private int designMenuCursorOffset;
  /**
   * Set by paint while any highlight or list is still sliding; the navigation keys ignore presses
   * until it clears.
   */
  private boolean isAnimating;
  /**
   * Name typed for the current design; Save and Submit refuse to act while it is null or empty.
   */
  public String designName;
  public String submittedName;
  /**
   * Names of the saved designs in list order, parallel to savedDesigns and designIds.
   */
  public Vector designNames = new Vector();
  private boolean showEnterNameMsg;
  private boolean showNoDesignMsg;
  /**
   * Save order of each of the ten slots: 0 marks a free slot, a higher number a later save.
   */
  private int[] savedInfo;
  /**
   * Decoded saved designs; row 0 of each holds the face model, the other rows are strokes.
   */
  private Vector savedDesigns;
  /**
   * Action menu of the saved-design list is open; while closed, up and down move the list
   * selection instead.
   */
  boolean myDesignsOpen;
  private String[] menuItems;
  private String[] popupItems;
  private String[] designMenuItems;
  private String[] ratingItems;
  /**
   * Slot indices ordered by descending save order, newest first, as produced by sortIndices.
   */
  public int[] savedIndices;
  /**
   * Current brush 0..4, matching makeup0..makeup4, makeupImages and brushImages.
   */
  private int brushType;
  /**
   * 0 while editing, 1 after Done(#) moved to page 2, 2 while Preview(*) shows page 3.
   */
  private int menuSelection;
  private Image textBackground;
  private Image[] textImagesA;
  private Image[] textImagesB;
  private Image[] makeupImages;
  private Image[] panelButtons;
  private Image[] brushImages;
  private Image[] eyeshadowColors;
  private Image[] blushColors;
  private Image[] lipstickColors;
  private Image[] eyelinerColors;
  private Image[] mascaraColors;
  /**
   * Undo row icons: [0] for the normal row, [1] for the selected row.
   */
  private Image[] effects;
  private Image smallFace1;
  private Image smallFace2;
  /**
   * Kit panel selection: -1 the brush-type tabs, -2 the undo row, 0 or more a colour of the
   * current brush.
   */
  private int colorIndex;
  /**
   * Colour that was selected before moving down to the undo row; up restores it.
   */
  private int lastColorIndex;
  /**
   * Frames the loading text has shown; the face returns to state 0 once it passes 15.
   */
  private int visualTimer;
  /**
   * Frames spent on page -3; loadDesignStep acts at fixed values of it.
   */
  private int dotsTimer;
  private Image faceImage;
  private Image faceOverlay;
  private Image faceLabel;
  private Image faceTowel;
  /**
   * Face model 0..4, stored as row 0 of a saved design.
   */
  private int faceModel;
  /**
   * 0 draws the face, 2 shows a loading text and also hides the strokes in paintEditor.
   */
  private int faceState;
  /**
   * 1 while the brush image is shown and can be moved on page 0.
   */
  private int cursorButton;
  /**
   * Top-left of the brush image; strokes are recorded from this point.
   */
  private int brushOffsetX;
  private int brushOffsetY;
  /**
   * Direction key held: 0 none, 1 up, 2 down, 3 left, 4 right, 5 up-left, 6 up-right, 7 down-left,
   * 8 down-right.
   */
  private int brushDirection;
  /**
   * Fire on the kit panel acts on it: 0 places the brush and closes the panel, 1 only returns to
   * page 0.
   */
  private int brushPhase;
  /**
   * Stroke lists per brush type. paintEditor draws each from last element to first, so element 0
   * ends up on top.
   */
  private Vector makeup0;
  private Vector makeup1;
  private Vector makeup2;
  private Vector makeup3;
  private Vector makeup4;
  private int undoCount2;
  private int undoCount3;
  private int undoCount4;
  /**
   * 1 while applying: each brush move adds a stroke.
   */
  private int cursorMode;
  /**
   * Static display mode: 0 draws the face images and the full menu, 1 draws overlayImage instead
   * and uses the short popup list.
   */
  public static int mode = 0;
  public static Image overlayImage;
  /**
   * Flipped every frame on the model picker so the arrows shift by one pixel.
   */
  private boolean blink;
  static Hashtable configHashTable;
  static MIDlet vservMidlet;
  /**
   * Set once the end-of-session ad has been started, so later exit frames do nothing.
   */
  static boolean isEndInstanceRunning;

  // Steps of loading a saved design for editing, driven by the frame counter
  private void loadDesignStep(int val) {
    // dotsTimer is incremented before each call, so the values run 1, 2, 3 and so on, and each
    // case fires once. Values without a case do nothing.
    switch (val) {
      case 2:
        // Step 2 empties all five lists so strokes of the previous design do not mix with the
        // loaded ones.
        makeup0.removeAllElements();
        makeup1.removeAllElements();
        makeup2.removeAllElements();
        makeup3.removeAllElements();
        makeup4.removeAllElements();
        undoCount4 = 0;
        undoCount3 = 0;
        undoCount2 = 0;
        System.out.println("editID = " + editId);
        System.out.println("------------------------");
        break;
      case 15:
        // Step 15 reads the record of slot editId and rebuilds the lists. If decode throws, the
        // lists stay empty and loading still ends at step 25.
        byte[] tempData = DesignStore.loadRecord(editId);
        try {
          int[][] data = DesignStore.decode(tempData);
          // Rows have the form [x, y, kind, colour]. They are visited from last to first, so
          // strokes are appended in reverse row order and row 0 (the face) is handled after all
          // strokes.
          for (int i = data.length - 1; i >= 0; i--) {
            if (i == 0) {
              // first entry holds the face model
              faceModel = data[i][0];
              // page is still -3 here, so loadFaceModel leaves faceState as it is and no extra
              // loading text appears.
              loadFaceModel();
            } else {
              DesignStroke d = new DesignStroke();

              // A kind outside 0..4 drops the row.
              switch (data[i][2]) {
                case 0:
                  d.x = data[i][0];
                  d.y = data[i][1];
                  d.color = data[i][3];
                  d.visible = true;
                  makeup0.addElement(d);
                  break;
                case 1:
                  d.x = data[i][0];
                  d.y = data[i][1];
                  d.color = data[i][3];
                  d.visible = true;
                  makeup1.addElement(d);
                  break;
                case 2:
                  d.x = data[i][0];
                  d.y = data[i][1];
                  d.color = data[i][3];
                  d.visible = true;
                  makeup2.addElement(d);
                  break;
                case 3:
                  d.x = data[i][0];
                  d.y = data[i][1];
                  d.color = data[i][3];
                  d.visible = true;
                  makeup3.addElement(d);
                  break;
                case 4:
                  d.x = data[i][0];
                  d.y = data[i][1];
                  d.color = data[i][3];
                  d.visible = true;
                  makeup4.addElement(d);
                  break;

                default:
                  break;
              }
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }

        break;
      case 18:
        // Step 18 releases the thumbnails; paintDesignThumb loads them again when needed.
        if (smallFace1 != null) smallFace1 = null;
        if (smallFace2 != null) smallFace2 = null;

        System.gc();
        break;

      case 25:
        // Step 25 ends loading and shows the design on the editing page; the edit action already
        // set menuOpen.
        page = 0;
        break;
    }
  }

  private void createLipsticks() {
    // Sixteen colours, files 1..16, matching the modulo 16 and wrap to 15 used for lipstick in
    // handleKey.
    lipstickColors = new Image[16];
    for (int i = 0; i < lipstickColors.length; i++)
      lipstickColors[i] = ImageLoader.load("/color/lipstick/" + (i + 1) + ".png");

    // Replaces the lipstick list, so calling this drops any existing lipstick strokes.
    makeup2 = new Vector();
    undoCount2 = 0;
  }

  private void createEyeliners() {
    eyelinerColors = new Image[5];
    for (int i = 0; i < eyelinerColors.length; i++)
      eyelinerColors[i] = ImageLoader.load("/color/eyeliner/" + (i + 1) + ".png");
    makeup3 = new Vector();
    undoCount3 = 0;
  }

  private void createEyeshadows() {
    // Fourteen colours, matching the modulo 14 and wrap to 13 used for eyeshadow in handleKey.
    eyeshadowColors = new Image[14];
    for (int i = 0; i < eyeshadowColors.length; i++) {
      eyeshadowColors[i] = ImageLoader.load("/color/eyeshadow/" + (i + 1) + ".png");
    }
    makeup0 = new Vector();
  }

  private void createBlushes() {
    // Eight blush colours, matching the modulo 8 in handleKey.
    blushColors = new Image[8];
    for (int i = 0; i < blushColors.length; i++)
      blushColors[i] = ImageLoader.load("/color/blush/" + (i + 1) + ".png");

    makeup1 = new Vector();
  }

  private void createMascaras() {
    // Three colours with a left and a right image each, indexed 2 * colour + side; handleKey
    // cycles colorIndex modulo 3.
    mascaraColors = new Image[6];
    mascaraColors[0] = ImageLoader.load("/color/mascara/black-l.png");
    mascaraColors[1] = ImageLoader.load("/color/mascara/black-r.png");
    mascaraColors[2] = ImageLoader.load("/color/mascara/blue-l.png");
    mascaraColors[3] = ImageLoader.load("/color/mascara/blue-r.png");
    mascaraColors[4] = ImageLoader.load("/color/mascara/brown-l.png");
    mascaraColors[5] = ImageLoader.load("/color/mascara/brown-r.png");

    makeup4 = new Vector();
    undoCount4 = 0;
  }

  // Records a stroke of the current brush at the brush position
  private void addBrushStroke() {
    // Each call adds one stroke at the current brush position. paintEditor calls this every frame
    // the brush moves while applying, so strokes pile up along its path.
    switch (brushType) {
      case 0: {
        DesignStroke d = new DesignStroke();
        // The eyeshadow stroke is stored 50 px below the brush's top edge; the other four types
        // use the brush position as it is.
        d.x = brushOffsetX;
        d.y = brushOffsetY + 50;
        d.color = colorIndex;
        d.visible = true;
        makeup0.addElement(d);
        break;
      }
      case 1: {
        DesignStroke d = new DesignStroke();
        d.x = brushOffsetX;
        d.y = brushOffsetY;
        d.color = colorIndex;
        d.visible = true;
        makeup1.addElement(d);
        break;
      }
      case 2: {
        DesignStroke d = new DesignStroke();
        d.x = brushOffsetX;
        d.y = brushOffsetY;
        d.color = colorIndex;
        d.visible = true;
        makeup2.addElement(d);
        break;
      }
      case 3: {
        DesignStroke d = new DesignStroke();
        d.x = brushOffsetX;
        d.y = brushOffsetY;
        d.color = colorIndex;
        d.visible = true;
        makeup3.addElement(d);
        break;
      }
      case 4: {
        DesignStroke d = new DesignStroke();
        d.x = brushOffsetX;
        d.y = brushOffsetY;
        // mascara images come in left/right pairs
        if (brushOffsetX < 64) {
          // Example: colorIndex 1 at x 40 gives 2 (blue-l); at x 90 it gives 3 (blue-r). The split
          // at 64 is the middle of the 128-px screen.
          d.color = 2 * colorIndex;
        } else {
          d.color = 2 * colorIndex + 1;
        }
        d.visible = true;
        makeup4.addElement(d);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Puts the brush at the start position for brushType and shows it. Called whenever the brush
   * type changes or the kit opens.
   */
  private void setBrushOffset() {
    switch (brushType) {
      case 0: // eyeshadow
        brushOffsetX = 85;
        brushOffsetY = -7;
        break;
      case 1: // blush
        brushOffsetX = 85;
        brushOffsetY = 75;
        break;
      case 2: // lipstick
        brushOffsetX = 66;
        brushOffsetY = 108;
        break;
      case 3: // eyeliner
        brushOffsetX = 88;
        brushOffsetY = 62;
        break;
      case 4: // mascara
        brushOffsetX = 80;
        brushOffsetY = 38;
        break;
    }

    // Showing the brush is what enables movement, the applying toggle and the towel image on page
    // 0.
    cursorButton = 1;
  }

  /**
   * Resets the editor to a new, empty design on face model 0. In mode 0 it reloads the model 0
   * images and the towel.
   */
  private void initFaceImage(int i) {
    if (mode == 0) {
      faceImage = null;
      faceImage = ImageLoader.load("/face/1.png");
      faceOverlay = null;
      faceOverlay = ImageLoader.load("/face/1a.png");
      faceLabel = null;
      faceLabel = ImageLoader.load("/face/1b.png");
      faceTowel = null;
      faceTowel = ImageLoader.load("/face/towel.png");
    }

    // Dropping the old lists and collecting before creating new ones frees the old strokes first.
    makeup0 = null;
    makeup1 = null;
    makeup2 = null;
    makeup3 = null;
    makeup4 = null;

    System.gc();

    makeup0 = new Vector();
    makeup1 = new Vector();
    makeup2 = new Vector();
    makeup3 = new Vector();
    makeup4 = new Vector();

    brushType = 0;
    faceState = 0;
    faceModel = 0;
    visualTimer = 0;
    brushPhase = 0;
    cursorButton = 0;
    undoCount2 = 0;
    undoCount3 = 0;
    undoCount4 = 0;
    // Mode 0 starts on the model picker; mode 1 has no picker and goes straight to editing.
    page = -2;

    if (mode == 1) page = 0;
    System.out.println("init face...");
  }

  /**
   * Loads a saved-list thumbnail once; only face models 0 and 1 have one.
   */
  private void loadSmallFace(int i) {
    switch (i) {
      case 0:
        if (smallFace1 == null) {
          smallFace1 = ImageLoader.load("/face/small/1.png");
          System.out.println("face..1");
        }
        break;
      case 1:
        if (smallFace2 == null) {
          smallFace2 = ImageLoader.load("/face/small/2.png");
          System.out.println("face..2");
        }
        break;
    }

    System.gc();
  }

  /**
   * Swaps in the three images of faceModel. Outside the loading page it first shows "Loading New
   * Model" for a few frames by setting faceState 2.
   */
  private void loadFaceModel() {
    if (page != -3) faceState = 2;

    faceImage = null;
    faceOverlay = null;
    faceLabel = null;
    // A faceModel outside 0..4 leaves all three images null. The painters check faceImage and
    // faceOverlay for null before drawing.
    switch (faceModel) {
      case 0:
        faceImage = ImageLoader.load("/face/1.png");
        faceOverlay = ImageLoader.load("/face/1a.png");
        faceLabel = ImageLoader.load("/face/1b.png");
        break;
      case 1:
        faceImage = ImageLoader.load("/face/2.png");
        faceOverlay = ImageLoader.load("/face/2a.png");
        faceLabel = ImageLoader.load("/face/2b.png");
        break;
      case 2:
        faceImage = ImageLoader.load("/face/3.png");
        faceOverlay = ImageLoader.load("/face/3a.png");
        faceLabel = ImageLoader.load("/face/3b.png");
        break;
      case 3:
        faceImage = ImageLoader.load("/face/4.png");
        faceOverlay = ImageLoader.load("/face/4a.png");
        faceLabel = ImageLoader.load("/face/4b.png");
        break;
      case 4:
        faceImage = ImageLoader.load("/face/5.png");
        faceOverlay = ImageLoader.load("/face/5a.png");
        faceLabel = ImageLoader.load("/face/5b.png");
        break;

    }
    // Restarts the loading-text frame count used by paintFaceLoading and paintFaceSelect.
    visualTimer = 0;
    System.gc();
  }

  /**
   * State 0 draws the base face. State 2 draws the loading text and counts frames, and the 17th
   * call returns to state 0.
   */
  private void paintFaceLoading(Graphics g) {
    switch (faceState) {
      case 0:
        if (faceImage != null) g.drawImage(faceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        break;

      case 2:
        Engine.textRenderer.setStyle(2);
        Engine.textRenderer.drawString(g, "Loading", 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        // On the picker page paintFaceSelect also increments visualTimer in the same frame, so the
        // loading text there ends after about 9 frames instead of 17.
        if (visualTimer++ > 15) {
          faceState = 0;
        }
        break;
    }
  }

  /**
   * State 0 draws the face overlay and, on the picker page, the model label, arrows and select
   * hint. State 2 draws the model-change loading banner.
   */
  private void paintFaceSelect(Graphics g) {
    switch (faceState) {
      case 0:
        if (faceOverlay != null) {

          g.drawImage(faceOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);

          if (page == -2) {
            g.drawImage(textBackground, 64, 147, Graphics.BOTTOM | Graphics.HCENTER);
            Engine.textRenderer.setStyle(2);
            Engine.textRenderer.drawString(g, "Select Model:", 72, 140, Graphics.BOTTOM
              | Graphics.RIGHT);
            g.drawImage(faceLabel, 72, 142, Graphics.LEFT | Graphics.BOTTOM);

            g.setColor(0x4F4F4F);
            g.fillRect(0, 147, 128, 1);
            g.setColor(0x000000);
            g.fillRect(0, 147 + 1, 128, 12);

            // arrows blink by one pixel every frame
            blink = !blink;
            int tx = 0;
            if (blink) tx = 1;
            // Arrows appear only toward models that exist: none to the left on model 0, none to
            // the right on model 4.
            if (faceModel == 0) drawRightArrow(g, 118 - tx, 106);
            else {
              if (faceModel == 4) drawLeftArrow(g, 10 + tx, 106);
              else {
                drawRightArrow(g, 118 - tx, 106);
                drawLeftArrow(g, 10 + tx, 106);
              }
            }

            Engine.textRenderer.setStyle(2);
            Engine.textRenderer.drawString(g, "Select(*)", 2, 158, Graphics.BOTTOM | Graphics.LEFT);
          }

        }
        break;

      case 2:
        g.setColor(0);
        g.fillRect(0, 70, 128, 20);

        Engine.textRenderer.setStyle(2);
        Engine.textRenderer.drawString(g, "Loading New Model", 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        if (visualTimer++ > 15) {
          faceState = 0;
        }
        break;
    }
  }

  /**
   * Draws a down-pointing triangle: each of six rows is 2 px narrower and 1 px further right. Rows
   * are placed from y 152 down, and startX sets the horizontal position.
   */
  private static void drawDownArrow(Graphics g, int startX, int startY) {
    g.setColor(0xEEEEEE);
    int f1 = 10;
    for (int i = 0, f2 = 0; f1 >= 0; f2++, f1 -= 2, i++) {
      g.drawRect(startX + i, f2 + 152, f1, 1);
    }
  }

  /**
   * Draws ten vertical bars that grow by 2 px each step to the right, forming a left-pointing
   * arrow centred on y 106.
   */
  private static void drawLeftArrow(Graphics g, int startX, int startY) {
    g.setColor(0xEEEEEE);
    for (int i = 0; i < 10; i++) {
      g.drawRect(startX + i, 106 - i, 1, i * 2);
    }
  }

  /**
   * Mirror of drawLeftArrow: widens to the left and points right.
   */
  private static void drawRightArrow(Graphics g, int startX, int startY) {
    g.setColor(0xEEEEEE);
    for (int i = 0; i < 10; i++) {
      g.drawRect(startX - i, 106 - i, 1, i * 2);
    }
  }

  /**
   * Loads the stored user data and the saved designs. It does not load images; loadResources
   * does that.
   */
  public MakeupCanvas() {
    menuOpen = true;
    menuItemsOpen = false;
    panelOpen = false;
    designIds = new Vector();

    // at most 10 saved designs
    savedInfo = new int[10];
    savedDesigns = new Vector();

    menuItems = new String[] { "CONTINUE", "NEW MAKEUP", "MY MAKEUP", "POPULAR MAKEUP",
        "SEND TO FRIEND", "CLOSE MENU", "EXIT" };
    popupItems = new String[] { "CONTINUE", "NEW MAKEUP", "CLOSE MENU", "EXIT" };
    designMenuItems = new String[] { "EDIT", "SUBMIT", "DELETE", "CLOSE MENU" };
    ratingItems = new String[] { "5", "4", "3", "2", "1" };
    brushType = 0;
    menuSelection = 0;
    visualTimer = 0;
    dotsTimer = 0;
    // Fills DesignStore.gameData with the stored text parsed below.
    DesignStore.loadGameData();
    // game data: names and scores followed by user details, separated by marker characters
    if (DesignStore.gameData != null && !DesignStore.gameData.equals("")) {
      // Five name and score pairs, then name, email and country, each field ending at its own
      // marker. Example: text starting "Ann@3/" gives choices[0] "Ann" and scores[0] 3. A missing
      // marker makes indexOf return -1 and substring throw; the catch then leaves the remaining
      // fields unchanged.
      try {
        choices[0] = DesignStore.gameData.substring(0, DesignStore.gameData.indexOf('@'));
        scores[0] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('@') + 1,
                                                              DesignStore.gameData.indexOf('/')));
        choices[1] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('/') + 1, DesignStore.gameData.indexOf('*'));
        scores[1] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('*') + 1,
                                                              DesignStore.gameData.indexOf('~')));
        choices[2] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('~') + 1, DesignStore.gameData.indexOf('^'));
        scores[2] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('^') + 1,
                                                             DesignStore.gameData.indexOf('(')));
        choices[3] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('(') + 1, DesignStore.gameData.indexOf(')'));
        scores[3] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf(')') + 1,
                                                              DesignStore.gameData.indexOf('!')));
        choices[4] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('!') + 1, DesignStore.gameData.indexOf('#'));
        scores[4] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('#') + 1,
                                                              DesignStore.gameData.indexOf('%')));
        Engine.userName = DesignStore.gameData.substring(DesignStore.gameData.indexOf('%') + 1, DesignStore.gameData.indexOf('&'));
        Engine.userEmail = DesignStore.gameData.substring(DesignStore.gameData.indexOf('&') + 1, DesignStore.gameData.indexOf('$'));
        Engine.country = DesignStore.gameData.substring(DesignStore.gameData.indexOf('$') + 1, DesignStore.gameData.indexOf('+'));
        System.out.println("gameData:" + DesignStore.gameData);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Fills savedDesigns, designNames and designIds from the store.
    loadSavedDesigns();
  }

  /**
   * Rebuilds the three parallel lists from the store, newest design first. Callers empty the lists
   * first, because this only appends.
   */
  private void loadSavedDesigns() {
    DesignStore.openStore();
    // Replaces the ten-entry array created in the constructor with the stored save orders.
    savedInfo = DesignStore.loadSavedInfo();
    if (countSavedDesigns() > 0) {
      String[] temp = new String[10];
      String[] name = DesignStore.loadNames();
      // Example: savedInfo {2,0,1,0,...} gives savedIndices [0,2,1,...], and max is 2, so slot 0
      // and then slot 2 are loaded.
      savedIndices = sortIndices(savedInfo);
      System.out.print("savedInfoIndex=");
      for (int i = 0; i < savedIndices.length; i++)
        System.out.print(savedIndices[i] + ",");

      // Delete renumbers the save orders to 1..n and findFreeSlot hands out max + 1, so the
      // highest order equals the number of saved designs.
      int max = maxValue(savedInfo);
      int[][] face = null;
      for (int i = 0; i < max; i++) {
        byte[] tempData = DesignStore.loadRecord(savedIndices[i]);
        try {
          face = DesignStore.decode(tempData);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
        if (face != null) {
          // Preloads the thumbnail of the design's face model.
          loadSmallFace(face[0][0]);
          // Added at the same position in all three lists, so one index addresses a design, its
          // name and its slot.
          savedDesigns.addElement(face);
          temp[savedIndices[i]] = name[savedIndices[i]];
          System.out.println("tmp=" + name[savedIndices[i]]);
          designNames.addElement(temp[savedIndices[i]]);
          designIds.addElement(new Integer(savedIndices[i]));
        }
      }
    }
    System.out.print("savedInfo=");
    for (int i = 0; i < savedInfo.length; i++)
      System.out.print(savedInfo[i] + ",");
  }

  /**
   * Loads every image the menus and the kit draw. It must run before the first paint and again
   * after releaseImages.
   */
  public final void loadResources() {

    ImageLoader.load("/panel/color_on.png");
    ImageLoader.load("/panel/p_color.png");
    ImageLoader.load("/panel/p_design.png");
    ImageLoader.load("/panel/p_shape.png");

    // Undo button
    effects = new Image[2];
    // Only this and the arrays below are stored in fields; the four panel images above are loaded
    // without being kept here.
    effects[0] = ImageLoader.load("/panel/undo2.png");
    effects[1] = ImageLoader.load("/panel/undo1.png");

    System.gc();

    panelButtons = new Image[2];
    panelButtons[0] = ImageLoader.load("/panel/btn0.png");
    panelButtons[1] = ImageLoader.load("/panel/btn1.png");

    ButtonImages.button = ImageLoader.load("/btn/1.png");
    ButtonImages.buttonSelected = ImageLoader.load("/btn/2.png");
    ButtonImages.frame = ImageLoader.load("/btn/3.png");
    ButtonImages.arrowDown = ImageLoader.load("/btn/arr_d.png");
    ButtonImages.arrowRight = ImageLoader.load("/btn/arr_r.png");
    ButtonImages.dot = ImageLoader.load("/btn/dot.png");
    ButtonImages.starEmpty = ImageLoader.load("/btn/star0.png");
    ButtonImages.starFull = ImageLoader.load("/btn/star1.png");
    ButtonImages.topActive = ImageLoader.load("/btn_top0.png");
    ButtonImages.topInactive = ImageLoader.load("/btn_top1.png");
    ButtonImages.latestActive = ImageLoader.load("/btn_latest0.png");
    ButtonImages.latestInactive = ImageLoader.load("/btn_latest1.png");
    ButtonImages.myDesignActive = ImageLoader.load("/btn_mydesign0.png");
    ButtonImages.myDesignInactive = ImageLoader.load("/btn_mydesign1.png");
    ButtonImages.selector = ImageLoader.load("/sel.png");

    textBackground = ImageLoader.load("/panel/txt-bg.png");
    textImagesB = new Image[5];
    for (int i = 0; i < textImagesB.length; i++)
      textImagesB[i] = ImageLoader.load("/panel/t0" + (i + 1) + ".png");

    textImagesA = new Image[5];
    for (int i = 0; i < textImagesB.length; i++)
      textImagesA[i] = ImageLoader.load("/panel/t" + (i + 1) + ".png");

    makeupImages = new Image[5];
    makeupImages[0] = ImageLoader.load("/makeup/eyeshadow.png");
    makeupImages[1] = ImageLoader.load("/makeup/blush.png");
    makeupImages[2] = ImageLoader.load("/makeup/lipstick.png");
    makeupImages[3] = ImageLoader.load("/makeup/eyeliner.png");
    makeupImages[4] = ImageLoader.load("/makeup/mascara.png");

    brushImages = new Image[5];
    brushImages[0] = ImageLoader.load("/makeup/eyeshadow_brush.png");
    brushImages[1] = ImageLoader.load("/makeup/blush-brush.png");
    brushImages[2] = ImageLoader.load("/makeup/lipstick-brush.png");
    brushImages[3] = ImageLoader.load("/makeup/eyeliner-brush.png");
    brushImages[4] = ImageLoader.load("/makeup/mascara-brush.png");

    // Resets the design and the face. Together with the create calls below, loadResources always
    // starts with empty stroke lists.
    initFaceImage(1);

    createEyeshadows();
    createBlushes();
    createLipsticks();
    createEyeliners();
    createMascaras();

    brushPhase = 0;
  }

  /**
   * ButtonImages is static and shared. After this call, nothing that draws buttons may paint until
   * loadResources runs again.
   */
  public final void releaseImages() {
    // Palette images, face images and stroke lists are kept; only the menu, panel and brush images
    // are released.
    effects = null;
    panelButtons = null;
    ButtonImages.button = null;
    ButtonImages.buttonSelected = null;
    ButtonImages.arrowDown = null;
    ButtonImages.arrowRight = null;
    ButtonImages.dot = null;
    ButtonImages.starEmpty = null;
    ButtonImages.starFull = null;
    ButtonImages.frame = null;
    ButtonImages.topActive = null;
    ButtonImages.topInactive = null;
    ButtonImages.latestActive = null;
    ButtonImages.latestInactive = null;
    ButtonImages.myDesignActive = null;
    ButtonImages.myDesignInactive = null;
    ButtonImages.selector = null;
    textBackground = null;
    textImagesB = null;
    textImagesA = null;
    makeupImages = null;
    brushImages = null;
    System.gc();
  }

  /**
   * Each key passes through the state layers in turn (requests, popups, menus, saved list,
   * rankings, kit panel, brush). Many branches do not return, so one press can act in several
   * layers.
   */
  public final void handleKey(int i) {
    int keyCode = -999;

    // while a message box is shown, keys are ignored
    if (!showMessage) {
      // While a message is shown, keyCode stays -999, which matches no case, so the press is
      // ignored.
      keyCode = i;
    }

    switch (keyCode) {
      case -7:
      case Canvas.KEY_POUND: // right soft key / #
        System.out.println("right MyMenuPage = " + page);

        // Taken while a request is pending or after the left key toggled the vote menu. From the
        // saved list, or from a finished ranking screen, it returns to the editor with the main
        // menu reset.
        if (requestPending) {
          if (menuOpen) popupOpen = !popupOpen;
          if (popupOpen) menuItemsOpen = false;
          // && binds tighter than ||, so the saved list always returns, while the ranking screen
          // returns only once its request has finished.
          if (screenState == 2 || screenState == 3 && ScoreRequest.finished) {
            menuOpen = true;
            popupOpen = false;
            menuItemsOpen = false;
            menuOffset = 0;
            screenState = 0;
            requestPending = false;
            menuCursorOffset = 0;
            menuIndex = 0;
          }
          requestPending = false;
          return;
        }
        // Done(#) on page 2 in mode 1 does nothing.
        if (page == 2 && mode == 1) {
          return;
        }
        // Done(#) while editing moves to page 2 and hides the brush.
        if (page == 0) {
          if (menuSelection == 0) {
            menuSelection = 1;
            page = 2;
            if (cursorButton == 1) cursorButton = 0;
            return;
          }
        } else {
          if (page == 3) {
            return;
          }
          // On the model picker the right key only hides the brush.
          if (page == -2) {
            if (menuSelection == 0) {
              if (cursorButton == 1) cursorButton = 0;
              return;
            }
          } else if (page == 1) {
            return;
          }
        }

        if (cursorButton == 1) cursorButton = 0;

        // Toggles the right-hand popup; opening it closes the main menu. Page 2 ends up here.
        if (menuOpen) popupOpen = !popupOpen;
        if (popupOpen) menuItemsOpen = false;
        if (screenState == 2 || screenState == 3 && ScoreRequest.finished) {
          menuOpen = true;
          popupOpen = false;
          menuItemsOpen = false;
          menuOffset = 0;
          screenState = 0;
          requestPending = false;
          menuCursorOffset = 0;
          menuIndex = 0;
          return;
        }
        break;

      case -6:
      case Canvas.KEY_STAR: // left soft key / *
        System.out.println("left MyMenuPage = " + page);
        // On a loaded ranking with votes allowed, the left key toggles the rating menu. Setting
        // requestPending routes the next right key through the first branch.
        if (screenState == 3 && !isAnimating && ScoreRequest.finished && rankMode != 2) {
          voteMenuOpen = !voteMenuOpen;
          requestPending = true;
          return;
        }
        // Select(*) on the model picker accepts the shown model.
        if (page == -2) {
          page = 0;
          return;
        }
        // Preview(*) while editing moves to page 3 and hides the brush.
        if (page == 0) {
          if (menuSelection == 0) {
            menuSelection = 2;
            page = 3;
            if (cursorButton == 1) cursorButton = 0;
            return;
          }
        } else if (page == 3) {
          // Back(*) from Preview returns to editing.
          if (menuSelection == 2) {
            menuSelection = 0;
            page = 0;
            return;
          }
        } else if (page == -2) {
          if (menuSelection == 0) {
            if (cursorButton == 1) cursorButton = 0;
            return;
          }
        } else if (page == 1) {
          return;
        }
        if (cursorButton == 1) cursorButton = 0;

        // Toggles the main menu, and on the list screens also their own menus. A closed main menu
        // later closes the layer it opened.
        if (mode == 0) {
          if (menuOpen) menuItemsOpen = !menuItemsOpen;
          if (menuItemsOpen) popupOpen = false;
          if (screenState == 2 && !isAnimating) {
            myDesignsOpen = !myDesignsOpen;
          }
          if (screenState == 3 && !isAnimating && ScoreRequest.finished && rankMode != 2) {
            voteMenuOpen = !voteMenuOpen;
          }
        } else if (mode == 1) {
          if (menuOpen) menuItemsOpen = !menuItemsOpen;
          if (menuItemsOpen) popupOpen = false;
        }
        System.out.println("kklkl");
        return;

      case -5:
      case Canvas.KEY_NUM5: { // fire / 5
        // 1 hands control to the main canvas, 2 resumes the game audio. Both return before the
        // editor handling below.
        int tempMenuState = 0;

        if (menuOpen && menuItemsOpen) {
          // In mode 1 the menu shows only popupItems, but the indices still land here: row 2
          // "CLOSE MENU" hits case 2, which in mode 1 closes the menu, and row 3 "EXIT" hits case
          // 3, which sets screenState 5.
          switch (menuIndex) {
            case 0: // Continue
              if (menuOpen) menuItemsOpen = !menuItemsOpen;
              if (menuItemsOpen) popupOpen = false;

              tempMenuState = 2;

              menuItemsOpen = false;
              break;
            case 1: // New Make-up
              // A new design has no name or slot, so the next save takes a fresh slot.
              designName = "";

              nameTaken = false;
              isEdit = false;
              isSubmitted = false;

              initFaceImage(1);
              tempMenuState = 1;

              menuSelection = 0;
              menuItemsOpen = false;
              break;
            case 2: // My Make-up
              if (mode == 0) {
                // Reloads the three lists from the store so they match savedInfo, then opens the
                // saved list with its scroll and menu reset.
                if (countSavedDesigns() > 0) {
                  designNames.removeAllElements();
                  savedDesigns.removeAllElements();
                  designIds.removeAllElements();
                  loadSavedDesigns();
                  screenState = 2;
                  myDesignsOpen = false;
                  myDesignIndex = 0;
                  designMenuOffset = 0;
                  designScrollY = 0;
                  designScrollOffset = 0;
                  popupOpen = false;
                  menuItemsOpen = false;
                  isEdit = false;
                } else if (countSavedDesigns() == 0) {
                  showMessage = true;
                  showNoDesignMsg = true;
                } else {
                  menuOffset = 0;
                  popupOffset = 0;
                }
              } else {
                if (menuOpen) menuItemsOpen = !menuItemsOpen;
                if (menuItemsOpen) popupOpen = false;

                tempMenuState = 2;
                menuItemsOpen = false;
              }
              break;
            case 3: // Popular Make-up
              if (mode == 0) {
                // Starts the top-ranking download. paintMessages shows progress and switches to
                // screenState 3 once it succeeds.
                new ScoreRequest("http://scores.example/rdscore/getscore.asp");
                requestPending = true;
                showMessage = true;

                nameTaken = false;
                rankMode = 0;
              } else {
                screenState = 5;
              }
              break;
            case 4: // Send to Friend
              if (mode == 0) {
                // The next paint builds the preview and shows the send dialog.
                isSendMode = true;
              } else screenState = 5;
              break;

            case 5: // Menu Close
              if (menuOpen) menuItemsOpen = !menuItemsOpen;
              if (menuItemsOpen) popupOpen = false;

              tempMenuState = 2;

              menuItemsOpen = false;
              break;
            case 6: // Exit
              // The next paint starts the end-of-session ad and stops drawing.
              screenState = 5;
              break;
            default:
              screenState = 0;
              break;

          }

        }
        if (menuOpen && popupOpen) {
          switch (popupIndex) {
            // Row "NAME YOUR DESIGN" constructs an OptionMenu.
            case 0:
              new OptionMenu();
              break;

            case 1: // Submit
              if (designName == null || designName.equals("")) {
                showMessage = true;
                showEnterNameMsg = true;
              } else {

                // Saving first writes the design into its slot and fills encodedDesign with the
                // encoding that is handed over for submission.
                saveDesign();
                // A design that got a slot keeps it when it is submitted again.
                isSubmitted = editId >= 0;

                // The DesignStore screen receives encodedDesign and is made current.
                Engine.instance.designStore = new DesignStore();
                Engine.instance.designStore.data = null;
                Engine.instance.designStore.data = encodedDesign;
                System.out.println("encodedDesign = " + encodedDesign);

                submittedName = designName;

                Engine.display.setCurrent(Engine.instance.designStore);
              }
              break;
            // Save only checks the name and sets flags here. paintMessages writes the design after
            // its 25-frame saving animation by calling saveDesign.
            case 2: // Save
              String tmp = "";
              isSaveAgain = false;
              if (designName == null || designName.equals("")) {
                showMessage = true;
                showEnterNameMsg = true;
              } else {

                nameTaken = false;
                // look for an existing design with the same name
                if (designNames.size() != 0) {
                  Enumeration e = designNames.elements();
                  while (e.hasMoreElements()) {
                    tmp = (String) e.nextElement();
                    showMessage = true;
                    System.out.println("name=" + tmp);
                    if (tmp.equals(designName)) {
                      nameTaken = true;
                      break;
                    }
                  }

                }

                if (!nameTaken) {
                  showMessage = true;
                  isSubmitted = false;
                  isEdit = false;

                  System.out.println("designName=" + designName);
                } else {
                  System.out.println(":::>issub=" + isSubmitted);
                  // A clash on a new, unsubmitted design overwrites the slot that already has this
                  // name. An edited or submitted design saves again into its own editId.
                  if (!isEdit && !(isSubmitted)) {
                    // designIds holds the slot of each name in designNames. editId then names the
                    // slot holding the existing design, which gets overwritten.
                    int i1 = designNames.indexOf(tmp);
                    editId = ((Integer) designIds.elementAt(i1)).intValue();
                    isSaveAgain = true;
                  } else {
                    showMessage = true;

                    System.out.println("edit saved");
                  }
                }

                showEnterNameMsg = false;
              }
              break;

            case 3: // Close Menu
              popupOpen = false;
              break;
          }
        }
        // Acts on the saved-design action menu; designMenuIndex 0 edit, 1 submit, 2 delete, 3
        // close.
        if (!menuOpen && screenState == 2 && myDesignsOpen) {
          if (designMenuIndex == 0 && countSavedDesigns() > 0) {
            System.out.println("edit....");
            // Editing takes over the name and slot, so a later save overwrites the same slot.
            String idName = (String) designNames.elementAt(myDesignIndex);

            designName = idName;
            isEdit = true;
            menuSelection = 0;
            editId = ((Integer) designIds.elementAt(myDesignIndex)).intValue();
            System.out.println("editID=" + editId);
            System.out.println("name=" + idName);
            // Starts the timed load on page -3. dotsTimer must restart from 0 so every
            // step of loadDesignStep fires.
            page = -3;
            dotsTimer = 0;
            menuOpen = true;
            screenState = 0;

          }
          if (designMenuIndex == 1 && countSavedDesigns() > 0) {
            Engine.instance.designStore = new DesignStore();
            // The lists are reloaded before reading, so myDesignIndex is taken against the freshly
            // ordered lists.
            encodedDesign = new StringBuffer("");

            designNames.removeAllElements();
            savedDesigns.removeAllElements();
            designIds.removeAllElements();
            loadSavedDesigns();

            encodedDesign = DesignStore.encode((int[][]) savedDesigns.elementAt(myDesignIndex));
            // Engine.data receives the decoded rows of the chosen design alongside the encoding.
            Engine.data = (int[][]) savedDesigns.elementAt(myDesignIndex);
            submittedName = (String) designNames.elementAt(myDesignIndex);

            Engine.instance.designStore.data = null;
            Engine.instance.designStore.data = encodedDesign;
            System.out.println("encodedDesign====" + Engine.instance.designStore.data);
            System.out.println("Engine.data=" + Engine.data);
            System.out.println("submitDesignName=" + submittedName);

            Engine.display.setCurrent(Engine.instance.designStore);
          }

          if (designMenuIndex == 2 && countSavedDesigns() > 0) {

            // savedDesigns and designNames drop the row first; designIds is read before its own
            // entry is removed at the end.
            savedDesigns.removeElementAt(myDesignIndex);
            designNames.removeElementAt(myDesignIndex);

            int id = ((Integer) designIds.elementAt(myDesignIndex)).intValue();

            int countBefore = countSavedDesigns();
            // Freeing the slot and renumbering: deleting slot 2 from {3,0,1,2} gives {3,0,0,2},
            // renumbered to {2,0,0,1}.
            savedInfo[id] = 0;
            System.out.print("savedInfo0=");
            for (int i2 = 0; i2 < savedInfo.length; i2++)
              System.out.print(savedInfo[i2] + ",");

            savedInfo = sortDesignOrder(savedInfo);
            System.out.print("savedInfo1=");
            for (int i2 = 0; i2 < savedInfo.length; i2++)
              System.out.print(savedInfo[i2] + ",");

            DesignStore.saveInfo(savedInfo);
            // clear the stored name of the deleted slot
            DesignStore.saveName("", id);
            System.out.println("deleteIndx=" + id);
            designIds.removeElementAt(myDesignIndex);
            // When the last row is deleted the selection moves to the new last row. Example: 3
            // designs with row 2 deleted gives row 1 and moves the frame up 70 px. With more than
            // four, the list shifts down 70 px instead.
            if (countBefore > 1 && myDesignIndex == countBefore - 1) {
              myDesignIndex = countSavedDesigns() - 1;
              if (countBefore > 4) designScrollOffset += 70;
              else designScrollY -= 70;
            }
          }

          if (designMenuIndex == 3 && countSavedDesigns() > 0) {
            myDesignsOpen = false;
          }
        }
        if (!menuOpen && screenState == 3 && voteMenuOpen) {

          // Rows map to stars as 5 - voteOption; the same row is remembered for the dot in the
          // rating menu.
          switch (voteOption) {
            case 0:
              voteScore = 5;
              votedRow = 0;
              submitVote();
              break;
            case 1:
              voteScore = 4;
              votedRow = 1;
              submitVote();
              break;
            case 2:
              voteScore = 3;
              votedRow = 2;
              submitVote();
              break;
            case 3:
              voteScore = 2;
              votedRow = 3;
              submitVote();
              break;
            case 4:
              voteScore = 1;
              votedRow = 4;
              submitVote();
              break;

            default:
              break;
          }

        }

        if (tempMenuState == 1) {
          AudioPlayer.play();
          // switch to the main program
          Engine.mainCanvas.setState(198);

          Engine.mainCanvas.state = 198;

          counter = 0;
          DisplaySwitcher.show(Engine.mainCanvas, false, true, false);
          return;
        } else if (tempMenuState == 2) {
          if (Engine.playCanvas.ready) {
            AudioPlayer.play();
          }
          return;
        }

        if (page == -1) {
          page = 0;
          return;
        } else if (page == 1) {
          // Undo clears every stroke of the current brush type, not only the last one.
          if (panelOpen && colorIndex == -2) { // undo
            switch (brushType) {
              case 0:
                makeup0.removeAllElements();
                break;
              case 1:
                makeup1.removeAllElements();
                break;
              case 2:
                makeup2.removeAllElements();
                break;
              case 3:
                makeup3.removeAllElements();
                break;
              case 4:
                makeup4.removeAllElements();
                break;
              default:
                break;
            }
            return;
          }

          // First fire on the panel places the brush, closes the panel and goes back to editing.
          // After that, fire only returns to page 0.
          if (brushPhase == 0) {
            setBrushOffset();
            page = 0;
            brushPhase = 1;
            panelOpen = false;
            return;
          } else if (brushPhase == 1) {
            page = 0;
            return;
          }
          break;
        }
        // With a colour chosen and the brush shown, fire toggles applying.
        if (page == 0 && colorIndex != -1 && cursorButton == 1) {
          // toggles applying make-up while the brush moves
          if (cursorMode == 1) {
            cursorMode = 0;
            return;
          } else if (cursorMode == 0) {
            cursorMode = 1;
            return;
          }
        }
        break;
      }

      case -4:
      case Canvas.KEY_NUM6: // right / 6
        // Only the digit 6, not the arrow key, starts the name row's OptionMenu; the 4, 2 and 9
        // handlers do the same.
        if (menuOpen && popupOpen && keyCode == Canvas.KEY_NUM6) {
          switch (popupIndex) {
            case 0:
              new OptionMenu();
              break;
          }
        }

        if (!menuOpen && !voteMenuOpen && screenState == 3
          && ScoreRequest.finished) {
          // Cycles the tabs 0 → 1 → 2 → 0 and downloads the new tab at once.
          rankMode = rankMode < 2 ? rankMode + 1 : 0;
          fetchRankings();
        }
        if (page == -2) {
          // next face model
          if (faceModel + 1 <= 4) {
            faceModel++;
            loadFaceModel();
            return;
          }
          break;
        }
        if (page == 1) {
          if (panelOpen) {
            // On the tab row, right cycles the five brush types; on a colour it cycles within that
            // type's palette, e.g. eyeshadow 13 → 0.
            if (colorIndex == -1) {
              brushType = (brushType + 1) % 5;
              setBrushOffset();
              return;
            }
            switch (brushType) {
              case 0:
                colorIndex = (colorIndex + 1) % 14;
                break;
              case 1:
                colorIndex = (colorIndex + 1) % 8;
                break;
              case 2:
                colorIndex = (colorIndex + 1) % 16;
                break;
              case 3:
                colorIndex = (colorIndex + 1) % 5;
                break;
              case 4:
                colorIndex = (colorIndex + 1) % 3;
                break;
            }
            return;
          }
          break;
        }
        // While editing with the brush shown, the direction is kept until release, and paintEditor
        // moves the brush each frame.
        if (page == 0 && cursorButton == 1) {
          brushDirection = 4;
          return;
        }
        break;

      case -3:
      case Canvas.KEY_NUM4: // left / 4
        if (menuOpen && popupOpen && keyCode == Canvas.KEY_NUM4) {
          switch (popupIndex) {
            case 0:
              new OptionMenu();
              break;
          }
        }

        if (!menuOpen && !voteMenuOpen && screenState == 3
          && ScoreRequest.finished) {
          // Cycles the tabs 0 → 2 → 1 → 0.
          rankMode = rankMode > 0 ? rankMode - 1 : 2;
          fetchRankings();
        }
        if (page == -2) {
          // previous face model
          if (faceModel - 1 >= 0) {
            faceModel--;
            loadFaceModel();
            return;
          }
          break;
        }
        if (page == 1) {
          if (panelOpen) {
            if (colorIndex == -1) {
              // Wraps below 0 to the last type or colour of that type: 13, 7, 15, 4 and 2 are the
              // highest indices of the five palettes.
              brushType = brushType - 1 < 0 ? 4 : brushType - 1;
              setBrushOffset();
              return;
            }
            switch (brushType) {
              case 0:
                colorIndex = colorIndex - 1 < 0 ? 13 : colorIndex - 1;
                break;
              case 1:
                colorIndex = colorIndex - 1 < 0 ? 7 : colorIndex - 1;
                break;
              case 2:
                colorIndex = colorIndex - 1 < 0 ? 15 : colorIndex - 1;
                break;
              case 3:
                colorIndex = colorIndex - 1 < 0 ? 4 : colorIndex - 1;
                break;
              case 4:
                colorIndex = colorIndex - 1 < 0 ? 2 : colorIndex - 1;
                break;
            }
            return;
          }
          break;
        }
        if (page == 0 && cursorButton == 1) {
          brushDirection = 3;
          return;
        }
        break;

      case -2:
      case Canvas.KEY_NUM8: // down / 8
        if (!menuOpen && screenState == 2 && !isAnimating && myDesignsOpen) {
          // Stops at the last of the four action rows; scrollSpeed starts the highlight animation
          // in paint.
          designMenuIndex = designMenuIndex < (designMenuItems.length - 1) ? designMenuIndex + 1
            : designMenuIndex;
          scrollSpeed = 10;
        }

        if (!menuOpen && screenState == 3 && !isAnimating && voteMenuOpen) {
          voteOption = voteOption < (ratingItems.length - 1) ? voteOption + 1
            : voteOption;
          scrollSpeed = 10;
        }

        // The bound depends on the visible list: seven rows in mode 0, four in mode 1.
        if (menuItemsOpen && !isAnimating) {
          if (mode == 0) {
            menuIndex = menuIndex < (menuItems.length - 1) ? menuIndex + 1 : menuIndex;
          } else {
            menuIndex = menuIndex < (popupItems.length - 1) ? menuIndex + 1 : menuIndex;
          }
          scrollSpeed = 10;
        }
        if (popupOpen && !isAnimating) {
          // 3 is the last of the four popup rows.
          popupIndex = popupIndex < 3 ? popupIndex + 1 : popupIndex;
          scrollSpeed = 10;
        }
        // Text cursor movement is applied on release in handleKeyRelease; cursorMove marks the
        // press.
        if (menuOpen && !menuItemsOpen && !popupOpen) {
          if (!isSelectMode) {
            cursorMove = 1;
          } else if (selectPending) {
            selectStart = 0;
            selectPending = false;
          }
        }

        // Moves down the saved list, stopping at the last design; 14 px steps fit the 70 px rows.
        if (screenState == 2 && !myDesignsOpen && !isAnimating) {
          myDesignIndex = myDesignIndex < countSavedDesigns() - 1 ? myDesignIndex + 1
            : myDesignIndex;
          scrollSpeed = 14;
        }

        if (screenState == 3 && !voteMenuOpen && !isAnimating
          && ScoreRequest.finished) {

          voteIndex = voteIndex < voteList.size() - 1 ? voteIndex + 1
            : voteIndex;
          scrollSpeed = 14;
          // From the header tabs, down goes back to the first row whatever index it held.
          if (showTop) {
            voteIndex = 0;
            showTop = false;
          }
        }
        if (page == 1 && panelOpen) {
          // Down from the tabs selects the first colour; down from a colour selects the undo row.
          if (colorIndex == -1) {
            colorIndex = 0;
          } else {
            // -2 selects the undo row
            lastColorIndex = colorIndex;
            colorIndex = -2;
          }

        } else if (page == 0 && cursorButton == 1) {
          brushDirection = 2;
        }
        System.out.println("myDesignIndex = " + myDesignIndex);
        return;

      case -1:
      case Canvas.KEY_NUM2: // up / 2
        if (menuOpen && popupOpen && keyCode == Canvas.KEY_NUM2) {
          switch (popupIndex) {
            case 0:
              new OptionMenu();
              break;
          }
        }
        if (!menuOpen && screenState == 2 && !isAnimating && myDesignsOpen) {
          designMenuIndex = designMenuIndex > 0 ? designMenuIndex - 1 : 0;
          scrollSpeed = -10;
        }
        if (!menuOpen && screenState == 3 && !isAnimating && voteMenuOpen) {
          voteOption = voteOption > 0 ? voteOption - 1 : 0;
          scrollSpeed = -10;
        }
        if (menuItemsOpen && !isAnimating) {
          menuIndex = menuIndex > 0 ? menuIndex - 1 : 0;

          scrollSpeed = -10;
        }
        if (popupOpen && !isAnimating) {
          popupIndex = popupIndex > 0 ? popupIndex - 1 : 0;

          scrollSpeed = -10;
        }
        if (menuOpen && !menuItemsOpen && !popupOpen) {
          if (!isSelectMode) {
            cursorMove = 1;
          } else if (selectStart == 0) {
            selectPending = true;
          }
        }

        if (screenState == 2 && !myDesignsOpen && !isAnimating) {
          myDesignIndex = myDesignIndex > 0 ? myDesignIndex - 1 : 0;
          scrollSpeed = -14;
        }

        if (screenState == 3 && !voteMenuOpen && !isAnimating
          && ScoreRequest.finished) {
          // Up on the first row moves focus to the header tabs.
          if (voteIndex == 0) {
            System.out.println("showtop ");
            showTop = true;
          }

          voteIndex = voteIndex > 0 ? voteIndex - 1 : 0;
          scrollSpeed = -14;
        }
        // Up from the undo row restores the remembered colour; up from a colour returns to the
        // tabs.
        if (page == 1 && panelOpen) {
          if (colorIndex == -2) {
            colorIndex = lastColorIndex;
          } else {
            colorIndex = -1;
          }

        } else if (page == 0 && cursorButton == 1) {
          brushDirection = 1;
        }
        System.out.println("myDesignIndex = " + myDesignIndex);
        return;

      case Canvas.KEY_NUM0: // 0 opens or closes the make-up kit
        // Opening or closing the kit always stops applying.
        if (cursorMode == 1) cursorMode = 0;
        if (page != 3 && page != 2) {
          menuItemsOpen = false;
          popupOpen = false;

          // The two lines above clear both submenus, so this toggles isSelectMode whenever
          // menuOpen is set.
          if (menuOpen && !popupOpen && !menuItemsOpen) {
            isSelectMode = !isSelectMode;
          }

          // The kit is not available on the model picker.
          if (page != -1 && page != -2) {
            panelOpen = !panelOpen;

            // Opening selects the tab row with eyeshadow and shows the brush at its start.
            if (panelOpen) {
              page = 1;
              brushType = 0;
              colorIndex = -1;
              setBrushOffset();
              return;
            }

            System.out.println("MyMenuPage =" + page);
            // With the panel closed and the brush shown: from page 1 the brush is hidden and
            // editing resumes, and from page 0 the panel reopens on the first colour.
            if (cursorButton == 1) {
              if (page == 1) {
                page = 0;
                cursorButton = 0;
                brushPhase = 0;
                panelOpen = false;
                return;
              }

              page = 1;
              brushType = 0;
              colorIndex = 0;
              setBrushOffset();
              panelOpen = true;
              return;
            }
            page = 0;
            cursorButton = 0;
            brushPhase = 0;
            System.out.println("shaowb222222");
            return;
          }
          break;
        }
        return;

      case Canvas.KEY_NUM1:
        // On the rankings, 1 jumps to the top tab, 3 to latest and 7 to the user's own designs;
        // while editing, 1, 3, 7 and 9 move the brush diagonally.
        if (!menuOpen && !voteMenuOpen && screenState == 3
          && ScoreRequest.finished) {
          rankMode = 0;
          fetchRankings();
        }

        if (page == 0 && cursorButton == 1) {
          brushDirection = 5;
          return;
        }
        break;

      case Canvas.KEY_NUM3:
        if (!menuOpen && !voteMenuOpen && screenState == 3
          && ScoreRequest.finished) {
          rankMode = 1;
          fetchRankings();
        }
        if (page == 0 && cursorButton == 1) {
          brushDirection = 6;
          return;
        }
        break;

      case Canvas.KEY_NUM7:
        if (!menuOpen && !voteMenuOpen && screenState == 3
          && ScoreRequest.finished) {
          rankMode = 2;
          fetchRankings();
        }

        if (page == 0 && cursorButton == 1) {
          brushDirection = 7;
          return;
        }
        break;

      case Canvas.KEY_NUM9:
        if (page == 0 && cursorButton == 1) {
          brushDirection = 8;
          return;
        }
        if (menuOpen && popupOpen) {
          switch (popupIndex) {
            case 0:
              new OptionMenu();
              break;
          }
        }
        break;
    }
  }

  /**
   * Sends the vote for the selected row, closes the rating menu and reloads the current tab so the
   * list shows the new scores.
   */
  private void submitVote() {
    requestPending = true;
    showMessage = true;
    voteSubmitting = true;

    // The row's id comes from ScoreRequest.ids at voteIndex; voteScore is 1..5.
    new VoteRequest(
      "http://scores.example/rdscore/dovote.asp?id="
        + ScoreRequest.ids[voteIndex] + "&score=" + voteScore);
    voteMenuOpen = false;

    System.out.println("ID=" + ScoreRequest.ids[voteIndex]);
    // reload the current ranking
    switch (rankMode) {
      case 0:
        new ScoreRequest(
          "http://scores.example/rdscore/getscore.asp");
        requestPending = true;
        showMessage = true;
        break;

      case 1:
        new ScoreRequest(
          "http://scores.example/rdscore/getnew.asp");
        requestPending = true;
        showMessage = true;
        break;
      case 2:
        System.out.println("url=http://scores.example/rdscore/getall.asp?name=" + DesignStore.urlEncode(Engine.userName)
                           + "&email=" + DesignStore.urlEncode(Engine.userEmail));
        new ScoreRequest(
          "http://scores.example/rdscore/getall.asp?name=" + DesignStore.urlEncode(Engine.userName)
          + "&email=" + DesignStore.urlEncode(Engine.userEmail));
        break;

    }
  }

  /**
   * Returns the largest entry, or -1 if every entry is negative. Save orders are never negative,
   * so for savedInfo it is 0 when all slots are free. Null or empty input throws.
   */
  private static int maxValue(int[] a) {
    if (a == null || a.length == 0)
      throw new IllegalArgumentException();
    int max = -1;

    for (int i = 0; i < a.length; i++) {
      if (a[i] > max)
        max = a[i];
    }
    return max;
  }

  // Renumbers the non-zero save orders to 1..n, keeping their relative order
  private static int[] sortDesignOrder(int[] tmpsaveIndex2) {
    int tmpsaveIndex[] = new int[10];
    int tempSort[] = new int[10];
    int m = 0;
    for (int i = 0; i < tmpsaveIndex2.length; i++) {
      if (tmpsaveIndex2[i] != 0) {
        tempSort[m] = tmpsaveIndex2[i];
        tmpsaveIndex[m] = i;
        m++;
      }
    }
    // Swaps value and slot together, so each slot keeps its own value while the values are put in
    // descending order.
    for (int i = 1; i < tempSort.length; i++) {
      for (int j = 0; j < tempSort.length - 1; j++) {
        if (tempSort[i] > tempSort[j]) {
          int temp = tempSort[i];
          tempSort[i] = tempSort[j];
          tempSort[j] = temp;
          int temp2 = tmpsaveIndex[i];
          tmpsaveIndex[i] = tmpsaveIndex[j];
          tmpsaveIndex[j] = temp2;
        }
      }
    }
    for (int k = 0; k < m; k++) {
      tmpsaveIndex2[tmpsaveIndex[k]] = m - k;
    }
    return tmpsaveIndex2;
  }

  // Returns the slot indices ordered by descending save order
  private static int[] sortIndices(int[] tmpsaveindex) {
    int[] savedindex2 = new int[tmpsaveindex.length];
    int save[] = new int[10];
    for (int i = 0; i < tmpsaveindex.length; i++) {
      save[i] = tmpsaveindex[i];
      savedindex2[i] = i;
    }

    for (int i = 1; i < save.length; i++) {
      for (int j = 0; j < save.length - 1; j++) {
        if (save[i] > save[j]) {
          int temp = save[i];
          save[i] = save[j];
          save[j] = temp;

          int tempIndex2 = savedindex2[i];
          savedindex2[i] = savedindex2[j];
          savedindex2[j] = tempIndex2;
        }
      }
    }

    return savedindex2;
  }

  // creates a preview image for submitting a design
  private Image createPreviewImage() {
    // Renders the editor offscreen at full size. paintEditor's side effects, such as brush
    // movement and load steps, happen here too.
    Image image = Image.createImage(128, 160);
    g = image.getGraphics();
    paintEditor(g);

    return image;
  }

  /**
   * Draws the base face for the page, then the strokes, moves the brush, and finally draws the
   * page's hints, kit panel or footers on top.
   */
  private void paintEditor(Graphics g) {
    switch (page) {
      case -3: // loading a saved design for editing
        dotsTimer++;
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);

        Engine.textRenderer.setStyle(2);
        Engine.textRenderer.drawString(g, "Loading", 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        // Draws 0 to 3 dots after "Loading", cycling with dotsTimer.
        for (int i = 0; i < dotsTimer % 4; i++)
          Engine.textRenderer.drawString(g, ".", 89 + (i << 2), 80, Graphics.HCENTER | Graphics.VCENTER);

        // Advances the load one frame. Each step in loadDesignStep fires when dotsTimer reaches its
        // value.
        loadDesignStep(dotsTimer);
        return;
      case -2:
        switch (mode) {
          case 0:
            paintFaceLoading(g);
            paintFaceSelect(g);
            break;
          case 1:
            if (overlayImage != null) g.drawImage(overlayImage, 64, 80,
              Graphics.HCENTER | Graphics.VCENTER);

            break;
        }
        break;
      case 0:
        if (mode == 0) {
          paintFaceLoading(g);

          // While the brush is shown the towel is drawn instead of the face overlay.
          if (cursorButton == 1) {
            if (faceTowel != null) g.drawImage(faceTowel, 64, 0, Graphics.TOP
              | Graphics.HCENTER);
          } else {
            paintFaceSelect(g);
          }

        } else if (mode == 1) {
          g.drawImage(overlayImage, 64, 80,
                      Graphics.HCENTER | Graphics.VCENTER);

        }

        // The strokes are drawn after this, so they cover the brush image.
        if (cursorButton == 1) {
          g.drawImage(brushImages[brushType], brushOffsetX, brushOffsetY, Graphics.TOP
                      | Graphics.LEFT);
        }

        // Black band behind the two-line hint drawn at the end.
        g.setColor(0);
        g.fillRect(0, 0, 128, 17);
        break;

      case 1:
        if (cursorButton == 1) {
          g.drawImage(brushImages[brushType], brushOffsetX, brushOffsetY, Graphics.TOP
                      | Graphics.LEFT);
        }
        if (mode == 0) {
          paintFaceLoading(g);
          g.drawImage(faceTowel, 64, 0, Graphics.TOP | Graphics.HCENTER);
        } else if (mode == 1) {
          g.drawImage(overlayImage, 64, 80,
                      Graphics.HCENTER | Graphics.VCENTER);

        }
        break;

      case 2:
        if (mode == 0) {
          paintFaceLoading(g);

        } else if (mode == 1) {
          g.drawImage(overlayImage, 64, 80,
                      Graphics.HCENTER | Graphics.VCENTER);

        }
        break;

      case 3:
        if (mode == 0) {
          paintFaceLoading(g);

        } else if (mode == 1) {
          g.drawImage(overlayImage, 64, 80,
                      Graphics.HCENTER | Graphics.VCENTER);

        }
        break;
    }
    // Strokes are hidden while a new face model is loading. Layer order is eyeshadow, blush,
    // mascara, lipstick, eyeliner, with later lists on top.
    if (faceState != 2) {
      // eyeshadow
      if (makeup0 != null) {
        DesignStroke d;

        for (int i = makeup0.size() - 1; i >= 0; i--) {
          d = (DesignStroke) makeup0.elementAt(i);
          if (d.visible) g.drawImage(eyeshadowColors[d.color], d.x, d.y, Graphics.TOP
                               | Graphics.LEFT);

        }

      }
      // blushes
      if (makeup1 != null) {
        DesignStroke d;

        for (int i = makeup1.size() - 1; i >= 0; i--) {
          d = (DesignStroke) makeup1.elementAt(i);
          if (d.visible) g.drawImage(blushColors[d.color], d.x, d.y, Graphics.TOP
                               | Graphics.LEFT);

        }

      }

      // mascara
      if (makeup4 != null) {
        DesignStroke d;

        for (int i = makeup4.size() - 1; i >= 0; i--) {
          d = (DesignStroke) makeup4.elementAt(i);
          if (d.visible) g.drawImage(mascaraColors[d.color], d.x, d.y, Graphics.TOP
                               | Graphics.LEFT);

        }

      }
      // lipsticks
      if (makeup2 != null) {
        DesignStroke d;

        for (int i = makeup2.size() - 1; i >= 0; i--) {
          d = (DesignStroke) makeup2.elementAt(i);
          if (d.visible) g.drawImage(lipstickColors[d.color], d.x, d.y, Graphics.TOP
                               | Graphics.LEFT);

        }

      }

      // eyeliners
      if (makeup3 != null) {
        DesignStroke d;

        for (int i = makeup3.size() - 1; i >= 0; i--) {
          d = (DesignStroke) makeup3.elementAt(i);

          if (d.visible) g.drawImage(eyelinerColors[d.color], d.x, d.y, Graphics.TOP
                               | Graphics.LEFT);

        }

      }
    }
    // move the brush; add a stroke while applying
    if (cursorButton == 1) {
      // Moves 2 pixels per frame on each axis while a direction key is held. handleKeyRelease resets
      // the direction.
      switch (brushDirection) {
        // Every case moves by 2 px per frame and, when applying, records a stroke at the new
        // position.
        case 1:
          brushOffsetY -= 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
        case 2:
          brushOffsetY += 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
        case 3:
          brushOffsetX -= 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
        case 4:
          brushOffsetX += 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
        case 5:
          brushOffsetY -= 2;
          brushOffsetX -= 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
        case 6:
          brushOffsetY -= 2;
          brushOffsetX += 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
        case 7:
          brushOffsetY += 2;
          brushOffsetX -= 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
        case 8:
          brushOffsetY += 2;
          brushOffsetX += 2;
          if (cursorMode == 1) {
            addBrushStroke();
          }
          break;
      }
    }
    if (page == 0) {
      Engine.textRenderer.setStyle(2);
      Engine.textRenderer.drawString(g, "Press 0 to open", 64, 0, Graphics.TOP | Graphics.HCENTER);
      Engine.textRenderer.drawString(g, "MAKEUP KIT", 64, 8, Graphics.TOP | Graphics.HCENTER);

      // footer
      g.setColor(0);
      g.fillRect(0, 148, 128, 12);

      Engine.textRenderer.setStyle(2);
      Engine.textRenderer.drawString(g, "Preview(*)", 2, 158, Graphics.BOTTOM | Graphics.LEFT);

      Engine.textRenderer.setStyle(2);
      Engine.textRenderer.drawString(g, "Done(#)", 126, 158, Graphics.BOTTOM | Graphics.RIGHT);

      if (cursorButton == 1) {
        g.setColor(0);
        g.fillRect(0, 136, 128, 12);

        if (cursorMode == 0) {
          Engine.textRenderer.setStyle(2);
          Engine.textRenderer.drawString(g, "Press 5 to start applying", 64, 143, Graphics.HCENTER
                       | Graphics.VCENTER);
        } else if (cursorMode == 1) {
          Engine.textRenderer.setStyle(2);
          Engine.textRenderer.drawString(g, "Press 5 to stop applying", 64, 143, Graphics.HCENTER
                       | Graphics.VCENTER);
        }

      }
    } else if (page == 1) {
      // Panel header, then a row of five brush tabs; x advances by each tab's width plus 3.
      g.drawImage(panelButtons[1], 0, 1, Graphics.TOP | Graphics.LEFT);
      g.drawImage(textBackground, 1, panelButtons[1].getHeight(),
                  Graphics.TOP | Graphics.LEFT);

      int tmpX = 0;
      int tmpOffsetX = 0;
      for (int i = 0; i < 5; i++) {
        // x offset calculated to fit the selected box
        if (brushType >= 4) tmpOffsetX = -120;
        else if (brushType >= 2) tmpOffsetX = -70;

        if (i == brushType) {
          g.drawImage(textImagesB[i], tmpX + tmpOffsetX,
                      panelButtons[1].getHeight(),
                      Graphics.TOP | Graphics.LEFT);

          // y is the top of the colour frame, just below the palette image.
          int y = panelButtons[1].getHeight() + textBackground.getHeight()
            + 2;

          // frame size, start, step and scroll of the color palette
          int drawIndexX = 0, drawIndexY = 0, drawFrameX = 0, drawIndexI = 0, drawMode = 0, drawColumn = 0, drawOffsetX = 0;

          // drawIndexX/Y is the frame size, drawFrameX the frame's x start and drawIndexI the step
          // per colour. In drawMode 1 the frame stays at column drawColumn and the palette image
          // slides left by drawOffsetX.
          switch (brushType) {
            case 0: // eyeshadow
              // Example: colorIndex 5 keeps drawMode 0, so the frame is at x 4 + 5 * 12 = 64.
              // colorIndex 12 gives drawMode 1, the frame at 6 + 9 * 12 = 114, and the palette
              // moved 36 px left.
              drawIndexX = 11;
              drawIndexY = 14;

              if (colorIndex >= 8) drawFrameX = 6;
              else if (colorIndex <= 2) drawFrameX = 2;
              else drawFrameX = 4;

              drawIndexI = 12;
              if (colorIndex >= 10) {
                drawOffsetX = 0 - ((colorIndex - 9) * 3);
                drawMode = 1;
                drawColumn = 9;
                // For 10..13 the table values here replace the value computed above.
                if (colorIndex == 10) drawOffsetX = 0 - 12;
                else if (colorIndex == 11) drawOffsetX = 0 - 24;
                else if (colorIndex == 12) drawOffsetX = 0 - 36;
                else if (colorIndex == 13) drawOffsetX = 0 - 48;
              }
              break;

            case 1: // blush
              drawIndexX = 25;
              drawIndexY = 32;

              switch (colorIndex) {
                case 0:
                  drawFrameX = 4;
                  break;
                case 1:
                  drawFrameX = 0;
                  break;
                case 2:
                  drawFrameX = -2;
                  break;
                case 3:
                  drawFrameX = -5 - 2;
                  break;
                case 4:
                  drawFrameX = -7 - 2;
                  break;
                case 5:
                  drawFrameX = -7 - 2;
                  break;
                case 6:
                  drawFrameX = -7 - 2;
                  break;
                case 7:
                  drawFrameX = -5 - 2;
                  break;
              }
              drawIndexI = 34;

              if (colorIndex >= 4) {
                // Example: colorIndex 5 gives a palette offset -(2 * 30) - 4 = -64 and a frame at
                // -9 + 3 * 34 = 93.
                drawOffsetX = 0 - ((colorIndex - 3) * 30);
                drawMode = 1;
                drawColumn = 3;
                drawOffsetX -= 4;
              }
              break;
            case 2: // lipstick
              drawIndexX = 17;
              drawIndexY = 29;
              switch (colorIndex) {
                case 0:
                  drawFrameX = 4;
                  break;
                case 1:
                  drawFrameX = 8;
                  break;
                case 2:
                  drawFrameX = 10;
                  break;
                case 3:
                  drawFrameX = 15;
                  break;
                case 4:
                  drawFrameX = 17;
                  break;
                case 5:
                  drawFrameX = 21;
                  break;
                case 6:
                  drawFrameX = 25;
                  break;
                default:
                  drawFrameX = 25;
                  break;
              }
              drawIndexI = 14;
              if (colorIndex >= 7) {
                // Example: colorIndex 12 gives an offset -(6 * 18 - 3) = -105 and a frame at 25 +
                // 6 * 14 = 109.
                if (colorIndex >= 11) drawOffsetX = 0 - ((colorIndex - 6) * 18 - 3);
                else drawOffsetX = 0 - ((colorIndex - 6) * 18);
                drawMode = 1;
                drawColumn = 6;
              }
              break;
            case 3: // eyeliner
              drawIndexX = 20;
              drawIndexY = 25;
              // Eyeliner and mascara palettes fit on screen, so their frames step from x 4 by 23
              // or 28 px and never scroll.
              drawFrameX = 4;
              drawIndexI = 23;
              break;
            case 4: // mascara
              drawIndexX = 22;
              drawIndexY = 27;
              drawFrameX = 4;
              drawIndexI = 28;
              break;
          }

          g.drawImage(makeupImages[i], drawOffsetX, panelButtons[1].getHeight()
                      + textBackground.getHeight(), Graphics.TOP
                      | Graphics.LEFT);
          if (colorIndex >= 0) {
            g.setColor(0xffffff);

            // The frame is 4 px shorter than the colour height.
            if (drawMode == 0) g.drawRect(drawFrameX + colorIndex
                                          * drawIndexI, y, drawIndexX, drawIndexY - 4);
            else if (drawMode == 1) g.drawRect(drawFrameX
                                               + drawColumn * drawIndexI, y, drawIndexX, drawIndexY - 4);

          }
          // On the tab row the frame goes around the selected tab instead of a colour.
          if (colorIndex == -1) {
            g.setColor(0xffffff);
            g.drawRect(tmpX + tmpOffsetX, textBackground.getHeight() - 1, textImagesB[i].getWidth() - 1, 11);
          }
        } else {
          g.drawImage(textImagesA[i], tmpX + tmpOffsetX,
                      panelButtons[1].getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        tmpX += textImagesB[i].getWidth() + 3;
      }

      // The undo row sits 5 px below the header, the tab image and the palette image of the
      // current brush.
      int undoRowY = 5 + panelButtons[1].getHeight() + textImagesB[
        brushType].getHeight() + makeupImages[brushType].getHeight();
      // paint undo
      if (colorIndex == -2) {
        g.drawImage(textBackground, 0, undoRowY, Graphics.TOP
                    | Graphics.LEFT);
        g.drawImage(effects[1], 2, undoRowY + 2, Graphics.TOP
                    | Graphics.LEFT);
        g.drawImage(textImagesB[brushType], 2 + effects[1].getWidth() + 2, undoRowY + 2, Graphics.TOP
                    | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawRect(0, undoRowY + 1, textImagesB[brushType].getWidth() + effects[1].getWidth() + 4, 12);
      } else {
        g.drawImage(textBackground, 0, undoRowY, Graphics.TOP
                    | Graphics.LEFT);
        g.drawImage(effects[0], 2, undoRowY + 2, Graphics.TOP
                    | Graphics.LEFT);
        g.drawImage(textImagesA[brushType], 2 + effects[0].getWidth() + 2, undoRowY + 2, Graphics.TOP
                    | Graphics.LEFT);
      }

    }

    if (mode == 0) {
      switch (page) {
        case 2:
          paintFaceSelect(g);

          break;
        case 3:
          paintFaceSelect(g);
          g.setColor(0);
          g.fillRect(0, 148, 128, 12);

          Engine.textRenderer.setStyle(2);
          Engine.textRenderer.drawString(g, "Back(*)", 12, 158, Graphics.BOTTOM | Graphics.LEFT);
          break;
      }
      // Page 2 shows the down-arrow labels unless a send is pending; mode 1 shows only the left
      // one.
      if (page == 2 && !isSendMode) {
        g.setColor(0);
        g.fillRect(0, 150, 128, 10);

        drawDownArrow(g, 5, 152);
        Engine.textRenderer.setStyle(2);
        Engine.textRenderer.drawString(g, "(*)", 20, 158, Graphics.BOTTOM | Graphics.LEFT);

        drawDownArrow(g, 118, 152);
        Engine.textRenderer.setStyle(2);
        Engine.textRenderer.drawString(g, "(#)", 111, 158, Graphics.BOTTOM | Graphics.RIGHT);
      }
    } else if (mode == 1) {
      switch (page) {
        case 3:
          g.setColor(0);
          g.fillRect(0, 148, 128, 12);

          Engine.textRenderer.setStyle(2);
          Engine.textRenderer.drawString(g, "Back(*)", 12, 158, Graphics.BOTTOM | Graphics.LEFT);

          break;
      }
      if (page == 2) {
        g.setColor(0);
        g.fillRect(0, 150, 128, 10);

        drawDownArrow(g, 5, 152);
        Engine.textRenderer.setStyle(2);
        Engine.textRenderer.drawString(g, "(*)", 20, 158, Graphics.BOTTOM | Graphics.LEFT);
      }
    }

  }

  /**
   * The menu is drawn from y 160 + menuOffset, so it rises from the bottom edge as the offset goes
   * toward -140. Mode 0 has seven 20 px rows and is fully up at y 20.
   */
  private void paintMenuItems(Graphics g) {
    if (mode == 1) {
      for (int i = 0; i < popupItems.length; i++) {
        // Mode 1 rows sit 20 px lower; the highlight follows the animated menuCursorOffset rather
        // than the row index.
        g.drawImage(ButtonImages.button, 0, 160 + menuOffset + 20 + i * 20,
                    Graphics.TOP | Graphics.LEFT);
        if (menuIndex == i) {
          g.drawImage(ButtonImages.buttonSelected, 0, 160 + menuOffset + 20 + menuCursorOffset, Graphics.TOP | Graphics.LEFT);
          g.drawImage(ButtonImages.dot, 100,
                      160 + menuOffset + 20 + menuCursorOffset + 10,
                      Graphics.HCENTER | Graphics.VCENTER);
        }
        Engine.textRenderer.setStyle(1);
        Engine.textRenderer.drawString(g, popupItems[i], 50,
                     160 + menuOffset + 20
                     + 10 + i * 20, Graphics.HCENTER | Graphics.VCENTER);
      }
      return;
    }
    for (int i = 0; i < menuItems.length; i++) {
      g.drawImage(ButtonImages.button, 0, 160 + menuOffset + i * 20, Graphics.TOP | Graphics.LEFT);

      if (menuIndex == i) {
        g.setColor(0xffffff);
        // A white fill under the highlighted button.
        g.fillRect(0, 160 + menuOffset + menuCursorOffset, 100, 20);
        g.drawImage(ButtonImages.buttonSelected, 0, 160 + menuOffset + menuCursorOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(ButtonImages.dot, 100,
                    160 + menuOffset + menuCursorOffset + 10,
                    Graphics.HCENTER | Graphics.VCENTER);
      }

      Engine.textRenderer.setStyle(1);
      Engine.textRenderer.drawString(g, menuItems[i], 50,
                   160 + menuOffset + 10 + i * 20,
                   Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  /**
   * Drawn every frame on the saved list; with designMenuOffset at 0 it lies below the screen, and
   * it rises to -80 for four rows.
   */
  private void paintSubmitMenu(Graphics g) {
    g.setClip(0, 0, 128, 160);
    for (int i = 0; i < designMenuItems.length; i++)
      g.drawImage(ButtonImages.button, 0, 160 + designMenuOffset + i * 20, Graphics.TOP
                  | Graphics.LEFT);
    g.drawImage(ButtonImages.buttonSelected, 0, 160 + designMenuOffset
                + designMenuCursorOffset, Graphics.TOP | Graphics.LEFT);
    g.drawImage(ButtonImages.dot, 100,
                160 + designMenuOffset + designMenuCursorOffset + 5, Graphics.TOP
                | Graphics.LEFT);
    for (int i = 0; i < designMenuItems.length; i++) {
      Engine.textRenderer.setStyle(1);
      Engine.textRenderer.drawString(g, designMenuItems[i], 50, 160 + designMenuOffset + 10 + i
                   * 20, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  /**
   * Header, a white list area from y 15 to 140 holding 70 px rows, and the footer. Each area has
   * its own clip.
   */
  private void paintMyDesigns(Graphics g) {
    g.setClip(0, 0, 128, 140);
    g.setColor(0);
    g.fillRect(0, 0, 128, 15);
    g.drawImage(ButtonImages.arrowRight, 10, 7, Graphics.LEFT | Graphics.VCENTER);
    Engine.textRenderer.setStyle(0);
    Engine.textRenderer.drawString(g, "MY DESIGNS", 30, 7, Graphics.LEFT | Graphics.VCENTER);
    g.setClip(0, 15, 128, 125);
    g.setColor(0xffffff);
    g.fillRect(0, 15, 128, 125);
    int designCount = countSavedDesigns();

    // Rows are 70 pixels apart. designScrollOffset shifts the whole list and designScrollY moves
    // only the selection frame.
    for (int i = 0; i < designCount; i++) {
      g.drawImage(ButtonImages.frame, 0, 15 + i * 70 + designScrollOffset, Graphics.TOP | Graphics.LEFT);
    }

    if (designCount > 0) {
      // selection frame
      g.setColor(0);

      g.drawRect(0, 15 + designScrollY, 122, 68);
      g.drawRect(1, 16 + designScrollY, 120, 66);
      g.drawRect(2, 17 + designScrollY, 118, 64);
    }
    for (int i = 0; i < designCount; i++) {
      Engine.textRenderer.setStyle(1);
      g.setColor(0x5C5C5C);
      g.fillRect(123, 15, 5, 125);
      // Scroll bar for four or more designs: height 125 / count, e.g. 5 designs give 25 px, and
      // row 2 starts at y 65.
      if (designCount >= 4) {
        // scroll bar
        int s = 125 / designCount;
        g.setColor(0xBACF04);
        g.fillRect(123, 15 + s * myDesignIndex, 5, s);
      }

      g.drawImage(ButtonImages.dot, 2, 54 + i * 70 + designScrollOffset, Graphics.LEFT | Graphics.VCENTER);
      Engine.textRenderer.drawString(g, (String) designNames.elementAt(i), 15, 55 + i * 70
                   + designScrollOffset, Graphics.LEFT | Graphics.VCENTER);

      // Thumbnail is placed 1 px below the row's frame.
      paintDesignThumb(g, i, 16 + i * 70 + designScrollOffset, 0);

    }

    g.setClip(0, 140, 128, 20);
    g.setColor(0);
    Engine.textRenderer.setStyle(2);
    g.fillRect(0, 140, 128, 20);

    g.drawImage(ButtonImages.arrowDown, 0, 148, Graphics.TOP | Graphics.LEFT);
    Engine.textRenderer.drawString(g, "Menu(*)", 15, 155, Graphics.BOTTOM | Graphics.LEFT);

    Engine.textRenderer.drawString(g, "BACK(#)", 78, 155, Graphics.BOTTOM | Graphics.LEFT);
  }

  // flag 0 draws a saved design, flag 1 a downloaded one
  private void paintDesignThumb(Graphics g, int i, int startY, int flag) {

    // Only row 0, the face model, is used: the matching thumbnail is drawn 10 px from the right
    // edge. Models 2..4 draw nothing.
    if (flag == 0) data = (int[][]) savedDesigns.elementAt(i);
    else if (flag == 1) data = (int[][]) voteList.elementAt(i);
    for (int j = 0; j < data.length; j++) {
      // first value = face
      if (j == 0) {
        switch (data[j][0]) {
          case 0:
            if (smallFace1 == null) loadSmallFace(0);

            g.drawImage(smallFace1, 128 - smallFace1.getWidth() - 10,
                        startY, Graphics.TOP | Graphics.LEFT);
            break;
          case 1:
            if (smallFace2 == null) loadSmallFace(1);

            g.drawImage(smallFace2, 128 - smallFace2.getWidth() - 10,
                        startY, Graphics.TOP | Graphics.LEFT);
            break;
        }
      }
    }

  }

  /**
   * Five rating rows from y 165 + voteMenuOffset; row i has 5 - i full stars, and the highlight
   * follows voteOptionOffset.
   */
  private void paintVoteMenu(Graphics g) {
    g.setClip(0, 0, 128, 160);
    for (int i = 0; i < ratingItems.length; i++) {
      g.drawImage(ButtonImages.button, 0, 160 + voteMenuOffset + 5 + i * 20, Graphics.TOP
                  | Graphics.LEFT);
    }
    g.drawImage(ButtonImages.buttonSelected, 0, 160 + voteMenuOffset + 5
                + voteOptionOffset, Graphics.TOP | Graphics.LEFT);
    for (int i = 0; i < ratingItems.length; i++) {
      if (i != 5) {
        for (int s = 5 - i; s > 0; s--) {
          g.drawImage(ButtonImages.starFull, 15 + s * 12, 160 + voteMenuOffset + 10
                      + i * 20, Graphics.LEFT | Graphics.TOP);
        }
        if (i == votedRow) {
          g.drawImage(ButtonImages.dot, 100, 160 + voteMenuOffset + 10 + i * 20,
                      Graphics.LEFT | Graphics.TOP);
        }
      }
      Engine.textRenderer.setStyle(1);
      Engine.textRenderer.drawString(g, ratingItems[i], 5, 160 + voteMenuOffset + 10 + i * 20,
                   Graphics.LEFT | Graphics.TOP);
    }

  }

  /**
   * Draws the downloaded rows once the request has finished, then the footer and the tab header
   * over them. Names, scores and flags come from ScoreRequest at the row index.
   */
  private void paintVoteList(Graphics g) {
    int rowCount = 0;

    g.setClip(0, 15, 128, 125);
    g.setColor(0xffffff);
    g.fillRect(0, 15, 128, 125);
    if (ScoreRequest.finished) {
      rowCount = voteList.size();

      if (rowCount == 0 && rankMode == 2) {
        Engine.textRenderer.setStyle(1);
        Engine.textRenderer.drawString(g, "(NO DATA)", 64, 80, Graphics.HCENTER | Graphics.VCENTER);
      }
      for (int i = 0; i < rowCount; i++) {
        g.drawImage(ButtonImages.frame, 0, 15 + i * 70 + voteScrollOffset, Graphics.TOP | Graphics.LEFT);
        paintDesignThumb(g, i, 16 + i * 70 + voteScrollOffset, 1);
      }
      if (rowCount > 0 && !showTop) {
        // selection frame
        g.setColor(0);
        g.drawRect(0, 15 + voteScrollY, 122, 68);
        g.drawRect(1, 16 + voteScrollY, 120, 66);
        g.drawRect(2, 17 + voteScrollY, 118, 64);
      }
      for (int i = 0; i < rowCount; i++) {
        Engine.textRenderer.setStyle(1);
        g.setColor(0x5C5C5C);
        g.fillRect(123, 15, 5, 125);
        if (rowCount >= 4) {
          // scroll bar
          int s = 125 / rowCount;
          g.setColor(0xBACF04);
          g.fillRect(123, 15 + s * voteIndex, 5, s);
        }

        // Rows whose flag is 1 get only the frame and thumbnail, without a name or stars.
        if (ScoreRequest.flags[i] != 1) {
          g.drawImage(ButtonImages.dot, 10, 54 + i * 70 + voteScrollOffset, Graphics.LEFT | Graphics.VCENTER);
          Engine.textRenderer.drawString(g, ScoreRequest.names[i], 30, 55 + i * 70
                       + voteScrollOffset, Graphics.LEFT | Graphics.VCENTER);

          // empty stars as background of the rating
          if (70 + i * 70 + voteScrollOffset > 15) {
            for (int s = 0; s < 5; s++) {
              g.drawImage(ButtonImages.starEmpty, 30 + s * 12, 70 + i * 70
                          + voteScrollOffset, Graphics.LEFT | Graphics.VCENTER);
            }
          }

          int scoreLength = ScoreRequest.scores[i].length();
          if (!ScoreRequest.scores[i].equals("0")) {
            // A one-character score draws that many full stars; "0" draws none.
            if (scoreLength == 1) {
              int stars = Integer.parseInt(ScoreRequest.scores[i]);
              for (int s = 0; s < stars; s++)
                g.drawImage(ButtonImages.starFull, 30 + s * 12, 70 + i * 70
                            + voteScrollOffset, Graphics.LEFT | Graphics.VCENTER);
            } else {
              if (70 + i * 70 + voteScrollOffset > 15) {
                // score like "3.5": whole stars, then a clipped part of one star
                String wholePart = ScoreRequest.scores[i].substring(0, 1);
                String fractionPart = ScoreRequest.scores[i].substring(2);
                int wholeStars = Integer.parseInt(wholePart);
                int fractionWidth = Integer.parseInt(fractionPart);

                for (int s = 0; s < wholeStars; s++) {
                  g.drawImage(ButtonImages.starFull, 30 + s * 12, 70 + i * 70
                              + voteScrollOffset, Graphics.LEFT | Graphics.VCENTER);
                }

                g.setClip(30 + wholeStars * 12, 70 + i * 70
                          + voteScrollOffset - 5, fractionWidth + 1, 11);
                // The partial star is skipped once its row is below the footer line.
                if (70 + i * 70 + voteScrollOffset <= 140) {
                  g.drawImage(ButtonImages.starFull, 30 + wholeStars * 12, 70 + i * 70
                              + voteScrollOffset, Graphics.LEFT | Graphics.VCENTER);
                }
                g.setClip(0, 15, 128, 125);
              }
            }
          }
        }
      }
    }
    g.setClip(0, 140, 128, 20);
    g.setColor(0);
    Engine.textRenderer.setStyle(2);
    g.fillRect(0, 140, 128, 40);

    // The VOTE label is missing on the own-designs tab, where voting is off.
    if (rankMode != 2) {
      g.fillRect(0, 140, 40, 40);

      g.drawImage(ButtonImages.arrowDown, 0, 148, Graphics.TOP | Graphics.LEFT);
      Engine.textRenderer.drawString(g, "VOTE(*)", 15, 155, Graphics.BOTTOM | Graphics.LEFT);

    }
    g.fillRect(108, 140, 40, 20);
    Engine.textRenderer.drawString(g, "BACK(#)", 78, 155, Graphics.BOTTOM | Graphics.LEFT);

    // header tabs
    g.setClip(0, 0, 128, 140);
    g.setColor(0);
    g.fillRect(0, 0, 128, 15);
    if (rankMode == 2) {
      g.drawImage(ButtonImages.myDesignActive, 112, 0, Graphics.TOP | Graphics.LEFT);

      if (showTop) g.drawImage(ButtonImages.selector, 118, 2, Graphics.TOP | Graphics.LEFT);
    } else g.drawImage(ButtonImages.myDesignInactive, 112, 0, Graphics.TOP | Graphics.LEFT);

    if (rankMode == 1) {
      g.drawImage(ButtonImages.latestActive, 50, 0, Graphics.TOP | Graphics.LEFT);

      if (showTop) g.drawImage(ButtonImages.selector, 102, 2, Graphics.TOP | Graphics.LEFT);
    } else g.drawImage(ButtonImages.latestInactive, 50, 0, Graphics.TOP | Graphics.LEFT);

    if (rankMode == 0) {
      g.drawImage(ButtonImages.topActive, 0, 0, Graphics.TOP | Graphics.LEFT);
      if (showTop) g.drawImage(ButtonImages.selector, 41, 2, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawImage(ButtonImages.topInactive, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  public final void paint(Graphics g) {
    // Counts frames 0..2000 and wraps: at 2000 it adds -2000 and returns to 0.
    frameCount += frameCount < 2000 ? 1 : -frameCount;

    // Handled once: the preview is scaled to 100x130, the send dialog is made current, and the
    // flag is cleared.
    if (isSendMode) {
      if (mode == 1) {
        tempImage = createPreviewImage();

        Engine.imageEffect = new ImageEffect();
        tempImage = Engine.imageEffect.scale(tempImage, 100, 130);
      } else {
        tempImage = createPreviewImage();

        Engine.imageEffect = new ImageEffect();
        tempImage = Engine.imageEffect.scale(tempImage, 100, 130);
      }

      System.gc();
      sendDialog = new SaveDialog("'Send your design'");

      Engine.display.setCurrent(sendDialog);

      Engine.imageEffect = null;
      System.gc();

      isSendMode = false;
    }

    g.setColor(0);
    g.fillRect(0, 0, 128, 160);

    if (menuOpen) {
      if (menuItemsOpen) {

        // The highlight moves by scrollSpeed per frame until within 10 px of its row. Example: row
        // 0 to 1 at speed 10 moves 0 → 10 → 20, then stops because 30 is past 20.
        if (scrollSpeed < 0) {
          if (menuCursorOffset - 10 >= menuIndex * 20) {
            menuCursorOffset += scrollSpeed;
            isAnimating = true;
          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        } else {
          if (menuCursorOffset + 10 <= menuIndex * 20) {
            menuCursorOffset += scrollSpeed;
            isAnimating = true;
          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        }
      }

      if (popupOpen) {
        if (scrollSpeed < 0) {
          if (nameMenuOffset - 10 >= popupIndex * 20) {
            nameMenuOffset += scrollSpeed;
            isAnimating = true;
          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        } else {
          if (nameMenuOffset + 10 <= popupIndex * 20) {
            nameMenuOffset += scrollSpeed;
            isAnimating = true;
          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        }
      }

      // slide the menus in and out
      if (menuItemsOpen) {
        // Menus slide 4 px per frame: 35 frames for the main menu to reach -140, 20 for the popup
        // to reach -80.
        if (menuOffset > -140) menuOffset -= 4;
      } else {
        if (menuOffset < 0) menuOffset += 4;
      }

      if (popupOpen) {
        if (popupOffset > -80) popupOffset -= 4;
      } else {
        if (popupOffset < 0) popupOffset += 4;
      }
    }

    if (screenState == 2) {
      int slideStep = 5;

      if (myDesignsOpen) {
        if (designMenuOffset > -80) designMenuOffset -= slideStep;

      } else {
        if (designMenuOffset < 0) designMenuOffset += slideStep;
      }

      if (myDesignsOpen) {

        if (scrollSpeed < 0) {
          if (designMenuCursorOffset - 10 >= designMenuIndex * 20) {
            designMenuCursorOffset += scrollSpeed;
            isAnimating = true;
          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        } else {
          if (designMenuCursorOffset + 10 <= designMenuIndex * 20) {
            designMenuCursorOffset += scrollSpeed;
            isAnimating = true;
          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        }

      }

      // With the action menu closed the list scrolls, and the editor menu layer is switched off
      // every frame.
      if (!myDesignsOpen && countSavedDesigns() != 0) {
        menuOpen = false;
        popupOpen = false;
        menuItemsOpen = false;

        // the frame moves over the first items, after that the list scrolls
        if (scrollSpeed < 0) {
          // Going up, the frame moves while the index is 0..2; going down, while it is 0..3. Past
          // that, the rows shift so that row index - 3 sits at the top.
          if (myDesignIndex <= 2) {
            if (designScrollY - 14 >= myDesignIndex * 70) {
              designScrollY += scrollSpeed;
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
            }
          } else {
            if (designScrollOffset + 14 <= -(myDesignIndex - 3) * 70) {
              designScrollOffset -= scrollSpeed;

              System.out.println("y=" + -((myDesignIndex - 3) * 70));
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
              System.out.println("scroll stop");
            }
          }
        } else {
          if (myDesignIndex <= 3) {
            if (designScrollY + 14 <= myDesignIndex * 70) {
              if (myDesignIndex <= 4)
                designScrollY += scrollSpeed;
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
            }
          } else {

            // Example: moving from row 3 to 4 targets offset -70; at speed 14 it goes 0 → -14 → …
            // → -70 in five frames and then stops.
            if (designScrollOffset - 14 >= -(myDesignIndex - 3) * 70) {
              designScrollOffset -= scrollSpeed;
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
            }
          }
        }

      }
    }
    if (screenState == 3) {
      int slideStep = 5;

      // The rating menu slides 5 px per frame, out to -100 for five rows.
      if (voteMenuOpen) {
        if (voteMenuOffset > -100) voteMenuOffset -= slideStep;

      } else {
        if (voteMenuOffset < 0) {
          voteMenuOffset += slideStep;

        }
      }

      if (voteMenuOpen) {

        if (scrollSpeed < 0) {
          if (voteOptionOffset - 10 >= voteOption * 20) {
            voteOptionOffset += scrollSpeed;
            isAnimating = true;

          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        } else {
          if (voteOptionOffset + 10 <= voteOption * 20) {
            voteOptionOffset += scrollSpeed;
            isAnimating = true;

          } else {
            isAnimating = false;
            scrollSpeed = 0;
          }
        }

      }

      if (!voteMenuOpen && voteList.size() != 0) {
        menuOpen = false;
        popupOpen = false;
        menuItemsOpen = false;

        if (scrollSpeed < 0) {
          System.out.println("up");
          // The ranking list moves its frame only over row 0 (up) or rows 0..1 (down), then shifts
          // so that row index - 1 is at the top.
          if (voteIndex <= 0) {
            if (voteScrollY - 14 >= voteIndex * 70) {
              voteScrollY += scrollSpeed;
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
            }
          } else {
            if (voteScrollOffset + 14 <= -(voteIndex - 1) * 70) {
              voteScrollOffset -= scrollSpeed;

              System.out.println("y=" + -((voteIndex - 1) * 70));
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
              System.out.println("scroll stop");
            }
          }
        } else {
          if (voteIndex <= 1) {
            if (voteScrollY + 14 <= voteIndex * 70) {
              if (voteIndex <= 3)
                voteScrollY += scrollSpeed;
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
            }
          } else {
            if (voteScrollOffset - 14 >= -(voteIndex - 1) * 70) {
              voteScrollOffset -= scrollSpeed;
              isAnimating = true;
            } else {
              isAnimating = false;
              scrollSpeed = 0;
            }
          }
        }

      }
    }

    // exit: show the end ad
    if (screenState == 5) {
      vservMidlet = Engine.instance;

      // After the first exit frame nothing more is drawn, so the screen stays as the black fill.
      if (isEndInstanceRunning) return;

      isEndInstanceRunning = true;

      // Configuration passed to the end-of-session ad manager created below.
      configHashTable = new Hashtable();
      configHashTable.put("staticAdOnlyOnFailure", "false");
      configHashTable.put("zoneId", "YOUR_ZONE_ID");
      configHashTable.put("viewMandatory", "true");
      configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
      configHashTable.put("supportedScreens",
                          "352x288|300x250|216x162|168x126|120x90");
      configHashTable.put("staticAdPosition", "0");
      configHashTable.put("staticAdTemplate", "staticAd_end.txt");
      configHashTable.put("showAds", "true");

      new VservManager(vservMidlet, configHashTable).showAtEnd();

      return;
    }
    // The editor is drawn under every layer, so it shows behind the menus.
    paintEditor(g);

    if (menuOpen) {
      paintMenuItems(g);
      // The popup is right-aligned: four fixed buttons, a highlight at nameMenuOffset and fixed
      // labels, rising to -80.
      g.drawImage(ButtonImages.button, 128, 160 + popupOffset + 0, Graphics.TOP
                  | Graphics.RIGHT);
      g.drawImage(ButtonImages.button, 128, 160 + popupOffset + 20 * 1, Graphics.TOP
                  | Graphics.RIGHT);
      g.drawImage(ButtonImages.button, 128, 160 + popupOffset + 20 * 2, Graphics.TOP
                  | Graphics.RIGHT);
      g.drawImage(ButtonImages.button, 128, 160 + popupOffset + 20 * 3, Graphics.TOP
                  | Graphics.RIGHT);

      g.drawImage(ButtonImages.buttonSelected, 128, 160 + popupOffset + nameMenuOffset, Graphics.TOP
                  | Graphics.RIGHT);
      g.drawImage(ButtonImages.dot, 123, 160 + popupOffset + 5
                  + nameMenuOffset, Graphics.TOP | Graphics.RIGHT);

      Engine.textRenderer.setStyle(1);
      Engine.textRenderer.drawString(g, "NAME YOUR DESIGN", 18, 160 + popupOffset + 5 + 1, Graphics.TOP
                   | Graphics.LEFT);
      Engine.textRenderer.drawString(g, "SUBMIT", 18, 160 + popupOffset + 20 + 5, Graphics.TOP
                   | Graphics.LEFT);
      Engine.textRenderer.drawString(g, "SAVE TO FOLDER", 18, 160 + popupOffset + 20 * 2 + 5, Graphics.TOP
                   | Graphics.LEFT);

      Engine.textRenderer.drawString(g, "CLOSE MENU", 18, 160 + popupOffset + 20 * 3 + 5, Graphics.TOP
                   | Graphics.LEFT);
    }

    // The saved list is hidden while the "no design" message shows.
    if (screenState == 2 && !showNoDesignMsg) {
      paintMyDesigns(g);
      paintSubmitMenu(g);
    }

    if (screenState == 3) {
      paintVoteList(g);
      if (rankMode != 2) {
        paintVoteMenu(g);
      }
    }

    // Messages come last so they cover everything else.
    if (showMessage) {
      paintMessages(g);
    }
  }

  /**
   * Draws the bordered box and the active message. Each message closes itself after about 25
   * frames, except request progress, which waits for ScoreRequest.finished.
   */
  private void paintMessages(Graphics g) {
    g.setColor(0);
    g.fillRect(10, 30, 108, 100);
    g.setColor(0xFFCCFF);
    g.drawRect(9, 29, 109, 101);
    g.drawRect(8, 28, 111, 103);
    messageTimer++;
    if (!showEnterNameMsg && !showNoDesignMsg) {
      // Save-related text shows only for a free name or a save into a known slot.
      if (!nameTaken || isEdit || isSubmitted || isSaveAgain) {

        if (showMessage && !requestPending) {
          // A new design needs a free slot (fewer than ten saved); editing, resubmitting or
          // overwriting reuse a slot and always proceed.
          if ((countSavedDesigns() < 10) || (isEdit) || (isSubmitted) || isSaveAgain) {

            if (messageTimer < 25) {
              Engine.textRenderer.setStyle(2);
              Engine.textRenderer.drawString(g, "SAVING....", 64, 50, Graphics.VCENTER
                           | Graphics.HCENTER);
              for (int i = 0; i < 10; i++) {
                g.setColor(0xFFFFFF);
                g.drawRect(31 + 7 * i, 80, 4, 10);
              }
              g.setColor(0xFF7F00);

              // progress block
              g.fillRect(32 + 7 * (messageTimer % 10), 81, 3, 9);
            } else {
              showMessage = false;
              messageTimer = 0;

              // The actual write happens here, once the 25-frame animation has ended.
              saveDesign();
            }
          } else {
            Engine.textRenderer.setStyle(2);
            Engine.textRenderer.drawString(g, "NO MEMORY SPACE ", 64, 55, Graphics.VCENTER
                         | Graphics.HCENTER);
            Engine.textRenderer.drawString(g, "ON YOUR PHONE.", 64, 65, Graphics.VCENTER
                         | Graphics.HCENTER);
            Engine.textRenderer.drawString(g, "PLEASE DELETE", 64, 75, Graphics.VCENTER
                         | Graphics.HCENTER);
            Engine.textRenderer.drawString(g, "SOME OF YOUR ", 64, 85, Graphics.VCENTER
                         | Graphics.HCENTER);
            Engine.textRenderer.drawString(g, "OLD DESIGNS", 64, 95, Graphics.VCENTER
                         | Graphics.HCENTER);
            Engine.textRenderer.drawString(g, "AND TRY AGAIN....", 64, 105, Graphics.VCENTER
                         | Graphics.HCENTER);
            if (messageTimer > 25) {

              showMessage = false;
              messageTimer = 0;
            }

          }
        }

      }

    }
    if (showEnterNameMsg) {

      Engine.textRenderer.setStyle(2);
      Engine.textRenderer.drawString(g, "PLEASE ENTER A", 64, 70, Graphics.VCENTER
                   | Graphics.HCENTER);
      Engine.textRenderer.drawString(g, "DESIGN NAME FIRST..", 64, 90, Graphics.VCENTER
                   | Graphics.HCENTER);
      if (messageTimer > 25) {
        showEnterNameMsg = false;
        showMessage = false;
        messageTimer = 0;
      }
    }

    if (showNoDesignMsg) {
      Engine.textRenderer.setStyle(2);
      Engine.textRenderer.drawString(g, "NO DESIGN", 64, 70, Graphics.VCENTER
                   | Graphics.HCENTER);
      Engine.textRenderer.drawString(g, "AVAIBLE!!!", 64, 90, Graphics.VCENTER
                   | Graphics.HCENTER);
      if (messageTimer > 25) {
        showNoDesignMsg = false;
        showMessage = false;
        messageTimer = 0;
      }
    }
    // Shown alongside any other text while a non-edit save hit an existing name.
    if (nameTaken && (!isEdit)) {
      Engine.textRenderer.setStyle(2);
      Engine.textRenderer.drawString(g, "THIS NAME HAS", 64, 70, Graphics.VCENTER
                   | Graphics.HCENTER);
      Engine.textRenderer.drawString(g, "BEEN USED....", 64, 90, Graphics.VCENTER
                   | Graphics.HCENTER);
      if (messageTimer > 25) {
        showNoDesignMsg = false;
        showMessage = false;
        messageTimer = 0;
      }
    }
    if (requestPending) {
      if (!ScoreRequest.finished) {

        Engine.textRenderer.setStyle(2);
        // The progress text depends on whether a vote is being sent or a list downloaded.
        if (voteSubmitting) {
          Engine.textRenderer.drawString(g, "YOUR VOTE IS", 64, 50, Graphics.VCENTER
                       | Graphics.HCENTER);
          Engine.textRenderer.drawString(g, "BEING SUBMITTED....", 64, 60, Graphics.VCENTER
                       | Graphics.HCENTER);
        } else
          Engine.textRenderer.drawString(g, "DOWNLOADING....", 64, 60, Graphics.VCENTER
                       | Graphics.HCENTER);
        for (int i = 0; i < 10; i++) {
          g.setColor(0xFFFFFF);
          g.drawRect(31 + 7 * i, 80, 4, 10);
        }
        g.setColor(0xFF7F00);

        g.fillRect(32 + 7 * (messageTimer % 10), 81, 3, 9);

      } else {
        // The next message counts its frames from 0.
        messageTimer = 0;
        // Success opens the ranking screen with the list scrolled to the top, the first row
        // selected and the rating menu closed.
        if (requestOk) {
          screenState = 3;
          popupOpen = false;
          menuItemsOpen = false;
          menuOpen = false;
          voteScrollOffset = 0;
          voteScrollY = 0;
          voteIndex = 0;
          voteMenuOffset = 0;
          requestPending = false;
          showMessage = false;
          voteMenuOpen = false;
        } else {
          // On failure, showMessage and requestPending stay set, so keys remain blocked until
          // ResetTask runs.
          Engine.textRenderer.setStyle(2);
          Engine.textRenderer.drawString(g, "CONNECTION FAILED,", 64, 70, Graphics.VCENTER
                       | Graphics.HCENTER);
          Engine.textRenderer.drawString(g, "PLEASE TRY AGAIN....", 64, 90, Graphics.VCENTER
                       | Graphics.HCENTER);
          if (resetTimer == null) {
            resetTimer = new Timer();
            // Schedules ResetTask to run after 3 seconds, once for the message.
            resetTimer.schedule(new ResetTask(this), 3000L);
          }

        }
        if (voteSubmitting) {
          voteSubmitting = false;
        }
      }

    }

  }

  public final void saveDesign() {
    int id = 0;
    System.out.println("isEdit=" + isEdit);
    System.out.println("issub=" + isSubmitted);
    System.out.println("isSaveagain=" + isSaveAgain);
    // Edit, resubmit and overwrite all reuse editId; only a fresh design asks findFreeSlot, which
    // also writes its save order into savedInfo.
    if (isEdit) {
      id = editId;
      System.out.println("editID1=" + editId);
    } else {
      if (isSubmitted) {
        id = editId;
        System.out.println("editID2=" + editId);
      } else {
        if (isSaveAgain) {
          id = editId;
          System.out.println("editID3=" + editId);
        } else
          id = editId = findFreeSlot();
      }
    }
    System.out.println("saveID=" + id);
    // A slot number of -1 means all ten slots are taken.
    if (id < 0) {
      // All ten slots are in use: a new design is encoded for the submit form but not stored.
      encodedDesign = DesignStore.encodeDesign(faceModel, makeup0, makeup1, makeup2, makeup3, makeup4);
      return;
    }
    // The name is written before the record; if encoding or writing throws, the name and save
    // order are still stored.
    DesignStore.saveName(designName, id);
    try {
      encodedDesign = DesignStore.encodeDesign(faceModel, makeup0, makeup1, makeup2, makeup3, makeup4);

      byte[] save = DesignStore.toBytes(encodedDesign);
      DesignStore.saveRecord(save, id);

      System.out.println("save ok....ID = " + id);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (savedInfo != null) {
      System.out.println("savedInfo != null");
      // Writes the new save order, so the next loadSavedDesigns includes this slot.
      DesignStore.saveInfo(savedInfo);

    } else {
      System.out.println("savedInfo = null");
    }
    // Appended with its slot, without touching savedDesigns. My Make-up reloads all three from the
    // store.
    designNames.addElement(designName);
    designIds.addElement(new Integer(id));

    for (int i = 0; i < savedInfo.length; i++)
      System.out.print(savedInfo[i] + ",");
    // Computed once; later saves leave savedIndices as first computed.
    if (savedIndices == null) {
      savedIndices = sortIndices(savedInfo);
      System.out.println("saveInfo == null");
    }
    for (int i = 0; i < savedIndices.length; i++)
      System.out.print(savedIndices[i] + ",");
  }

  /**
   * Starts the download for the current tab and shows progress. The own-designs tab sends the
   * user's name and email URL-encoded as query parameters.
   */
  private void fetchRankings() {
    switch (rankMode) {
      case 0:
        new ScoreRequest(
          "http://scores.example/rdscore/getscore.asp");

        requestPending = true;
        showMessage = true;

        break;
      case 1:
        new ScoreRequest(
          "http://scores.example/rdscore/getnew.asp");

        requestPending = true;
        showMessage = true;
        break;
      case 2:
        System.out
        .println("url=http://scores.example/rdscore/getall.asp?name="
                 + DesignStore.urlEncode(Engine.userName)
                 + "&email=" + DesignStore.urlEncode(Engine.userEmail));
        new ScoreRequest(
          "http://scores.example/rdscore/getall.asp?name="
          + DesignStore.urlEncode(Engine.userName)
          + "&email=" + DesignStore.urlEncode(Engine.userEmail));

        requestPending = true;
        showMessage = true;
        break;
    }
    System.out.println("downll....");
  }

  // Takes the first free slot and gives it the next save order
  private int findFreeSlot() {
    // Example: savedInfo {1,2,0,...} gives order 3, written into slot 2, and 2 is returned. With
    // no free slot it returns -1 and savedInfo is unchanged.
    int tmp = maxValue(savedInfo);
    tmp = tmp + 1;

    int n = savedInfo.length;
    for (int i = 0; i < n; i++)
      if (savedInfo[i] == 0) {
        savedInfo[i] = tmp;
        return i;
      }

    return -1;
  }

  /**
   * Counts the slots with a non-zero save order, 0..10.
   */
  public final int countSavedDesigns() {
    int nDesigns = 0;
    for (int i = 0, length = savedInfo.length; i < length; i++) {
      if (savedInfo[i] != 0) {
        nDesigns++;
      }
    }
    return nDesigns;
  }

  /**
   * Applies text-cursor moves on release while the menu layer shows without a submenu and select
   * mode is off. Any release also stops the brush.
   */
  public final void handleKeyRelease(int keyCode) {
    switch (keyCode) {
      case -4:
      case Canvas.KEY_NUM6: // right
        if (menuOpen && !popupOpen && !menuItemsOpen) {
          if (cursorMove != 10 && !isSelectMode) {
            cursorX = cursorX < 59 ? cursorX + 1 : cursorX;
          }
          cursorMove = 0;
        }
        break;
      case -3:
      case Canvas.KEY_NUM4: // left
        if (menuOpen && !popupOpen && !menuItemsOpen) {
          if (cursorMove != 10 && !isSelectMode) {
            cursorX = cursorX > 0 ? cursorX - 1 : 0;
            break;
          }
          cursorMove = 0;
        }
        break;

      case -2:
      case Canvas.KEY_NUM8: // down
        if (menuOpen && !popupOpen && !menuItemsOpen) {
          if (cursorMove != 10 && !isSelectMode) {
            // Down on an even x steps right. On an odd x it steps back left and one row down, e.g.
            // (4,0) → (5,0) → (4,1).
            if ((cursorX + 1) % 2 != 0) {
              cursorX = cursorX + 1;
            } else {
              cursorX = cursorX - 1;
              cursorY = cursorY < 25 ? cursorY + 1 : cursorY;
            }
          }
          cursorMove = 0;
        }
        break;

      case -1:
      case Canvas.KEY_NUM2: // up
        if (menuOpen && !popupOpen && !menuItemsOpen) {
          if (cursorMove != 10 && !isSelectMode) {
            // Up on an even x steps right and one row up; on an odd x it steps back left.
            if ((cursorX + 1) % 2 != 0) {
              cursorX = cursorX + 1;
              cursorY = cursorY > 0 ? cursorY - 1 : 0;
            } else {
              cursorX = cursorX - 1;
            }
          }
          cursorMove = 0;
        }
        break;
    }
    // Clears the held direction, so the brush moves only while a key is down.
    if (brushDirection != 0) brushDirection = 0;
  }
}
