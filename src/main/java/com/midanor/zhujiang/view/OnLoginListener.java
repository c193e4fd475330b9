/*
 * Callback for login results: onSignin receives a sign-in type and a result map, onSignUp receives
 * a UserInfo, and both return a boolean.
 */
package com.midanor.zhujiang.view;

import java.util.HashMap;

public interface OnLoginListener 
{
	public boolean onSignin( String type , HashMap<String, Object> result);
	public boolean onSignUp( UserInfo info);
	
}
