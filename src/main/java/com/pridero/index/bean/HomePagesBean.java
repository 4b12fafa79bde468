package com.pridero.index.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 套餐首页的数据，由 taocan/<taoId>/set 的文本解析而来。
 * packageID：各分类标签的名字；listmap：列表行号 → 所在分类的标签序号；
 * scrollviewmap：标签序号 → 该分类在列表中的首行；topArrowIcon、topBackgroundColor：头部的图和底色。
 */
public class HomePagesBean {
	public ArrayList<String> packageID = new ArrayList<String>();
	public HashMap<Integer, Integer> listmap = new HashMap<Integer, Integer>();
	public HashMap<Integer, Integer> scrollviewmap = new HashMap<Integer, Integer>();
	public String topArrowIcon = "";
	public String topBackgroundColor = "#ffffff";

	public HomePagesBean(String setString) {
		// TODO(home) 解析 set 文本，填上面各项
	}
}
