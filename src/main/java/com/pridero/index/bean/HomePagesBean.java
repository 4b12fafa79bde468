/*
 * The constructor parses the package home-page JSON once, into flat list rows plus two lookup maps
 * between rows and section tabs. Each section adds a title row first and then its courses, all
 * through addRow, which keeps listmap in step with listData.
 */
package com.pridero.index.bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐首页的数据，由 taocan/<taoId>/set 的文本解析而来：
 * {"topArrowIcon":图名,"topBackgroundColor":"#rrggbb","array":[{"title":分类名,"data":[{"title","subtitle","color","courseID"}]}]}
 * 列表里每个分类先是一行标题，再是它的课程行。
 * packageID：各分类标签的名字；listmap：列表行号（从 1 数）→ 所在分类的标签序号；
 * scrollviewmap：标签序号 → 该分类标题行在列表中的位置（从 0 数）；topArrowIcon、topBackgroundColor：头部的图和底色。
 */
public class HomePagesBean {
	public ArrayList<String> packageID = new ArrayList<String>();
	public HashMap<Integer, Integer> listmap = new HashMap<Integer, Integer>();
	public HashMap<Integer, Integer> scrollviewmap = new HashMap<Integer, Integer>();
	public String topArrowIcon = "";
	public String topBackgroundColor = "#ffffff";
	/** 列表的行，标题行的 courseID 为 null */
	public ArrayList<HomeItem> listData = new ArrayList<HomeItem>();

	public class HomeItem {
		public String title;
		public String subtitle;
		public String color;
		public String courseID;
	}

	public HomePagesBean(String setString) {
		try {
			JSONObject object = new JSONObject(setString);
			topArrowIcon = object.optString("topArrowIcon", topArrowIcon);
			topBackgroundColor = object.optString("topBackgroundColor", topBackgroundColor);
			JSONArray array = object.getJSONArray("array");
			for (int i = 0; i < array.length(); i++) {
				JSONObject section = array.getJSONObject(i);
				packageID.add(section.getString("title"));
				// This is recorded before the title row is added, so the value is the title's
				// 0-based index. For example, sections of 2 and 1 courses give scrollviewmap {0:0,
				// 1:3}.
				scrollviewmap.put(i, listData.size());
				HomeItem head = new HomeItem();
				head.title = section.getString("title");
				addRow(head, i);
				JSONArray data = section.getJSONArray("data");
				for (int j = 0; j < data.length(); j++) {
					JSONObject course = data.getJSONObject(j);
					HomeItem item = new HomeItem();
					item.title = course.getString("title");
					item.subtitle = course.optString("subtitle");
					item.color = course.optString("color", "#45a3f5");
					item.courseID = course.getString("courseID");
					addRow(item, i);
				}
			}
		} catch (JSONException e) {
			// A missing required key stops parsing at that point. Rows and map entries built so
			// far are kept, and the header fields keep their defaults if they were absent.
			e.printStackTrace();
		}
	}

	private void addRow(HomeItem item, int section) {
		listData.add(item);
		// The key is the size after adding, so it is 1-based. The same example gives listmap {1:0,
		// 2:0, 3:0, 4:1, 5:1}.
		listmap.put(listData.size(), section);
	}
}
