/*
 * Holds setMoonColor, whose body is empty, so calling it has no effect.
 */
package com.midanor.zhujiang.service;

public class ColorService {
	public void setMoonColor() {
	}
}
