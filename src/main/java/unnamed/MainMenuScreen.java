/*
 * Runs the app's menu flow on one canvas: a splash progress bar, a loading screen, the top menu,
 * instructions, about, top scores, an options screen and an in-game menu. handleKey mostly changes
 * the inherited state and selectedIndex or raises the backPressed and selectPressed flags, while
 * paint both draws the current screen and finishes flagged moves, so a key's effect shows on the
 * next frame. Shared menu images live in static ButtonImages fields; they are loaded when leaving
 * the loading screen and dropped by releaseImages. Leaving for the editor or play screens goes
 * through other canvases held by Engine.
 */
package unnamed;

import engine.Engine;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * Menu canvas driven by the inherited screen code. handleKey acts per screen, and paint
 * draws per screen and also carries out actions flagged by keys. Screens: 0 splash, 1 loading, 2
 * top menu, 4 main menu, 22 instructions, 24 top scores, 26 about, 98 hand-off to DisplaySwitcher,
 * 110 back to loading, 198 options.
 */
public final class MainMenuScreen extends Screen implements Renderable {
    /**
     * Order matters: paint's screen 4 switch reads index 0 as show the makeup canvas, 1 as screen
     * 98, 2 as back to the top menu and 3 as exit.
     */
    private String [] mainMenuItems = { "Continue", "New Game","Main Menu", "Exit" } ;
    /**
     * Six entries to match handleKey's screen 2 switch (0 options, 1 instructions, 2 my designs, 3
     * popular, 4 about, 5 exit) and the down key, which wraps after index 5.
     */
    private String [] topMenuItems = { "NEW MAKEUP", "INSTRUCTIONS","MY MAKEUP", "POPULAR MAKEUP", "ABOUT BRIGHTLEAF", "EXIT" };

    /**
     * Labels for screen 198; not set in this class, so it must be filled before that screen
     * paints. handleKey only ever selects index 0 or 1 here.
     */
    public String [] options;
    
    /**
     * Drawn on screen 22 through drawPagedText, which pages by the inherited page counter; set to
     * null along with aboutLines when the top menu's first item is chosen.
     */
    private String [] instructionLines = {
        "Use your mobile ", 
        "keypad (1,2,3,4,6,", 
        "7,8,9) to control",
       " your cursor and",
       " press 5 to apply",
       " make up",
       "Apply Makeup: Press",
       " '0' to activate ",
       "the makeup menu and",
       " choose from the ",
       "items and colours",
       " available. ",
       "Save your creation:",
       "Once you are ready,",
       "click on 'save',",
       "give your creation",
       "a name and you have",
       "the choice to either",
       "submit it for ",
       "others to view or",
       "save to your folder.",
    "Send to Friend: ",
    "From the menu, you",
    "have the option to",
    "send your design",
    "to a friend by MMS.",
    "Vote for popular",
    "designs: Click",
    "on popular designs",
    "and vote for other",
    "designs too. View ",
    "your own submitted ",
    "designs and see the",
    "votes that you have",
    "received."
    }; 
    
    private String [] aboutLines= {
    "Did you know that Fugu",
    "is a fatal delicacy?",
    "Now experience the",
    "same heart pounding ",
    "yet deliciously ",
    "prepared menu",
    "of games @",
    "www.brightleaf.example.",
    "What r u waiting for?",
    "Get Hooked!"
    };

    /**
     * Static, so the exit sequence from either menu shares them; once isEndInstanceRunning is
     * true, a further exit request returns at once without building a new table.
     */
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isEndInstanceRunning;

