/*
 * Loads the listening catalogue over HTTP each time the view is created and lists its course
 * names. CatalogueTask's doingTask fetches the body, and postTask parses it into two parallel
 * lists, catNames and catLessons. Their shared index is what the item click passes on as "name"
 * and "lessons". A missing response and malformed JSON end in the same path: both lists are
 * emptied and the error message is shown.
 */
package com.pridero.zcw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridero.global.tools.MyAsyncTasks;
import com.pridero.p1.R;
import com.pridero.zcw.activity.ListeningMainCompatActivity;
import com.pridero.zcw.domain.LisLesDetailItemBean;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 听力首页：课程列表，点一门课进入它的课目录(ListeningMainCompatActivity.skipToLesDir)。
 * 目录从内容服务器取：{"kn":[{"id","name","les":[{"title","url"}]}]}。
 */
public class ListeningMainFragment extends Fragment {
	private static final String CATALOGUE_URL = "http://cp.app-server.example/App_down/listening";
	private TextView tv_lis_msg;
	private ListView lv_lis_cats;
	/**
	 * Kept in step with catLessons: entry i of each list describes the same course.
	 */
	private List<String> catNames = new ArrayList<String>();
	private List<ArrayList<LisLesDetailItemBean>> catLessons = new ArrayList<ArrayList<LisLesDetailItemBean>>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_listening_main, container, false);
		tv_lis_msg = (TextView) v.findViewById(R.id.tv_lis_msg);
		lv_lis_cats = (ListView) v.findViewById(R.id.lv_lis_cats);
		lv_lis_cats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("name", catNames.get(position));
				params.put("lessons", catLessons.get(position));
				((ListeningMainCompatActivity) getActivity()).skipToLesDir(params);
			}
		});
		// The fetch restarts on every onCreateView, so returning to this fragment reloads the
		// catalogue.
		new CatalogueTask().execute();
		return v;
	}

	class CatalogueTask extends MyAsyncTasks {
		@Override
		public void preTask() {
			tv_lis_msg.setText(R.string.lis_loading);
			tv_lis_msg.setVisibility(View.VISIBLE);
		}

		@Override
		public String doingTask() {
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(CATALOGUE_URL));
				// Only a 200 status yields a body. Other statuses and IOExceptions return null.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void postTask(String result) {
			// Stops when the fragment is no longer attached, because the adapter needs the
			// activity.
			if (getActivity() == null) {
				return;
			}
			// Cleared before parsing so that a reload replaces the entries instead of appending to
			// them.
			catNames.clear();
			catLessons.clear();
			try {
				if (result == null) {
					// A null body joins the JSON error path, so both failures show the same
					// message.
					throw new JSONException("no catalogue");
				}
				JSONArray kn = new JSONObject(result).getJSONArray("kn");
				for (int i = 0; i < kn.length(); i++) {
					JSONObject cat = kn.getJSONObject(i);
					JSONArray les = cat.getJSONArray("les");
					ArrayList<LisLesDetailItemBean> lessons = new ArrayList<LisLesDetailItemBean>();
					for (int j = 0; j < les.length(); j++) {
						lessons.add(new LisLesDetailItemBean(les.getJSONObject(j).getString("title"), les.getJSONObject(j).getString("url")));
					}
					// The name is added only after all of its lessons have parsed, so a failure
					// partway through a course keeps the two lists the same length.
					catNames.add(cat.getString("name"));
					catLessons.add(lessons);
				}
				tv_lis_msg.setVisibility(View.GONE);
			} catch (JSONException e) {
				// 没取到(网络故障)或取到的不是目录
				catNames.clear();
				// Clearing again drops courses parsed before the error, leaving an empty list
				// under the error message.
				catLessons.clear();
				tv_lis_msg.setText(R.string.lis_load_err);
			}
			// The adapter is set on both paths. On failure it is empty, and the message view stays
			// visible with the error text.
			lv_lis_cats.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lis_item, catNames));
		}
	}
}
