/*
 * Shell activity that runs a unit as a sequence of card fragments, one for each page element of
 * the unit XML. LoadPages turns each page into a mod name and a pdata map. NextPage creates the
 * card class cardmods.<mod>_mod by reflection and swaps it into fl_card. A card message with opr 1
 * and msg 2 moves to the next page. After the last page, the averaged score is saved through
 * chengji and the shell closes.
 */
package com.pridero.p1.shellmods;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pridero.p1.R;
import com.pridero.p1.basicclass.CardBasicClass;
import com.pridero.p1.basicclass.ShellBasicClass;
import com.pridero.p1.chengji;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卡片外壳：单元由 cardmods 的页面组成。
 * 页面在 <cid>/abb/<uid>/<uid>.xml：&lt;page mod="c5" t="标题"&gt;&lt;n name="tip"&gt;文字&lt;/n&gt;...&lt;/page&gt;，
 * 每页交给 cardmods.<mod>_mod，参数 pdata：count、t、n0..n<count-1>(各有 name、str)。
 */
public class k1_mod extends ShellBasicClass {
	private List<String> pageMods = new ArrayList<String>();
	private List<HashMap<String, Object>> pageDatas = new ArrayList<HashMap<String, Object>>();
	private int NowPage = -1;
	private float scoreSum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k1_activity);
		LoadPages();
		NextPage();
	}

	private void LoadPages() {
		NodeList pages = UnitNodes("page");
		if (pages == null) {
			return;
		}
		for (int i = 0; i < pages.getLength(); i++) {
			Element page = (Element) pages.item(i);
			HashMap<String, Object> pdata = new HashMap<String, Object>();
			NodeList items = page.getElementsByTagName("n");
			pdata.put("count", items.getLength());
			pdata.put("t", page.getAttribute("t"));
			for (int j = 0; j < items.getLength(); j++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", ((Element) items.item(j)).getAttribute("name"));
				item.put("str", items.item(j).getTextContent());
				pdata.put("n" + j, item);
			}
			pageMods.add(page.getAttribute("mod"));
			pageDatas.add(pdata);
		}
	}

	/** 下一页；最后一页之后记下单元成绩(各页最好的录音分的平均)并关闭 */
	private void NextPage() {
		if (NowPage >= 0) {
			// NowPingFen is set outside this class; a page still at -1 (no score) counts as 0.
			// Example: pages scoring 80, -1 and 70 give scoreSum 150 and a unit score of round(150
			// / 3) = 50.
			scoreSum += Math.max(NowPingFen, 0);
		}
		NowPingFen = -1;
		NowPage++;
		if (NowPage >= pageMods.size()) {
			if (pageMods.size() > 0) {
				new chengji(NowSdPath).setUnitCJ(NowCid, NowUid, Math.round(scoreSum / pageMods.size()));
			}
			GoBack(RESULT_OK);
			return;
		}
		try {
			Fragment card = (Fragment) Class.forName(getPackageName() + ".cardmods." + pageMods.get(NowPage) + "_mod").newInstance();
			Bundle args = new Bundle();
			args.putSerializable("pdata", pageDatas.get(NowPage));
			card.setArguments(args);
			// 换卡前停下播放，PlayPause 交给旧卡
			LongPlay_pause();
			NowCard = (CardBasicClass) card;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_card, card).commit();
		} catch (Exception e) {
			e.printStackTrace();
			// A card class that cannot be found or created is skipped by moving on. Its page adds
			// 0, because NowPingFen was already reset to -1.
			NextPage();
		}
	}

	@Override
	public void CardMsg(HashMap<String, Object> info) {
		super.CardMsg(info);
		Object opr = info.get("opr");
		if (opr != null && (Integer) opr == 1 && Integer.valueOf(2).equals(info.get("msg"))) {
			NextPage();
		}
	}
}
