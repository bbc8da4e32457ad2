/*
 * Console logger, muted by setting the public static DEBUG flag to false at runtime.
 */
package com.weldatra.paysdk.makchiu.util;

public class MakLog {
	public static boolean DEBUG = true;
	
	private MakLog(){
		
	}
	
	public static void i(String msg){
		if (DEBUG) {
			System.out.println("Mak Debug >>>>>>>>>> "+msg);
		}
	}
	
	/**
	 * The int form and the no-argument form both go through i(String).
	 */
	public static void i( int msg){
		i(String.valueOf(msg));
	}
	
	public static void i( String tag , String msg){
		if (DEBUG) {
			System.out.println(tag + " >>>>>>>>>>> "+msg);
		}
	}
	
	public static void i(){
		i("");
	}
}
