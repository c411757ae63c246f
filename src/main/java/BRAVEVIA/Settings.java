/*
 * Holds layout sizes as public static fields shared across the program. The arrow sizes start at
 * 36 and the other fields start at 0. MenuScreen.load sets spriteWidth and spriteHeight after it
 * loads image slot 16.
 */
package BRAVEVIA;

public final class Settings {

	public static int backgroundHeight;

    public static int backgroundWidth;
    
    public static int boardFrameHeight;
    
    public static int boardFrameWidth;
    
    public static int boardHeight;
    
    public static int boardWidth;
    
    public static int clockHeight;   
       
    public static int clockWidth;   
    
    /**
     * These three arrow fields are the only ones given a starting value other than 0.
     */
    public static int arrowWidth = 36;
    
    public static int arrowHeight = 36;
    
    public static int pageArrowWidth = 36;
    
    public static int footerHeight;
    
    public static int hintHeight;
    
    public static int hintWidth;
    
    public static int hudHeight;
    
    public static int hudWidth;   

    public static int panelHeight;
    
    public static int panelWidth;
    
    public static int sideBoxHeight;
    
    public static int sideBoxWidth;
    
    public static int arrowStripHeight;
    
    public static int arrowStripWidth;
    
    public static int backdropHeight;   
    
    public static int backdropWidth;
    
    public static int barWidth;
    
    public static int dividerHeight;
    
    public static int dividerWidth;
    
    public static int iconHeight;
    
    public static int iconStripWidth;   
    
    public static int logoHeight;
    
    public static int logoWidth;
    
    public static int pageBgHeight;
    
    public static int pageBgWidth;
    
    public static int scoreBgHeight;
    
    public static int scoreBgWidth;
    
    public static int scorePanelHeight;
    
    public static int scorePanelWidth;
    
    public static int splashHeight;
    
    public static int splashWidth;
    
    public static int titleBgHeight;
    
    public static int titleBgWidth;

    /**
     * Set in MenuScreen.load stage 9 from the width and height of images[16].
     */
    public static int spriteWidth;

    public static int spriteHeight;

    public static int titleSpriteHeight;
    public static int titleSpriteWidth;
}
