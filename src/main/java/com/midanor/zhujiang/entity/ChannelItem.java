package com.midanor.zhujiang.entity;

/**
 * A channel entry of the channel cache (ChannelDaoInface).
 */
public class ChannelItem {
}
