/*
 * Declares the single callback a caller implements to show course products, given a map of product
 * info, a DirBasicClass directory and whether login is needed.
 */
package com.pridero.inteface;

import com.pridero.p1.basicclass.DirBasicClass;
import com.pridero.p1.getProductXML;

import java.util.HashMap;

/**
 * 展示课程商品的接口
 * 
 */
public interface OnShowPriceLisener {

	
	public void ShowPrice(HashMap<String ,getProductXML.ProINFO> map,DirBasicClass BaseDir,boolean needlogin);
}
