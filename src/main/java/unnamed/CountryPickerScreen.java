/*
 * Lets the user pick a country from an alphabetical list and hands the choice to the design store
 * screen. The countries table has one row per entry of letters, so groupIndex 0..25 picks both a
 * letter and a row, and itemIndex picks an entry inside that row. Every row ends with "other".
 * Left and right keys move between letters and up and down move within the row, all of them
 * wrapping around. A thread started by startThread repaints until a select key records
 * Engine.country, clears the thread reference so the loop stops, and shows the design store with a
 * name, email and country summary.
 */
package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

public final class CountryPickerScreen extends Canvas implements Runnable, Renderable{
    private Engine engine;
    private Thread thread;
    /**
     * Twenty-six single letters; index i labels row i of countries, and paint shows eight of them
     * at a time.
     */
    private String [] letters = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z" };
   
    /**
     * Row order must follow letters. Rows 22 and 23 hold only "other", so choosing under those
     * letters still gives a value, and no row is empty, which the up/down wrap relies on (length-1
     * is at least 0).
     */
    private String [][] countries = {
            
            {"Algeria","Argentina", "Armenia", "Australia", "Austria" , "Azerbaijan", "other"},
            { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei",  "Bulgaria", "other"},
            {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
            {"Denmark", "other"},
            {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
            {"Finland", "France", "other"},
            {"Germany", "Ghana", "Greece", "other"},
            {"Hungary", "other"},
            {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy","other"},
            {"Jamaica", "Japan", "Jordan", "other"},
            {"Kazakhstan", "Kenya", "Kuwait", "other"},
            {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
            {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico" , "Morocco", "other"},
            {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
            {"Oman", "other"},
            {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland","Portugal", "other"},
            {"Qatar", "other"},
            {"Romania", "Russia", "other"},
            {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
            {"Tanzania", "Thailand", "Turkey", "other"},
            {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States","Uruguay", "other"},
            {"Venezuela", "Vietnam", "other"},
            {"other"},{"other"},
            {"Yemen", "other"},
            {"Zambia", "Zimbabwe", "other"}};
    
    /**
     * Current letter, 0..25. Every horizontal move resets itemIndex to 0, so it never points past
     * the end of a shorter row.
     */
    private int groupIndex = 0;
    private int itemIndex =0;
    
    /**
     * Takes the engine singleton and makes this canvas current at once; the repaint thread is not
     * started here, so startThread must also be called.
     */
    public CountryPickerScreen( ) {
        engine = Engine.instance;
        setFullScreenMode(true);
        Display.getDisplay( engine ).setCurrent( this );
    }

    protected final void keyPressed( int key ) {
         switch ( key ) {
            case Canvas.KEY_STAR:
            case -6:
            case Canvas.KEY_NUM5:
            case -5:
           {
              // The country is stored first so the summary appended below shows it. Clearing
              // thread ends run's loop after its current sleep.
              Engine.country =countries[groupIndex][itemIndex];
              thread = null;
              engine.designStore.refresh(); 
              
              // The default command is swapped for the next command, and refresh is called before
              // the summary text is appended.
              engine.designStore.removeCommand(engine.designStore.defaultCommand);
              engine.designStore.addCommand(engine.designStore.nextCommand);
            
              engine.designStore.append("Name:"+Engine.userName+"\nEmail: "+Engine.userEmail+"\nCountry:"+Engine.country);
              Engine.display.setCurrent(Engine.instance.designStore);
            }
            break; 
             
            case KEY_NUM4:
            // Wraps: from 0 (a) the index goes to 25 (z), otherwise one letter back.
            case -3: if(groupIndex<=0){
                groupIndex+=25;
                itemIndex=0;
            }else {
                groupIndex--;
                itemIndex=0;
            }
                        
            
            break;
            
            case KEY_NUM6:
            // Wraps: from 25 (z) back to 0 (a).
            case -4:  if(groupIndex>=25){
                groupIndex-=25;
                itemIndex=0;
            }else {groupIndex++;itemIndex=0;}
                
            
            break;
            
            case KEY_NUM8:
            // Down wraps to the top: in row d (2 entries) at index 1, 1-(2-1) gives 0.
            case -2: if(itemIndex>=countries[groupIndex].length-1){
                itemIndex-=(countries[groupIndex].length-1);
            }else {itemIndex++;}
                
        
            break;
            
            case KEY_NUM2:
            // Up from the first entry jumps to the last: in row f (3 entries) it goes to index 2,
            // "other".
            case -1: if(itemIndex<=0){
                itemIndex+=(countries[groupIndex].length-1);
                
            }else {itemIndex--;}
                
        
            break;
            
            // Key 0, # and key code -7 are caught and ignored.
            case Canvas.KEY_NUM0: {
           }
            break;
            
            case Canvas.KEY_POUND:
            case -7:
            break;
        }
    }

    protected final void paint( Graphics graphics ) {
        
        // Clears a fixed 128x190 area to black each frame.
        graphics.setClip(0, 0, 128, 190);
        graphics.setColor(0x00,0x00,0x00);
        
        graphics.fillRect(0, 0, 128, 190);
        
        TextRenderer.draw(graphics,"select your country",64,10,20,0,TextRenderer.selectedColor);
        
        //draw top menu
        //draw left arrow
        TextRenderer.draw(graphics,"{" ,10,30,20,0,TextRenderer.selectedColor);
        //draw right arrow
        TextRenderer.draw(graphics,"}" ,119,30,20,0,TextRenderer.selectedColor);
         //draw  menu
        int row= 30;
        int col= 64;
        
       
       
        // Eight letters are shown. Below groupIndex 8 the strip is a..h with the current letter
        // highlighted; from 8 on it scrolls so the current letter sits in slot 7. E.g. groupIndex
        // 12 shows letters 5..12 (f..m) with m at x 48+70=118.
        for(int i=0; i<8;i++){
            if(groupIndex<8){
                if(i==groupIndex){
                    TextRenderer.draw(graphics,letters[i],48+ i*10,row,20,0,TextRenderer.selectedColor);
                
                }else{
                    TextRenderer.draw(graphics,letters[i],48+ i*10,row,20,0,TextRenderer.normalColor);
                }
            }else if((groupIndex>=8)){
                if(i==7){
                    TextRenderer.draw(graphics,letters[i+(groupIndex-7)],48+ i*10,row,20,0,TextRenderer.selectedColor);
                
                }else {
                    TextRenderer.draw(graphics,letters[i+(groupIndex-7)],48+ i*10,row,20,0,TextRenderer.normalColor);
                }
            }
        }
        row= 50;
          // One line per entry, 10 px apart from y 50; the longest row (s, 12 entries) ends at y
          // 160.
          for(int i=0; i<countries[groupIndex].length;i++){
            if(i==itemIndex){
                TextRenderer.draw(graphics,countries[groupIndex][i],col,row + i*10,20,0,TextRenderer.selectedColor);
                
            }else{
            TextRenderer.draw(graphics,countries[groupIndex][i],col,row+ i*10,20,0,TextRenderer.normalColor);
        }
          }
        
    }

/**
 * Must be called after construction to start repainting; each call makes a new Thread.
 */
public final void startThread() {
        thread = new Thread( this );
        thread.start();
    }

    /**
     * Repaints every 100 ms, about ten frames a second, until a country is chosen. An interrupt is
     * only printed and the loop goes on.
     */
    public final void run() {
        while ( thread != null ) {
            try {
                    repaint();
                
                Thread.sleep( 100 );
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
