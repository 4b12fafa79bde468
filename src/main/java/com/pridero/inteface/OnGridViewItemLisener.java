/*
 * Callback that FC_adapter calls when a course cell is tapped. It also receives the group's full
 * FC_IN list, so the receiver can fetch the tapped course and its cid.
 */
package com.pridero.inteface;

import android.view.View;
import android.widget.AdapterView;

import com.pridero.index.bean.FC_IN;

import java.util.List;

/**
 * 一组里的课程格子被点时回调，position 是在该组 fc_inList 里的位置。
 */
public interface OnGridViewItemLisener {

	public void onItemClick(AdapterView<?> parent, View view, int position, long id, List<FC_IN> fc_inList);
}
