package BRAVEVIA;

public final class Settings {

	/**
	 * Value fields whose use is not shown in this file. They start at 0 unless set elsewhere.
	 */
	public static int valueI;

    public static int valueN;
    
    public static int valueX;
    
    public static int valueH;
    
    public static int valueO;
    
    public static int valueP;
    
    public static int valueD;   
       
    public static int valueL;   
    
    /**
     * These three start at 36. Nothing in this file changes them.
     */
    public static int defaultSizeH = 36;
    
    public static int defaultSizeF = 36;
    
    public static int defaultSizeE = 36;
    
    public static int valueW;
    
    public static int valueOU;
    
    public static int valueF;
    
    public static int valueEU;
    
    public static int valueZ;   

    public static int valueLo;
    
    public static int valueK;
    
    public static int valueB;
    
    public static int valueM;
    
    public static int valueG;
    
    public static int valueT;
    
    public static int valueJ;   
    
    public static int valueA;
    
    public static int valueC;
    
    public static int valueMi;
    
    public static int valueY;
    
    public static int valueQi;
    
    public static int valueQ;   
    
    public static int valueBu;
    
    public static int valueS;
    
    public static int valueR;
    
    public static int valueP2;
    
    public static int valueKu;
    
    public static int valueV;
    
    public static int valueNu;
    
    public static int valueGu;
    
    public static int valueDu;
    
    public static int valueU;
    
    public static int valueQu;
    
    public static int valueJu;

    /**
     * Set from sprite 16 when MenuScreen loads.
     */
    public static int spriteWidth;

    public static int spriteHeight;
}
