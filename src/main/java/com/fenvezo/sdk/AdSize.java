package com.fenvezo.sdk;

public enum AdSize {
	Banner(1) ,
	SplashAd(2) ,
	InterstitialAd(3),
	NativeAd(4) ,
	NativeInterstial(8),
	NativeSplashAd(9);

	public  static final int TEXT = 1;
	public  static final int IMAGE = 16;
	
	public final static int ICON_TEXT = 256;
	
	private int  value = 0;
	AdSize(int v){
    	this.value = v;
    }
    public int getValue(){
    	return this.value;
    }
	
}
