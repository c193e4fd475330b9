package com.midanor.zhujiang.adapter;

/**
 * Named only as the type of an unused field of NewsSearchActivity, which lays its hot words out in
 * a MyViewGroup instead; nothing creates or calls it.
 */
public class MainSexangleAdapter {
}
