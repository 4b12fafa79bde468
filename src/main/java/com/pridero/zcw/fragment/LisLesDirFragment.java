/*
 * Shows a course's lesson titles from the "params" argument and turns a tap into playback.
 * playLesson collects the audio addresses in the same order as the lessons and hands both lists to
 * the activity. It then starts the media service and opens the player page at the tapped index.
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

import com.pridero.p1.R;
import com.pridero.zcw.activity.ListeningMainCompatActivity;
import com.pridero.zcw.domain.LisLesDetailItemBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一门听力课的课目录(参数 "params")，点一课开始播放并进入播放页(ListeningMainCompatActivity.skipToPlayer)。
 * params: "name" 课程名，"lessons" 各课(ArrayList&lt;LisLesDetailItemBean&gt;)。
 */
public class LisLesDirFragment extends Fragment {
	private ArrayList<LisLesDetailItemBean> lessons;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lis_les_dir, container, false);
		// The arguments must carry the "params" map with a "lessons" list, because nothing here
		// handles their absence.
		HashMap params = (HashMap) getArguments().getSerializable("params");
		lessons = (ArrayList<LisLesDetailItemBean>) params.get("lessons");
		((TextView) v.findViewById(R.id.tv_lis_dir_title)).setText((String) params.get("name"));
		ArrayList<String> titles = new ArrayList<String>();
		// Titles are added in list order, so a row's position is also its index in lessons and in
		// musicList.
		for (LisLesDetailItemBean bean : lessons) {
			titles.add(bean.getTitle());
		}
		ListView lv_lis_les = (ListView) v.findViewById(R.id.lv_lis_les);
		lv_lis_les.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lis_item, titles));
		lv_lis_les.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playLesson(position);
			}
		});
		return v;
	}

	/** 把本课目录交给页面作播放列表，从第 position 课播起，打开播放页 */
	private void playLesson(int position) {
		ListeningMainCompatActivity activity = (ListeningMainCompatActivity) getActivity();
		ArrayList<String> musicList = new ArrayList<String>();
		for (LisLesDetailItemBean bean : lessons) {
			musicList.add(bean.getUrl());
		}
		// Both lists are supplied before the service starts and the player opens. The player page
		// looks up its title by the same position in app.mUserLesList.
		activity.provideUserLessonList(lessons, musicList);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("position", position);
		params.put("mMusicList", musicList);
		activity.provideLessonList(params);
		activity.startMediaService();
		activity.skipToPlayer(params);
	}
}
