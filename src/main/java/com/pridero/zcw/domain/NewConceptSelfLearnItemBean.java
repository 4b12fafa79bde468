/*
 * Plain data for one catalogue unit: its header text and the lessons under it, which
 * NewConceptSelfLearnAdapter renders and uses for clicks. Every field has a getter and a setter
 * and no logic. A null lessonList is allowed and yields a header-only block.
 */
package com.pridero.zcw.domain;

import java.util.List;

/**
 * d1/d2 目录的一个单元：单元标题和它的课。
 */
public class NewConceptSelfLearnItemBean {
	private String lessonSequence;
	private List<NewConceptSelfLearnItemItemBean> lessonList;

	public String getLessonSequence() {
		return lessonSequence;
	}

	public void setLessonSequence(String lessonSequence) {
		this.lessonSequence = lessonSequence;
	}

	public List<NewConceptSelfLearnItemItemBean> getLessonList() {
		return lessonList;
	}

	public void setLessonList(List<NewConceptSelfLearnItemItemBean> lessonList) {
		this.lessonList = lessonList;
	}

	/**
	 * 一课：课号、序号、英文标题、中文标题、完成度(0..100)、VIP 图标和下载图标状态。
	 */
	public class NewConceptSelfLearnItemItemBean {
		/**
		 * Must hold a decimal integer, because the adapter passes Integer.parseInt of it to
		 * LoadStudyPage.
		 */
		private String lessonId;
		private String lessonSequence;
		private String lessonTitle;
		private String lessonTitleCn;
		private int percentFinish;
		/**
		 * Compared against DirBasicClass.icon_VIP. A match shows the VIP image and sends clicks to
		 * the purchase check.
		 */
		private int iconVip;
		/**
		 * Compared against DirBasicClass.icon_DOWN. The not-downloaded label appears only on a
		 * match for a non-VIP lesson.
		 */
		private int iconDown;

		public String getLessonId() {
			return lessonId;
		}

		public void setLessonId(String lessonId) {
			this.lessonId = lessonId;
		}

		public String getLessonSequence() {
			return lessonSequence;
		}

		public void setLessonSequence(String lessonSequence) {
			this.lessonSequence = lessonSequence;
		}

		public String getLessonTitle() {
			return lessonTitle;
		}

		public void setLessonTitle(String lessonTitle) {
			this.lessonTitle = lessonTitle;
		}

		public String getLessonTitleCn() {
			return lessonTitleCn;
		}

		public void setLessonTitleCn(String lessonTitleCn) {
			this.lessonTitleCn = lessonTitleCn;
		}

		public int getPercentFinish() {
			return percentFinish;
		}

		public void setPercentFinish(int percentFinish) {
			this.percentFinish = percentFinish;
		}

		public int getIconVip() {
			return iconVip;
		}

		public void setIconVip(int iconVip) {
			this.iconVip = iconVip;
		}

		public int getIconDown() {
			return iconDown;
		}

		public void setIconDown(int iconDown) {
			this.iconDown = iconDown;
		}
	}
}
