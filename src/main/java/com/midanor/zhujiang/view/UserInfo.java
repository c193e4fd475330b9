package com.midanor.zhujiang.view;

/**
 * The account data that OnLoginListener.onSignUp receives. No class implements that listener, so
 * nothing reads or fills it yet.
 */
public class UserInfo {
}
