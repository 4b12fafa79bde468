package com.pridero.p1;

/**
 * 
 * 课程模块1
 * 
 */
public class DirMod1  {
}
