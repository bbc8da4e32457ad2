package com.gartavia.utils;

/**
 * The data types that the aggregator passes to doChannelSubmitGameData.
 */
public class JuHeConstants {
	/**
	 * The string values, not the constant names, are what dataType carries.
	 */
	public static final String JUHE_DATA_CREATE_ROLE = "createRole";
	public static final String JUHE_DATA_ROLE_LEVELUP = "levelUp";
	public static final String JUHE_DATA_ROLE_LOGIN = "enterServer";
}
