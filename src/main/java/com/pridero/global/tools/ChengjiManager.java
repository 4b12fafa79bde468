package com.pridero.global.tools;

/**
 * 把本机的学习成绩提交到服务器
 */
public class ChengjiManager {
	public interface scoreCallBack {
		void successCallback(String result);

		void failureCallback(String errMsg);
	}

	public static void postChengji(scoreCallBack callBack) {
		// TODO(home): 提交成绩，结果交给 callBack
	}
}
