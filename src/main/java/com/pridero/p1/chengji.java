/*
 * Keeps each course's unit scores in a text file "/<cid>/cj" of "uid value" lines. getCJarray
 * parses that file into entries, fenTongji sums them into a 0..1 progress value, and setUnitCJ
 * rewrites the whole file with one unit's score replaced, so every write starts from a fresh read.
 */
package com.pridero.p1;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩：每个课程一个文件 /<cid>/cj，每行 "uid value"（value 为 0..100）
 */
public class chengji {
	private List<String> NowSdPath;

	public class cj_u_INFO {
		public int uid;
		public int value;
	}

	public chengji(List<String> sd) {
		NowSdPath = sd;
	}

	/** 课程 cid 的全部单元成绩 */
	public List<cj_u_INFO> getCJarray(int cid) {
		List<cj_u_INFO> list = new ArrayList<cj_u_INFO>();
		// A line is used only if it splits into exactly two whitespace-separated fields; a
		// non-numeric field is caught and just that line is dropped, so one bad line never stops
		// the read.
		for (String line : canshu.getStrFromFile(NowSdPath, "/" + cid + "/cj").split("\n")) {
			String[] s = line.trim().split("\\s+");
			if (s.length == 2) {
				try {
					cj_u_INFO info = new cj_u_INFO();
					info.uid = Integer.parseInt(s[0]);
					info.value = Integer.parseInt(s[1]);
					list.add(info);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/** 课程总进度 0..1：各单元成绩之和 / (单元数*100) */
	public double fenTongji(int cid, int unitCount) {
		if (unitCount <= 0) {
			return 0;
		}
		double sum = 0;
		for (cj_u_INFO info : getCJarray(cid)) {
			sum += info.value;
		}
		// Example: scores 80 and 60 with unitCount 4 give 140 / 400 = 0.35.
		return sum / (unitCount * 100.0);
	}

	/** 记录单元 uid 的成绩（学习页面调用），替换原有的值 */
	public void setUnitCJ(int cid, int uid, int value) {
		StringBuilder sb = new StringBuilder();
		for (cj_u_INFO info : getCJarray(cid)) {
			// Dropping any old line for this uid before appending the new one keeps one entry per
			// unit.
			if (info.uid != uid) {
				sb.append(info.uid).append(' ').append(info.value).append('\n');
			}
		}
		sb.append(uid).append(' ').append(value).append('\n');
		String path = canshu.CheckFilePath("/" + cid + "/cj", NowSdPath);
		if (path == "") {
			String dir = canshu.GetWriteSdCard(NowSdPath, 1);
			if (dir == "") {
				return;
			}
			path = dir + "/" + cid + "/cj";
		}
		canshu.writeStrToFile(sb.toString(), path);
	}
}
