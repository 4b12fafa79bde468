/*
 * First ViewPager page. When its activity is created, it reads the course list from the bundled
 * kn.txt into FB beans, decoding each cover from assets, and shows them through the inner
 * FA_adapter. A tap opens DirLoad for that course and passes along the verInfo that newInstance
 * stored in the fragment arguments.
 */
package com.pridero.index.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridero.global.tools.HttpRequestTool;
import com.pridero.index.bean.FB;
import com.pridero.index.cview.RectImageview;
import com.pridero.p1.DirLoad;
import com.pridero.p1.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页 ViewPager 的第一页：阅读课程，每门课一本书(封面叠在书上)和名字，点一门课打开 DirLoad。
 * 课程来自 assets 的 home/images/srcapp/index/yuedu/kn.txt：{"kn":[{"id","name","img"}]}，img 是同一目录下的封面。
 */
@ContentView(R.layout.index_fragment_a)
public class A_fragment extends Fragment {
	private static final String DATA_DIR = "home/images/srcapp/index/yuedu/";

	@ViewInject(R.id.fa_listview)
	private ListView fa_listview;
	private List<FB> faList;

	/**
	 * Storing verInfo with setArguments keeps it when the system recreates the fragment, which a
	 * constructor parameter would not.
	 */
	public static A_fragment newInstance(String verInfo) {
		A_fragment fragment = new A_fragment();
		Bundle args = new Bundle();
		args.putString("verInfo", verInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// xUtils inflates the @ContentView layout and fills the @ViewInject fields here, so
		// fa_listview is set before onActivityCreated runs.
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata must run before the adapter is set, since FA_adapter reads faList for its count
		// and its rows.
		initdata();
		fa_listview.setAdapter(new FA_adapter());
		fa_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes faList directly, because no header rows are added to this list.
				OpenDirWin(faList.get(position).getCid());
			}
		});
	}

	private void initdata() {
		faList = new ArrayList<FB>();
		try {
			// A missing kn.txt gives "" from readFromAsset, which fails to parse and leaves the
			// list empty.
			JSONArray kn = new JSONObject(HttpRequestTool.readFromAsset(DATA_DIR + "kn.txt")).getJSONArray("kn");
			for (int i = 0; i < kn.length(); i++) {
				JSONObject course = kn.getJSONObject(i);
				FB fa = new FB();
				fa.setCid(course.getString("id"));
				fa.setTxt(course.getString("name"));
				fa.setBitmap_circle(BitmapFactory.decodeStream(getResources().getAssets().open(DATA_DIR + course.getString("img"))));
				faList.add(fa);
			}
		} catch (JSONException | IOException e) {
			// Any failure ends the loop. Courses read before it stay in the list, so one bad entry
			// hides all the entries after it.
			e.printStackTrace();
		}
	}

	private void OpenDirWin(String cid) {
		Intent intent = new Intent();
		intent.putExtra("Cid", cid);
		intent.putExtra("verInfo", getArguments().getString("verInfo"));
		intent.setClass(getActivity(), DirLoad.class);
		// Request code 11 delivers the DirLoad result to this fragment's onActivityResult.
		startActivityForResult(intent, 11);
		getActivity().overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
	}

	/**
	 * 每行：书(RectImageview，封面叠在书上)和课名。
	 */
	private class FA_adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return faList.size();
		}

		@Override
		public Object getItem(int position) {
			return faList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_item_fa, parent, false);
			}
			RectImageview book = (RectImageview) convertView.findViewById(R.id.fa_item_img);
			book.setImageBitmap(faList.get(position).getBitmap_circle());
			// Redraws the reused view after its bitmap changes.
			book.invalidate();
			((TextView) convertView.findViewById(R.id.fa_item_txt)).setText(faList.get(position).getTxt());
			return convertView;
		}
	}
}
