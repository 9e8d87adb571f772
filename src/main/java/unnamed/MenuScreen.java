/*
 * Drives a MIDP app's menu screens as a state machine keyed on the inherited state field: paint
 * draws whatever the state selects, and handleKey moves the selection or requests a new state.
 * Among the states are a loading bar (0), a screen showing loadingImage that waits for select (1),
 * the six-entry main menu (2), a four-entry game menu (4), paged text (22 and 26), a score table
 * (24), a two-choice submenu drawn from menuItems (198) and a hand-off to Engine.makeupCanvas
 * (98). Most transitions go through setState, which only records pendingState, while a few lines
 * write state directly. Select on the game menu is stored in selectPressed and acted on by the
 * next paint. loadResources builds the looping background MIDI player, and releaseImages drops the
 * shared ButtonImages menu images.
 */
package unnamed;

import engine.Engine;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Keeps no state of its own beyond the menu text arrays; the selection, page, flags and player all
 * live in Screen.
 */
public final class MenuScreen
extends Screen
implements Renderable {
    /**
     * Entry order fixes the action: paint's selectPressed switch in state 4 maps indices 0 to 3 to
     * these entries, and the down key clamps at the last index.
     */
    private String[] gameMenuItems = new String[]{"Continue", "New Game", "Main Menu", "Exit"};
    /**
     * Index i here is the same i that handleKey's select switch in state 2 acts on (0 to 5), and
     * the down key in state 2 wraps from 5 back to 0, so that bound assumes these six entries.
     */
    private String[] mainMenuItems = new String[]{"NEW MAKEUP", "INSTRUCTIONS", "MY MAKEUP", "POPULAR MAKEUP", "ABOUT SAMPLESOFT", "EXIT"};
    /**
     * Labels for state 198. paint reads this array without a null check, so it must be set before
     * state 198 is painted; the down key there stops at index 1.
     */
    public String[] menuItems;
    /**
     * Thirty-five lines paged six at a time in state 22, which gives six pages with five lines on
     * the last.
     */
    private String[] instructionsText = new String[]{"Use your mobile ", "keypad (1,2,3,4,6,", "7,8,9) to control", " your cursor and", " press 5 to apply", " make up", "Apply Makeup: Press", " '0' to activate ", "the makeup menu and", " choose from the ", "items and colours", " available. ", "Save your creation:", "Once you are ready,", "click on 'save',", "give your creation", "a name and you have", "the choice to either", "submit it for ", "others to view or", "save to your folder.", "Send to Friend: ", "From the menu, you", "have the option to", "send your design", "to a friend by MMS.", "Vote for popular", "designs: Click", "on popular designs", "and vote for other", "designs too. View ", "your own submitted ", "designs and see the", "votes that you have", "received.",};
    private String[] funFactText = new String[]{"Did you know that Fugu", "is a fatal delicacy?", "Now experience the", "same heart pounding ", "yet deliciously ", "prepared menu", "of games @", "www.samplesoft.example.", "What r u waiting for?", "Get Hooked!",};

    /**
     * Called from Screen.start before running is set. A loop count of -1 makes the MIDI repeat
     * until stopped; the player is not started here, and the star key in state 110 starts it. On
     * IOException or MediaException the trace is printed and player keeps whatever it held before,
     * possibly null, which is why other methods check it for null.
     */
    public final void loadResources() {
        try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/bg.mid"), "audio/midi");
            this.player.prefetch();
            this.player.realize();
            this.player.setLoopCount(-1);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
        System.out.println("screen loading....");
    }

    /**
     * Called from Screen.stop. Clearing the four static references lets their images be collected
     * when System.gc runs; select in state 1 is the place in this class that loads them again.
     */
    public final void releaseImages() {
        ButtonImages.background = null;
        ButtonImages.selectedButton = null;
        ButtonImages.selectedButtonGlow = null;
        ButtonImages.button = null;
        System.gc();
    }

    // Digit, '*' and '#' keys arrive as their character codes, arrows, fire and soft keys as negative codes.
    public final void handleKey(int keyCode) {
        // Each nested default tests the next key group, and a key that matches no group reaches
        // the innermost check and returns with no effect. Within a group the state tests are
        // separate ifs rather than else-ifs. Because setState only writes pendingState, state
        // stays the same through the chain, so at most one block runs per press.
        switch (keyCode) {
            // Key 0 is consumed with no action.
            case Canvas.KEY_NUM0: {
                return;
            }
            default: {
                switch (keyCode) {
                    // Down moves the selection according to the current state, and page goes up by
                    // one whatever the state. drawPagedText clamps page on the next paint, so
                    // pressing down past the last page leaves the last page showing.
                    case -2: 
                    case Canvas.KEY_NUM8: {
                        if (this.state == 198) {
                            // Clamps at 1, so state 198 offers indices 0 and 1: from 0 it goes to
                            // 1, and from 1 it stays at 1.
                            this.selectedIndex = this.selectedIndex + 1 >= 1 ? 1 : this.selectedIndex + 1;
                        }
                        if (this.state == 2) {
                            // Wraps: from 5 it returns to 0, otherwise it adds one.
                            this.selectedIndex = this.selectedIndex < 5 ? this.selectedIndex + 1 : 0;
                        }
                        if (this.state == 4) {
                            // Clamps at gameMenuItems.length - 1, which is 3.
                            this.selectedIndex = this.selectedIndex < this.gameMenuItems.length - 1 ? this.selectedIndex + 1 : this.gameMenuItems.length - 1;
                        }
                        this.page = this.page + 1;
                        return;
                    }
                    default: {
                        switch (keyCode) {
                            // The left and 4 keys do nothing on these screens.
                            case -3: 
                            case Canvas.KEY_NUM4: {
                                return;
                            }
                            default: {
                                switch (keyCode) {
                                    // Up clamps at 0 in every state it handles, then turns the
                                    // page back by one. page can reach 0 or below here, and
                                    // drawPagedText raises it to 1.
                                    case -1: 
                                    case Canvas.KEY_NUM2: {
                                        if (this.state == 198) {
                                            this.selectedIndex = this.selectedIndex - 1 <= 0 ? 0 : this.selectedIndex - 1;
                                        }
                                        if (this.state == 2 || this.state == 4 || this.state == 40 || this.state == 50) {
                                            this.selectedIndex = this.selectedIndex > 0 ? this.selectedIndex - 1 : 0;
                                        }
                                        if (this.state == 7) {
                                            this.selectedIndex = this.selectedIndex > 0 ? this.selectedIndex - 1 : 0;
                                        }
                                        this.page = this.page - 1;
                                        return;
                                    }
                                    default: {
                                        switch (keyCode) {
                                            // The right and 6 keys do nothing.
                                            case -4: 
                                            case Canvas.KEY_NUM6: {
                                                return;
                                            }
                                            default: {
                                                switch (keyCode) {
                                                    // Select, from fire or 5; each branch below tests a
                                                    // different state.
                                                    case -5: 
                                                    case Canvas.KEY_NUM5: {
                                                        // The game menu's action is not taken here; paint
                                                        // reads selectPressed on its next call and runs the
                                                        // action there.
                                                        if (this.state == 4) {
                                                            this.selectPressed = true;
                                                        }
                                                        // On the text and score screens select acts as back:
                                                        // paint for 22, 24 and 26 sees backPressed and
                                                        // requests state 2.
                                                        if (this.state == 26 || this.state == 22 || this.state == 24 || this.state == 7) {
                                                            this.backPressed = true;
                                                            this.needsRefresh = true;
                                                        }
                                                        // Requests the hand-off to the makeup canvas.
                                                        if (this.state == 97) {
                                                            this.setState(98);
                                                        }
                                                        if (this.state == 2) {
                                                            // Indices follow mainMenuItems order.
                                                            switch (this.selectedIndex) {
                                                                case 0: {
                                                                    // Opens the two-choice submenu with its first entry
                                                                    // highlighted.
                                                                    this.setState(198);
                                                                    this.selectedIndex = 0;
                                                                    break;
                                                                }
                                                                case 1: {
                                                                    this.setState(22);
                                                                    // page 0 is raised to 1 by drawPagedText, so the
                                                                    // text opens on its first page.
                                                                    this.page = 0;
                                                                    this.needsRefresh = true;
                                                                    break;
                                                                }
                                                                case 2: {
                                                                    // Closes every overlay flag on the makeup canvas and
                                                                    // sets its screenState to 2 before the hand-off
                                                                    // through state 98.
                                                                    Engine.makeupCanvas.menuOpen = false;
                                                                    Engine.makeupCanvas.popupOpen = false;
                                                                    Engine.makeupCanvas.menuItemsOpen = false;
                                                                    Engine.makeupCanvas.screenState = 2;
                                                                    this.setState(98);
                                                                    break;
                                                                }
                                                                case 3: {
                                                                    // Sets up the makeup canvas for a pending request.
                                                                    // The menu flag is set, a ScoreRequest is built with
                                                                    // the URL given and not kept, the message flag is
                                                                    // raised, and rankMode is reset to 0 before the
                                                                    // hand-off.
                                                                    Engine.makeupCanvas.menuOpen = true;
                                                                    Engine.makeupCanvas.popupOpen = false;
                                                                    Engine.makeupCanvas.menuItemsOpen = false;
                                                                    Engine.makeupCanvas.requestPending = true;
                                                                    new ScoreRequest("http://samplesoft.example/rdscore/getscore.asp");
                                                                    Engine.makeupCanvas.showMessage = true;
                                                                    MakeupCanvas.rankMode = 0;
                                                                    this.setState(98);
                                                                    break;
                                                                }
                                                                case 4: {
                                                                    // Shows funFactText, which starts on page 1 after
                                                                    // clamping.
                                                                    this.setState(26);
                                                                    this.page = 0;
                                                                    break;
                                                                }
                                                                case 5: {
                                                                    // Calls notifyDestroyed on Engine.instance, then
                                                                    // closes the player if one exists.
                                                                    Engine.instance.notifyDestroyed();
                                                                    if (this.player != null) {
                                                                        this.player.close();
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // Leaving the state-1 screen stops the music, closes
                                                        // and drops the player, and requests state 2. The
                                                        // splash and loading images are released and
                                                        // collected before the four menu images are loaded,
                                                        // so these fields never hold both sets at once.
                                                        if (this.state == 1) {
                                                            this.stopMusic();
                                                            if (this.player != null) {
                                                                this.player.close();
                                                                this.player = null;
                                                            }
                                                            this.setState(2);
                                                            ButtonImages.loadingImage = null;
                                                            ButtonImages.splashImage = null;
                                                            System.gc();
                                                            ButtonImages.background = ImageLoader.load("/menu.png");
                                                            ButtonImages.selectedButton = ImageLoader.load("/btn0.png");
                                                            ButtonImages.selectedButtonGlow = ImageLoader.load("/btn1.png");
                                                            ButtonImages.button = ImageLoader.load("/btn2.png");
                                                            System.gc();
                                                        }
                                                        // Only state 198 goes on. When Engine.playCanvas
                                                        // reports ready, index 0 sets mode 1, starts
                                                        // AudioPlayer and shows playCanvas; index 1 stops
                                                        // AudioPlayer and falls through to the restart
                                                        // below; any other index returns. When playCanvas is
                                                        // not ready, every index takes the restart.
                                                        if (this.state != 198) return;
                                                        if (Engine.playCanvas.ready) {
                                                            if (this.selectedIndex == 0) {
                                                                MakeupCanvas.mode = 1;
                                                                AudioPlayer.play();
                                                                Engine.display.setCurrent(Engine.playCanvas);
                                                                return;
                                                            }
                                                            if (this.selectedIndex != 1) return;
                                                            AudioPlayer.stop();
                                                        }
                                                        // Restart path: mode 0, then makeupCanvas.start,
                                                        // then the hand-off state 98.
                                                        MakeupCanvas.mode = 0;
                                                        Engine.makeupCanvas.start();
                                                        this.setState(98);
                                                        return;
                                                    }
                                                    default: {
                                                        switch (keyCode) {
                                                            // Left soft key or star.
                                                            case -6: 
                                                            case Canvas.KEY_STAR: {
                                                                // Builds a new DesignStore on tab 0 each time and
                                                                // shows it in place of the current displayable.
                                                                if (this.state == 13) {
                                                                    Engine.instance.designStore = new DesignStore();
                                                                    Engine.instance.designStore.selectedTab = 0;
                                                                    Engine.display.setCurrent(Engine.instance.designStore);
                                                                }
                                                                // In state 110 the background player is started if
                                                                // one exists. state is then written directly to 1,
                                                                // bypassing setState, so the state-1 screen appears
                                                                // on the next paint.
                                                                if (this.state != 110) return;
                                                                try {
                                                                    if (this.player != null) {
                                                                        this.player.start();
                                                                    }
                                                                }
                                                                catch (MediaException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                this.state = 1;
                                                                return;
                                                            }
                                                            default: {
                                                                // Only the right soft key or pound gets past this
                                                                // test; any other key is ignored.
                                                                if (keyCode != -7 && keyCode != Canvas.KEY_POUND) return;
                                                                // Back from state 5 to the main menu.
                                                                if (this.state == 5) {
                                                                    this.setState(2);
                                                                    this.needsRefresh = true;
                                                                }
                                                                // Back on the text and score screens; unlike select,
                                                                // this does not set needsRefresh.
                                                                if (this.state == 26 || this.state == 22 || this.state == 24 || this.state == 7) {
                                                                    this.backPressed = true;
                                                                }
                                                                // Leaving state 13 refreshes the design store before
                                                                // the main menu is requested.
                                                                if (this.state == 13) {
                                                                    Engine.instance.designStore.refresh();
                                                                    this.setState(2);
                                                                }
                                                                // State 110 stops the music, leaves the player open,
                                                                // and writes state 1 directly.
                                                                if (this.state != 110) return;
                                                                this.stopMusic();
                                                                this.state = 1;
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called once per frame. Besides drawing, it advances the loading bar and runs the deferred
     * actions for selectPressed and backPressed, so those take effect only when a frame is
     * painted.
     */
    public final void paint(Graphics graphics) {
        // The clip covers 128 by 190, and the band from y 160 down is cleared to black every
        // frame, beneath whatever the state draws.
        graphics.setClip(0, 0, 128, 190);
        graphics.setColor(0);
        graphics.fillRect(0, 160, 128, 190);
        // frameCount cycles from 0 to 2000: the frame after it reaches 2000 resets it to 0.
        if (this.frameCount < 2000) {
            ++this.frameCount;
        } else {
            this.frameCount = 0;
        }
        // States with no case here, and states 5, 13 and 97, draw nothing beyond the black band.
        switch (this.state) {
            case 0: {
                // loading screen with progress bar
                graphics.setColor(16777215);
                // Draws a white background, the splash centred at (64, 80) with anchor 3 (HCENTER
                // | VCENTER), and a black outline 106 wide at x 10.
                graphics.fillRect(0, 0, 128, 190);
                graphics.drawImage(ButtonImages.splashImage, 64, 80, 3);
                graphics.setColor(0);
                graphics.drawRect(10, 140, 106, 8);
                graphics.setColor(16711680);
                // The red bar grows by 5 px per step of progress. At progress 21 its width is 105,
                // which fills the outline's interior from x 11 to 115.
                graphics.fillRect(11, 141, this.progress * 5, 7);
                // Frames with progress 0 to 20 increment it. The frame that draws progress 21 sets
                // state 1 directly and resets progress to 0.
                if (this.progress <= 20) {
                    ++this.progress;
                    return;
                }
                this.state = 1;
                this.progress = 0;
                return;
            }
            case 1: {
                // The splash is dropped the first time state 1 is painted, since only state 0
                // draws it.
                if (ButtonImages.splashImage != null) {
                    ButtonImages.splashImage = null;
                    System.gc();
                }
                graphics.drawImage(ButtonImages.loadingImage, 64, 80, 3);
                return;
            }
            case 2: {
                if (ButtonImages.loadingImage != null) {
                    ButtonImages.loadingImage = null;
                    System.gc();
                }
                graphics.drawImage(ButtonImages.background, 64, 80, 3);
                // Button i is centred at y 53 + 18i (118 + 18i - 65), with its label at y 50 +
                // 18i, so the six buttons run from y 53 to 143. The selected entry draws the
                // selected button and its glow in place of the plain button.
                for (int i = 0; i < this.mainMenuItems.length; ++i) {
                    Engine.textRenderer.setStyle(1);
                    if (this.selectedIndex == i) {
                        graphics.drawImage(ButtonImages.selectedButton, 64, 118 + i * 18 - 65, 3);
                        graphics.drawImage(ButtonImages.selectedButtonGlow, 64, 118 + i * 18 - 65, 3);
                        Engine.textRenderer.drawString(graphics, this.mainMenuItems[i], 64, 115 + i * 18 - 65, 17);
                    } else {
                        graphics.drawImage(ButtonImages.button, 64, 118 + i * 18 - 65, 3);
                        Engine.textRenderer.drawString(graphics, this.mainMenuItems[i], 64, 115 + i * 18 - 65, 17);
                    }
                }
                return;
            }
            case 4: {
                graphics.drawImage(ButtonImages.background, 0, 0, 20);
                // The selected entry uses style 0 at (18, 108 + 20i), 2 px left of and above the
                // other entries, which use style 2 at (20, 110 + 20i).
                for (int i = 0; i < this.gameMenuItems.length; ++i) {
                    if (i == this.selectedIndex) {
                        Engine.textRenderer.setStyle(0);
                        Engine.textRenderer.drawString(graphics, this.gameMenuItems[i], 18, 108 + i * 20, 20);
                    } else {
                        Engine.textRenderer.setStyle(2);
                        Engine.textRenderer.drawString(graphics, this.gameMenuItems[i], 20, 110 + i * 20, 20);
                    }
                }
                // Runs the game-menu action requested by select, then clears the flag so the
                // action runs once per press. Index 0 shows the makeup canvas, 1 requests the
                // hand-off state 98, 2 requests the main menu with frameDelay 999 and scrollOffset
                // 0, and 3 calls notifyDestroyed.
                if (this.selectPressed) {
                    switch (this.selectedIndex) {
                        case 0: {
                            DisplaySwitcher.show(Engine.makeupCanvas, false, true, true);
                            break;
                        }
                        case 1: {
                            this.setState(98);
                            break;
                        }
                        case 2: {
                            this.pendingState = 2;
                            this.needsRefresh = true;
                            this.frameDelay = 999;
                            this.scrollOffset = 0;
                            break;
                        }
                        case 3: {
                            Engine.instance.notifyDestroyed();
                            break;
                        }
                    }
                    this.selectPressed = false;
                    return;
                }
                break;
            }
            case 5: {
                return;
            }
            case 13: {
                return;
            }
            case 22: {
                graphics.drawImage(ButtonImages.background, 0, 0, 20);
                // Draws six lines a page, 13 px apart from y 50 and centred on x 64. A black strip
                // then covers y 145 to 160 for the BACK label.
                this.drawPagedText(graphics, this.instructionsText, 64, 50, 6, 13);
                graphics.setColor(0);
                graphics.fillRect(0, 145, 128, 15);
                Engine.textRenderer.setStyle(2);
                Engine.textRenderer.drawString(graphics, "BACK(#)", 123, 155, 40);
                // A back request from handleKey is acted on here and cleared, so it returns to the
                // main menu once per press.
                if (this.backPressed) {
                    this.setState(2);
                    this.backPressed = false;
                    return;
                }
                break;
            }
            case 24: {
                // The score table narrows the clip to the top 160 px, so the black band below y
                // 160 drawn earlier is not touched.
                graphics.setClip(0, 0, 128, 160);
                graphics.drawImage(ButtonImages.background, 0, 0, 20);
                graphics.setColor(16777215);
                // Draws a white outline from (26, 87), a black header strip at y 88, and 18 px
                // rows alternating 0x3E3E3E at y 106, 142, 178 with 0x2A2A2A at y 124, 160, 196.
                // Only what falls inside the 128 by 160 clip shows.
                graphics.drawRect(26, 87, 185, 127);
                graphics.setColor(0);
                graphics.fillRect(27, 88, 184, 18);
                graphics.setColor(4079166);
                for (int i = 0; i < 3; ++i) {
                    graphics.fillRect(27, 86 + i * 18 * 2 + 20, 184, 18);
                }
                graphics.setColor(2763306);
                for (int i = 0; i < 3; ++i) {
                    graphics.fillRect(27, 104 + i * 18 * 2 + 20, 184, 18);
                }
                Engine.textRenderer.drawString(graphics, "TOP SCORE", 64, 70, 17);
                Engine.textRenderer.drawString(graphics, "Rank", 35, 96, 20);
                Engine.textRenderer.drawString(graphics, "Score", 110, 96, 20);
                graphics.setColor(16777215);
                // Three adjacent white lines at x 88 to 90 form a 3 px column divider.
                graphics.drawLine(89, 87, 89, 214);
                graphics.drawLine(90, 87, 90, 214);
                graphics.drawLine(88, 87, 88, 214);
                for (int i = 0; i < 5; ++i) {
                    String score;
                    // A zero score is shown as "---", so an empty slot and a score of 0 look the
                    // same.
                    if (this.scores[i] == 0) {
                        score = "---";
                    } else {
                        score = String.valueOf(this.scores[i]);
                    }
                    // Rank i + 1 and its score share the row at y 110 + 18i.
                    Engine.textRenderer.drawString(graphics, "" + (i + 1), 42, 110 + i * 18, 20);
                    Engine.textRenderer.drawString(graphics, score, 113, 110 + i * 18, 20);
                }
                graphics.setColor(0);
                // A black band clears y 130 to 160 for the BACK label, over anything drawn there
                // earlier.
                graphics.fillRect(0, 130, 128, 30);
                Engine.textRenderer.setStyle(2);
                Engine.textRenderer.drawString(graphics, "BACK(#)", 123, 155, 40);
                if (this.backPressed) {
                    this.setState(2);
                    this.backPressed = false;
                    return;
                }
                break;
            }
            case 26: {
                graphics.drawImage(ButtonImages.background, 0, 0, 20);
                // Same layout as state 22, but with funFactText.
                this.drawPagedText(graphics, this.funFactText, 64, 50, 6, 13);
                graphics.setColor(0);
                graphics.fillRect(0, 145, 128, 15);
                Engine.textRenderer.setStyle(2);
                Engine.textRenderer.drawString(graphics, "BACK(#)", 123, 155, 40);
                if (this.backPressed) {
                    this.setState(2);
                    this.backPressed = false;
                    return;
                }
                break;
            }
            case 97: {
                return;
            }
            case 98: {
                // Hands the display to the makeup canvas on every frame painted while the state is
                // 98.
                DisplaySwitcher.show(Engine.makeupCanvas, false, true, true);
                break;
            }
            case 110: {
                // Moves straight to state 1 by writing state directly, as the key handlers do, so
                // this state draws nothing itself.
                this.state = 1;
                return;
            }
            case 198: {
                if (ButtonImages.loadingImage != null) {
                    ButtonImages.loadingImage = null;
                    System.gc();
                }
                graphics.drawImage(ButtonImages.background, 64, 80, 3);
                // Draws menuItems with the main-menu layout shifted 25 px lower: button i is
                // centred at y 78 + 18i and its label sits at 75 + 18i.
                for (int i = 0; i < this.menuItems.length; ++i) {
                    Engine.textRenderer.setStyle(1);
                    if (this.selectedIndex == i) {
                        graphics.drawImage(ButtonImages.selectedButton, 64, 118 + i * 18 - 40, 3);
                        graphics.drawImage(ButtonImages.selectedButtonGlow, 64, 118 + i * 18 - 40, 3);
                        Engine.textRenderer.drawString(graphics, this.menuItems[i], 64, 115 + i * 18 - 40, 17);
                    } else {
                        graphics.drawImage(ButtonImages.button, 64, 118 + i * 18 - 40, 3);
                        Engine.textRenderer.drawString(graphics, this.menuItems[i], 64, 115 + i * 18 - 40, 17);
                    }
                }
                return;
            }
        }
    }

    /**
     * Key releases are ignored.
     */
    public final void handleKeyRelease(int keyCode) {
    }
}