    /**
     * Builds a looping background MIDI player from /bg.mid. setLoopCount(-1) loops without end and
     * has to come before start, which happens on the star key of screen 110. If createPlayer
     * fails, the stack trace is printed and player keeps its earlier value; later code checks it
     * for null before use.
     */
    public final void loadResources() {
        try {
            player =
                    Manager.createPlayer(
                    this.getClass().getResourceAsStream( "/bg.mid" ),
                    "audio/midi"
                    );
            // TODO: getResourceAsStream() will return null if the resource cannot be found or cannot be read
            player.prefetch();
            player.realize();
            player.setLoopCount( -1 );
        } catch ( IOException ex ) {
            ex.printStackTrace();
            // TODO: Manager.createPlayer() throws IOException if the content type is unknown, or there is a problem while reading the data
        } catch ( MediaException ex ) {
            ex.printStackTrace();
            // TODO: Manager.createPlayer() throws MediaException if no suitable Player can be created
        }
        System.out.println("screen loading....");
    }
    /**
     * free memory which is allocated to graphics images
     * 
     */
    public final void releaseImages() {
        ButtonImages.background=null;
        ButtonImages.selectedButton=null;
        ButtonImages.selectedButtonGlow=null;
        ButtonImages.button=null;
        System.gc();
    }
    
    
    /**
     * The state tests inside each key case are separate ifs, not else-ifs, so a later test sees
     * the state an earlier block left. Left, right and 0 keys do nothing.
     */
    public final void handleKey(int key)
    {
        switch ( key ) {
            case Canvas.KEY_STAR:
            case -6: {
                // Screen 110 leaves for the loading screen 1 on either soft key: star (or code -6)
                // starts the music first, # (or -7) stops it.
                if(state==110){
                    try {
                        if ( player != null ) {
                            player.start();
                            // TODO: start() may throw MediaException if the Player cannot start
                        }
                    } catch ( MediaException ex ) {
                        ex.printStackTrace();
                    }
                    
                    state=1;
                }                
                
                // Builds a fresh design store each time, opens it on tab 0 and makes it current.
                if(state==13){
                    Engine.instance.designStore=new DesignStore();
                    Engine.instance.designStore.selectedTab=0;
                    Engine.display.setCurrent(Engine.instance.designStore);
                }
            }break;
            case Canvas.KEY_POUND:
            case -7: {
                // For 22, 24, 26 and 7, back only raises a flag. paint switches to screen 2
                // on its next frame and clears the flag.
                if(state==5){
                    setState(2);
                    needsRefresh=true;
                }
                if(state==22||state==26||state==24||state==7){
                    backPressed=true;
                }
                // Back from 13 reuses the existing designStore, so it must already have been
                // built, as the star branch above does.
                if(state==13){
                    Engine.instance.designStore.refresh();
                    setState(2);
                }
                if(state==110){
                    stopMusic();
                    state=1;
                    return;
                }
            }
            break;
                case Canvas.KEY_NUM2:
            case -1: {
                // Up stops at 0 rather than wrapping, here and on screens 7 and 198.
                if(state==2||state==4||state==40||state==50){
                    selectedIndex=selectedIndex>0?selectedIndex-1:0;
                }
                if(state == 7){
                    selectedIndex=selectedIndex>0?selectedIndex-1:0;
                }
                if(state==198){
                    selectedIndex=selectedIndex-1<=0?0:selectedIndex-1;
                }
                // page moves on every screen, not only the scrolling ones.
                page--;
            } 
                
                break;
            case Canvas.KEY_NUM4:
            case -3: {
            } break;
            case Canvas.KEY_NUM6:
            case -4: {
            } break;
            case Canvas.KEY_NUM8:
            case -2: {
                // Down on the top menu wraps: from 5 (exit) back to 0.
                if(state==2){
                    selectedIndex=selectedIndex<(5)?selectedIndex+1:0;
                }
                if(state==4){
                    // Stops at the last item, 3.
                    selectedIndex=selectedIndex<(mainMenuItems.length-1)?selectedIndex+1:mainMenuItems.length-1;
                }
                if(state == 198){
                    // selectedIndex is at least 0, so selectedIndex+1 >= 1 always holds and this
                    // sets 1; with up clamping to 0, only indexes 0 and 1 are reachable.
                    selectedIndex=selectedIndex+1>=1?1:selectedIndex+1;
                }
                page++;
            } break;
           
            case Canvas.KEY_NUM0: {
            }
            break;
            case Canvas.KEY_NUM5:
            case -5: {
                if(state==4){
                    // Only flags the choice. The matching action runs in paint case 4.
                    selectPressed=true;
                }
                if(state==26||state==22||state==24||state==7){
                    backPressed=true;
                    needsRefresh=true;
                }
                // Screen 97 draws nothing itself; select moves to 98, whose paint hands over to
                // the makeup canvas.
                if(state==97){ //play game
                    setState(98);
                }
                if(state==2){//first state
                switch (selectedIndex){

                    case 0: //play game
 							// Options screen: selection reset to 0, and both text arrays dropped.
 							setState(198 );
                            selectedIndex=0;
                            instructionLines=null;
                            aboutLines=null;
                               break;    	
                 
                    case 1://instructions
                            setState(22);
                            page=0;
                            needsRefresh=true;
                            break;
                    
                    case 5: //exit
                    {
                        // Exit: the guard flag is set before the table is built, so repeated
                        // presses return early. showAtEnd is called on a new manager built from
                        // this table and the engine MIDlet, and the return skips the remaining
                        // state tests.
                        vservMidlet =Engine.instance;
                        //showAtEnd
                        if(isEndInstanceRunning)
                            return;
                        isEndInstanceRunning = true;
                        configHashTable = new Hashtable();
                        configHashTable.put("staticAdOnlyOnFailure", "false");
                        configHashTable.put("zoneId", "YOUR_ZONE_ID");
                        configHashTable.put("viewMandatory", "true");
                        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                        configHashTable.put("staticAdPosition", "0");
                        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                        configHashTable.put("showAds", "true");
                        new VservManager(vservMidlet, configHashTable).showAtEnd();
                    }                            
                            return;
                    
                    case 2://my designs
                            // My designs: menus shut, list screen 2. Both lists open over the
                            // editor's Done page, where the soft keys act on the list.
                            Engine.makeupCanvas.start();
                            Engine.makeupCanvas.page = 2;
                            Engine.makeupCanvas.menuOpen = false;
                            Engine.makeupCanvas.popupOpen = false;
                            Engine.makeupCanvas.menuItemsOpen = false;
                            Engine.makeupCanvas.screenState = 2;
                            setState(98);
                            break;
                    
                    case 3: //popular designs
                            // Same set-up as my designs, except the editor menu is left open, a
                            // ScoreRequest is created with requestPending and showMessage set, and
                            // rankMode is reset to 0.
                            Engine.makeupCanvas.start();
                            Engine.makeupCanvas.page = 2;
                            Engine.makeupCanvas.menuOpen = true;
                            Engine.makeupCanvas.popupOpen = false;
                            Engine.makeupCanvas.menuItemsOpen = false;
                            Engine.makeupCanvas.requestPending = true;
                            new ScoreRequest("http://scores.example/rdscore/getscore.asp");
                            Engine.makeupCanvas.showMessage = true;
                            MakeupCanvas.rankMode = 0;
                            setState(98);
                            break;
                    
                    case 4:	//about
                            setState(26);
                            page=0;
                            break;
                    
                }
               
                }
                // Leaving the loading screen: the music is stopped and the player closed and
                // dropped, so playing again needs a new player from loadResources.
                if(state==1){//stop music player
                    stopMusic();                    
                    if ( player != null ) {
                    player.close();
                    player = null;
                    }
                    setState(2);
                    
                    // The splash and loading images are dropped and collected before the four menu
                    // images are loaded, so both sets are not held at once.
                    ButtonImages.loadingImage=null;
                    ButtonImages.splashImage=null;
                    System.gc();
                    
                    
                    ButtonImages.background=ImageLoader.load("/menu.png");
					ButtonImages.selectedButton=ImageLoader.load("/btn0.png");
					ButtonImages.selectedButtonGlow=ImageLoader.load("/btn1.png");
					ButtonImages.button=ImageLoader.load("/btn2.png");
                    System.gc();
                    
                }
                if(state==198){//show options
                    // With the play canvas ready, index 0 sets mode 1, starts audio and shows the
                    // play canvas; index 1 stops audio and falls through to the editor; any other
                    // index does nothing. When it is not ready, any index opens the editor in mode
                    // 0 through screen 98.
                    if(Engine.playCanvas.ready){
                        if(selectedIndex==0){
                            MakeupCanvas.mode=1;
                            AudioPlayer.play();
                            Engine.display.setCurrent(Engine.playCanvas);
                            return;
                            
                       }
                        if(selectedIndex!=1){
                            break;
                        }
                        AudioPlayer.stop();
                    }
                    
                    MakeupCanvas.mode=0;
                    Engine.makeupCanvas.start();
                    setState(98);                                        
                   }
            }
                     break; 
            }
    }
    
