package com.pridero.p1;

import android.os.Handler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析商品表 product.pay（plist：每个商品 pid、pname、pjiage），完毕后给 handler 发 42。
 */
public class getProductXML {
	public List<ProINFO> ProductArray = new ArrayList<ProINFO>();

	public class ProINFO {
		public String pid = "";
		public String pname = "";
		public String pjiage = "";
	}

	public getProductXML(InputStream xmlData, Handler handler) {
		// TODO(accounts): 解析 xmlData 填入 ProductArray，然后发 42
	}
}
