/*
 * Everything runs in postChengji. It builds the score JSON on the calling thread, then hands it to
 * a MyAsyncTasks. That task's doingTask posts through HttpRequestTool, and its postTask turns the
 * reply into exactly one call on the scoreCallBack.
 */
package com.pridero.global.tools;

import com.pridero.global.projectInfo.ProjectInfo;
import com.pridero.p1.canshu;
import com.pridero.p1.chengji;
import com.pridero.p1.sdcard;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把本机的学习成绩提交到服务器：kn.txt 中每门课程的全部单元成绩，连同用户 id。
 * 成绩和用户在调用时读好（退出登录随后就删掉 /no_err），然后在后台提交，结果回到主线程交给 callBack。
 * 服务器答 {"status":"1",...} 为成功；未登录、网络故障或其他答复都算失败。
 */
public class ChengjiManager {
	public interface scoreCallBack {
		void successCallback(String result);

		void failureCallback(String errMsg);
	}

	private static final String URL_CJ = "http://cp.app-server.example/App_down/postcj";

	public static void postChengji(final scoreCallBack callBack) {
		List<String> NowSdPath = new sdcard().GetInitDir();
		final String userID = ProjectInfo.getUserId();
		final JSONObject cjAll = new JSONObject();
		try {
			chengji cj = new chengji(NowSdPath);
			// Resulting shape, for a course with id "12": {"12":[{"uid":..,"value":..},...]}.
			// There is one key per course that has scores.
			JSONArray kn = new JSONObject(canshu.getStrFromFile(NowSdPath, "/home/db.tmp/kn.txt")).getJSONArray("kn");
			for (int i = 0; i < kn.length(); i++) {
				int cid = Integer.parseInt(kn.getJSONObject(i).getString("id"));
				JSONArray units = new JSONArray();
				for (chengji.cj_u_INFO info : cj.getCJarray(cid)) {
					units.put(new JSONObject().put("uid", info.uid).put("value", info.value));
				}
				// Courses with no unit scores are left out rather than sent as empty arrays.
				if (units.length() > 0) {
					cjAll.put("" + cid, units);
				}
			}
		} catch (JSONException e) {
			// A malformed kn.txt or a non-numeric id ends the loop here. Courses added before the
			// failure are still posted.
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		new MyAsyncTasks() {
			@Override
			public void preTask() {
			}

			@Override
			public String doingTask() {
				// doingTask and postTask test the same final userID. So a skipped post is reported
				// as not logged in, never as a network failure.
				if (userID == "") {
					return null;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", userID));
				params.add(new BasicNameValuePair("package", UIUtils.getContext().getPackageName()));
				params.add(new BasicNameValuePair("cj", cjAll.toString()));
				return HttpRequestTool.post(URL_CJ, params);
			}

			@Override
			public void postTask(String result) {
				if (userID == "") {
					callBack.failureCallback("未登录");
					return;
				}
				try {
					// Success needs a body that parses with an integer status of 1. A body that is
					// not JSON falls through to failureCallback with the raw text.
					if (result != null && new JSONObject(result).getInt("status") == 1) {
						callBack.successCallback(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A null result means HttpRequestTool.post got no 200 reply or hit an IOException.
				callBack.failureCallback(result == null ? "网络故障" : result);
			}
		}.execute();
	}
}