    public final void handleKeyRelease(int timePassedMs) {
    }
    
    public final void paint(Graphics g) {
        
        // Only a 128x190 area is used. The black fill covers the bottom band from y 160; its 190
        // height runs past the clip and is cut off there, and each screen draws over the rest.
        g.setClip(0,0,128,190);
        g.setColor(0x00,0x00,0x00);   
        g.fillRect(0, 160, 128, 190);
        // frameCount counts 0..2000, then starts again at 0.
        if(frameCount<2000){
            frameCount++;
        }else{frameCount=0;}
        
        switch(state){
                        case 97:
                            break;
                        
                        case 0:{
                            
                            // Splash: white background, image centred (anchor 3 is
                            // HCENTER|VCENTER), then a bar outline at y 140.
                            g.setColor(0x00ffffff);
                            g.fillRect(0, 0, 128, 190);
                            g.drawImage(ButtonImages.splashImage,64,80,3);
                            g.setColor(0x00,0x00,0x00);
                            g.drawRect(10,140,106,8);
                            g.setColor(0xff0000);
                            // progress climbs while it is 20 or less, so the widest bar is
                            // 21*5 = 105 px. Starting at x 11, it ends at 116, the outline's right
                            // edge, and the next frame moves to screen 1.
                            g.fillRect(11,141,progress*5,7);
                            if(progress<=20){
                                
                                progress++;
                            } 
                            else{
                                
                                state=1;progress=0;
                            }
                        
                            break;
                        }
                        case 1:{//loading screen
                        {if(ButtonImages.splashImage!=null){
                        ButtonImages.splashImage=null;
                        System.gc();
                    }
                         g.drawImage(ButtonImages.loadingImage,64,80,3);
                        
                        break;
                    }
                    
                }
                   case 2:{//top menu
                        {
                        if(ButtonImages.loadingImage!=null){
                            ButtonImages.loadingImage=null;
                        System.gc();
                    }
                                 
                
                         // Buttons are centred at y 53 + 18*i, from 53 for NEW MAKEUP down to 143
                         // for EXIT; labels use anchor 17 (TOP|HCENTER) 3 px higher, and the
                         // selected button gets the glow image drawn over it.
                         g.drawImage(ButtonImages.background,64,80,3);
                        //draw  menu
                        for(int i=0; i<topMenuItems.length;i++){
                            Engine.textRenderer.setStyle(1);
                            if(selectedIndex==i){
                                g.drawImage(ButtonImages.selectedButton,64,118+ i*18-65,3);
                                g.drawImage(ButtonImages.selectedButtonGlow,64,118+ i*18-65,3);
                                Engine.textRenderer.drawString(g,topMenuItems[i],64,115+ i*18-65,17); 
                    }else{
                                g.drawImage(ButtonImages.button,64,118+ i*18-65,3);
                                Engine.textRenderer.drawString(g,topMenuItems[i],64,115+ i*18-65,17); 
                            }
                       }
                        
                        
                     
                        break;
                    }
                    
                }
                case 22:{//instructions
                    {
                     
                        // Anchor 20 is TOP|LEFT, so the background is placed from the corner here
                        // rather than centred as on the top menu.
                        g.drawImage(ButtonImages.background,0,0,20);
                        //draw  menu
                        drawPagedText(g,instructionLines,64,50,6,13);
                        
                        g.setColor(0x00,0x00,0x00);
                        // Black strip from y 145 to 160 behind the BACK(#) label, which anchor 40
                        // (BOTTOM|RIGHT) pins at x 123, y 155.
                        g.fillRect(0, 145, 128, 15);
                        Engine.textRenderer.setStyle(2);
                        Engine.textRenderer.drawString(g,"BACK(#)",123,155,40); 
                        // Back flagged by handleKey is acted on here, after the page is drawn.
                        if(backPressed){
                            setState(2);backPressed=false;
                    }
                        
                        
                     
                        break;
                    }
                    
                }
                    case 4:{//main menu
                        {
                        
                         g.drawImage(ButtonImages.background,0,0,20);
                        //draw  menu
                        for(int i=0; i<mainMenuItems.length;i++){
                            // The selected item uses style 0 and sits 2 px left and up from the
                            // others (18,108 against 20,110); rows are 20 px apart.
                            if(i==selectedIndex){
                                Engine.textRenderer.setStyle(0);
                                Engine.textRenderer.drawString(g,mainMenuItems[i],18,108+ i*20,20); 
                            }else{
                                Engine.textRenderer.setStyle(2);
                                Engine.textRenderer.drawString(g,mainMenuItems[i],20,110+ i*20,20); 
                            }
                       }
                    // Runs the choice flagged by select. selectPressed is cleared after cases 0 to
                    // 2; case 3 returns before reaching that line.
                    if(selectPressed){
                        switch (selectedIndex){                                                                                             
                        
                            case 0:
                                DisplaySwitcher.show(Engine.makeupCanvas, false, true, true );
                                break;

                            case 1:
                            	setState(98);
                            	break;
                              

                            case 2:
                                // The move to screen 2 is left to the inherited fields pendingState,
                                // needsRefresh, frameDelay and scrollOffset.
                                pendingState=2;
                                needsRefresh=true;
                                frameDelay=999;
                                scrollOffset=0;
                                
                                break;

                            	case 3:
	                                    // Same exit sequence as top menu item 5, sharing the
	                                    // static guard.
	                                    vservMidlet =Engine.instance;
	                                    //showAtEnd
	                                    if(isEndInstanceRunning)
	                                        return;
	                                    isEndInstanceRunning = true;
	                                    configHashTable = new Hashtable();
	                                    configHashTable.put("staticAdOnlyOnFailure", "false");
	                                    configHashTable.put("zoneId", "YOUR_ZONE_ID");
	                                    configHashTable.put("viewMandatory", "true");
	                                    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
	                                    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
	                                    configHashTable.put("staticAdPosition", "0");
	                                    configHashTable.put("staticAdTemplate", "staticAd_end.txt");
	                                    configHashTable.put("showAds", "true");
	                                    new VservManager(vservMidlet, configHashTable).showAtEnd();
                            		return;
                        }
                        
                        selectPressed=false;
                        
                        }
                        break;
                    }
                    
                }
                // Screen 13 draws only the bottom black band; its keys are handled in handleKey.
                case 13:{
                {
                        break;
                    }
                    
                }
                 case 24:{//top scores
                    {
                     
                        // The clip shrinks to y 160 for this screen, cutting off the bottom of the
                        // table box, which runs from y 87 to 214.
                        g.setClip(0,0,128,160);
                         g.drawImage(ButtonImages.background,0,0,20);
                        g.setColor(0x00ffffff);
                        g.drawRect(26, 87, 185, 127);
                        g.setColor(0x00,0x00,0x00);
                        g.fillRect(27, 88, 184, 18);
                        g.setColor(0x3E3E3E);
                        // Alternating row bands: this loop fills y 106, 142 and 178, the next one
                        // y 124, 160 and 196, each 18 px tall.
                        for(int j=0;j<3;j++){
                            g.fillRect(27, 86+18*j*2+20, 184, 18);
                            
                        }
                        g.setColor(0x2A2A2A);
                        for(int j=0;j<3;j++){
                            g.fillRect(27, 104+18*j*2+20, 184, 18);
                            
                        }
                        
                        //score heading...
                        Engine.textRenderer.drawString(g,"TOP SCORE",64,70,17); 
                        Engine.textRenderer.drawString(g,"Rank",35,96,20); 
                        Engine.textRenderer.drawString(g,"Score",110,96,20);
                        
                        //line 
                        g.setColor(0xffffff);
                        g.drawLine(89, 87, 89, 214);
                        g.drawLine(90, 87, 90, 214);
                        g.drawLine(88, 87, 88, 214);
                        
                        
                        //check if the score array has any blank values
                        for ( int i = 0; i < 5; i++ ) {
                                  if(scores[i]==0){
                                   String str="---";
                               }else{
                                        String str=String.valueOf(scores[i]); 
                               }
                        }
                        // Five rows from the inherited scores array: ranks 1..5 at y 110 to 182,
                        // with a score of 0 shown as ---.
                        for ( int i = 0; i < 5; i++ ) {
                                        String str;
                                  if(scores[i]==0){
                                   str="---";
                               }else{
                                        str=String.valueOf(scores[i]); 
                               }
                                  Engine.textRenderer.drawString(g,String.valueOf(i+1),42,110+i*18,20);
                                  Engine.textRenderer.drawString(g,str,113,110+i*18,20);
                        }
                        
                        
                        
                        
                        g.setColor(0x00,0x00,0x00);
                        // The BACK strip here starts at y 130, higher than on screens 22 and 26.
                        g.fillRect(0, 130, 128, 30);
                        Engine.textRenderer.setStyle(2);
                        Engine.textRenderer.drawString(g,"BACK(#)",123,155,40); 
                        if(backPressed){
                            setState(2);backPressed=false;
                    }
                        
                        
                     
                        break;
                    }
                    
                }
                case 26:{//about screen
                {
                         g.drawImage(ButtonImages.background,0,0,20);
                        
                        drawPagedText(g,aboutLines,64,50,6,13);
                        
                        g.setColor(0x00,0x00,0x00);
                        g.fillRect(0, 145, 128, 15);
                        Engine.textRenderer.setStyle(2);
                        Engine.textRenderer.drawString(g,"BACK(#)",123,155,40); 
                        if(backPressed){
                            setState(2);backPressed=false;
                    }
                        
                     
                        break;
                    	}
                    
                	}
                
                    case 98:{
                        // Each frame spent on 98 calls DisplaySwitcher.show again for the makeup
                        // canvas.
                        DisplaySwitcher.show(Engine.makeupCanvas, false, true, true );
                        break;
                    }
                
                	case 110:{
                        // 110 lasts only until the next paint puts the state back to 1, so its
                        // soft keys act only if pressed before that.
                        state=1;                                               
                    break;
                    
                }
                   
            
                    // Screen 5 draws nothing here; back from it returns to 2.
                    case 5:{
                       
                        
                        break;
                    }
                   
                   case 198:{//show options
                       {
                         // Drops the loading image if it is still held, as screen 2 does.
                         if(ButtonImages.loadingImage!=null){
                            ButtonImages.loadingImage=null;
                        System.gc();
                    }
                                 
                
                         g.drawImage(ButtonImages.background,64,80,3);
                        //draw  menu
                        for(int i=0; i<options.length;i++){
                            Engine.textRenderer.setStyle(1);
                            if(selectedIndex==i){
                                // Option buttons sit 25 px lower than the top menu's: y 78 for
                                // index 0 and 96 for index 1.
                                g.drawImage(ButtonImages.selectedButton,64,118+ i*18-40,3);
                                g.drawImage(ButtonImages.selectedButtonGlow,64,118+ i*18-40,3);
                                Engine.textRenderer.drawString(g,options[i],64,115+ i*18-40,17); 
                    }else{
                                g.drawImage(ButtonImages.button,64,118+ i*18-40,3);
                                Engine.textRenderer.drawString(g,options[i],64,115+ i*18-40,17); 
                            }
                       }
                        
                        
                     
                        break;
                    }
                    
                }
            
        }
    
    }
}
